/*
 * Lists original columns in a pull-to-refresh, load-more list; tapping a column opens its page,
 * and the search bar opens the search page. Refresh and load requests go through DataListLoader
 * with the shared dataList. Results come back through loadCallback, which moves display work onto
 * the UI thread via showItems and records the next page index for the following load. From
 * onCreate to onDestroy the page listens for event 10093: an edited column arriving on it is put
 * into dataList and the list is rebuilt. The title bar's right text opens the column application
 * web page only for identity-verified users.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.BaseBean;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.ColumnActivity;
import com.belnora.zyj.ui.activity.PersonIdentityVerifyActivity;
import com.belnora.zyj.ui.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KRegist;

import uilib.components.list.NTRefreshListView;

import unnamed.ActivityUtil;
import unnamed.AlertDialogs;
import unnamed.BaseItemModel;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.UniversalElementView;
import unnamed.DataListLoader;
import unnamed.EventCenter;
import unnamed.ImageUtils2;
import unnamed.IpPlot;
import unnamed.ItemClickListener;
import unnamed.ItemListAdapter;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.TitleBar;

/**
 * 原创专栏列表页
 */
public class ColumnsListPage extends BasePage {
	@BindView(R.id.view_search)
	LinearLayout viewSearch;
	@BindView(R.id.listview)
	NTRefreshListView listview;
	@BindView(R.id.consilialist_default_empty)
	LinearLayout consilialist_default_empty;
	private ItemListAdapter adapter;
	/**
	 * Page index for the next load-more request; each loader callback overwrites it.
	 */
	private int nextPage = 0;
	/**
	 * The adapter keeps a reference to this list and the loader works on dataList, so both are
	 * created once and only refilled.
	 */
	private List<BaseItemModel> items = new ArrayList<>();
	private BaseDataList dataList = new BaseDataList();
	private Observer columnObserver = new Observer() {
		@Override
		public void onNotify(Object sender, int id, Object... data) {
			switch (id) {
				case 10093:
					final KRegist.KProfileColumn column = (KRegist.KProfileColumn) data[0];
					// Posted to the UI thread because refreshColumn touches the adapter.
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						@Override
						public void run() {
							refreshColumn(column);
						}
					}));
					break;
			}
		}
	};

	public ColumnsListPage(Context context) {
		super(context, R.layout.layout_column_list);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, "原创专栏", "申请开通", null, null, null, null, null, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The web page opens only when checkIdentityVerified returns true; otherwise that
				// method has already shown the verification dialog.
				if (checkIdentityVerified()) {
					ActivityUtil.openWebView(context, false, "申请开通原创专栏", NetworkEngine.getDoUrl2(IpPlot.getColumnApplyUrl()));
				}
			}
		});
		titleBar.applyDefaultStyle();
		titleBar.setRightTextColor(R.color.blue_text);
		return titleBar;
	}

	private boolean checkIdentityVerified() {
		// Returns false whatever the user then picks in the dialog. Choosing 去认证 opens identity
		// verification, and the user must tap the title action again afterwards.
		if (!NetworkEngine.getInstance().getUserInfo().getIdentifyCert()) {
			AlertDialogs.showGravityAlert(context, 0, "提醒", context.getResources().getString(R.string.verify_tips4), 17, "取消",
					new String[]{"去认证"}, new AlertDialogs.ConfirmListener() {
						@Override
						public void confirm(String tag) {
							if (tag.equals("去认证")) {
								Intent intent = new Intent(context, PersonIdentityVerifyActivity.class);
								intent.putExtra("show.id", PersonIdentityVerifyActivity.IDENTIFY_VERIFY_MODE);
								ActivityUtil.startActivity(context, intent);
							}
						}

						@Override
						public void cancel() {
						}
					}, true, 0);
			return false;
		}
		return true;
	}

	@Override
	public void init(Intent intent) {
		super.init(intent);
		// Views are bound after super.init, and the adapter is set before the refresh listeners,
		// so a refresh callback finds the adapter in place.
		ButterKnife.bind(this, view);
		setupListView();
		setupRefresh();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so events stop once the page is gone.
		EventCenter.getInstance().addListener(10093, columnObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(columnObserver);
	}

	private void refreshColumn(KRegist.KProfileColumn column) {
		if (null == column) {
			return;
		}
		// Keyed by the column id. The visible list is then rebuilt from dataList with the same
		// item type 43 used by the loads.
		dataList.updateContent(new BaseBean(column, column.getColId()));
		ArrayList<UniversalElementView> cardInfoItems = DataListLoader.refreshRegistrations(dataList, null,
				itemClickListener, 43, 0, 0);
		items.clear();
		items.addAll(cardInfoItems);
		adapter.notifyDataSetChanged();
	}

	private void setupRefresh() {
		listview.setRefreshListener(new NTRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The refresh request runs on the thread pool, while load-more calls the loader
				// directly on the listener's thread with the stored nextPage.
				ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						DataListLoader.refreshCollages((String) null, dataList, loadCallback,
								itemClickListener, 43, 0);
					}
				}, "onRefresh"));
			}
		}, true);
		listview.setLoadListener(new NTRefreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				DataListLoader.loadCollages((String) null, dataList, loadCallback, nextPage,
						itemClickListener, 43, 0);
			}
		}, false);
	}

	private void setupListView() {
		adapter = new ItemListAdapter(getBaseActivity(), items, null);
		listview.setDivider(new ColorDrawable(SkinManager.getInstance().getSkinResources().getColor(
				R.color.item_line_color_low)));
		// 8dp gaps in the low line colour separate the cards, and header and footer get none.
		listview.setDividerHeight(ImageUtils2.dpToPx(getBaseActivity(), 8.0F));
		listview.setHeaderDividersEnabled(false);
		listview.setFooterDividersEnabled(false);
		listview.setIsEnablePerformanceModel(true);
		listview.setAdapter(adapter);
	}

	private DataListLoader.BaseDataListCallback loadCallback = new DataListLoader.BaseDataListCallback() {
		@Override
		public void onCompelteRefresh(int get_count, BaseDataList list, final ArrayList<UniversalElementView> items, int next_page_index, final int curr_index, final int full_page_total) {
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					showItems(items, curr_index, full_page_total);
					listview.updateLastUpdateTime();
				}
			}));
			// A refresh resets paging, so the next load starts from the loader's next page index.
			nextPage = next_page_index;
		}

		@Override
		public void onCompelteLoad(int get_count, BaseDataList list, final ArrayList<UniversalElementView> items, int next_page_index, final int curr_index, final int full_page_total) {
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					showItems(items, curr_index, full_page_total);
					listview.finishLoad();
				}
			}));
			// Recorded immediately, while the display update runs later on the UI thread.
			nextPage = next_page_index;
		}
	};

	private void showItems(List<UniversalElementView> items, int currPage, int fullPageTotal) {
		// Whatever list a callback delivers becomes the whole displayed list. An empty or null
		// list hides the footer and shows the placeholder but leaves the old items in the adapter.
		if (null != items && items.size() > 0) {
			this.items.clear();
			this.items.addAll(items);
			adapter.notifyDataSetChanged();
			listview.setFooterVisibility(View.VISIBLE);
			consilialist_default_empty.setVisibility(View.GONE);
			// 计算列表中的数据是否已经全部加载过了,判断可开始加载下一页的条件
			if (currPage != 0 && currPage >= fullPageTotal) {
				// 当前页下标跟总页数相同或者大于总页数说明已经全部加载过了
				listview.setResultType(1);
			} else {
				// For example, page 2 of 3, or currPage 0 with any total, sets type 2.
				listview.setResultType(2);
			}
		} else {
			listview.setFooterVisibility(View.GONE);
			consilialist_default_empty.setVisibility(View.VISIBLE);
		}
	}

	private ItemClickListener itemClickListener = new ItemClickListener() {

		@Override
		public void onClick(BaseItemModel item, int position) {
			// DataListLoader builds the items as UniversalElementView objects that carry the
			// column as data; an item without a column is ignored.
			KRegist.KProfileColumn column = (KRegist.KProfileColumn) ((UniversalElementView) item).getData();
			if (column == null) {
				return;
			}

			Intent intent = new Intent(context, ColumnActivity.class);
			intent.putExtra("show.id", 0);
			// The column's owner is identified by user name, with show.id 0.
			intent.putExtra("KUserId.username", column.getUserName());
			ActivityUtil.startActivity(context, intent);
		}
	};

	@OnClick(R.id.view_search)
	public void onClick() {
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1014);
		ActivityUtil.startActivity(context, intent);
	}
}
