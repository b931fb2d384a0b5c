/*
 * Lists prescription records of the producing type in a pull-to-refresh list. init finds the list
 * and calls refreshList, which installs refresh and load-more listeners; those run DataListLoader
 * on worker threads and report through loadCallback. loadCallback replaces the shared items list
 * on the UI thread and stores the next page number. EventCenter events either reload the list or
 * drop a single record from query. Item actions open other screens with the record as an extra,
 * and delete goes through reused dialogs.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData.RecipelRecordList;
import com.belnora.zyj.ui.activity.EditRecipelRecordActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.PhotoRecipelActivity;
import com.belnora.zyj.ui.activity.PurchaseMedicineActivity;
import com.belnora.zyj.ui.activity.SearchActivity;
import com.belnora.zyj.ui.activity.ShowRecipelRecordActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelRecipel.EBuyCategory;
import cyviro.model.KModelRecipel.EBuyUser;
import cyviro.model.KModelRecipel.ERecipelFrom;
import cyviro.model.KModelRecipel.ERecipelRecordListType;
import cyviro.model.KModelRecipel.KRecipelRecord;

import uilib.components.item.NTRecipelRecordItemView2.RecordActionListener;
import uilib.components.list.NTRefreshListView;
import uilib.components.list.NTRefreshListView.OnLoadListener;
import uilib.components.list.NTRefreshListView.OnRefreshListener;
import uilib.frame.BaseActivity;

public class ElectronRecipelListPage extends BasePage {

	/**
	 * Backing list handed to the adapter itself; updateItems replaces its contents wholesale.
	 */
	private List<BaseItemModel> items = new ArrayList<BaseItemModel>();
	private ItemListAdapter adapter;
	private NTRefreshListView listView;
	/**
	 * Written by loader callbacks on the loader's thread and read by the load-more runnable when
	 * it starts.
	 */
	private int page = 0;
	/**
	 * Passed to the loader on every load; refreshWithRecord also removes records from it and
	 * rebuilds the rows.
	 */
	private RecipelRecordList query = new RecipelRecordList();
	/**
	 * Both filters keep these values in all shown code.
	 */
	private EBuyCategory buyCategory = EBuyCategory.EBCG_NONE;
	private ERecipelRecordListType listType = ERecipelRecordListType.ERRLT_PRODUCING;

	/**
	 * Both dialogs are created on first use and reused afterwards.
	 */
	private CommonDialog shareDialog;
	private LoadingDialog loadingDialog;
	/**
	 * Events 10084, 10085 and 10086 reload the whole list; 10027 removes one record. Both are
	 * posted to the UI thread because they touch listView and the adapter.
	 */
	private Observer dataObserver = new Observer() {
		@Override
		public void onNotify(Object c, int eventType, Object... args) {
			switch (eventType) {
			case 10084:
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
					@Override
					public void run() {
						refreshList();
					}
				}));
				break;
			case 10027:
				// Cast on the notifying thread before posting, so args[0] must be a
				// KRecipelRecord.
				final KRecipelRecord record = (KRecipelRecord) args[0];

				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
					@Override
					public void run() {
						refreshWithRecord(record);
					}
				}));
				break;
			case 10085:
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
					@Override
					public void run() {
						refreshList();
					}
				}));
				break;
			case 10086:
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
					@Override
					public void run() {
						refreshList();
					}
				}));
				break;
			default:
				break;
			}
		}

	};
	private DataListLoader.RecordListCallback loadCallback = new DataListLoader.RecordListCallback() {

		@Override
		public void onRecipelRefreshed(int totalCount, RecipelRecordList defaultDatas, final ArrayList<RecordItem> datas, int nextPage, int pageSize,
				final boolean hasMore) {
			ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

				@Override
				public void run() {
					// updateItems clears the list first, so datas must hold every row to show, not
					// just the new page.
					updateItems(datas);

					listView.updateLastUpdateTime();
					// More pages sets result type 1; otherwise the footer is hidden.
					if (hasMore) {
						setRefreshResult(1);

					} else {
						listView.setFooterVisibility(View.GONE);
					}
				}
			}));
			// The loader's next page, 1 after a successful refresh, is read by the next load-more.
			page = nextPage;
		}

		@Override
		public void onLoad4(int totalCount, RecipelRecordList recordList, final ArrayList<RecordItem> datas, int nextPage, int pageSize, final boolean hasMore) {
			ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

				@Override
				public void run() {
					updateItems(datas);
					// Ends the footer's loading state before the result type is set: 1 for more
					// pages, 2 for none.
					listView.finishLoad();
					if (hasMore) {
						setRefreshResult(1);

					} else {
						setRefreshResult(2);
					}
				}
			}));
			// Set on the callback's thread, not inside the UI runnable.
			page = nextPage;
		}
	};

	private RecordActionListener itemListener = new RecordActionListener() {

		@Override
		public void onViewRecipel(KRecipelRecord record) {
			Intent intent = new Intent(context, ShowRecipelRecordActivity.class);
			// show.id tells each target activity which mode to start in.
			intent.putExtra("show.id", BaseActivity.SHOW_LOADING);

			intent.putExtra("KRecipelRecordId", record.getId());
			ActivityUtil.startActivity(context, intent);
		}

		@Override
		public void onSendToPatient(KRecipelRecord record) {
			Intent intent = new Intent(context, PhotoRecipelActivity.class);
			intent.putExtra("show.id", PhotoRecipelActivity.PHOTO_MODE_TWO);
			intent.putExtra("obj1", true);
			intent.putExtra("KRecipelRecord", record);
			ActivityUtil.startActivity(context, intent);

		}

		@Override
		public void onRetake(KRecipelRecord record) {
			Intent intent = new Intent(context, PhotoRecipelActivity.class);
			// Retake opens the photo screen without the record.
			intent.putExtra("show.id", PhotoRecipelActivity.PHOTO_MODE_ONE);

			ActivityUtil.startActivity(context, intent);
		}

		@Override
		public void onQuickPrescribe(KRecipelRecord record) {
			Intent intent = new Intent(context, EditRecipelRecordActivity.class);
			intent.putExtra("show.id", BaseActivity.SHOW_SUCC);

			intent.putExtra("ERecipelFrom", ERecipelFrom.ERF_RECIPEL_RECORD);
			intent.putExtra("KRecipelRecord", record);
			ActivityUtil.startActivity(context, intent);
		}

		@Override
		public void onDelete(KRecipelRecord record) {
			// Delete goes through the delete dialog shown by showShareDialog.
			showShareDialog(record);
		}

		@Override
		public void onConfirmReceipt(KRecipelRecord record) {
			ServerRequests.confirmReceipt2(context, record.getId());
		}

		@Override
		public void onPay(KRecipelRecord record) {
			Intent intent = new Intent(context, PurchaseMedicineActivity.class);
			intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
			intent.putExtra("KRecipelRecord", record);
			ActivityUtil.startActivity(context, intent);
		}

		@Override
		public void onItemClick(KRecipelRecord record) {

		}

		@Override
		public void onOther(KRecipelRecord record) {

		}

		@Override
		public void onBuyOnBehalf(final KRecipelRecord record) {
			// Reports the doctor as the buyer first; the purchase screen opens only from onDone.
			ServerRequests.reportRecipelBuyUser(context, record, EBuyUser.EBU_DOCTOR, new ServerRequests.ReportCallback() {

				@Override
				public void onDone() {
					Intent intent = new Intent(context, PurchaseMedicineActivity.class);
					intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
					intent.putExtra("KRecipelRecord", record);
					ActivityUtil.startActivity(context, intent);
				}
			});
		}
	};
	private ItemClickListener clickListener = new ItemClickListener() {

		@Override
		public void onClick(BaseItemModel itemModel, int position) {
			// Assumes every row is a RecordItem tagged with a KRecipelRecord; a null tag is
			// ignored.
			KRecipelRecord tag = (KRecipelRecord) ((RecordItem) itemModel).getTag();
			if (tag == null) {
				return;
			}
			Intent intent = new Intent(context, PhotoRecipelActivity.class);
			intent.putExtra("show.id", PhotoRecipelActivity.PHOTO_MODE_TWO);
			intent.putExtra("KRecipelRecord", tag);
			ActivityUtil.startActivity(context, intent);
		}
	};
	private ItemActionListener itemActionListener = new ItemActionListener() {

		@Override
		public void onAction(BaseItemModel itemModel, int position) {

		}
	};


	public ElectronRecipelListPage(Context c) {
		super(c, R.layout.layout_create_electron_order);
	}

	/**
	 * Removes the record from query, then rebuilds every row from what remains with the same
	 * listeners and limit 2.
	 */
	private void refreshWithRecord(KRecipelRecord record) {
		query.remove(record);
		List<RecordItem> ts = DataListLoader.buildRecipelRecordItems(query, clickListener, itemActionListener, itemListener, 2);
		updateItems(ts);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		String leftLabel = "生成电子方";
		// The one listener passed to the title bar opens search page 1007 limited to producing
		// records.
		TitleBar titleBar = new TitleBar(context, leftLabel, null, null, null, null, null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchActivity.class);
				intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1007);
				intent.putExtra("ERecipelRecordListType", ERecipelRecordListType.ERRLT_PRODUCING);
				ActivityUtil.startActivity(context, intent);
			}
		}, null, null);
		titleBar.setRightIcon(R.drawable.icon_nav_search);
		titleBar.apply();
		return titleBar;
	}

	@Override
	protected void init(Intent data) {
		super.init(data);
		// Views must exist before refreshList touches listView.
		initViews();
		refreshList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keep these ids in step with the switch in dataObserver; onDestroy removes the observer.
		EventCenter.getInstance().addListener(10084, dataObserver);
		EventCenter.getInstance().addListener(10085, dataObserver);
		EventCenter.getInstance().addListener(10086, dataObserver);
		EventCenter.getInstance().addListener(10027, dataObserver);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes dataObserver from the event center.
		EventCenter.getInstance().remove(dataObserver);
	}

	private void initViews() {
		listView = (NTRefreshListView) SkinManager.findView(view, R.id.lv);
		listView.setDivider(SkinManager.getInstance().getColorDrawable(R.color.main_f8_color));
		listView.setDividerHeight(ImageUtils2.dpToPx(context, 8.0F));
		// Binding the items list itself lets updateItems plus notifyDataSetChanged redraw the
		// list.
		adapter = new ItemListAdapter(context, items, null);
		listView.setIsEnablePerformanceModel(true);
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void refreshList() {
		// Clears the previous load state, then registers listeners with the current filters, limit
		// 2 and an empty search key.
		listView.resetLoadState();
		loadList(listView, query, buyCategory, listType, loadCallback, clickListener, itemActionListener, itemListener, 2, "");
	}


	/**
	 * The listeners capture these parameters once, but the load-more runnable reads the page field
	 * when it runs, so it uses the latest next page.
	 */
	private void loadList(NTRefreshListView listView, final RecipelRecordList query, final EBuyCategory buyCategory,
			final ERecipelRecordListType listType, final DataListLoader.RecordListCallback callback, final ItemClickListener clickListener,
			final ItemActionListener itemActionListener, final RecordActionListener itemListener, final int maxGuangkao, final String searchKey) {
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {

				// Runs the loader off the UI thread; the name labels the task.
				ThreadPool.getInstance().run(new TPRunnable(new Runnable() {

					@Override
					public void run() {
						DataListLoader.refreshRecipelRecords(query, buyCategory, listType, callback, clickListener, itemActionListener, itemListener, maxGuangkao,
								searchKey);
					}
				}, "onRefresh recipelRecordList"));
			}
		});
		listView.setLoadListener(new OnLoadListener() {

			@Override
			public void onLoad() {
				ThreadPool.getInstance().run(new TPRunnable(new Runnable() {

					@Override
					public void run() {
						DataListLoader.loadRecipelRecords(query, buyCategory, listType, page, callback, clickListener, itemActionListener, itemListener, maxGuangkao,
								searchKey);
					}
				}, "onLoad recipelRecordList"));

			}
		}, false);
	}



	/**
	 * Reuses the lazily created dialogs across deletes.
	 */
	private void showShareDialog(KRecipelRecord record) {
		if (shareDialog == null) {
			shareDialog = new CommonDialog(context);
		}
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
		ServerRequests.showDelRecipelDialog(shareDialog, loadingDialog, context, record);
	}

	private void setRefreshResult(int resultType) {
		listView.setResultType(resultType);
	}

	/**
	 * A null or empty list leaves the screen empty rather than keeping old rows.
	 */
	private void updateItems(List<RecordItem> newItems) {
		items.clear();
		if (newItems != null && newItems.size() > 0) {
			items.addAll(newItems);

		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sends the record in fs.v11 under request code 108, which onActivityResult reads back.
	 */
	private void openFullScreen(KRecipelRecord record) {
		Intent intent = new Intent(context, FullScreenActivity.class);
		intent.putExtra("fs.vt", 1);
		intent.putExtra("fs.v5", 1);
		intent.putExtra("fs.v8", "");
		intent.putExtra("fs.v11", record);
		ActivityUtil.startActivityResult(getBaseActivity(), intent, 108);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result carrying data for code 108 is handled; fs.v3 defaults to 7 and the
		// record comes back from fs.v11.
		if (Activity.RESULT_OK == resultCode && data != null && requestCode == 108) {
			ToastUtil.showToast(context, "正在准备分享...");
			int type = data.getExtras().getInt("fs.v3", 7);
			ShareUtil.shareRecipelRecord2(type, (KRecipelRecord) data.getExtras().get("fs.v11"));

		}
	}
}
