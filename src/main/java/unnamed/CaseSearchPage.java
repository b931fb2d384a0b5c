/*
 * Case search page built on SearchBasePage, filling its loading hooks with DataListLoader's case
 * calls. onRefreshData and onLoadMore both pass the shared dataList, the current pageIndex and
 * refreshListener, whose callbacks post to the UI thread to store the new page index, show the
 * rows and set the result type from hasMore. Tapping a case opens EditCaseActivity with request
 * code 2; when it returns OK, the case is removed from or updated in dataList on a worker thread
 * and the rebuilt rows are shown.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.BaseBean;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditCaseActivity;

import java.util.ArrayList;

import cyviro.model.KModelCase;

import uilib.components.item.BaseItemView;
import uilib.frame.BaseActivity;

public class CaseSearchPage extends SearchBasePage {
	public CaseSearchPage(Context context) {
		super(context);
	}

	/**
	 * Nothing to reset; the base init calls this before the base init and view setup.
	 */
	@Override
	protected void resetState() {
	
	}

	@Override
	protected void initData() {
	}

	/**
	 * The base page calls this after initListView, so these settings are applied over its
	 * defaults: a one-pixel line in the item line color.
	 */
	@Override
	protected void initDividers() {
		// 设置分隔线
		resultListView.setDivider(SkinManager.getInstance().getDrawable(R.color.item_line_color));
		resultListView.setDividerHeight(1);
	}

	@Override
	public void onItemClick(BaseItemModel model) {
		// The row tag must be a KCase; a row without one is logged and ignored.
		KModelCase.KCase kCase = (KModelCase.KCase) model.getTag();
		if (kCase == null) {
			Logger.error(TAG, "IItemClickListener() onClick null");
			return;
		}

		Logger.debug(TAG, "IItemClickListener() onClick", kCase, kCase.getCaseSummary());
		Intent intent = new Intent(context, EditCaseActivity.class);
		intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
		intent.putExtra("KCase.id", kCase.getId());
		intent.putExtra("v1", false);
		// Request code 2 is the one onActivityResult matches to apply the edit result.
		ActivityUtil.startActivityResult(getBaseActivity(), intent, 2);
	}

	@Override
	protected void onRefreshData(String key) {
		// Refresh and load-more share the same dataList and the pageIndex stored by the last
		// callback.
		DataListLoader.refreshCases(dataList, "0", key, pageIndex, refreshListener, itemClickListener, itemListener);
	}

	@Override
	protected void onLoadMore(String key) {
		DataListLoader.loadMoreCases(dataList, "0", key, pageIndex, refreshListener, itemClickListener, itemListener);
	}

	// --------------------Listeners-------------------
	// 搜索结果回调
	private DataListLoader.BaseListCallback refreshListener = new DataListLoader.BaseListCallback() {

		// Unlike onLoad, refresh also updates the refresh time and resets the load state after the
		// result type is set.
		@Override
		public void onRefresh(int caseType, BaseDataList baseDataList, final ArrayList<UniversalElementView> newItems, int pageIndex,
				final boolean hasMore) {
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					Logger.debug(TAG, "onCompelteRefresh() 医案");
					// pageIndex is written on the UI thread here, before the rows are shown.
					CaseSearchPage.this.pageIndex = pageIndex;
					hideLoading();
					showData(newItems);// 填充列表信息
					resultListView.updateLastUpdateTime();

					// hasMore true gives result type 1 and false gives 2.
					if (hasMore) {
						resultListView.setResultType(1);
					} else {
						resultListView.setResultType(2);
					}
					resultListView.resetLoadState();
				}
			}));
		}

		@Override
		public void onLoad(int caseType, BaseDataList baseDataList, ArrayList<UniversalElementView> newItems, int pageIndex,
				final boolean hasMore) {
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					Logger.debug(TAG, "onCompelteLoad() 医案");
					CaseSearchPage.this.pageIndex = pageIndex;
					hideLoading();
					showData(newItems);// 填充列表信息
					resultListView.finishLoad();

					if (hasMore) {
						resultListView.setResultType(1);
					} else {
						resultListView.setResultType(2);
					}
				}
			}));

		}

	};

	/**
	 * Selection listener with empty handlers, passed to the loader and to buildItems.
	 */
	private BaseItemView.Listener itemListener = new BaseItemView.Listener() {

		@Override
		public void onSelected(Object obj) {

		}

		@Override
		public void onDeselected(Object obj) {

		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		Logger.debug(TAG, "onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or a missing intent leaves the list unchanged.
		if (Activity.RESULT_OK != resultCode || null == data) {
			return;
		}

		switch (requestCode) {
		case 2:
			// 医案编辑返回
			final KModelCase.KCase kCase = (KModelCase.KCase) data.getExtras().get("KCase");
			// The "v1" flag chooses removal over update; it was sent as false when the editor was
			// launched.
			final boolean remove = data.getExtras().getBoolean("v1");
			// dataList is changed and the rows rebuilt off the UI thread; only showData is posted
			// back.
			ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {

				@Override
				public void run() {
					// 加入对象
					BaseBean bean = new BaseBean(kCase, DataListLoader.getCaseKey(kCase));
					if (remove) {
						// 删除对象
						dataList.removeContent(bean);
					} else {
						// 保存新建对象
						dataList.updateContent(bean);
					}
					// 放入新数据
					final ArrayList<UniversalElementView> newItems = DataListLoader.buildItems(dataList, itemListener, itemClickListener, 14, 0, 0);
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

						@Override
						public void run() {
							showData(newItems);
						}
					}));
				}
			}));
			break;

		default:
			break;
		}
	}
}
