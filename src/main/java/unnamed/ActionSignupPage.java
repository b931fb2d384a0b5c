/*
 * Shows a refreshable list of signup activities, which can be filtered by city, type, online or
 * offline mode, period, status and price, or limited to one team's activities. init reads the page
 * mode and team id from the hosting activity's extras before the base page initialises.
 * initListeners fills the option labels and sends one CSGetActionList request whose result fills
 * the header grid. Picks in the header's city picker, type popup or filter popup write to the
 * filter fields and call refreshList. refreshList goes to loadRefreshData, which passes those
 * fields, or only teamId, to DataListLoader; loadMoreData does the same with the base page's
 * pageIndex.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.Bean.PageViewConfigBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.CityPickActivity;
import com.belnora.zyj.ui.activity.SearchActivity;
import com.belnora.zyj.ui.page.BaseListPage;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelBase.KPageRequest;
import cyviro.model.KModelTopic.CSGetActionList;
import cyviro.model.KModelTopic.EActionPeriodType;
import cyviro.model.KModelTopic.EActionStatus;
import cyviro.model.KModelTopic.EActionType;
import cyviro.model.KModelTopic.EOnLineType;
import cyviro.model.KModelTopic.EPriceType;
import cyviro.model.KModelTopic.KActionTopic;
import cyviro.model.KModelTopic.KListActionTopic;
import cyviro.model.KModelTopic.SCGetActionList;

import uilib.citypicker.model.City;
import uilib.components.NTRegistrationHeadView;

public class ActionSignupPage extends BaseListPage
{
	/**
	 * 顶部栏
	 */
	TitleBar titleBar;

	/**
	 * 列表顶部的搜索筛选条
	 */
	private NTRegistrationHeadView registrationHeadView;

	/**
	 * 活动类型下拉框
	 */
	CommonPopupWindow typePopup;

	/**
	 * 筛选下拉框
	 */
	SelectPopupWindow filterPopup;

	/**
	 * Value of the "type.page" extra that selects the filtered list; init also uses it when the
	 * extra is absent.
	 */
	public static final int PAGE_TYPE_DEFAULT = 1;

	/**
	 * Value of the "type.page" extra that switches both load methods to the team list for teamId.
	 */
	public static final int PAGE_TYPE_TEAM = 2;

	/**
	 * 页面类型
	 */
	private int pageType;
	/**
	 * Sent only by the team branches of loadRefreshData and loadMoreData.
	 */
	private String teamId;

	public ActionSignupPage(Context context)
	{
		super(context, R.layout.layout_base_refreshlist);
	}

	@Override
	public BaseTitleBar createTitleBar()
	{
		// The only listener passed opens SearchActivity with "show.id" set to SEARCH_PAGE_1005,
		// and the right icon is then set to the search icon.
		titleBar = new TitleBar(context, "活动报名", null, null, null, null,
				null, new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent searchIntent = new Intent(context,
								SearchActivity.class);
						searchIntent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1005);
						ActivityUtil.startActivity(context, searchIntent);
					}
				}, null, null);
		titleBar.setRightIcon(R.drawable.icon_nav_search);
		titleBar.updateView();
		return titleBar;
	}

	@Override
	public void init(Intent intent)
	{
		// Reads the extras of the activity's own intent rather than the intent parameter.
		pageType = getBaseActivity().getIntent().getExtras()
				.getInt("type.page", PAGE_TYPE_DEFAULT);
		if (pageType == PAGE_TYPE_TEAM) {
			// teamId is read only in team mode and stays null otherwise. Both fields are set
			// before super.init, and the load methods branch on them.
			teamId = getBaseActivity().getIntent().getExtras().getString("v1");
		}
		super.init(intent);
	}

	/**
	 * 当前选择的城市
	 */
	private String cityId = "";

	/**
	 * keyword, shareSellOnly and shareRecommendOnlyText keep these initial values in this class
	 * and are passed to the default-mode loaders as they are.
	 */
	private String keyword = "";

	private boolean shareSellOnly = false;

	private String shareRecommendOnlyText = "";

	/**
	 * 当前选择的活动类型
	 */
	private EActionType actionType = EActionType.EATP_NONE;

	/**
	 * 当前选择的线上/线下类型
	 */
	private EOnLineType onLineType = EOnLineType.EOLT_NONE;

	/**
	 * 当前选择的筛选时长
	 */
	private EActionPeriodType periodType = EActionPeriodType.EAPD_NONE;

	/**
	 * 当前选择的活动状态
	 */
	private EActionStatus actionStatus = EActionStatus.EACS_PROCESSING;

	/**
	 * 当前选择的费用
	 */
	private EPriceType priceType = EPriceType.EPRT_NONE;

	/**
	 * Each label's position is the index that onTypeSelected and dismissLoading map to an enum, so
	 * the order of these lists must match their switch cases.
	 */
	private ArrayList<String> typeNames = new ArrayList<String>();
	private ArrayList<String> onLineNames = new ArrayList<String>();
	private ArrayList<String> periodNames = new ArrayList<String>();
	private ArrayList<String> statusNames = new ArrayList<String>();
	private ArrayList<String> priceNames = new ArrayList<String>();

	/**
	 * 下拉框选择的下标
	 */
	private ArrayList<Integer> filterIndexes = new ArrayList<Integer>();

	@Override
	public void initListeners()
	{
		super.initListeners();
		onLineNames.add("全部");
		onLineNames.add("线上");
		onLineNames.add("线下");
		periodNames.add("全部");
		periodNames.add("近一周");
		periodNames.add("近一月");
		statusNames.add("全部");
		statusNames.add("进行中");
		statusNames.add("已截止");
		typeNames.add("全部");
		typeNames.add("会议");
		typeNames.add("培训");
		typeNames.add("针推");
		typeNames.add("诊法");
		typeNames.add("学术");
		priceNames.add("全部");
		priceNames.add("免费");
		priceNames.add("付费");
		// Fetches the header grid with its own fixed arguments: empty search, city and team id,
		// both share flags true, and status processing. It does not read the filter fields, so
		// later filter changes do not re-send it.
		requestActionList("", true, true, "", EActionType.EATP_NONE,
				EOnLineType.EOLT_NONE, EActionPeriodType.EAPD_NONE,
				EActionStatus.EACS_PROCESSING, EPriceType.EPRT_NONE, "");
	}

	@Override
	public void initListView()
	{
		super.initListView();
	}

	/**
	 * 生成 列表的顶部控件，并设置事件
	 */
	@Override
	public View createHeaderView()
	{
		// The city item opens CityPickActivity for a result under PICK_CITY_REQUEST, and
		// onActivityResult applies the picked city.
		registrationHeadView = new NTRegistrationHeadView(context);
		registrationHeadView.setCityItemClick(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ActivityUtil.startActivityResult(getBaseActivity(), new Intent(
						context, CityPickActivity.class), CityListPage.PICK_CITY_REQUEST);
			}
		});
		registrationHeadView
				.setTypeItemClick(new NTRegistrationHeadView.ImageClickListener()
				{
					@Override
					public void onClick(ImageView icon)
					{
						toggleTypePopup(icon);
					}
				});
		registrationHeadView
				.setSelcetItemClick(new NTRegistrationHeadView.ImageClickListener()
				{
					@Override
					public void onClick(ImageView icon)
					{
						toggleFilterPopup(icon);
					}
				});
		return registrationHeadView;
	}

	@Override
	public PageViewConfigBean createViewConfig()
	{
		// Shows the footer and uses the given text when the list is empty.
		PageViewConfigBean bean = new PageViewConfigBean(1.0f);
		bean.setDividerColorResId(R.color.main_f8_color);
		bean.setEmptyText("没有报名活动");
		bean.setHideFooter(false);
		return bean;
	}

	private void toggleTypePopup(final ImageView i)
	{
		// Only one popup is open at a time: if the filter popup is showing, this tap just closes
		// it and returns without opening the type popup.
		if (filterPopup != null && filterPopup.isShowing()) {
			toggleFilterPopup(i);
			return;
		}
		if (getTypePopup(i).isShowing()) {
			i.setBackgroundResource(R.drawable.icon_zx_arry_down);
			getTypePopup(i).dismiss();
		} else {
			// The popup is shown against the title bar's view together with the shade view, and
			// the tapped icon's arrow turns up.
			getTypePopup(i).toggleWithView(titleBar.getTitleView(), mViewShade);
			i.setBackgroundResource(R.drawable.icon_zx_arry_up);
		}
	}

	private void toggleFilterPopup(final ImageView i)
	{
		// Mirrors toggleTypePopup: an open type popup is closed first, and this tap ends there.
		if (typePopup != null && typePopup.isShowing()) {
			toggleTypePopup(i);
			return;
		}
		if (getFilterPopup(i).isShowing()) {
			i.setBackgroundResource(R.drawable.icon_zx_arry_down);
			getFilterPopup(i).dismiss();
		} else {
			getFilterPopup(i).toggleWithView(titleBar.getTitleView(), mViewShade);
			i.setBackgroundResource(R.drawable.icon_zx_arry_up);
		}
	}

	public CommonPopupWindow getTypePopup(final ImageView i)
	{
		// Built once. The icon captured by its listeners is the one from the first call; later
		// calls return the same popup and ignore their argument.
		if (typePopup == null) {
			typePopup = new CommonPopupWindow(context);
			typePopup.setItems(typeNames);
			typePopup
					.setOnItemSelectedListener(new CommonPopupWindow.ItemSelectListener()
					{
						@Override
						public void onItemSelected(int position)
						{
							// The chosen type is applied and the list reloaded before the popup is
							// toggled closed.
							onTypeSelected(position);
							ActionSignupPage.this.toggleTypePopup(i);
						}
					});
			typePopup.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
					// PopupWindow calls this on every dismissal, including those not made through
					// toggleTypePopup, so the shade and arrow are always reset.
					mViewShade.setVisibility(View.GONE);
					i.setBackgroundResource(R.drawable.icon_zx_arry_down);
				}
			});
		}

		return typePopup;
	}

	public SelectPopupWindow getFilterPopup(final ImageView i)
	{
		if (filterPopup == null) {
			// Default slots 0, 0, 1, 0 match the fields' starting values: status slot 1 is
			// EACS_PROCESSING, the same as actionStatus, while the other slots are the NONE
			// values.
			filterIndexes.add(0);
			filterIndexes.add(0);
			filterIndexes.add(1);
			filterIndexes.add(0);
			filterPopup = new SelectPopupWindow(context, filterIndexes);
			filterPopup.setOptions(onLineNames, periodNames, statusNames,
					priceNames);
			filterPopup
					.setOnConfirmListener(new SelectPopupWindow.ConfirmListener()
					{
						@Override
						public void onClick()
						{
							// Confirm applies the slots written by the popup and reloads the list,
							// then closes the popup.
							ActionSignupPage.this.dismissLoading();
							ActionSignupPage.this.toggleFilterPopup(i);
						}
					});
			filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
					mViewShade.setVisibility(View.GONE);
					i.setBackgroundResource(R.drawable.icon_zx_arry_down);
				}
			});
		}
		return filterPopup;
	}

	private void onTypeSelected(int index)
	{
		// Positions 0 to 5 follow typeNames. For example, position 2 ("培训") sets EATP_TRAIN, and
		// the header then shows that label.
		switch (index) {
			case 0:
				actionType = EActionType.EATP_NONE;
				break;
			case 1:
				actionType = EActionType.EATP_MEETING;
				break;
			case 2:
				actionType = EActionType.EATP_TRAIN;
				break;
			case 3:
				actionType = EActionType.EATP_ACU;
				break;
			case 4:
				actionType = EActionType.EATP_DIAGNOSE;
				break;
			case 5:
				actionType = EActionType.EATP_ACADEMIC;
				break;
			default:
				break;
		}
		registrationHeadView.setTypeItemText(this.typeNames.get(index));
		refreshList();
	}

	/**
	 * 按筛选下拉框选择的下标更新筛选条件，并刷新列表
	 */
	private void dismissLoading()
	{
		switch (this.filterIndexes.get(0).intValue()) {
			case 0:
				onLineType = EOnLineType.EOLT_NONE;
				break;
			case 1:
				onLineType = EOnLineType.EOLT_ONLINE;
				break;
			case 2:
				onLineType = EOnLineType.EOLT_OFFLINE;
				break;
			default:
				break;
		}
		switch (this.filterIndexes.get(1).intValue()) {
			case 0:
				periodType = EActionPeriodType.EAPD_NONE;
				break;
			case 1:
				periodType = EActionPeriodType.EAPD_L7;
				break;
			case 2:
				periodType = EActionPeriodType.EAPD_L30;
				break;
			default:
				break;
		}
		switch (this.filterIndexes.get(2).intValue()) {
			case 0:
				actionStatus = EActionStatus.EACS_NONE;
				break;
			case 1:
				actionStatus = EActionStatus.EACS_PROCESSING;
				break;
			case 2:
				actionStatus = EActionStatus.EACS_END;
				break;
			default:
				break;
		}
		switch (this.filterIndexes.get(3).intValue()) {
			case 0:
				priceType = EPriceType.EPRT_NONE;
				break;
			case 1:
				priceType = EPriceType.EPRT_FREE;
				break;
			case 2:
				priceType = EPriceType.EPRT_CHARGE;
				break;
			default:
				break;
		}
		refreshList();
	}

	/**
	 * 获取数据
	 */
	@Override
	public void loadRefreshData()
	{
		// If pageType is neither value, nothing is loaded. The default branch sends the current
		// filter fields; the team branch sends only teamId and ignores every filter.
		if (pageType == PAGE_TYPE_DEFAULT) {
			DataListLoader.refreshActionList("", false, false, this.cityId,
					this.actionType, this.onLineType, this.periodType,
					this.actionStatus, this.priceType, this.keyword,
					this.shareSellOnly, this.shareRecommendOnlyText,
					this.dataList, this.refreshCallback, this.clickListener,
					29, 0);
		} else if (pageType == PAGE_TYPE_TEAM) {
			DataListLoader.refreshTeamActionList(teamId, this.dataList,
					this.refreshCallback, this.clickListener, 29, 0);
		}
	}

	private void requestActionList(String search, boolean shareSell,
			boolean shareRecommend, String cityId, EActionType actionTypeX,
			EOnLineType onLineType, EActionPeriodType period,
			EActionStatus status, EPriceType priceType, String teamId)
	{
		// Asks for the first page of 15 items, separate from the list's own paging.
		KPageRequest pageRequest = KPageRequest.newBuilder().setPageIndex(0)
				.setPageSize(15).build();

		// 创建协议 请求
		CSGetActionList csReq = CSGetActionList.newBuilder().setSearch(search)
				.setCityId(cityId).setShareSell(shareSell)
				.setShareRecommend(shareRecommend).setActionType(actionTypeX)
				.setOnLineType(onLineType).setPeriod(period).setStatus(status)
				.setPriceType(priceType).setPageRequest(pageRequest)
				.setTeamId(teamId).build();

		// 发起 请求

		NetworkEngine.getInstance()
				.sendItem2(ECmd.Cmd_CSGetActionList, csReq, true, new NetworkCallback()
				{

					@Override
					public void onFinish(int action, ECmd cmd, int errorCode,
										 int retCode, String desc, GeneratedMessage response)
					{
						// A transport error, a non-zero server code or a missing body ends the
						// request here, and the header grid keeps its earlier data.
						if (errorCode != 0 || retCode != 0 || response == null) {
							PageUtil.getNetworkErrorMessage(errorCode,
									retCode, desc);
							return;
						}

						SCGetActionList scRsp = (SCGetActionList) response;

						// The page payload is a serialized KListActionTopic. A parse failure is
						// printed and leaves the list null, so the callback returns without
						// touching the grid.
						ByteString list = scRsp.getPage().getList();
						// 解包
						KListActionTopic action_topic_list = null;
						try {
							action_topic_list = KListActionTopic
									.parseFrom(list);
						} catch (InvalidProtocolBufferException e1) {
							e1.printStackTrace();
						}
						if (action_topic_list == null
								|| action_topic_list.getListList() == null) {
							return;
						}
						final List<KActionTopic> actionList = action_topic_list
								.getListList();
						// The grid update is posted through ThreadPool's UI-thread runner, so the
						// header view is changed on that thread, and the header must exist by the
						// time a response arrives.
						ThreadPool.getInstance().runInUiThread(
								new ThreadPool.TPRunnable(new Runnable()
								{
									@Override
									public void run()
									{
										registrationHeadView
												.setGridData(actionList);
									}
								}));
					}

				});
	}

	/**
	 * 获取更多的数据
	 */
	@Override
	public void loadMoreData()
	{
		// Same branches as loadRefreshData, with the base page's pageIndex added to select the
		// next page.
		if (pageType == PAGE_TYPE_DEFAULT) {
			DataListLoader.loadMoreActionList("", false, false, this.cityId,
					this.actionType, this.onLineType, this.periodType,
					this.actionStatus, this.priceType, this.keyword,
					this.shareSellOnly, this.shareRecommendOnlyText,
					this.dataList, this.refreshCallback, this.pageIndex,
					this.clickListener, 29, 0);
		} else if (pageType == PAGE_TYPE_TEAM) {
			DataListLoader.loadMoreTeamActionList(teamId, this.dataList,
					this.refreshCallback, this.pageIndex, this.clickListener,
					29, 0);
		}
	}

	/**
	 * 列表 条目点击事件中跳转页面
	 */
	@Override
	public void onItemClick4(BaseItemModel item)
	{
		// Items must be UniversalElementView. A missing KActionTopic tag or topic makes the click do
		// nothing.
		UniversalElementView cardInfoItem = (UniversalElementView) item;
		KActionTopic kActionTopic = (KActionTopic) cardInfoItem.getTag();
		if (kActionTopic != null && kActionTopic.getKtopic() != null) {
			ActivityUtil2.openTopic(context, kActionTopic.getKtopic());
		}
	}

	/**
	 * 完成绑定list 的入口
	 */
	@Override
	public void showItems(List<UniversalElementView> data)
	{
		// Null or empty data clears the list rather than keeping the old rows; other data replaces
		// the rows, and the adapter is notified in both cases.
		if ((data != null) && (data.size() > 0)) {
			this.items.clear();
			this.items.addAll(data);
			this.listAdapter.notifyDataSetChanged();
		} else {
			this.items.clear();
			this.listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	// 刷新列表
	private void refreshList()
	{
		// The loading state is shown before the reload begins. Type, filter and city changes all
		// reload through this method.
		showLoading();
		loadRefreshData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A null result intent, for example from a cancelled pick, leaves the city filter
		// unchanged.
		if (data == null) {
			return;
		}
		// PICK_CITY_REQUEST is the request code used when opening CityPickActivity in
		// createHeaderView.
		if (resultCode == Activity.RESULT_OK && requestCode == CityListPage.PICK_CITY_REQUEST) {
			City loc = (City) data.getSerializableExtra("picked_city");
			if (loc == null) {
				return;
			}
			registrationHeadView.setCityItemText(loc.getName());
			this.cityId = loc.getCode();
			// The code is stored first, but the "全国" entry then resets cityId to the empty string
			// the page starts with, so no single city is sent.
			if (loc.getName().equals("全国")) {
				this.cityId = "";
			}
			refreshList();
		}
	}
}
