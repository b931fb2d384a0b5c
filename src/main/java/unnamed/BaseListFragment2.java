/*
 * Abstract tabbed fragment in which a row of title tabs drives a ViewPager whose pages come from
 * TabModel entries, each wrapping a ListKeyHandler page. Subclasses supply data through initData
 * and pass the tab list to setTabModels, which builds the titles and pager from the first
 * non-empty list and selects currentPosition. Switching, by tapping a title or swiping, flows from
 * the pager's onPageSelected through updateTabStyle and setCurrentViewItem2. setCurrentViewItem2
 * keeps currentTabPage pointing at the shown page, calls onShow once per TabModel, onDestroy on
 * the page left and onPause on the page entered. Subclasses can replace the title row through
 * createCustomTabView and react through onTabFirstShow and onTabSelected.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import java.util.List;

public abstract class BaseListFragment2 extends Fragment
{
  public final static String TAG = "BaseListFragment";

	/** 滑动的ViewPager */
  private ViewPager viewPager;

	/** 选项卡主容器 */
	private RelativeLayout tabContainer;
	/** 选项卡 父类线性容器 */
	private LinearLayout tabTitleLayout;

	/** 自定义的TabView */
	private View customTabView;
	/** 每个选项卡的相关信息信息组成的集合 */
	private List<TabModel> tabModels;
	/** 当前分页的类 */
	private ListKeyHandler currentTabPage;

	/** 需要显示的视图Item组号 */
	protected int currentPosition;
	/** 当前选项卡的索引 */
	private int currentIndex;
	/** 是否已回调 onPageFirstShow */
	private boolean doOnPageFirstShow;
	/** 当前选项卡是否有回调 onPageFirstShow */
	private boolean onPageFirstShowOnce;

	private View rootView;

  /**
   * initData runs here right after inflation and again in onActivityCreated, so it executes twice
   * each time the view is created and must tolerate repeated calls.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater,container,savedInstanceState);

    Logger.d(TAG,"onCreateView()--------->");

    // rootView must be set before setTabModels is used, because initTab looks up the tab
    // containers inside it.
    rootView = inflater.inflate(getLayoutId(), container, false);

    //初始化控件操作
    initData();
    
    return rootView;
  }

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    Logger.d(TAG,"onAttach()--------->");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.d(TAG,"onCreate()--------->");
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    Logger.d(TAG,"onViewCreated()--------->");
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Logger.d(TAG, "onActivityCreated()--------->");
    initData();
  }

  @Override
  public void onStart() {
    super.onStart();
    Logger.d(TAG, "onStart()--------->");
  }

  @Override
  public void onResume() {
    super.onResume();
    Logger.d(TAG, "onResume()--------->");
  }

  @Override
  public void onPause() {
    super.onPause();
    Logger.d(TAG, "onPause()--------->");
  }

  @Override
  public void onStop() {
    super.onStop();
    Logger.d(TAG, "onStop()--------->");
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Logger.d(TAG, "onDestroyView()--------->");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.d(TAG, "onDestroy()--------->");
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
    Logger.d(TAG,"onDetach()--------->");
  }

  /**
   * A subclass returning another layout must still provide tab_title_main containing tab_title,
   * since initTab finds both by id.
   */
  public int getLayoutId() {
    return R.layout.fragment_base_tablist;
  }

  public abstract void initData();

  /**
   * Only the first call with a non-empty list builds the tab views, because initTab is skipped
   * once tabContainer is set. Later calls swap the list, rebuild the titles and adapter when the
   * size changes, and reselect currentPosition.
   */
  public void setTabModels(List<TabModel> tabModels) {
    this.tabModels = tabModels;
    // The viewPager check skips this on the first call. The pager is created only inside
    // resetTabModelData, after initTab has looked up tabTitleLayout, which would otherwise still
    // be null here.
    if (tabModels != null && viewPager != null && tabModels.size() != tabTitleLayout.getChildCount()) {
      resetTabModelData();
    }
    if (tabModels == null || tabModels.isEmpty()) {
      return;
    }
    initTab();
    setCurrentViewItem2(currentPosition);
  }

  private RelativeLayout initTab() {
    Logger.d(TAG, "initTab() start");
    // The build runs only while tabContainer is still null; later calls just return the existing
    // container.
    if (tabContainer == null) {

      tabContainer = (RelativeLayout)rootView.findViewById(R.id.tab_title_main);

      tabTitleLayout = (LinearLayout)tabContainer.findViewById(R.id.tab_title);

      if (tabModels == null) {
        Logger.error(TAG, "mCTabModelList is null");
        return null;
      }

      if (tabModels.size() <= 0) {
        Logger.error(TAG, "mCTabModelList is empty");
        return null;
      }

      resetTabModelData();

      // 创建自定义TabView
      customTabView = createCustomTabView();

      // With a custom tab view the title row is removed and the pager is not attached here.
      // resetToTabView later adds both back.
      if (customTabView != null) {
        tabContainer.removeView(tabTitleLayout);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tabContainer.addView(customTabView, lp);
      } else {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The pager is positioned below the title row by that row's id.
        lp.addRule(RelativeLayout.BELOW, tabTitleLayout.getId());
        tabContainer.addView(viewPager, lp);
      }
    }

    Logger.d(TAG, "initTab() end");
    return tabContainer;
  }

  protected void resetTabModelData() {
    Logger.info(TAG, "resetTabModelData start");

    // 初始化导航tab项
    tabTitleLayout.removeAllViews();
    final int tabModelSize = tabModels.size();
    for (int i = 0; i < tabModelSize; i++) {
      // Each title is inflated without a parent and given weight 1, so n tabs split the row width
      // evenly.
      FrameLayout tabTitleItem = (FrameLayout) ViewInflater.inflate(R.layout.layout_tab_title_recipel,
          null);
      tabTitleItem.setLayoutParams(new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.f));
      // 重置导航文字
      TextView textView = (TextView) tabTitleItem.findViewById(R.id.tab_title_text);
      textView.setText(tabModels.get(i).getTitle());
      // 添加点击事件
      tabTitleItem.setId(i);
      // The handler uses the view id set just above as the page index, so tapping the third title
      // calls setCurrentItem(2).
      tabTitleItem.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          viewPager.setCurrentItem(view.getId());
        }
      });
      // 添加导航tab项到tab容器
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
      tabTitleLayout.addView(tabTitleItem, i, layoutParams);
    }

    // The pager is created once and then reused. Each reset clears its views and installs a fresh
    // listener and adapter, so the listener's previousPosition starts again at 0.
    if (viewPager == null) {
      viewPager = new ViewPager(getContext());
    }
    viewPager.removeAllViews();
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      private int previousPosition; // 上一次选中的位置
      
      @Override
      public void onPageSelected(int position) {
        // updateTabStyle receives the last index this listener saw. The selection state then moves
        // to the new page, and the subclass hook runs last.
        Logger.info(TAG, "ViewPager", "onPageSelected " + position);
        updateTabStyle(previousPosition, position);
        previousPosition = position;
        currentIndex = previousPosition;
        
        setCurrentViewItem2(previousPosition);
        onTabSelected(previousPosition);
      }

      @Override
      public void onPageScrolled(int position, float posOffset, int posOffsetPixels) {
        Logger.info(TAG, "ViewPager", "onPageScrolled " + position + " " + posOffset + " " + posOffsetPixels);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        Logger.info(TAG, "ViewPager", "onPageScrollStateChanged " + state);
      }

    });
    viewPager.setAdapter(new TabPagerAdapter());

    Logger.info(TAG, "resetTabModelData end");
  }

  public void resetToTabView() {
    Logger.info(TAG, "resetToTabView");
    // Acts only while a custom tab view is shown. Clearing currentTabPage sends
    // setCurrentViewItem2 down its first-selection branch, which restyles the title at
    // currentPosition and moves the pager there.
    if (customTabView != null) {
      tabContainer.removeView(customTabView);
      customTabView = null;
      resetTabModelData();
      tabContainer.addView(tabTitleLayout);
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      lp.addRule(RelativeLayout.BELOW, tabTitleLayout.getId());
      tabContainer.addView(viewPager, lp);

      currentTabPage = null;
      setCurrentViewItem2(currentPosition);
    }
  }

  /**
   * The parameter hides the field: the title highlight uses the field currentPosition, while the
   * page lookup and the pager move use the argument. The argument must be a valid index into
   * tabModels, or get throws.
   */
  public void setCurrentViewItem2(int currentPosition) {
    Logger.d(TAG, "setCurrentViewItem()", currentPosition);
    // 如果没有选择过Tab项,则使用传入的
    currentIndex = currentPosition;
    // Runs when no page is current yet, at the first selection or after resetToTabView. onShow
    // fires only if this TabModel was never shown, and onPause is called on the new page either
    // way.
    if (currentTabPage == null) {
      // 改变Tab项的背景颜色和文字颜色
      if (this.currentPosition > -1 && this.currentPosition < tabTitleLayout.getChildCount()) {
        Logger.d(TAG, "setCurrentViewItem()", 1);
        FrameLayout ftab = (FrameLayout) tabTitleLayout.getChildAt(this.currentPosition);
        TextView tabTitle = ftab.findViewById(R.id.tab_title_text);
        SkinManager skinManager = SkinManager.getInstance();
        tabTitle.setTextColor(skinManager.getColor(R.color.blue_text));
        ftab.findViewById(R.id.tab_title_bar).setVisibility(View.VISIBLE);
        ftab.setClickable(false);
      }
      TabModel tabModel = tabModels.get(currentPosition);
      currentTabPage = tabModel.getTabPage();
      // 如果没有显示过，则显示和执行显示操作
      if (!tabModel.hasShown()) {
        Logger.d(TAG, "setCurrentViewItem()", 2);
        currentTabPage.onShow();
        onTabFirstShow(currentIndex);
        tabModel.setShown(true);
      }
      // 调用onPause
      currentTabPage.onPause();
      viewPager.setCurrentItem(currentPosition);
    } else {
      // A page is already current. Choosing the same ListKeyHandler returns early, so nothing is
      // destroyed or shown again. A null target page leaves currentTabPage unchanged. This branch
      // never moves the pager; pager moves arrive through onPageSelected.
      Logger.d(TAG, "setCurrentViewItem()", 3);
      // 如果之前有选择过Tab项,就使用本地记录的位置
      TabModel tabModel = tabModels.get(currentPosition);
      ListKeyHandler nextPage = tabModel.getTabPage();
      // 判断下是不是同一个分页，是就退出
      if (currentTabPage == nextPage) {
        Logger.d(TAG, "setCurrentViewItem()", 4);
        return;
      }
      // 如果下一页有，执行切换操作
      if (nextPage != null) {
        Logger.d(TAG, "setCurrentViewItem()", 5);
        // 1,先隐藏当前页，销毁此页面
        currentTabPage.onDestroy();
        // 2,判断下一页是否已经显示过,没有显示过的话,调用onShow。
        if (!tabModel.hasShown()) {
          Logger.d(TAG, "setCurrentViewItem()", 6);
          nextPage.onShow();
          onTabFirstShow(currentIndex);
          tabModel.setShown(true);
        }
        // 3,最后调用onPause
        nextPage.onPause();
        // 4,切换完成后，更新currentTabPage
        currentTabPage = nextPage;
        Logger.info(TAG,
            "QBaseTabPage onPageFirstShow setCurrentViewItem current " + currentPosition + " mIsDoOnPageFirstShow "
                + doOnPageFirstShow + " mIsOnPageFirstShowOnce " + onPageFirstShowOnce);
        if (!doOnPageFirstShow && currentPosition == 0 && onPageFirstShowOnce) {
          doOnPageFirstShow = true;
          currentTabPage.onPageFirstShow();
        }
      }
    }
  }

  /**
   * Empty hook, called with currentIndex the first time each TabModel's page is shown.
   */
  public void onTabFirstShow(int position) {
  }

  /**
   * Empty hook, called after each pager selection once setCurrentViewItem2 has run.
   */
  public void onTabSelected(int position) {
  }

  /**
   * Returning a non-null view makes initTab show it in place of the title row.
   */
  public View createCustomTabView() {
    return null;
  }

  /**
   * Shows each tab's content view. Pages are never taken out of the pager, since destroyItem does
   * nothing.
   */
  class TabPagerAdapter extends PagerAdapter {

    private TabPagerAdapter() {
    }

    @Override
    public Object instantiateItem(View container, int position) {
      if (tabModels == null) {
        return null;
      }

      TabModel tabModel = tabModels.get(position);
      ListKeyHandler tabPage = tabModel.getTabPage();
      Logger.d(TAG, "instantiateItem()",!tabModel.hasShown());
      View view=tabPage.getContentView();
      // A content view that already has a parent is returned as is, so returning to a page reuses
      // the attached view instead of adding it twice.
      if (view.getParent() == null) {
        ViewPager pager = (ViewPager) container;
        pager.addView(view, 0);
      }
      return view;
    }

    @Override
    public int getCount() {

      return tabModels == null ? 0 : tabModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

      // instantiateItem returns the view itself, so identity is the whole test.
      return (view == object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {

    }

    @Override
    public Parcelable saveState() {

      // No pager state is saved, and restoreState ignores what it is given.
      return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
  }

  /**
   * 更新选项卡的图标样式的控制逻辑方法。
   * @param previousPosition
   * @param currentPosition
   */
  private void updateTabStyle(int previousPosition, int currentPosition) {
    // 更新tab item
    FrameLayout ftabPrevious = (FrameLayout) tabTitleLayout.getChildAt(previousPosition);
    // Both indices must be existing title children; otherwise getChildAt returns null and the
    // lookups throw.
    TextView fetabPrevious = (TextView) ftabPrevious.findViewById(R.id.tab_title_text);
    FrameLayout ftab = (FrameLayout) tabTitleLayout.getChildAt(currentPosition);
    TextView tabTitle = (TextView) ftab.findViewById(R.id.tab_title_text);

    // When both indices are equal, the current-tab settings are applied last and win: blue text,
    // visible bar, not clickable.
    SkinManager skinManager = SkinManager.getInstance();
    fetabPrevious.setTextColor(skinManager.getColor(R.color.tab_common_color));
    tabTitle.setTextColor(skinManager.getColor(R.color.blue_text));
    ftabPrevious.findViewById(R.id.tab_title_bar).setVisibility(View.INVISIBLE);
    ftab.findViewById(R.id.tab_title_bar).setVisibility(View.VISIBLE);
    ftabPrevious.setClickable(true);
    ftab.setClickable(false);
  }
  
}
