/*
 * Shows the downloadable terms carried by the launching intent as a checkable list and starts a
 * download-service request for each checked, unfinished entry. init reads the terms and a per-user
 * key, then initViews binds the views and fills the list from buildDownloadItems, which reuses
 * stored records through the DAO or creates them. Row taps, the adapter's listener and the
 * select-all checkbox all route through applySelection and then setItems. onCreate registers a
 * receiver for the service's broadcasts, which swaps in updated records or rebuilds the list;
 * onDestroy unregisters it. The download button checks the network first and asks for confirmation
 * when not on Wi-Fi.
 */
package com.belnora.zyj.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.base.multidownload.service.DownloadService;
import com.belnora.zyj.R;
import com.belnora.zyj.dao.DownloadedAudioDao;
import com.belnora.zyj.dao.DownloadedAudioDao.DownloadedAudioItem;
import com.belnora.zyj.ui.activity.ManageAudioActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelSubscribe.KTerm;

import uilib.components.NTButton;
import uilib.components.NTTextView;

import unnamed.AlertDialogs;
import unnamed.ActivityUtil2;
import unnamed.Base64Codec;
import unnamed.BasePage;
import unnamed.DateUtil;
import unnamed.DownloadedAudioAdapter;
import unnamed.DownloadedAudioAdapter.DownloadItem;
import unnamed.DownloadedAudioAdapter.OnItemSelectListener;
import unnamed.GlideImageLoader;
import unnamed.IpPlot;
import unnamed.NetworkEngine;
import unnamed.NetworkUtil;
import unnamed.PriceFormatter;
import unnamed.TitleBar;
import unnamed.BaseTitleBar;
import unnamed.ToastUtil;

public class BatchDownloadPage extends BasePage {
	@BindView(R.id.fl_item)
	FrameLayout mFrameLayoutItem;
    @BindView(R.id.iv_loading)
    ImageView mImageViewLoading;
    @BindView(R.id.tv_hint)
    NTTextView mNTTextViewHint;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.btn_download)
    NTButton mNTButtonDownload;
    @BindView(R.id.tv_selected)
    NTTextView mNTTextViewSelected;
    @BindView(R.id.cb_select_all)
    CheckBox mCheckBoxSelectAll;
    @BindView(R.id.ll_select_all)
    LinearLayout mLinearLayoutSelected;
    /**
     * Holds the DownloadItem wrappers; applySelection changes their checked flags in place on this
     * same list.
     */
    private DownloadedAudioAdapter adapter;

    private DownloadedAudioDao audioDao;

    /**
     * Base64 of the user id bytes, used as the owner key in every DAO lookup and in every new
     * record, so stored records are kept per user.
     */
    private String userIdKey;
    /**
     * Terms from the launching intent's "v0" extra; they must be set before buildDownloadItems
     * runs.
     */
    private ArrayList<KTerm> terms;
    private DownloadReceiver receiver;

    public BatchDownloadPage(Context context) {
        super(context, R.layout.layout_batch_download);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "批量下载", null, null, null, null, null, null, null, null);
        titleBar.showBackButton();
        titleBar.setRightText("关闭");
        titleBar.setTitleColor(R.color.black);
        titleBar.setShadowVisible(false);
        return titleBar;
    }

    @Override
    public void init(Intent intent) {
    	// The intent from getShowIdItent is used when present, otherwise the activity's own
    	// intent; either one must carry a "v0" extra.
    	if (getBaseActivity().getShowIdItent() != null) {
    		terms = (ArrayList<KTerm>) getBaseActivity().getShowIdItent().getExtras().get("v0");
		}else {
			terms = (ArrayList<KTerm>) getBaseActivity().getIntent().getExtras().get("v0");
		}
        userIdKey = Base64Codec.encode(NetworkEngine.getInstance().getUserId2().getUserId().getBytes());
        audioDao = new DownloadedAudioDao(context);
        // initViews runs only after terms, userIdKey and audioDao are set, because the refreshList
        // call inside it needs all three.
        super.init(intent);
        initViews();
    }

    @Override
    public void onCreate(Bundle extraBundle) {
        super.onCreate(extraBundle);
        receiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE");
        filter.addAction("ACTION_FINISHED");
        filter.addAction("ACTION_START");
        filter.addAction("ACTION_STOP");
        filter.addAction("ACTION_CLEAR");
        // On API 33 and above the not-exported flag limits delivery to this app; below that, only
        // senders holding the permission named from the package name can reach the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        context.unregisterReceiver(receiver);
    }

    private void initViews() {
        ButterKnife.bind(this, view);
        
        GlideImageLoader.getInstance().loadGifRes2(context, mImageViewLoading, R.drawable.gif_loading_transp);
        adapter = new DownloadedAudioAdapter(context,
                new ArrayList<DownloadItem>(),
                R.layout.layout_list_item_download_audio);
        listview.setAdapter(adapter);
        // Only rows whose checkVisible is true react to a tap, and the row position is passed to
        // applySelection as the index to toggle.
        listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adapter.getItem(position).checkVisible) {
					setItems(applySelection(adapter.getItems(), position));
				}
			}
        });
        adapter.setListener(selectionListener);
        // Tapping the row flips the checkbox, and the checkbox listener below then does the
        // selection work, so both paths share one route.
        mLinearLayoutSelected.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCheckBoxSelectAll.isChecked()) {
					mCheckBoxSelectAll.setChecked(false);
				}else {
					mCheckBoxSelectAll.setChecked(true);
				}
			}
		});
        // -1 and -2 are applySelection's codes for selecting all and unselecting all.
        mCheckBoxSelectAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setItems(applySelection(adapter.getItems(), -1));
				}else {
					setItems(applySelection(adapter.getItems(), -2));
				}
			}
		});
        mFrameLayoutItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ManageAudioActivity.class);
	            ActivityUtil2.startActivity2(context, intent);
			}
		});
        refreshList();
    }
    
    private void refreshList() {
        setItems(buildDownloadItems());
    }

    /**
     * A null list is ignored and the adapter keeps its current items.
     */
    private void setItems(List<DownloadItem> items) {
        if (items == null) {
            return;
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Selection changes reported by the adapter go through the same applySelection path as row
     * taps.
     */
    private OnItemSelectListener selectionListener = new OnItemSelectListener() {

		@Override
		public void onItemSelect(List<DownloadItem> items, int selectedIndex) {
			setItems(applySelection(items, selectedIndex));
		}
		
	};
	
	/**
	 * Changes the items in place and returns the same list. selectedIndex -1 checks all, -2
	 * unchecks all, and any other value toggles that index and counts the checked items. Example:
	 * states [true, false, false] with index 1 become [true, true, false], and the label shows 2.
	 * An index outside the list toggles nothing but still recounts. In the -2 case the count stays
	 * 0.
	 */
	private List<DownloadItem> applySelection(List<DownloadItem> items, int selectedIndex) {
        int selectedCount = 0;
        for (int i = 0; i < items.size(); ++i) {
            if (selectedIndex == -1) { // Select all
                items.get(i).checked = true;
                ++selectedCount;
            } else if (selectedIndex == -2) { // Unselect all
                items.get(i).checked = false;
            } else {
                DownloadItem item = items.get(i);
                if (selectedIndex == i) {
                    item.checked = !item.checked;
                }
                if (item.checked) {
                    ++selectedCount;
                }
            }
        }
        mNTTextViewSelected.setText("已选择" + selectedCount + "条");
		return items;
	}
    /**
     * Builds the list entries for the terms that are allowed to download.
     * A stored item is reused; if there is no item yet, one is created and stored.
     */
    private List<DownloadItem> buildDownloadItems() {
        ArrayList<DownloadedAudioItem> items = new ArrayList<DownloadedAudioItem>();

        for (int i = 0; i < terms.size(); ++i) {
            KTerm term = terms.get(i);

            // Terms whose allowDown is false are left out of the list entirely.
            if (term.getAllowDown()) {
        		// The lookup key is the base URL plus the audio path, together with the user key,
        		// so the same audio gets a separate record for each user.
        		DownloadedAudioItem item = audioDao.getItemByUrl(IpPlot.getImgBaseUrl() + term.getAudioPath(), userIdKey);
				if (item == null) {
					item = new DownloadedAudioItem();
					item.subscribeId = term.getSubscribeId();
					item.url = IpPlot.getImgBaseUrl() + term.getAudioPath();
					item.fileName = PriceFormatter.getFileName(term.getAudioPath());
					item.length = 0;
					item.title = term.getTitle();
					item.subscribeAuthor = term.getSubscribeAuthor() + " " + DateUtil.formatTime(term.getTimeStamp(), "MM-dd");
					item.itemData = term.toByteArray();
					item.finished = false;
					item.progress = 0;
					// New records start at status 3; startDownloads treats status 3 as the case
					// that shows the queueing hint with the loading spinner.
					item.status = 3;
					item.termId = term.getTermId();
					item.timeStamp = term.getTimeStamp();
					item.size = term.getSize();
					item.allowDown = true;
					item.userIdBase64 = userIdKey;
					// Re-read after the insert so that the list holds the record as stored,
					// including its id, which replaceItem matches on.
					audioDao.addItemIfAbsent(item);
					item =  audioDao.getItemByUrl(item.url, userIdKey);
					items.add(item);
				}else {
					items.add(item);
				}
			}
        }

        List<DownloadItem> downloadItems = new ArrayList<DownloadItem>();
		for (int i = 0; i < items.size(); i++) {
			// Wrapped into adapter entries in the same order as the allowed terms.
			downloadItems.add(new DownloadItem(false, items.get(i), true));
		}
		
        return downloadItems;
    }

    /**
     * Matches on the record id and swaps only the wrapped record, so the row's checked state is
     * kept; the list is refreshed on each match.
     */
    private void replaceItem(DownloadedAudioItem item) {
        for (int i = 0; i < adapter.getItems().size(); ++i) {
            if (adapter.getItems().get(i).item.id == item.id) {
                adapter.getItems().get(i).item = item;
                adapter.notifyDataSetChanged(); // 更新界面
            }
        }
    }

    @OnClick(R.id.btn_download)
    public void onClick(View v) {
        // Bound both by the annotation and by the generated binder; the id check limits the
        // handling to the download button.
        if (v.getId() == R.id.btn_download) {
            // Test network availability
            if (!NetworkEngine.getInstance().isNetworkAvailable()) {
                ToastUtil.showToast(context, R.string.network_unavailable);
                return;
            }

            if (NetworkUtil.isWifi(context)) {
                startDownloads();
            } else {
                // Off Wi-Fi, downloads start only when the user confirms in the dialog; cancel
                // does nothing.
                AlertDialogs.showGravityAlert(context, 0,
                        "流量提醒", "当前非WI-FI环境，是否继续下载？",
                        Gravity.CENTER, "取消", new String[] { "继续下载" },
                        new AlertDialogs.ConfirmListener() {
                            @Override
                            public void confirm(String confirmText) {
                                startDownloads();
                            }
                            @Override
                            public void cancel() {
                            }
                        }, true, 0);
            }
        }
    }

    /**
     * Every checked, unfinished item is sent to the service, and finished ones are skipped. toHint
     * becomes true if any item that was sent has status 3.
     */
    private void startDownloads() {
    	List<DownloadItem> items = adapter.getItems();
    	boolean noneChecked = true;
    	boolean toHint = false;
    	for (int i = 0; i < items.size(); i++) {
			if (adapter.getItems().get(i).checked) {
				noneChecked = false;
				if (!items.get(i).item.finished) {
					if (items.get(i).item.status == 3) {
						toHint = true;
					}
					startDownloadService(items.get(i).item);
				}
			}
		}
        
        // Reached only when no row is checked, in which case no service request was made.
        if (noneChecked) {
            ToastUtil.showToast(context, "请勾选需要下载的项");
            return;
		}
        // With a status-3 item, the spinner and a queueing message appear; after 3000 ms the
        // spinner hides and the message changes, and after 5000 ms the banner hides. Otherwise the
        // banner shows an already-queued message without the spinner and hides after 5000 ms, even
        // when every checked item was already finished.
        if (toHint) {
            mNTTextViewHint.setText("正在添加音频进入下载队列");
            mImageViewLoading.setVisibility(View.VISIBLE);
            mFrameLayoutItem.setVisibility(View.VISIBLE);
            ThreadPool.getInstance().runInUiThreadDelay(
                    new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mImageViewLoading.setVisibility(View.GONE);
                            mNTTextViewHint.setText("已加入下载队列");
                        }
                    }), 3000);
            ThreadPool.getInstance().runInUiThreadDelay(
                    new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                        	mFrameLayoutItem.setVisibility(View.GONE);
                        }
                    }), 5000);
		} else {
			mFrameLayoutItem.setVisibility(View.VISIBLE);
			mImageViewLoading.setVisibility(View.GONE);
			mNTTextViewHint.setText("音频已在下载队列");
            ThreadPool.getInstance().runInUiThreadDelay(
                    new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                        	mFrameLayoutItem.setVisibility(View.GONE);
                        }
                    }), 5000);
		}
    }

    /**
     * Each record goes in its own ACTION_START intent under the "fileInfo" extra, and the receiver
     * reads records back from the same key.
     */
    private void startDownloadService(DownloadedAudioItem fileInfo) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("ACTION_START");
        intent.putExtra("fileInfo", fileInfo);
        context.startService(intent);
    }


    /**
     * Broadcast receiver for the intents sent by {@link com.base.multidownload.service.DownloadService}.
     */
    class DownloadReceiver extends BroadcastReceiver {
        /**
         * ACTION_FINISHED and ACTION_START replace the matching row's record, and ACTION_CLEAR
         * rebuilds the whole list.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_UPDATE".equals(intent.getAction())) {
                long finished = intent.getLongExtra("finished", 0);
                int itemId = intent.getIntExtra("id", 0);
            } else if ("ACTION_FINISHED".equals(intent.getAction())) {
                DownloadedAudioItem fileInfo = (DownloadedAudioItem) intent.getSerializableExtra("fileInfo");
                replaceItem(fileInfo);
            } else if ("ACTION_START".equals(intent.getAction())) {
                DownloadedAudioItem fileInfo = (DownloadedAudioItem) intent.getSerializableExtra("fileInfo");
                replaceItem(fileInfo);
            } else if ("ACTION_STOP".equals(intent.getAction())) {
                DownloadedAudioItem fileInfo = (DownloadedAudioItem) intent.getSerializableExtra("fileInfo");
            } else if ("ACTION_CLEAR".equals(intent.getAction())) {
            	// Rebuilds from the DAO with every entry unchecked, then clears the select-all
            	// box. If the box was already unchecked, no change event fires. If it was checked,
            	// the listener runs unselect-all again, which gives the same result.
            	setItems(applySelection(buildDownloadItems(), -2));
            	mCheckBoxSelectAll.setChecked(false);
            }
        }
    }
}
