/*
 * Shows one user's download records, except those with status 3, and sends per-item and bulk
 * commands to DownloadService as intents. reload pulls the records from DownloadedAudioDao into
 * DownloadedAudioAdapter2. Tapping a row sends ACTION_REVERSE, while the footer buttons send
 * ACTION_STOP, ACTION_START or ACTION_CLEAR for every listed item. Row taps and start-all first
 * check that a network is available, and off Wi-Fi a confirmation dialog comes before those start
 * paths. moveItem and replaceItem pass progress and status updates straight to the adapter.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.base.multidownload.service.DownloadService;
import com.belnora.zyj.R;
import com.belnora.zyj.dao.DownloadedAudioDao;

import java.util.ArrayList;

import uilib.components.NTTextView;

public class DownloadingAudioView extends LinearLayout implements View.OnClickListener {
    /**
     * Empty list handed to the adapter at construction; reload later replaces this field.
     */
    private ArrayList<DownloadedAudioDao.DownloadedAudioItem> items = new ArrayList<>();
    private DownloadedAudioAdapter2 adapter;
    private NTTextView startAllText;
    private NTTextView pauseAllText;
    private CommonDialog clearDialog;
    private String userId;

    public DownloadingAudioView(Context context, String userId) {
        super(context);
        this.userId = userId;
        initView();
    }

    private void initView() {
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout rootLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_tab_downloading_audio, null);
        LayoutParams layoutParams1 = new LayoutParams(-1, -1);
        layoutParams1.gravity = Gravity.TOP;
        this.addView(rootLayout, layoutParams1);
        ListView listView = rootLayout.findViewById(R.id.listview);
        adapter = new DownloadedAudioAdapter2(getContext(), items, R.layout.layout_list_item_downloading_audio);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Without a network a row tap only shows a toast.
                if (!NetworkEngine.getInstance().isNetworkAvailable()) {
                    ToastUtil.show(getContext(), R.string.network_unavailable);
                    return;
                }
                DownloadedAudioDao.DownloadedAudioItem item = adapter.getItem(position);
                // Only items with status 2 need Wi-Fi or the user's confirmation before
                // ACTION_REVERSE is sent; any other status sends it at once.
                if (item.status == 2) {
                    if (NetworkUtil.isWifiConnected(getContext())) {
                        sendReverseAction(item);
                    } else {
                        showMobileWarning(item, true);
                    }
                } else {
                    sendReverseAction(item);
                }
            }
        });
        pauseAllText = rootLayout.findViewById(R.id.tv_all_pause);
        startAllText = rootLayout.findViewById(R.id.tv_all_start);
        NTTextView clearAllText = rootLayout.findViewById(R.id.tv_all_clear);
        pauseAllText.setOnClickListener(this);
        startAllText.setOnClickListener(this);
        clearAllText.setOnClickListener(this);
    }

    /**
     * isStart picks the confirmed action: true sends ACTION_REVERSE for fileInfo, false starts
     * every item and swaps the footer to show pause-all. fileInfo is null on the start-all path
     * and is read only when isStart is true.
     */
    private void showMobileWarning(final DownloadedAudioDao.DownloadedAudioItem fileInfo, final boolean isStart) {
        AlertDialogs.showDialog(getContext(), 0, "流量提醒", "当前非WI-FI环境，是否继续下载？", Gravity.CENTER, "取消", new String[]{"继续下载"}, new AlertDialogs.ConfirmListener() {
            @Override
            public void confirm(String name) {
                if (isStart) {
                    sendReverseAction(fileInfo);
                } else {
                    startAll();
                    pauseAllText.setVisibility(VISIBLE);
                    startAllText.setVisibility(GONE);
                }
            }

            @Override
            public void cancel() {

            }
        }, true, 0);
    }

    public void reload() {
        DownloadedAudioDao dao = new DownloadedAudioDao(getContext());
        // Records with status 3 are left out; when the DAO returns null the adapter is given an
        // empty list instead.
        items = dao.getItemsExcludingStatus(false, userId, 3);
        if (items != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setItems(new ArrayList<DownloadedAudioDao.DownloadedAudioItem>());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes both arguments straight to the adapter's updateProgress.
     */
    public void moveItem(int pos1, int pos2) {
        adapter.updateProgress(pos1, pos2);
    }

    public void replaceItem(int pos1, int pos2) {
        adapter.updateStatus(pos1, pos2);
    }

    private void sendStartAction(DownloadedAudioDao.DownloadedAudioItem fileInfo) {
        Intent intent = new Intent(getContext(), DownloadService.class);
        intent.setAction("ACTION_START");
        intent.putExtra("fileInfo", fileInfo);
        getContext().startService(intent);
    }

    /**
     * Every send helper has this form: an explicit intent to DownloadService, an action name and
     * the record in the fileInfo extra. The service decides what each action does.
     */
    private void sendReverseAction(DownloadedAudioDao.DownloadedAudioItem fileInfo) {
        Intent intent = new Intent(getContext(), DownloadService.class);
        intent.setAction("ACTION_REVERSE");
        intent.putExtra("fileInfo", fileInfo);
        getContext().startService(intent);
    }

    private void sendStopAction(DownloadedAudioDao.DownloadedAudioItem fileInfo) {
        Intent intent = new Intent(getContext(), DownloadService.class);
        intent.setAction("ACTION_STOP");
        intent.putExtra("fileInfo", fileInfo);
        getContext().startService(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all_clear:
                showClearConfirm();
                break;
            // Pause-all needs no network check and swaps the footer so that only start-all shows.
            case R.id.tv_all_pause:
                pauseAll();
                pauseAllText.setVisibility(View.GONE);
                startAllText.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_all_start:
                // Returning here skips the footer swap, so start-all stays visible while offline.
                if (!NetworkEngine.getInstance().isNetworkAvailable()) {
                    ToastUtil.show(getContext(), R.string.network_unavailable);
                    return;
                }
                if (NetworkUtil.isWifiConnected(getContext())) {
                    startAll();
                    pauseAllText.setVisibility(View.VISIBLE);
                    startAllText.setVisibility(View.GONE);
                } else {
                    // Off Wi-Fi the footer swap waits for the user's confirmation in
                    // showMobileWarning.
                    showMobileWarning(null, false);
                }
                break;
        }
    }

    private void pauseAll() {
        // Walks the list the adapter currently holds, so each command reaches only the items
        // loaded by the last reload.
        for (int i = 0; i < adapter.getItems().size(); i++) {
            sendStopAction(adapter.getItems().get(i));
        }
    }

    private void startAll() {
        for (int i = 0; i < adapter.getItems().size(); i++) {
            sendStartAction(adapter.getItems().get(i));
        }
    }

    private void clearAll() {
        for (int i = 0; i < adapter.getItems().size(); i++) {
            sendClearAction(adapter.getItems().get(i));
        }
    }

    private void sendClearAction(DownloadedAudioDao.DownloadedAudioItem fileInfo) {
        Intent intent = new Intent(getContext(), DownloadService.class);
        intent.setAction("ACTION_CLEAR");
        intent.putExtra("fileInfo", fileInfo);
        getContext().startService(intent);
    }

    /**
     * The dialog is created once and reused; clearAll runs only after the user confirms.
     */
    private void showClearConfirm() {
        if (clearDialog == null) {
            clearDialog = new CommonDialog(getContext());
        }
        clearDialog.setMessage("确认清空全部下载？");
        clearDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clearDialog.isShowing()) {
                    clearDialog.dismiss();
                }
            }
        });
        clearDialog.setPositiveButton("清空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clearDialog.isShowing()) {
                    clearDialog.dismiss();
                }
                clearAll();
            }
        });
        clearDialog.show();
    }
}
