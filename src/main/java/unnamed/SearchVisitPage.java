/*
 * Shows visit records matching a search keyword and loads them from the server in pages of 15. A
 * tapped row opens that visit's detail screen. onRefreshData always asks for page 0 and onLoadMore
 * asks for pageIndex + 1. Each successful reply stores the server's totalCount, advances
 * pageIndex, parses the page's list bytes into visits, appends them to the inherited dataList and
 * rebuilds every row from it. All view updates are posted to the UI thread from the network
 * callback, and the row count checked against totalCount sets the list's result type.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.ui.activity.FollowUpVisitDetailActivity;

import java.util.ArrayList;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;

import uilib.components.item.BaseItemView;
import uilib.frame.BaseActivity;

public class SearchVisitPage extends SearchBasePage {

	public SearchVisitPage(Context context) {
		super(context);
	}

	/**
	 * Both callbacks are empty, so selecting a row changes nothing on this page. The listener
	 * exists only to be handed to buildItemList with the rows.
	 */
	private BaseItemView.Listener selectionListener = new BaseItemView.Listener() {

		@Override
		public void onSelected(Object obj) {
		}

		@Override
		public void onDeselected(Object obj) {
		}
	};

	@Override
	protected void initDividers() {
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onItemClick(BaseItemModel object) {
		// The cast assumes every row built by this page is a UniversalElementView wrapping a KVisit. A row
		// with no data is only logged and ignored.
		UniversalElementView item = (UniversalElementView) object;
		KModelAdvisory.KVisit visit = (KModelAdvisory.KVisit) item.getData();
		if (visit == null) {
			Logger.error("SearchBasePage", "onClick() mIItemClickListenerQuestionnaire null");
			return;
		}

		// The detail screen gets the visit's id under the "id" extra and BaseActivity.SHOW_LOADING
		// under the "show.id" extra.
		Intent intent = new Intent(context, FollowUpVisitDetailActivity.class);
		intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
		intent.putExtra("id", visit.getVisitId());
		ActivityUtil.startActivity(context, intent);
	}


	/**
	 * 刷新第一页访视列表信息
	 *
	 * @param search 搜索关键字
	 */
	@Override
	protected void onRefreshData(String search) {
		// A refresh always requests the first page (index 0) with 15 items, whatever page had been
		// reached before.
		KModelBase.KPageRequest kPageRequest = KModelBase.KPageRequest.newBuilder()
				.setPageIndex(0)
				.setPageSize(15)
				.build();
		KModelAdvisory.CSGetVisitList csGetVisitList = KModelAdvisory.CSGetVisitList.newBuilder()
				.setSearch(search)
				.setPageRequest(kPageRequest)
				.build();

		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetVisitList, csGetVisitList, true, new NetworkCallback() {
			@Override
			public void onFinish(int requestId, KCore.ECmd cmd, int code, int subCode, String msg, GeneratedMessage message) {
				if (code == 0 && subCode == 0 && message != null) {
					KModelAdvisory.SCGetVisitList response = (KModelAdvisory.SCGetVisitList) message;
					KModelBase.KPage page = response.getPage();
					totalCount = page.getTotalCount();
					// Resetting pageIndex here makes the next onLoadMore request page 1.
					pageIndex = 0;
					// The page's list field holds serialized bytes rather than typed entries, so
					// they are parsed as a KListVisit in a separate step.
					ByteString content = page.getList();
					KModelAdvisory.KListVisit visits = null;
					try {
						visits = KModelAdvisory.KListVisit.parseFrom(content);
					} catch (InvalidProtocolBufferException e) {
						Logger.error("SearchBasePage", "handleRecipelContentData() refresh",e.toString());
						e.printStackTrace();
					}
					dataList.addToTail(DataListLoader.convertList(visits.getListList()));
					// Rows are rebuilt from the whole dataList, not just the page that arrived.
					// The size compared with totalCount below is therefore the count of all visits
					// held so far.
					final ArrayList<UniversalElementView> items = DataListLoader.buildItemList(dataList, selectionListener, itemClickListener, 44, 0, 0);
					Logger.debug("SearchBasePage", "handleRecipelContentData() refresh", items.size(), totalCount);
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						@Override
						public void run() {
							hideLoading();
							showData(items);
							resultListView.stopLoading();
							// Example: with totalCount 40, a refresh yields 15 rows. Since 15 <
							// 40, the list stays in its loading state and more pages can be
							// requested.
							if (items.size() < totalCount) {
								// 设置正在加载状态
								resultListView.setResultType(1);
							} else {
								// 设置全部加载完成状态
								resultListView.setResultType(2);
							}
							resultListView.onRefreshComplete();
						}
					}));
				} else {
					Logger.error("SearchBasePage", "handleVisitListData() refresh failed");
					// The toast shows code, subCode and msg to the user. Only hideLoading is
					// posted to the UI thread; the refresh spinner is not stopped in this branch.
					ToastUtil.show(context, "刷新失败，请重试(" + code + "," + subCode + "," + msg + ")");
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						@Override
						public void run() {
							hideLoading();
						}
					}));
				}
			}
		});
	}

	/**
	 * 加载更多访视列表信息
	 *
	 * @param search 搜索关键字
	 */
	@Override
	protected void onLoadMore(String search) {
		// The next index is captured before the request, and pageIndex is only moved to it when a
		// reply succeeds. A failed load leaves pageIndex unchanged, so the next attempt asks for
		// the same page. Example: pageIndex 1 requests page 2 and becomes 2 on success.
		final int nextPage = pageIndex + 1;
		KModelBase.KPageRequest kPageRequest = KModelBase.KPageRequest.newBuilder()
				.setPageIndex(nextPage)
				.setPageSize(15)
				.build();
		KModelAdvisory.CSGetVisitList csGetVisitList = KModelAdvisory.CSGetVisitList.newBuilder()
				.setSearch(search)
				.setPageRequest(kPageRequest)
				.build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetVisitList, csGetVisitList, true, new NetworkCallback() {
			@Override
			public void onFinish(int requestId, KCore.ECmd cmd, int code, int subCode, String msg, GeneratedMessage message) {
				if (code == 0 && subCode == 0 && message != null) {
					KModelAdvisory.SCGetVisitList response = (KModelAdvisory.SCGetVisitList) message;
					KModelBase.KPage page = response.getPage();
					totalCount = page.getTotalCount();
					pageIndex = nextPage;
					ByteString content = page.getList();
					KModelAdvisory.KListVisit visits = null;
					try {
						visits = KModelAdvisory.KListVisit.parseFrom(content);
					} catch (InvalidProtocolBufferException e) {
						Logger.error("SearchBasePage", "handleRecipelContentData() load",e.toString());
						e.printStackTrace();
					}
					dataList.addToTail(DataListLoader.convertList(visits.getListList()));

					Logger.debug("SearchBasePage", "handleRecipelContentData() load", "changeToModeRecipeContentList()");

					// With totalCount 40, pages 0, 1 and 2 bring 15, 15 and 10 visits. After the
					// third page the list holds 40 rows, 40 is not below 40, so the list is marked
					// fully loaded.
					final ArrayList<UniversalElementView> list = DataListLoader.buildItemList(dataList, selectionListener, itemClickListener, 44, 0, 0);
					Logger.debug("SearchBasePage", "handleRecipelContentData() load", list.size(), totalCount);
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						@Override
						public void run() {
							showData(list);
							resultListView.stopLoadMore();
							if (list.size() < totalCount) {
								// 设置正在加载状态
								resultListView.setResultType(1);
							} else {
								// 设置全部加载完成状态
								resultListView.setResultType(2);
							}
						}
					}));
				} else {
					// A failed load-more sets the same result type as a fully loaded list, and no
					// message is shown. A failed refresh differs: it toasts and only hides
					// loading.
					Logger.error("SearchBasePage", "handleRecipelContentData() load failed");
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						@Override
						public void run() {
							resultListView.stopLoadMore();
							resultListView.setResultType(2);
						}
					}));
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void resetState() {

	}

}
