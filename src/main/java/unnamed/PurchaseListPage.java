/*
 * Shows a page of purchase records split across up to four tabs. Which tabs exist and what they
 * are titled depend on the integer 'type.page' extra of the hosting activity's intent, 1 or 2.
 * init reads that type and initTabModels builds one PurchaseCategoryTab per tab, then setTabModels
 * builds the tab strip and a ViewPager fed by TabPagerAdapter and selects tab 0. Tab taps and
 * swipes both reach the pager's page listener, which recolors the titles and calls
 * setCurrentTabItem to move the lifecycle calls from the old tab content to the new one. An
 * observer on five EventCenter events reloads only the tabs each event can change, and request
 * code 108 coming back starts a share of the returned record.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.Observer;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelRecipel;

public class PurchaseListPage extends BasePage {

	private static final String TAG = "PurchaseListPage";
	// 1: 代拍购药, 2: 患者购药
	private int pageType;
	/**
	 * Underline image in the tab header; the pager is laid out below it by its view id.
	 */
	private ImageView underlineImage;
	private int defaultTabIndex = 0; // 默认为第一个Tab
	/**
	 * Content of the 全部 tab, built with category EBCG_NONE for either page type.
	 */
	private PurchaseCategoryTab allListView;
	/**
	 * Filled by initTabModels with categories that differ by page type; the refresh methods reload
	 * these same fields for either type.
	 */
	private PurchaseCategoryTab waitPayListView;
	private PurchaseCategoryTab waitDeliveryListView;
	private PurchaseCategoryTab waitReceiveListView;
	/* view */
	private RelativeLayout tabTitleLayout;
	private LinearLayout tabTitleContainer;
	private ViewPager viewPager;
	/**
	 * Set from createCustomTabView; when non-null it takes the tab strip's place in the header,
	 * and resetToTabView swaps it back.
	 */
	private View customTabView;
	private List<TabModel> tabModels; // Tab数据
	private int currentTabIndex; // 当前Tab
	/**
	 * Null until the first setCurrentTabItem call; null sends that method down its first-show
	 * branch.
	 */
	private ListKeyHandler currentTabPage; // 当前Tab对象
	/**
	 * Both flags gate a single onDetach call in setCurrentTabItem when tab 0 is selected; once
	 * doOnPageFirstShow is set the call cannot repeat.
	 */
	private boolean onPageFirstShowOnce;
	private boolean doOnPageFirstShow;
	/**
	 * Each event reloads only the tabs its change can affect. The observer is registered in
	 * onCreate and removed in onDestroy.
	 */
	private Observer recipelObserver = new Observer() {

		@Override
		public void onNotify(Object target, int eventId, Object... objs) {
			// Each case only logs and picks a refresh helper; events 10084 and 10086 share
			// refreshOnSendOrHelp.
			switch (eventId) {
				case 10084:
					Logger.d(TAG, "MODE_HELP_BUY_MEDICINE");
					refreshOnSendOrHelp();
					break;
				case 10027:
					Logger.d(TAG, "MODE_RECIPEL_RECORD_DEL");
					refreshOnRecordDelete();
					break;
				case 10082:
					Logger.d(TAG, "MODE_RECIPEL_PAY_FINISH");
					refreshOnPayFinish();
					break;
				case 10087:
					Logger.d(TAG, "MODE_RECEIVED_GOODS");
					refreshOnReceived();
					break;
				case 10086:
					Logger.d(TAG, "MODE_SEND_RECIPEL_TO_PATIENT");
					refreshOnSendOrHelp();
					break;
			}
		}
	};

	public PurchaseListPage(Context context) {
		super(context, R.layout.layout_purchase_list);
	}

	/**
	 * For both page types only the 全部 tab reloads after a record is deleted.
	 */
	private void refreshOnRecordDelete() {
		if (pageType == 1) {
			// 代拍购药
			allListView.reload();
		} else if (pageType == 2) {
			// 患者购药
			allListView.reload();
		}
	}

	/**
	 * Type 1 reloads 全部 and 待收货; type 2 reloads 全部, 配送中 and 已签收, the tabs that
	 * waitDeliveryListView and waitReceiveListView hold for that type.
	 */
	private void refreshOnReceived() {
		if (pageType == 1) {
			// 代拍购药
			allListView.reload();
			waitReceiveListView.reload();
		} else if (pageType == 2) {
			// 患者购药
			allListView.reload();
			waitDeliveryListView.reload();
			waitReceiveListView.reload();
		}
	}

	/**
	 * Both page types reload the same pair: the 全部 list and the first category tab, 待付款 or 未购药.
	 */
	private void refreshOnSendOrHelp() {
		if (pageType == 1) {
			// 代拍购药
			allListView.reload();
			waitPayListView.reload();
		} else if (pageType == 2) {
			// 患者购药
			allListView.reload();
			waitPayListView.reload();
		}
	}

	/**
	 * For type 1 a finished payment reloads 全部, 待付款 and 待发货.
	 */
	private void refreshOnPayFinish() {
		if (pageType == 1) {
			// 代拍购药
			allListView.reload();
			waitPayListView.reload();
			waitDeliveryListView.reload();
		} else if (pageType == 2) {

		}
	}

	@Override
	public BaseTitleBar createTitleBar() {
		// The title stays empty for a page type other than 1 or 2, and the search click then does
		// nothing.
		String title = "";
		if (pageType == 1) {
			title = "代拍购药";
		} else if (pageType == 2) {
			title = "患者购药";
		}
		// The click listener passed here opens SearchActivity on page SEARCH_PAGE_1011 with the
		// same 'type.page' value this page was opened with.
		TitleBar titleBar = new TitleBar(context, title, null, null, null, null, null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pageType == 1) {
					Intent intent = new Intent(context, SearchActivity.class);
					intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1011);
					intent.putExtra("type.page", 1);
					ActivityUtil.startActivity2(context, intent);
				} else if (pageType == 2) {
					Intent intent = new Intent(context, SearchActivity.class);
					intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1011);
					intent.putExtra("type.page", 2);
					ActivityUtil.startActivity2(context, intent);
				}
			}
		}, null, null);
		titleBar.setRightIcon(R.drawable.icon_nav_search);
		titleBar.build();
		return titleBar;
	}

	@Override
	protected void init(Intent intent) {
		// pageType must be set before initTabModels and createTitleBar read it; the activity
		// intent must carry an Integer 'type.page' extra, since a missing extras bundle or a
		// missing value throws on the lookup or the unboxing.
		Bundle extra = getBaseActivity().getIntent().getExtras();
		pageType = (Integer) extra.get("type.page");
		super.init(intent);
		// Builds the tab content, header and pager, and selects the default tab through
		// setTabModels.
		initTabModels();
		setupViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Listeners are added before the base onCreate runs.
		EventCenter.getInstance().addListener(10084, recipelObserver);
		EventCenter.getInstance().addListener(10086, recipelObserver);
		EventCenter.getInstance().addListener(10027, recipelObserver);
		EventCenter.getInstance().addListener(10087, recipelObserver);
		EventCenter.getInstance().addListener(10082, recipelObserver);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the observer so later events no longer reload the tabs of this destroyed
		// page.
		EventCenter.getInstance().remove(recipelObserver);
	}

	private void initTabModels() {
		// Stays null when pageType is neither 1 nor 2; then only the 全部 tab is built and the three
		// category fields stay null.
		KModelRecipel.ERecipelRecordListType getRecipelRecordListType = null;
		if (pageType == 1) {
			getRecipelRecordListType = KModelRecipel.ERecipelRecordListType.ERRLT_DOCTOR_BUY;
		} else if (pageType == 2) {
			getRecipelRecordListType = KModelRecipel.ERecipelRecordListType.ERRLT_PATIENT_BUY;
		}

		allListView = new PurchaseCategoryTab(context, KModelRecipel.EBuyCategory.EBCG_NONE, getRecipelRecordListType);

		if (pageType == 1) {
			waitPayListView = new PurchaseCategoryTab(context, KModelRecipel.EBuyCategory.EBCG_WAIT_PAY, getRecipelRecordListType);
			waitDeliveryListView = new PurchaseCategoryTab(context, KModelRecipel.EBuyCategory.EBCG_WAIT_DELIVERY, getRecipelRecordListType);
			waitReceiveListView = new PurchaseCategoryTab(context, KModelRecipel.EBuyCategory.EBCG_WAIT_RECIEVE, getRecipelRecordListType);
		} else if (pageType == 2) {

			waitPayListView = new PurchaseCategoryTab(context, KModelRecipel.EBuyCategory.EBCG_PATIENT_WAIT_PAY, getRecipelRecordListType);
			waitDeliveryListView = new PurchaseCategoryTab(context, KModelRecipel.EBuyCategory.EBCG_PATIENT_DELIVERING, getRecipelRecordListType);
			waitReceiveListView = new PurchaseCategoryTab(context, KModelRecipel.EBuyCategory.EBCG_PATIENT_RECIEVE, getRecipelRecordListType);
		}

		// The order here fixes each tab's pager position and view id: 0 is 全部, 1 to 3 are the
		// categories.
		List<TabModel> groupList = new ArrayList<TabModel>();
		groupList.add(new TabModel("全部", allListView));
		if (pageType == 1) {
			groupList.add(new TabModel("待付款", waitPayListView));
			groupList.add(new TabModel("待发货", waitDeliveryListView));
			groupList.add(new TabModel("待收货", waitReceiveListView));
		} else if (pageType == 2) {
			groupList.add(new TabModel("未购药", waitPayListView));
			groupList.add(new TabModel("配送中", waitDeliveryListView));
			groupList.add(new TabModel("已签收", waitReceiveListView));
		}
		setTabModels(groupList);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The header is built only while tabTitleLayout is null, so a later call swaps the models but
	 * keeps the existing tab strip, then selects defaultTabIndex.
	 */
	public void setTabModels(List<TabModel> tabdatas) {
		this.tabModels = tabdatas;
		initTabLayout();
		setCurrentTabItem(defaultTabIndex);
	}

	private RelativeLayout initTabLayout() {
		Logger.d(TAG, "initTab() start");
		// Views are looked up and tabs built only on the first call.
		if (tabTitleLayout == null) {
			tabTitleLayout = (RelativeLayout) view.findViewById(R.id.tab_title_main);
			tabTitleContainer = (LinearLayout) tabTitleLayout.findViewById(R.id.tab_title);
			underlineImage = (ImageView) tabTitleLayout.findViewById(R.id.iv_title_underline);
			// With null or empty models no tabs or pager are built and null is returned.
			if (tabModels == null) {
				Logger.e(TAG, "mCTabModelList is null");
				return null;
			} else if (tabModels.size() <= 0) {
				Logger.e(TAG, "mCTabModelList is empty");
				return null;
			}
			resetTabs();

			// createCustomTabView returns null here, so the else branch runs and adds the pager
			// under the underline image at full width.
			customTabView = createCustomTabView();
			if (customTabView != null) {
				// A custom view takes the tab strip's place, centered, and the pager is then not
				// added to the header.
				tabTitleLayout.removeView(tabTitleContainer);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				tabTitleLayout.addView(customTabView, params);
			} else {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.BELOW, underlineImage.getId());
				tabTitleLayout.addView(viewPager, params);
			}
		}
		Logger.d(TAG, "initTab() end");
		return tabTitleLayout;
	}

	protected void resetTabs() {
		Logger.i(TAG, "resetTabModelData start");
		// Old title views are cleared first so a repeated call, as from resetToTabView, does not
		// stack titles.
		tabTitleContainer.removeAllViews();
		int tabSize = tabModels.size();
		for ( int i = 0; i < tabSize; i++ ) {
			FrameLayout tabView = (FrameLayout) ViewInflater.inflate(R.layout.layout_tab_title_recipel, null);
			// Weight 1 on every title makes the tabs share the strip width equally; with four tabs
			// each takes a quarter.
			tabView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
			((TextView) tabView.findViewById(R.id.tab_title_text)).setText(tabModels.get(i).getTitle());
			// The view id doubles as the tab index that the click passes to the pager, so taps and
			// swipes follow the same onPageSelected path.
			tabView.setId(i);
			tabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(v.getId());
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
			tabTitleContainer.addView(tabView, i, params);
		}
		// The pager is created once and reused; removeAllViews drops page views from an earlier
		// reset before a new adapter is set.
		if (viewPager == null) {
			viewPager = new ViewPager(context);
		}
		viewPager.removeAllViews();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Starts at 0, the same tab setCurrentTabItem highlights first, so the first page
			// change un-highlights the right title.
			private int lastPosition;

			@Override
			public void onPageSelected(int position) {
				Logger.i(TAG, "ViewPager", "onPageSelected " + position);
				// Swiping from tab 0 to tab 2 calls updateTabColors(0, 2), then
				// setCurrentTabItem(2), which hands the lifecycle calls from tab 0's content to
				// tab 2's.
				updateTabColors(lastPosition, position);
				lastPosition = position;
				currentTabIndex = lastPosition;
				setCurrentTabItem(lastPosition);
				onTabSelected(lastPosition);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				Logger.i(TAG, "ViewPager", "onPageScrolled " + position + " "
						+ positionOffset + " " + positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Logger.i(TAG, "ViewPager", "onPageScrollStateChanged " + state);
			}

		});
		viewPager.setAdapter(new TabPagerAdapter());
		Logger.i(TAG, "resetTabModelData end");
	}

	/**
	 * Hook that only logs here; it runs after each page change with the new position.
	 */
	protected void onTabSelected(int position) {
		Logger.d(TAG, "onTabSelected()", position);
	}

	/**
	 * 重新初始化你自定义的内容区域。<br>
	 */
	public void resetToTabView() {
		Logger.i(TAG, "resetToTabView");
		// Acts only when a custom view replaced the tab strip; otherwise the call does nothing.
		if (customTabView != null) {
			tabTitleLayout.removeView(customTabView);
			resetTabs();
			tabTitleLayout.addView(tabTitleContainer);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, underlineImage.getId());
			tabTitleLayout.addView(viewPager, params);

			// Clearing currentTabPage sends setCurrentTabItem down its first-show branch, which
			// highlights the default tab again.
			currentTabPage = null;

			setCurrentTabItem(defaultTabIndex);

		}
	}

	public void setCurrentTabItem(int position) {
		Logger.d(TAG, "setCurrentViewItem()", position);

		this.currentTabIndex = position;

		// On the first selection no page change has run updateTabColors yet, so the default tab is
		// highlighted directly and made unclickable.
		if (currentTabPage == null) {
			if (defaultTabIndex > -1 && defaultTabIndex < tabTitleContainer.getChildCount()) {
				Logger.d(TAG, "setCurrentViewItem()", 1);
				// 第一次显示的默认Tab
				FrameLayout fl = ((FrameLayout) tabTitleContainer.getChildAt(defaultTabIndex));
				((TextView) fl.findViewById(R.id.tab_title_text)).setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
				fl.findViewById(R.id.tab_title_bar).setVisibility(View.VISIBLE);
				fl.setClickable(false);
			}
			// A content's onShow runs once, tracked by its TabModel's initialized flag, while
			// onPause follows on every selection.
			TabModel tabModel = tabModels.get(position);
			currentTabPage = tabModel.getContent();

			if (!tabModel.isInitialized()) {
				Logger.d(TAG, "setCurrentViewItem()", 2);
				currentTabPage.onShow();

				tabModel.setInitialized(true);
			}

			currentTabPage.onPause();
			viewPager.setCurrentItem(position);
		} else {
			Logger.d(TAG, "setCurrentViewItem()", 3);
			TabModel tabModel = tabModels.get(position);
			ListKeyHandler tabPage = tabModel.getContent();
			// Selecting the tab that is already current returns without any lifecycle calls.
			if (currentTabPage == tabPage) {
				Logger.d(TAG, "setCurrentViewItem()", 4);
				return;
			}
			if (tabPage != null) {
				Logger.d(TAG, "setCurrentViewItem()", 5);
				// The old content gets onDestroy before the new one is shown; the new one gets
				// onShow on its first selection and onPause each time, then becomes current.
				currentTabPage.onDestroy();

				if (!tabModel.isInitialized()) {
					Logger.d(TAG, "setCurrentViewItem()", 6);
					tabPage.onShow();

					tabModel.setInitialized(true);
				}


				tabPage.onPause();
				currentTabPage = tabPage;
				Logger
						.i(TAG,
								"QBaseTabPage onPageFirstShow setCurrentViewItem current " + position + " mIsDoOnPageFirstShow " + doOnPageFirstShow
										+ " mIsOnPageFirstShowOnce " + onPageFirstShowOnce);
				// Fires only when both flags allow it and the target is tab 0; setting
				// doOnPageFirstShow keeps onDetach to one call.
				if (!doOnPageFirstShow && position == 0 && onPageFirstShowOnce) {
					doOnPageFirstShow = true;
					currentTabPage.onDetach();
				}

			}
		}
	}

	/**
	 * The selected title turns blue_text, shows its bar and stops taking clicks, while the old one
	 * goes back to tab_common_color and is clickable again; both indexes must be existing tab
	 * children.
	 */
	private void updateTabColors(int oldposition, int selectedPosition) {
		FrameLayout oldTab = ((FrameLayout) tabTitleContainer.getChildAt(oldposition));
		TextView oldTitle = ((TextView) oldTab.findViewById(R.id.tab_title_text));

		FrameLayout selectedTab = ((FrameLayout) tabTitleContainer.getChildAt(selectedPosition));
		TextView selectedTitle = ((TextView) selectedTab.findViewById(R.id.tab_title_text));

		oldTitle.setTextColor(SkinManager.getInstance().getColor(R.color.tab_common_color));
		selectedTitle.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));

		oldTab.findViewById(R.id.tab_title_bar).setVisibility(View.INVISIBLE);
		selectedTab.findViewById(R.id.tab_title_bar).setVisibility(View.VISIBLE);
		oldTab.setClickable(true);
		selectedTab.setClickable(false);
	}

	/**
	 * Tab 自定义内容区域。<br>
	 * 如果控制用Tab来切换页面，则重载该方法返回空。<br>
	 */
	/* override this */
 
	public View createCustomTabView() {
		return null;
	}

	/*************************************************
	 * setup views
	 *************************************************/

	/**
	 * setup each view.
	 */
	private void setupViews() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results that carry data are handled.
		if (Activity.RESULT_OK != resultCode) {
			return;
		}
		if (data == null) {
			return;
		}
		Logger.d(TAG, "onActivityResult()");
		// For request 108 'fs.v3' holds the share type, 7 when absent, and 'fs.v11' the record,
		// which must be present since its id is read for the log.
		if (requestCode == 108) {
			ToastUtil.show(context, "正在准备分享...");
			int shareType = data.getExtras().getInt("fs.v3", 7);
			KModelRecipel.KRecipelRecord rp = (KModelRecipel.KRecipelRecord) data.getExtras().get("fs.v11");
			Logger.d(TAG, "handleShare()", shareType, rp.getId());

			ShareUtil.shareRecipelRecord2(shareType, rp);
		}
	}

	/*******************************************************************
	 * inner class
	 *******************************************************************/
	/**
	 * Tab的 ViewPager的适配器。<br>
	 */
	class TabPagerAdapter extends PagerAdapter {

		private TabPagerAdapter() {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			List<TabModel> list = tabModels;
		}

		@Override
		public int getCount() {
			// A null model list gives an empty pager.
			if (tabModels == null) {
				return 0;
			} else {
				return tabModels.size();
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			if (tabModels == null) {
				return null;
			} else {
				TabModel tabEntry = tabModels.get(position);
				ListKeyHandler tabPage = tabEntry.getContent();
				Logger.d(TAG, "instantiateItem()", !tabEntry.isInitialized());
				View v = tabPage.getContentView();
				// A view that already has a parent is not added again, since ViewGroup.addView
				// throws for a child that has a parent.
				if (v.getParent() == null) {
					((ViewPager) container).addView(v, 0);
				}
				// The view itself is the page key, which isViewFromObject compares by identity.
				return v;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved or restored; tabs are rebuilt from initTabModels.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

}
