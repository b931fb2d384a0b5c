/*
 * Hosts a row of tab titles above a ViewPager, with one page per TabModel, and keeps the
 * highlighted title, the pager position and the page lifecycle calls in step. setTabModels builds
 * the title strip, the pager listener and the adapter, then selects defaultTabIndex. Tapping a
 * title or swiping moves the pager, and its onPageSelected restyles the titles and calls
 * setCurrentViewItem3 to hide the old page and show the new one. A subclass can return a view from
 * createTabView to show in place of the strip and pager until resetToTabView swaps them back in,
 * and can hook onTabSelected and onTabPrepare.
 */
package unnamed;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import java.util.List;

public abstract class BaseTabListPage extends BasePage {
    private static final String LOG_TAG = "BaseTabListPage";

    // CTabModel 的数据
    private List<TabModel> tabModels;

    /**
     * Looked up once from the page view; once it is non-null, initTab treats the tabs as built.
     */
    private RelativeLayout tabContainer;

    /**
     * Holds one title child per model, in model order, and each child's view id is its index so
     * clicks and restyling map straight to a pager position.
     */
    private LinearLayout tabTitleLayout;

    // tab 构建的转态
    private View tabView;

    // 要显示tab multi-page
    private ViewPager viewPager;

    // 当前showsub item 的 position
    private int currentIndex;

    // 默认第一次显示的tab
    protected int defaultTabIndex;

    /**
     * The page shown most recently; null means the next setCurrentViewItem3 call takes the
     * first-display branch, which also highlights the default title.
     */
    private ListKeyHandler currentPage;

    /**
     * Set once onPageFirstShow has been delivered and never cleared, so that call happens at most
     * once per instance.
     */
    private boolean doOnPageFirstShow;

    private boolean onPageFirstShowOnce;

    public BaseTabListPage(Context context, int layoutID) {
        super(context, layoutID);
    }

    /**
     * Tabs are built only on the first call, because initTab returns early once tabContainer is
     * set. Every call with models reselects defaultTabIndex; null or empty models select nothing.
     */
    public void setTabModels(List<TabModel> models) {
        this.tabModels = models;
        initTab();
        if (models != null && models.size() > 0) {
            setCurrentViewItem3(defaultTabIndex);
        }
    }

    private RelativeLayout initTab() {
        Logger.debug(LOG_TAG, "initTab() start");
        if (tabContainer == null) {
            tabContainer = (RelativeLayout) view.findViewById(R.id.tab_title_main);
            tabTitleLayout = (LinearLayout) tabContainer.findViewById(R.id.tab_title);

            if (tabModels == null) {
                Logger.error(LOG_TAG, "mCTabModelList is null");
                // 当没有给mCTabModelList赋值就会空指针
                return null;
            }
            if (tabModels.size() <= 0) {
                Logger.error(LOG_TAG, "mCTabModelList is empty");
                return null;
            }
            // Titles, pager listener and adapter are built before createTabView is asked, so the
            // pager exists for the else branch and for a later resetToTabView.
            resetTabModelData();

            // 第一次进入展示的主界面
            tabView = createTabView();
            // A custom tab view replaces the title strip and is centred; in that case the pager is
            // not attached until resetToTabView adds it.
            if (tabView != null) {
                tabContainer.removeView(tabTitleLayout);
                RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                tabContainer.addView(tabView, rParam);
            } else {
                // 创建一个 params 使 tab 满屏显示
                RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The pager takes the full width and sits under the title strip, which stays in
                // the container.
                rParam.addRule(RelativeLayout.BELOW, tabTitleLayout.getId());
                tabContainer.addView(viewPager, rParam);
            }
        }

        Logger.debug(LOG_TAG, "initTab() end");
        return tabContainer;
    }

    // 根据 data list 重新初始化
    protected void resetTabModelData() {
        // This can run again from resetToTabView, so the strip is cleared and the single pager
        // reused rather than duplicated; each run installs a fresh listener, whose lastPosition
        // starts at 0, and a fresh adapter.
        Logger.info(LOG_TAG, "resetTabModelData start");

        // 构建完tab首页后是空的，在这里需要重新排数据
        tabTitleLayout.removeAllViews();
        LinearLayout.LayoutParams param;
        int tabCount = tabModels.size();
        // Weight 1 on every title splits the strip evenly; for example, three models give each
        // title a third of the width.
        for(int i = 0; i < tabCount; i ++){

            FrameLayout convertView = (FrameLayout) ViewInflater.inflate(R.layout.layout_tab_title_recipel, null);
            param =  new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            convertView.setLayoutParams(param);

            TextView titleText = (TextView) convertView.findViewById(R.id.tab_title_text);
            titleText.setText(tabModels.get(i).getTitle());

            // The index becomes the id so the click listener can pass it to the pager; the
            // onPageSelected that follows does the restyling and the page switch.
            convertView.setId(i);
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    viewPager.setCurrentItem(v.getId());
                }
            });

            param =  new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            tabTitleLayout.addView(convertView, i, param);
        }

        if (viewPager == null) {
            viewPager = new ViewPager(context);
        }
        viewPager.removeAllViews();
        // onPageSelected passes the previous position so only the two affected titles are
        // restyled, and it updates currentIndex before setCurrentViewItem3 reads the model for
        // that position.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int lastPosition;

            @Override
            public void onPageSelected(int position) {
                Logger.info(LOG_TAG, "ViewPager", "onPageSelected " + position);

                updateTabStyle(lastPosition, position);
                lastPosition = position;

                currentIndex = lastPosition;
                setCurrentViewItem3(lastPosition);

                onTabSelected(lastPosition);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                Logger.info(LOG_TAG, "ViewPager", "onPageScrolled " + arg0 + " " + arg1 + " " + arg2);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                Logger.info(LOG_TAG, "ViewPager", "onPageScrollStateChanged " + arg0);
            }
        });

        // A new adapter is set on each rebuild so the pager takes its item count from the current
        // tabModels.
        viewPager.setAdapter(new TabPagerAdapter());

        Logger.info(LOG_TAG, "resetTabModelData end");
    }

    public void resetToTabView() {
        Logger.info(LOG_TAG, "resetToTabView");
        // Acts only while a custom tab view is showing; otherwise the strip and pager are already
        // in place and nothing happens.
        if (tabView != null) {
            tabContainer.removeView(tabView);
            tabView = null;
            // 构建完tab首页后是空的，在这里需要重新排数据
            resetTabModelData();
            tabContainer.addView(tabTitleLayout);
            RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rParam.addRule(RelativeLayout.BELOW, tabTitleLayout.getId());
            tabContainer.addView(viewPager, rParam);

            // Clearing currentPage makes setCurrentViewItem3 re-highlight the default title and
            // move the pager, just as on first display.
            currentPage = null;
            setCurrentViewItem3(defaultTabIndex);
        }
    }

    /**
     * The first branch highlights the title at defaultTabIndex (not at index), gives the page at
     * index its one-time onShow and onTabPrepare, then onPageShow, and moves the pager. Later
     * calls hide the old page and show the new one. An index outside tabModels throws from get.
     */
    public void setCurrentViewItem3(int index) {
        Logger.debug(LOG_TAG, "setCurrentViewItem()", index);

        // Recorded even when the call returns early further down.
        this.currentIndex = index;
        if (currentPage == null) {
            if (this.defaultTabIndex > -1 &&
                    this.defaultTabIndex < tabTitleLayout.getChildCount()) {
                Logger.debug(LOG_TAG, "setCurrentViewItem()", 1);

                FrameLayout convertView = (FrameLayout) tabTitleLayout.getChildAt(defaultTabIndex);
                TextView titleText = (TextView) convertView.findViewById(R.id.tab_title_text);
                titleText.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
                convertView.findViewById(R.id.tab_title_bar).setVisibility(View.VISIBLE);
                convertView.setClickable(false);
            }

            TabModel tabModel = tabModels.get(index);
            currentPage = tabModel.getPage();
            // 如果显示过，不需要 onShow
            if (!tabModel.isShown()) {
                Logger.debug(LOG_TAG, "setCurrentViewItem()", 2);
                currentPage.onShow();
                onTabPrepare(currentIndex);
                tabModel.setShown(true);
            }
            // 仅仅调用 onPageShow
            currentPage.onPageShow();
            // Moving the pager can fire onPageSelected, which calls back here; by then currentPage
            // is set, so the equality check in the else branch ends that re-entry.
            viewPager.setCurrentItem(index);
        } else {
            Logger.debug(LOG_TAG, "setCurrentViewItem()", 3);

            // This branch leaves the pager position alone; when reached from onPageSelected, the
            // pager has already moved.
            TabModel tabModel = tabModels.get(index);
            ListKeyHandler page = tabModel.getPage();

            if (currentPage == page) {
                Logger.debug(LOG_TAG, "setCurrentViewItem()", 4);
                return;
            }
            // A model without a page is skipped, so the previous page stays current and shown.
            if (page != null) {
                Logger.debug(LOG_TAG, "setCurrentViewItem()", 5);
                // 隐藏上一次显示的 page 并且调用 onPageHide
                currentPage.onPageHide();
                // 如果显示过，不需要 onShow
                if (!tabModel.isShown()) {
                    Logger.debug(LOG_TAG, "setCurrentViewItem()", 6);
                    page.onShow();
                    onTabPrepare(currentIndex);
                    tabModel.setShown(true);
                }
                // 仅仅调用 onPageShow
                page.onPageShow();
                currentPage = page;
                Logger.info(LOG_TAG, "QBaseTabPage onPageFirstShow setCurrentViewItem current "
                        + index + " mIsDoOnPageFirstShow " + doOnPageFirstShow
                        + " mIsOnPageFirstShowOnce " + onPageFirstShowOnce);
                // Fires onPageFirstShow at most once, and only when index 0 becomes current
                // through this branch while onPageFirstShowOnce is set.
                if (!doOnPageFirstShow && index == 0 && onPageFirstShowOnce) {
                    doOnPageFirstShow = true;
                    currentPage.onPageFirstShow();
                }
            }
        }
    }

    /**
     * The old title is restyled before the new one, so when oldP equals newP the title ends up
     * highlighted, with its bar visible. The selected title is made unclickable so a tap on it
     * does not reach its click listener.
     */
    private void updateTabStyle(int oldP, int newP) {
        FrameLayout convertGap = (FrameLayout) tabTitleLayout.getChildAt(oldP);
        TextView oldTitleText = (TextView) convertGap.findViewById(R.id.tab_title_text);
        // --- no focused ---
        FrameLayout convertSel = (FrameLayout) tabTitleLayout.getChildAt(newP);
        TextView newTitleText = (TextView) convertSel.findViewById(R.id.tab_title_text);
        // --- focused ---
        // 字体颜色
        oldTitleText.setTextColor(SkinManager.getInstance().getColor(R.color.tab_common_color));
        newTitleText.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
        // 小蓝条
        convertGap.findViewById(R.id.tab_title_bar).setVisibility(View.INVISIBLE);
        convertSel.findViewById(R.id.tab_title_bar).setVisibility(View.VISIBLE);

        convertGap.setClickable(true);
        convertSel.setClickable(false);
    }

    /**
     * Hook that runs after each pager selection, once the page switch is done; empty by default.
     */
    public void onTabSelected(int pos) {

    }

    /**
     * Hook that runs with the tab index the first time that tab's page gets onShow.
     */
    public void onTabPrepare(int pos) {

    }

    /**
     * Returning null keeps the title strip with the pager below it; a non-null view is shown
     * centred in its place.
     */
    public View createTabView() {
        return null;
    }

    /**
     * Serves each model's page content view as the pager item and uses that same view as the item
     * key.
     */
    class TabPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if (tabModels == null) {
                return 0;
            }
            return tabModels.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // An identity check is enough because instantiateItem returns the content view itself
            // as the key.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            if (tabModels == null) {
                return null;
            }
            TabModel tabModel = tabModels.get(arg1);
            ListKeyHandler page = tabModel.getPage();

            Logger.debug(LOG_TAG, "instantiateItem()", !tabModel.isShown());
            View pageView = page.getContentView();
            // Adding a view that already has a parent throws, so a content view the pager still
            // holds is only returned.
            if (pageView.getParent() == null) {
                ((ViewPager)arg0).addView(pageView, 0);
            }

            return pageView;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            List lst = tabModels;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No state is saved, so restoreState has nothing to restore.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

        @Override
        public void finishUpdate(View arg0) {

        }
    }
}
