/*
 * Shows one user's finished audio downloads in a list whose header row switches between a normal
 * mode (count, play, manage) and a manage mode (selected count, select-all box). reload reads
 * finished records from DownloadedAudioDao, parses each stored blob into a KTerm and wraps each in
 * a TermItem for SubscribeTermAdapter. The loaded terms are kept in a field so that row clicks and
 * the header play button can pass them to the player as a queue. Selection lives in each
 * TermItem's checked and checkVisible flags: selectItems and setManageMode change them in place,
 * then setAudioData hands the same list back to the adapter. Deleting checked items runs on a
 * thread pool and asks DownloadService to clear each one.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.base.common.ThreadPool;
import com.base.media.music.service.AudioPlayService;
import com.base.multidownload.service.DownloadService;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.dao.DownloadedAudioDao;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelSubscribe;

import uilib.components.NTTextView;

public class DownloadedAudioView extends LinearLayout implements View.OnClickListener {
    /**
     * Sentinel pos values for selectItems; they are negative so they cannot match a real item
     * index, which starts at 0.
     */
    public static final int SELECT_ALL = -1;
    public static final int DESELECT_ALL = -2;
    private NTTextView numText;
    private NTTextView selectedText;
    private LinearLayout normalLayout;
    private LinearLayout manageLayout;
    private LinearLayout bottomLayout;
    private CheckBox selectAllBox;
    private NTTextView freeSpaceText;
    private ListView listView;
    private SubscribeTermAdapter adapter;
    private CommonDialog deleteDialog;
    /**
     * Terms from the last buildItems call, used as the play queue by row clicks and the header
     * play button; null until reload has run.
     */
    private List<KModelSubscribe.KTerm> terms;
    private String userId;

    public DownloadedAudioView(Context context, String userId) {
        super(context);
        this.userId = userId;
        initView();
    }

    private void initView() {
        // -1 is MATCH_PARENT for both width and height.
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout rootLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_tab_download_audio, null);
        LayoutParams layoutParams1 = new LayoutParams(-1, -1);
        layoutParams1.gravity = Gravity.TOP;
        this.addView(rootLayout, layoutParams1);
        bottomLayout = rootLayout.findViewById(R.id.ll_bottom);
        NTTextView delete = rootLayout.findViewById(R.id.tv_delete);
        NTTextView finish = rootLayout.findViewById(R.id.tv_finish);
        delete.setOnClickListener(this);
        finish.setOnClickListener(this);
        freeSpaceText = rootLayout.findViewById(R.id.tv_free_space);
        // Shows the size of this user's subscription audio folder next to the device's free space;
        // reload recomputes the same text.
        freeSpaceText.setText("共" + FileUtils.getDirSize(AppConfig.getSubscribAudioDir(NetworkEngine.getInstance().getUserId2().getUserName())) + "/剩余空间" + FileUtils.getFreeSpace());
        listView = rootLayout.findViewById(R.id.listview);
        // Starts with an empty list; rows arrive only through reload.
        adapter = new SubscribeTermAdapter(getContext(), new ArrayList<SubscribeTermAdapter.TermItem>(), R.layout.layout_list_item_downloaded_audio);
        // initHeader runs before setAdapter because it calls addHeaderView. The header then takes
        // list position 0, which the click handler below allows for.
        initHeader();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                    return;
                }
                // position 0 is the header view
                if (position == 0) {
                    return;
                }
                // Adapter index is the list position minus one, so tapping position 3 acts on item
                // 2. In manage mode (checkVisible set) the tap toggles that item's checked flag;
                // otherwise it opens the player on the tapped term.
                if (adapter.getItem(position - 1).checkVisible) {
                    setAudioData(selectItems(adapter.getItems(), position - 1));
                } else {
                    // Builds the player's queue from all loaded terms rather than from the tapped
                    // term alone.
                    ZYJData.TermList list = new ZYJData.TermList();
                    list.addAllToTail(terms);
                    ActivityUtil2.openAudioPlay(getContext(), adapter.getItem(position - 1).term, list.getList25());
                }
            }
        });
        // Checkbox taps inside rows come back through selectListener, which also goes through
        // selectItems, so the header count stays in step.
        adapter.setListener(selectListener);
    }

    private void initHeader() {
        // The header reuses the row layout. ll_item1 holds the normal-mode controls and ll_item2
        // the manage-mode ones; reload and onClick show one and hide the other.
        View headerView = SkinManager.getInstance().inflate(getContext(), R.layout.layout_list_item_downloaded_audio, null);
        normalLayout = headerView.findViewById(R.id.ll_item1);
        ImageView playImg = headerView.findViewById(R.id.iv_play);
        numText = (NTTextView) headerView.findViewById(R.id.tv_num);


        NTTextView manage = (NTTextView) headerView.findViewById(R.id.tv_manage);


        manageLayout = headerView.findViewById(R.id.ll_item2);


        selectedText = (NTTextView) headerView.findViewById(R.id.tv_selected);
        NTTextView selectAll = (NTTextView) headerView.findViewById(R.id.tv_select_all);
        selectAllBox = (CheckBox) headerView.findViewById(R.id.cb_select_all);
        normalLayout.setVisibility(VISIBLE);
        selectAll.setOnClickListener(this);
        manage.setOnClickListener(this);
        playImg.setOnClickListener(this);
        // Also fires when the tv_select_all text toggles the box in onClick, so both ways of
        // selecting all share this handler.
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setAudioData(selectItems(adapter.getItems(), SELECT_ALL));
                } else {
                    setAudioData(selectItems(adapter.getItems(), DESELECT_ALL));
                }
            }
        });
        listView.addHeaderView(headerView);
    }

    /**
     * Replaces the stored terms and wraps each one in a new TermItem that is unchecked and not in
     * manage mode, so any earlier selection is dropped on every reload.
     */
    private List<SubscribeTermAdapter.TermItem> buildItems(List<KModelSubscribe.KTerm> terms, int bg) {
        this.terms = terms;
        List<SubscribeTermAdapter.TermItem> items = new ArrayList<>();
        for (int i = 0; i < this.terms.size(); i++) {
            items.add(new SubscribeTermAdapter.TermItem(false, this.terms.get(i), false));
        }
        return items;
    }

    /**
     * Changes the items in place and counts the checked ones for the header label. SELECT_ALL
     * checks every item and DESELECT_ALL clears them all, leaving the count at 0. Any other pos
     * flips only that index and then counts every checked item. Example: with three items and only
     * item 1 checked, pos 2 flips item 2, so the label reads 2. A pos outside 0..size-1 flips
     * nothing and only recounts.
     */
    private List<SubscribeTermAdapter.TermItem> selectItems(List<SubscribeTermAdapter.TermItem> items, int pos) {
        int allTermSelected = 0;
        for (int i = 0; i < items.size(); i++) {
            if (pos == SELECT_ALL) {
                items.get(i).checked = true;
                allTermSelected++;
            } else if (pos == DESELECT_ALL) {
                items.get(i).checked = false;
            } else {
                SubscribeTermAdapter.TermItem item = items.get(i);
                if (pos == i) {
                    item.checked = !item.checked;
                }
                if (item.checked) {
                    allTermSelected++;
                }
            }
        }
        selectedText.setText("已选择" + allTermSelected + "条");
        return items;
    }

    /**
     * Shows or hides the row checkboxes through checkVisible on every item; checked flags are left
     * as they are.
     */
    private List<SubscribeTermAdapter.TermItem> setManageMode(List<SubscribeTermAdapter.TermItem> items, boolean isManageMode) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).checkVisible = isManageMode;
        }
        return items;
    }

    /**
     * The adapter receives the list that selectItems or setManageMode just changed, and
     * notifyDataSetChanged redraws the rows.
     */
    private void setAudioData(List<SubscribeTermAdapter.TermItem> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void reload() {
        DownloadedAudioDao dao = new DownloadedAudioDao(getContext());
        ArrayList<DownloadedAudioDao.DownloadedAudioItem> list = dao.getFinishedItems(true, userId);
        // A null result returns early, leaving the current rows and header state as they are.
        if (list == null) return;
        List<KModelSubscribe.KTerm> termList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            KModelSubscribe.KTerm term = null;
            try {
                // Each record stores a serialized KTerm. A record that fails to parse is logged
                // and skipped, so the count shown can be lower than the number of records.
                term = KModelSubscribe.KTerm.parseFrom(list.get(i).itemData);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
                continue;
            }
            termList.add(term);
        }
        setAudioData(buildItems(termList, -1));
        // Puts the header back into normal mode and hides the bottom bar, whatever mode was active
        // before the reload.
        normalLayout.setVisibility(VISIBLE);
        manageLayout.setVisibility(GONE);
        bottomLayout.setVisibility(GONE);
        freeSpaceText.setVisibility(GONE);
        freeSpaceText.setText("共" + FileUtils.getDirSize(AppConfig.getSubscribAudioDir(NetworkEngine.getInstance().getUserId2().getUserName())) + "/剩余空间" + FileUtils.getFreeSpace());
        numText.setText("共" + termList.size() + "条");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_manage:
                normalLayout.setVisibility(View.GONE);
                manageLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                freeSpaceText.setVisibility(GONE);
                // Entering manage mode swaps the header panels, shows the bottom delete/finish bar
                // and reveals the row checkboxes.
                setAudioData(setManageMode(adapter.getItems(), true));
                break;
            case R.id.tv_select_all:
                // Only toggles the checkbox; its change listener does the actual select or
                // deselect.
                if (selectAllBox.isChecked()) {
                    selectAllBox.setChecked(false);
                } else {
                    selectAllBox.setChecked(true);
                }
                break;
            case R.id.tv_delete:
                showDeleteConfirm();
                break;
            case R.id.tv_finish:
                normalLayout.setVisibility(View.VISIBLE);
                manageLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                freeSpaceText.setVisibility(GONE);
                // Leaving manage mode hides the row checkboxes but keeps each item's checked flag,
                // so the next manage session starts with the earlier selection.
                setAudioData(setManageMode(adapter.getItems(), false));
                break;
            case R.id.iv_play:
                // Plays from the first loaded term with all terms as the queue; with nothing
                // loaded it shows a toast instead.
                if (terms != null && terms.size() != 0) {
                    ZYJData.TermList list = new ZYJData.TermList();
                    list.addAllToTail(terms);
                    ActivityUtil2.openAudioPlay(getContext(), terms.get(0), list.getList25());
                } else {
                    ToastUtil.show(getContext(), "当前没有播放音频");
                }
                break;
        }
    }

    private void showDeleteConfirm() {
        // The dialog is created once and reused; its message and buttons are set again on each
        // call.
        if (deleteDialog == null) {
            deleteDialog = new CommonDialog(getContext());
        }
        deleteDialog.setMessage("确认删除勾选中的音频？");
        deleteDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
            }
        });
        deleteDialog.setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                // Dismisses the dialog first, then starts the background delete.
                deleteAllSelected();
            }
        });
        deleteDialog.show();
    }

    /**
     * Delete passes hold this lock, so two quick confirmations run their loops one after the other
     * rather than interleaved.
     */
    public final Object lock = new Object();
    private SubscribeTermAdapter.OnTermSelectListener selectListener = new SubscribeTermAdapter.OnTermSelectListener() {
        @Override
        public void onTermSelect(List<SubscribeTermAdapter.TermItem> items, int pos) {
            setAudioData(selectItems(items, pos));
        }
    };

    private void deleteAllSelected() {
        // selected is the adapter's full item list. The toast appears only when that list has no
        // items at all, and the checked filter is applied later in the background loop.
        final List<SubscribeTermAdapter.TermItem> selected = adapter.getItems();
        if (selected.size() == 0) {
            ToastUtil.show(getContext(), "没有勾中选项");
            return;
        }
        ThreadPool.TPRunnable r = new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                final DownloadedAudioDao downloadedAudioDao = new DownloadedAudioDao(getContext());
                synchronized (lock) {
                    for (int i = 0; i < selected.size(); i++) {
                        if (selected.get(i).checked) {
                            KModelSubscribe.KTerm term = selected.get(i).term;
                            // Rebuilds the download URL from the image base URL plus the term's
                            // audio path to look up this user's matching record, which is what
                            // DownloadService receives.
                            String audioUrl = IpPlot.getImgBaseUrl() + term.getAudioPath();
                            DownloadedAudioDao.DownloadedAudioItem item = downloadedAudioDao.getItemByUrl(audioUrl, userId);
                            clearDownload(item);
                        }
                    }
                }
            }
        }, "deleteAllSelectedAudio");
        ThreadPool.getInstance().run(r);
    }

    /**
     * Sends DownloadService an ACTION_CLEAR intent with the record in the fileInfo extra; the
     * service carries out the removal.
     */
    private void clearDownload(DownloadedAudioDao.DownloadedAudioItem fileInfo) {
        Intent intent = new Intent(getContext(), DownloadService.class);
        intent.setAction("ACTION_CLEAR");
        intent.putExtra("fileInfo", fileInfo);
        getContext().startService(intent);
    }

    /**
     * Redraws the rows from the adapter's current items without reading the DAO again.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void setService(AudioPlayService service) {
        adapter.setPlayer(service);
    }
}
