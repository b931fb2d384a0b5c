/*
 * A page of course listings whose kind comes from the integer extra "type.page": 1, 2 or 3 selects
 * the title and the subscribe type. initTabModels builds three SubscribeSortTab pages over that
 * one type, sorted by new, discount and price. setTabModels then builds the title row and
 * ViewPager once and selects initialTab. Swiping fires onPageSelected, which recolours the titles
 * and calls setCurrentViewItem4 to run the page lifecycle calls. Tapping a title moves the pager,
 * and tapping the price title while it is selected flips between price-drop and price-add sorting.
 * currentTab, selectedIndex and each TabModel's loaded flag carry the selection state between
 * these paths.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.Observer;
import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelSubscribe;

public class CourseListPage extends BasePage {
	private final static String TAG = "CourseListPage";
	private RelativeLayout tabTitleLayout;
	private LinearLayout tabTitleContainer;
	private ImageView underline;
	/**
	 * The page whose content is active. While it is null, the next setCurrentViewItem4 call takes
	 * the first-selection branch.
	 */
	private ListKeyHandler currentTab;
	private List<TabModel> tabModels;

	/**
	 * The title index that gets focus styling on the first selection; it stays 0 in this class.
	 */
	private int initialTab = 0;

	private ViewPager viewPager;
	private View tabCustomView;
	/**
	 * The last selected index. The price title's click handler reads it to tell a repeat tap from
	 * a switch.
	 */
	private int selectedIndex;
	private boolean doOnPageFirstShow,isOnPageFirstShowOnce;

	private SubscribeSortTab newListPage,discountListPage,priceListPage;

	//1 lesson, 2 column, 3 open class
	private int pageType;

	private Observer eventObserver = new Observer() {
		@Override
		public void onNotify(Object sender, int id, Object... args) {

		}
	};

	public CourseListPage(Context context) {
        super(context, R.layout.layout_course_list);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		String title = "";
		// Any pageType other than 1, 2 or 3 leaves the title empty.
		if (pageType == 1){
			title = "课程";
		}else if (pageType == 2){
			title = "专栏";
		}else if (pageType == 3){
			title = "公开课";
		}
		TitleBar titleBar1 = new TitleBar(context,title,null,null,null,null,null,null,
				null,null);
		titleBar1.init();
		titleBar1.show();
		return titleBar1;
	}

	@Override
	protected void init(Intent intent) {
		// The Integer cast unboxes the extra, so the launching intent must hold an Integer under
		// "type.page". It is read before super.init because the title bar and initTabModels both
		// depend on it.
		pageType = (Integer) getBaseActivity().getIntent().getExtras().get("type.page");
		super.init(intent);
		this.initTabModels();
		this.initEmptyState();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered here and removed in onDestroy, so the observer lives exactly as long as the
		// page.
		EventCenter.getInstance().addListener(10084,eventObserver);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(eventObserver);
	}

	private void initTabModels(){
		//设置订阅类型
		KModelSubscribe.ESubscribeType type = null;
		// For other pageType values, type stays null, and null is passed to all three tabs.
		if (pageType == 1){
			type = KModelSubscribe.ESubscribeType.ESST_Lesson;
		}else if (pageType == 2){
			type = KModelSubscribe.ESubscribeType.ESST_Column;
		}else if (pageType == 3){
			type = KModelSubscribe.ESubscribeType.ESST_OpenClass;
		}

		newListPage = new SubscribeSortTab(context,type, KModelSubscribe.ESubSortType.ESORTT_New,pageType);
		discountListPage = new SubscribeSortTab(context,type, KModelSubscribe.ESubSortType.ESORTT_Discount,pageType);
		priceListPage = new SubscribeSortTab(context,type, KModelSubscribe.ESubSortType.ESORTT_PriceDrop,pageType);


		List<TabModel> tabModels = new ArrayList<TabModel>();
		tabModels.add(new TabModel("上新",newListPage));
		tabModels.add(new TabModel("特惠",discountListPage));
		tabModels.add(new TabModel("价格",priceListPage));
		setTabModels(tabModels);
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	public void setTabModels(List<TabModel> tabModels) {
		this.tabModels = tabModels;
		this.initTabs();
		// Selection needs the title row and pager, so it runs only after initTabs has built them.
		this.setCurrentViewItem4(initialTab);
	}

	private RelativeLayout initTabs() {
		Logger.d(TAG,"initTab() start");
		// The views are built only on the first call. Later calls log and return the existing
		// layout, even if tabModels has been replaced.
		if (this.tabTitleLayout == null) {
			tabTitleLayout = (RelativeLayout) this.view.findViewById(R.id.tab_title_main);
			this.tabTitleContainer = (LinearLayout) this.tabTitleLayout.findViewById(R.id.tab_title);
			this.underline = (ImageView) this.tabTitleLayout.findViewById(R.id.iv_title_underline);

			// With a null or empty model list, it returns before any titles or pager exist.
			// tabTitleLayout is already assigned, though, so later calls skip the whole setup
			// block.
			if (tabModels == null) {
				Logger.error(TAG,"mCTabModelList is null");
				return null;
			} else if (tabModels.size() <= 0) {
				Logger.error(TAG,"mCTabModelList is empty");
				return null;
			}

			this.resetTabViews();

			//获取用户自定义的view
			this.tabCustomView = this.createCustomTabView();
			// In this class createCustomTabView always returns null, so the else branch runs and
			// places the pager below the underline.
			if (this.tabCustomView != null) {
				//使用自定义view
				tabTitleLayout.removeView(tabTitleContainer);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				tabTitleLayout.addView(this.tabCustomView,rlp);
			} else {
				//把viewPager显示出来
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.BELOW,underline.getId());
				// viewPager is created inside resetTabViews, which runs a few lines above, so it
				// is non-null here.
				tabTitleLayout.addView(viewPager,rlp);
			}
		}
		Logger.d(TAG,"initTab() end");
		return tabTitleLayout;
	}

	protected void resetTabViews() {
		Logger.debug(TAG,"resetTabModelData start");
		this.tabTitleContainer.removeAllViews();

		int tabCount = this.tabModels.size();
		//设置Title名字
		for (int i=0; i<tabCount; i++) {
			// Every title gets weight 1, so the three titles share the row width equally.
			FrameLayout titleLayout = (FrameLayout) ViewInflater.inflate(R.layout.layout_tab_title_course, null);
			LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1);
			titleLayout.setLayoutParams(contentParams);
			TextView textView = (TextView) titleLayout.findViewById(R.id.tab_title_text);
			textView.setText(tabModels.get(i).getTitle());
			// Index 2 is the price tab. Its arrow tag holds the sort direction: false means down
			// arrow and PriceDrop, true means up arrow and PriceAdd. It starts at false.
			if (i == 2){
				//设置价格的图标
				titleLayout.findViewById(R.id.iv_type).setVisibility(View.VISIBLE);
				titleLayout.findViewById(R.id.iv_type).setTag(false);
			}
			// The view id is the tab index, so the click handler can pass v.getId() straight to
			// the pager as the page position.
			titleLayout.setId(i);
			final int tabIndex = i;
			titleLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The sort flips only when the price title is tapped while it is already
					// selected. For example, with the tag false, one tap sets it true, shows the
					// up arrow and switches to PriceAdd; a second tap restores PriceDrop. Any
					// other tap only moves the pager.
					if (tabIndex == 2 && selectedIndex == 2){
						ImageView imageView = ((ImageView)titleLayout.findViewById(R.id.iv_type));
						if ((boolean) imageView.getTag()){
							imageView.setTag(false);
							imageView.setBackgroundResource(R.drawable.icon_zx_arry_down);
							priceListPage.setSortType(KModelSubscribe.ESubSortType.ESORTT_PriceDrop);
						}else {
							imageView.setTag(true);
							imageView.setBackgroundResource(R.drawable.icon_zx_arry_up);
							priceListPage.setSortType(KModelSubscribe.ESubSortType.ESORTT_PriceAdd);
						}
					}
					viewPager.setCurrentItem(v.getId());
				}
			});

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1);
			this.tabTitleContainer.addView(titleLayout, i, param);
		}

		//设置ViewPager的内容
		if (this.viewPager == null) {
			this.viewPager = new ViewPager(this.context);
		}
		// Clears pages attached under an earlier adapter before the new adapter is set.
		this.viewPager.removeAllViews();
		this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Starts at 0, matching initialTab. For example, a swipe from 0 to 1 recolours titles
			// 0 and 1, sets selectedIndex to 1 and calls setCurrentViewItem4(1).
			private int previousPosition;
			@Override
			public void onPageSelected(int position) {
				Logger.debug(TAG,"ViewPager", "onPageSelected " + position);
				updateTabColors(previousPosition, position);
				previousPosition = position;
				selectedIndex = previousPosition;
				CourseListPage.this.setCurrentViewItem4(previousPosition);
				CourseListPage.this.onTabSelected2(previousPosition);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				Logger.debug(TAG,"ViewPager", "onPageScrolled " + arg0 + " " + arg1 + " " + arg2);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				Logger.debug(TAG,"ViewPager", "onPageScrollStateChanged " + arg0);
			}
		});
		this.viewPager.setAdapter(new CourseListPage.TabPagerAdapter());
		Logger.debug(TAG,"resetTabModelData end");
	}

	protected void onTabSelected2(int index){
		Logger.d(TAG,"onTabSelected()",index);
	}

	/**
	 * Does nothing unless a custom tab view is installed. Otherwise it swaps that view for the
	 * standard title row and pager, and clears currentTab so the next selection takes the
	 * first-selection branch again.
	 */
	public void resetTabView() {
		Logger.debug(TAG,"resetToTabView");
		if (this.tabCustomView != null){
			this.tabTitleLayout.removeView(this.tabCustomView);
			this.tabCustomView = null;
			this.resetTabViews();
			this.tabTitleLayout.addView(tabTitleContainer);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.BELOW,underline.getId());
			this.tabTitleLayout.addView(viewPager,rlp);
			this.currentTab = null;
			this.setCurrentViewItem4(this.initialTab);
		}
	}

	/**
	 * The first branch styles the title at initialTab, gives the page for index one onShow if its
	 * model is not yet loaded, then calls onPause and moves the pager. The second branch ignores a
	 * repeat of the current page. For a different page, it calls onDestroy on the old one, gives
	 * the new one onShow once, then calls onPause and makes it current.
	 */
	public void setCurrentViewItem4(int index) {
		Logger.d(TAG,"setCurrentViewItem()",index);
		this.selectedIndex = index;
		if (this.currentTab == null) {
			//设置Title focus状态.
			if (initialTab > -1 && initialTab < tabTitleContainer.getChildCount()) {
				Logger.d(TAG,"setCurrentViewItem()",1);
				FrameLayout tabButton = (FrameLayout) this.tabTitleContainer.getChildAt(this.initialTab);
				//点击的是价格
				if (index == 2){
					((TextView) tabButton.findViewById(R.id.tab_title_text)).setTextColor(
							SkinManager.getInstance().getColor(R.color.blue_text));
					ImageView imageView = ((ImageView)tabButton.findViewById(R.id.iv_type));
					if ((boolean) imageView.getTag()){
						imageView.setTag(false);
						imageView.setBackgroundResource(R.drawable.icon_zx_arry_down);
						priceListPage.setSortType(KModelSubscribe.ESubSortType.ESORTT_PriceDrop);
					}else {
						imageView.setTag(true);
						imageView.setBackgroundResource(R.drawable.icon_zx_arry_up);
						priceListPage.setSortType(KModelSubscribe.ESubSortType.ESORTT_PriceAdd);
					}
					//让可以点击
					tabButton.setClickable(true);
				}else {
					((TextView) tabButton.findViewById(R.id.tab_title_text)).setTextColor(
							SkinManager.getInstance().getColor(R.color.blue_text));
					//让不可以点击
					tabButton.setClickable(false);
				}

			}
			// The model's loaded flag makes sure onShow fills a page at most once, however often
			// the tab is selected.
			TabModel model = this.tabModels.get(index);
			this.currentTab = model.getPage();
			if (!model.isLoaded()) {
				Logger.d(TAG,"setCurrentViewItem()",2);
				//调用onShow完成数据的填充
				this.currentTab.onShow();
				model.setLoaded(true);
			}
			this.currentTab.onPause();
			this.viewPager.setCurrentItem(index);
		} else {
			Logger.d(TAG,"setCurrentViewItem()",3);
			TabModel model = this.tabModels.get(index);
			ListKeyHandler newTab = model.getPage();
			// Pages are compared by identity. Reselecting the same page returns before any
			// lifecycle call, though selectedIndex has already been updated above.
			if (this.currentTab == newTab) {
				Logger.d(TAG,"setCurrentViewItem()",4);
				//重复设置了current view
				return;
			}
			if (newTab != null) {
				Logger.d(TAG,"setCurrentViewItem()",5);
				this.currentTab.onDestroy();
				if (!model.isLoaded()) {
					Logger.d(TAG,"setCurrentViewItem()",6);
					//调用onShow完成数据的填充
					newTab.onShow();
					model.setLoaded(true);
				}
				newTab.onPause();
				this.currentTab = newTab;
				Logger.debug(TAG,"QBaseTabPage onPageFirstShow setCurrentViewItem current " + index + " mIsDoOnPageFirstShow " + doOnPageFirstShow + " mIsOnPageFirstShowOnce " + isOnPageFirstShowOnce);
				// This gate fires at most once: only for index 0, and only while
				// isOnPageFirstShowOnce is true. Setting doOnPageFirstShow closes it for good.
				if (!doOnPageFirstShow && index == 0 && isOnPageFirstShowOnce) {
					doOnPageFirstShow = true;
					this.currentTab.onDetach();

				}
			}
		}
	}

	/**
	 * The title being left turns to the common colour and becomes clickable again, while the new
	 * title turns blue. The price title stays clickable while selected so repeat taps can flip the
	 * sort; any other selected title is made unclickable.
	 */
	private void updateTabColors(int leavedPage, int currentPage) {
		FrameLayout leavedFL = (FrameLayout) this.tabTitleContainer.getChildAt(leavedPage);
		TextView leavedTV = (TextView) leavedFL.findViewById(R.id.tab_title_text);


		FrameLayout currentFL = (FrameLayout) this.tabTitleContainer.getChildAt(currentPage);
		TextView currentTV = (TextView) currentFL.findViewById(R.id.tab_title_text);


		leavedTV.setTextColor(SkinManager.getInstance().getColor(R.color.tab_common_color));

		currentTV.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));


		//让第一次可以点击
		leavedFL.setClickable(true);
		if (currentPage == 2){
			currentFL.setClickable(true);
		}else {
			currentFL.setClickable(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			if (data != null) {
				Logger.d(TAG,"onActivityResult()");
			}
		}
	}

	private void initEmptyState() {
	}

	public View createCustomTabView() {
		return null;
	}

	/**
	 * Serves each tab's content view as its own page object, which is why isViewFromObject can
	 * compare identity.
	 */
	class TabPagerAdapter extends PagerAdapter {

		private TabPagerAdapter() {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			List<TabModel> models = tabModels;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// Reports zero pages until the model list is set.
			return tabModels == null ? 0 : tabModels.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			if (tabModels == null) {
				return null;
			}
			TabModel model = tabModels.get(position);
			ListKeyHandler page = model.getPage();
			Logger.d(TAG,"instantiateItem()", !model.isLoaded());

			View v = page.getContentView();
			// A view that already has a parent is not added again, because Android throws when a
			// view with a parent is added to another group. destroyItem removes nothing, so pages
			// stay attached once added.
			if (v.getParent() == null) {
				((ViewPager) container).addView(v, 0);
			}
			return v;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}


}
