/*
 * Shows a refreshable list of activity topics, filtered by the fields held on the page. init reads
 * two boolean flags from the activity's intents before the base list page initialises.
 * loadRefreshData and loadMoreData send the same filter values, dataList, refreshCallback and
 * clickListener to DataListLoader; the only difference is that loadMoreData also passes pageIndex.
 * Tapping an item opens the topic kept in the item view's tag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belnora.zyj.Bean.PageViewConfigBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.page.BaseListPage;

import cyviro.model.KModelTopic;

public class ActivityListPage extends BaseListPage {
	SearchTitleBar dataSource;
	private String searchKeyword = "";
	/**
	 * The initial true here does not last: init reads each flag with a default of false, so an
	 * intent without these extras leaves both flags false.
	 */
	private boolean flagV0 = true;
	private boolean flagV1 = false;
	private String categoryName = "";
	private String areaName = "";
	private boolean onlineOnly = false;
	private String timeRange = "";
	

	private KModelTopic.EActionType actionType = KModelTopic.EActionType.EATP_NONE;
	private KModelTopic.EOnLineType onlineType = KModelTopic.EOnLineType.EOLT_NONE;
	private KModelTopic.EActionPeriodType periodType = KModelTopic.EActionPeriodType.EAPD_NONE;
	/**
	 * This is the only enum filter that starts on a specific value, so the list asks for
	 * processing activities. The other enum filters stay at their NONE value, and no method in
	 * this class reassigns any of them.
	 */
	private KModelTopic.EActionStatus actionStatus = KModelTopic.EActionStatus.EACS_PROCESSING;
	private KModelTopic.EPriceType priceType = KModelTopic.EPriceType.EPRT_NONE;

	public ActivityListPage(Context context) {
		super(context, R.layout.layout_base_refreshlist);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar tb = new TitleBar(this.context, "活动报名", null, null,null,null,null,null, null, null);
		tb.hideRightButtons();
		return tb;
	}

	@Override
	public void init(Intent intent) {
		// The flags come from the show-id intent when there is one, otherwise from the launching
		// intent. They are set before super.init runs.
		if (getBaseActivity().getShowIdItent()!=null) {
			flagV0=getBaseActivity().getShowIdItent().getExtras().getBoolean("v0", false);
			flagV1=getBaseActivity().getShowIdItent().getExtras().getBoolean("v1", false);
		}else{
			flagV0=getBaseActivity().getIntent().getExtras().getBoolean("v0", false);
			flagV1=getBaseActivity().getIntent().getExtras().getBoolean("v1", false);
		}
		super.init(intent);
		
		
	}

	@Override
	public void initListeners() {
		super.initListeners();
	}

	@Override
	public void initListView() {
		super.initListView();
	}

	@Override
	public PageViewConfigBean createViewConfig() {
		PageViewConfigBean mViewConfig = new PageViewConfigBean(1f);
		mViewConfig.setDividerColorResId(R.color.main_f8_color);
		mViewConfig.setEmptyText("没有报名活动");
		return mViewConfig;
	}

	@Override
	public void loadRefreshData() {
		DataListLoader.refreshActionList(searchKeyword,flagV0,flagV1,categoryName, actionType,
				onlineType, periodType, actionStatus, priceType, areaName,
				onlineOnly, timeRange, dataList, refreshCallback,
				clickListener,29,0);

	}

	@Override
	public void loadMoreData() {
		// Uses the same arguments as the refresh, plus pageIndex, which is inherited from the base
		// list page; results come back through the same refreshCallback.
		DataListLoader.loadActionList(searchKeyword,flagV0,flagV1,categoryName, actionType,
				onlineType, periodType, actionStatus, priceType, areaName,
				onlineOnly, timeRange, dataList, refreshCallback,
			 pageIndex, clickListener,29,0);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick4(BaseItemModel model) {
		// The clicked model is cast to UniversalElementView, whose tag is expected to hold the
		// KActionTopic. An item with no tag, or a topic without its inner topic, is ignored.
		KModelTopic.KActionTopic topic=(KModelTopic.KActionTopic) ((UniversalElementView) model).getTag();
		if (topic!=null && topic.getKtopic()!=null) {
			ActivityUtil2.openTopic(context,topic.getKtopic());
		}
		return;
	}
}
