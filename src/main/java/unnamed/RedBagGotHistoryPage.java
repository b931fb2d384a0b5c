/*
 * Shows the grab list of one red packet beneath a header view. The packet object and its id come
 * from the intent extras in init. The header is first filled from the passed object. Two requests
 * sent from onCreate, one grabbing the packet and one fetching its info, then update the header on
 * the UI thread as their responses arrive. Rows are loaded by DataListLoader through
 * loadRefreshData and loadMoreData. showItems toggles the header's empty view, and a scroll
 * listener shows a pinned top bar once the header's title leaves the window.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.Bean.PageViewConfigBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.RedBagHistoryActivity;
import com.belnora.zyj.ui.page.BaseListPage;

import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelTopic;

import uilib.components.NTRedBagHistorylHeadView;

public class RedBagGotHistoryPage extends BaseListPage {
	private NTRedBagHistorylHeadView headView;
	private KModelTopic.SCGrabRedPackage redPackage;
	/**
	 * Defaults to an empty id. grabRedPackage and requestRedPackageInfo send nothing while it is
	 * null or empty.
	 */
	private String redPackageId = "";// 打开的红包ID
	private View topView;

	public RedBagGotHistoryPage(Context context) {
		super(context, R.layout.layout_redbag_got_history);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		return new TitleBar(context);
	}

	@Override
	public void init(Intent intent) {
		// Object (key obj0) and id (key id) are read from the same intent, preferring
		// getShowIdItent when the activity has one.
		if (getBaseActivity().getShowIdItent() != null) {
			redPackage = (KModelTopic.SCGrabRedPackage) getBaseActivity().getShowIdItent().getExtras().get("obj0");
			redPackageId = (String) getBaseActivity().getShowIdItent().getExtras().get("id");
		} else {
			redPackage = (KModelTopic.SCGrabRedPackage) getBaseActivity().getIntent().getExtras().get("obj0");
			redPackageId = (String) getBaseActivity().getIntent().getExtras().get("id");
		}
		super.init(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dismissLoading sends both requests and wires the scroll and click listeners. It relies
		// on view, mListview and headView already existing after super.onCreate.
		dismissLoading();
	}

	/**
	 * 显示列表数据
	 */
	@Override
	public void showItems(List<UniversalElementView> itemList) {
		// 显示数据
		if (itemList != null && itemList.size() > 0) {
			// A non-empty result replaces the whole list rather than appending to it.
			this.items.clear();
			this.items.addAll(itemList);
			this.listAdapter.notifyDataSetChanged();
			mListview.setFooterVisibility(View.GONE);
			headView.setEmptyViewVisible(false);
		} else {
			// A null or empty result keeps rows already shown. The empty view appears only when
			// nothing is listed at all.
			if (this.items.size() == 0) {
				mListview.setFooterVisibility(View.GONE);
				headView.setEmptyViewVisible(true);
			}
		}
	}

	private void dismissLoading() {
		// 请求接口
		grabRedPackage();
		// The two requests are independent, so their responses can reach the header in either
		// order.
		requestRedPackageInfo();
		ImageView backView = (ImageView) SkinManager.getInstance().findView(view, R.id.iv_return);
		TextView historyView = (TextView) SkinManager.getInstance().findView(view, R.id.tv_history);
		topView = SkinManager.getInstance().findView(view, R.id.top_view);
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 滚动状态改变时调用
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// 当listView滚动时调用
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				final int[] location = new int[2];
				headView.getTitleView().getLocationInWindow(location);
				// location[1] is the title's y position in the window. While it is above 0 the
				// header title is still visible and the pinned bar stays hidden. At 0 or less the
				// bar appears.
				if (location[1] > 0) {
					topView.setVisibility(View.GONE);
				} else {
					topView.setVisibility(View.VISIBLE);
				}
			}

		});
		// One listener serves the pinned bar's buttons and the header's. It dispatches on view id,
		// so a header view only acts if it carries iv_return or tv_history.
		backView.setOnClickListener(clickListener2);
		headView.getReturnView().setOnClickListener(clickListener2);
		historyView.setOnClickListener(clickListener2);
		headView.getHistoryView().setOnClickListener(clickListener2);

	}

	/**
	 * 设置抢红包
	 */
	private void grabRedPackage() {
		// Without an id no grab is sent, and the header keeps whatever createHeaderView gave it.
		if (redPackageId == null || StringUtils.isEmpty(redPackageId)) {
			return;
		}
		// 1.请求后台！
		final KModelTopic.CSGrabRedPackage csgrp = KModelTopic.CSGrabRedPackage.newBuilder().setRedPackageId(redPackageId).build();// 红包抢红包
		// 使用redPackageId请求后台
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGrabRedPackage, csgrp, false, new NetworkCallback() {

			@Override
			public void onFinish(final int seq, KCore.ECmd cmd, final int code, final int subCode, final String subMessage, final GeneratedMessage response) {
				// A nonzero code or subCode, or a missing response, shows the network error and
				// leaves the header unchanged.
				if (code != 0 || subCode != 0 || response == null) {
					PageUtil.showNetworkError(code, subCode, subMessage, true);
					return;
				}
				// 解析返回参数
				final KModelTopic.SCGrabRedPackage response2 = (KModelTopic.SCGrabRedPackage) response;
				// 在UI线程中更新头部视图
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						headView.setData(response2);
					}
				}));

			}
		});
	}

	/**
	 * 获取红包信息
	 */
	private void requestRedPackageInfo() {
		if (redPackageId == null || StringUtils.isEmpty(redPackageId)) {
			return;
		}
		// 1.请求后台！
		KModelTopic.CSGetRedPackageInfo getPackageInfo = KModelTopic.CSGetRedPackageInfo.newBuilder().setRedPackageId(redPackageId).build();
		// 使用redPackageId请求后台
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetRedPackageInfo, getPackageInfo, false, new NetworkCallback() {

			@Override
			public void onFinish(final int seq, KCore.ECmd cmd, final int code, final int subCode, final String subMessage, final GeneratedMessage response) {
				if (code != 0 || subCode != 0 || response == null) {
					PageUtil.showNetworkError(code, subCode, subMessage, true);
					return;
				}
				// 解析返回参数
				final KModelTopic.SCGetRedPackageInfo response2 = (KModelTopic.SCGetRedPackageInfo) response;
				// 在UI线程中更新头部视图
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						// setInfo fills the header from the info response, separately from
						// setData, which the grab response uses.
						headView.setInfo(response2);
					}
				}));

			}
		});
	}

	@Override
	public View createHeaderView() {
		headView = new NTRedBagHistorylHeadView(context);
		// The object from the intent fills the header at once. A later grab response overwrites it
		// through setData.
		if (redPackage != null) {
			headView.setData(redPackage);
		}
		return headView;
	}

	View.OnClickListener clickListener2 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Clicks on views with any other id do nothing.
			if (id == R.id.iv_return) {
				getBaseActivity().finish();
			} else if (id == R.id.tv_history) {
				ActivityUtil.startActivity(context, RedBagHistoryActivity.class);// 跳转发的红包界面
			}
		}
	};

	@Override
	public void onItemClick4(BaseItemModel itemModel) {

	}

	@Override
	public PageViewConfigBean createViewConfig() {
		return new PageViewConfigBean(1.0F);
	}

	/**
	 * Loads the first page of grabs for redPackageId into dataList, reporting through
	 * refreshCallback.
	 */
	@Override
	public void loadRefreshData() {
		// 加载首次数据
		DataListLoader.refreshRedPackageGrabList(redPackageId, this.dataList, this.refreshCallback,  this.clickListener, 57, 0);
	}

	/**
	 * Same loader arguments as the refresh, plus pageIndex to pick the next page.
	 */
	@Override
	public void loadMoreData() {
		// 加载更多数据
		DataListLoader.loadMoreRedPackageGrabList(redPackageId, this.dataList, this.refreshCallback,  this.pageIndex , this.clickListener, 57, 0);
	}

}
