/*
 * Runs a search page: a search title bar above three question-list tabs (MyQaAskTab,
 * MyQaAnswerTab, MyQaSeeTab) held in a ViewPager. Typed text, or text picked through
 * SearchManager, is stored in keyword, and a 500 ms delayed runnable sends it to all three tabs
 * and shows the tab area. An empty keyword cancels the pending search and hides the tabs. init
 * builds the tab list, initTab creates one title per tab and attaches the pager, and
 * setCurrentViewItem tracks which tab's content is current. EventCenter ids registered in onCreate
 * and removed in onDestroy route detail updates to the matching tab.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.base.common.Observer;
import com.belnora.zyj.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelCell;

public class SearchTabPage extends BasePage implements View.OnLayoutChangeListener {
    private static final String TAG = "SearchMyQuestionPage";

    private ViewPager viewPager;
    private SearchTitleBar titleBar;
    /**
     * Content handler of the selected tab. It is null until the first setCurrentViewItem, and
     * resetToTabView sets it back to null so the next call takes the first-selection branch again.
     */
    private ListKeyHandler currentContent;
    /**
     * Last position passed to setCurrentViewItem or reported by the pager's onPageSelected.
     */
    private int selectedIndex;
    private boolean onPageFirstShowOnce;
    /**
     * Set when the position-0 onDetach call in setCurrentViewItem has run, so that call happens at
     * most once.
     */
    private boolean doOnPageFirstShow;
    private RelativeLayout tabRoot;
    private LinearLayout tabTitleLayout;
    private View customTabView;
    private ImageView underlineView;
    private LoadingDialog loadingDialog;
    /**
     * One third of the display height, set in setupLayout. A change in the root view's bottom
     * larger than this is logged as the soft keyboard opening or closing.
     */
    private int keyboardThreshold = 0;
    /**
     * Stays 0 in this class, so tab 0 is the first selection and the title that gets highlighted
     * when no content is current yet.
     */
    private int currentTabIndex = 0;

    private MyQaAskTab askedTab;
    private MyQaAnswerTab answerTab;
    private MyQaSeeTab seeTab;
    private List<TabModel> tabModels;
    private String keyword;

    /**
     * Maps event ids to tabs: 10123 goes to askedTab, 10122 and 10124 go to answerTab, and 10126
     * goes to seeTab. data[0] is cast to KQaAskDetail. Any other id is ignored.
     */
    private Observer observer = new Observer() {
        @Override
        public void onNotify(Object sender, int id, Object... data) {
            switch (id) {
                case 10123: {
                    KModelCell.KQaAskDetail model = (KModelCell.KQaAskDetail) data[0];
                    askedTab.updateDetail(model);
                } break;
                case 10122:
                case 10124: {
                    KModelCell.KQaAskDetail model = (KModelCell.KQaAskDetail) data[0];
                    answerTab.updateDetail(model);
                } break;
                case 10126: {
                    KModelCell.KQaAskDetail model = (KModelCell.KQaAskDetail) data[0];
                    seeTab.updateDetail(model);
                } break;
            }
        }
    };

    /**
     * Holds the page only through a WeakReference, so the listener handed to SearchManager does
     * not keep the page reachable by itself.
     */
    private WeakPickListener pickListener = new WeakPickListener(this);

    private Handler handler = new Handler();
    /**
     * One shared runnable instance, so removeCallbacks(searchRunnable) can cancel a pending
     * delayed search before a new one is posted.
     */
    private SearchRunnable searchRunnable = new SearchRunnable();

    static class WeakPickListener implements SearchManager.PickListener {
        private final WeakReference<SearchTabPage> pageRef;

        private WeakPickListener(SearchTabPage page) {
            super();
            this.pageRef = new WeakReference<SearchTabPage>(page);
        }

        @Override
        public void onPick(String picked) {
            // Writing the picked text into the search field fires SearchTextWatcher, which
            // schedules the search. The loading dialog shown here is closed by loadSearchResults.
            if (pageRef.get() != null && !StringUtils.isEmpty(picked)) {
                pageRef.get().setKeyword(picked);
                pageRef.get().showLoading();
            }
        }

        @Override
        public void onError(String msg) {
            // The message is toasted only while the page is still reachable.
            if (pageRef.get() != null) {
                ToastUtil.showToast(pageRef.get().context, msg);
            }
        }
    }

    public SearchTabPage(Context context) {
        super(context, R.layout.layout_search_tab_page);
    }

    @Override
    protected void init(Intent intent) {
        Logger.debug(TAG, "外部activity页面跳转");
        super.init(intent);
        setupLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The same observer is registered for all four ids, and onDestroy removes it with a single
        // call.
        EventCenter.getInstance().addListener(10122, observer);
        EventCenter.getInstance().addListener(10124, observer);
        EventCenter.getInstance().addListener(10123, observer);
        EventCenter.getInstance().addListener(10126, observer);
        super.onCreate(savedInstanceState);
    }

    private void setupLayout() {
        Display mDisplay = getBaseActivity().getWindowManager().getDefaultDisplay();
        // Example: a display 1920 px high gives a threshold of 640.
        keyboardThreshold = mDisplay.getHeight() / 3;

        View rootView = view.findViewById(R.id.root_layout);
        rootView.addOnLayoutChangeListener(this);

        initTabModels();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Logger.trace(TAG, "onLayoutChange()", oldBottom, bottom, keyboardThreshold);
        // 监听到软件盘弹起
        if ((oldBottom != 0) && (bottom != 0) && (oldBottom - bottom > keyboardThreshold)) {
            Logger.debug(TAG, "onLayoutChange()", "监听到软键盘弹起...");
            // 监听到软件盘关闭
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {
            Logger.debug(TAG, "onLayoutChange()", "监听到软件盘关闭...");
        }
    }

    /**
     * The list order sets the pager positions: ask is 0, answer is 1 and see is 2.
     */
    private void initTabModels() {
        askedTab = new MyQaAskTab(context, keyword, true);
        answerTab = new MyQaAnswerTab(context, keyword, true);
        seeTab = new MyQaSeeTab(context, keyword, true);
        List<TabModel> arrayList = new ArrayList<TabModel>();
        arrayList.add(new TabModel("我问的", askedTab));
        arrayList.add(new TabModel("我答的", answerTab));
        arrayList.add(new TabModel("我看过", seeTab));
        setTabModels(arrayList);
    }

    /**
     * initTab builds titles and the pager only while tabRoot is still null, so a later call
     * replaces the list without rebuilding the titles.
     */
    public void setTabModels(List<TabModel> tabModels) {
        this.tabModels = tabModels;
        initTab();
        setCurrentViewItem(currentTabIndex);
    }

    /**
     * tabRoot is assigned before the null and empty checks, so after an early null return, later
     * calls skip the whole build.
     */
    private RelativeLayout initTab() {
        Logger.debug(TAG, "initTab() start");
        if (tabRoot == null) {
            tabRoot = (RelativeLayout) view.findViewById(R.id.tab_title_main);
            tabTitleLayout = (LinearLayout) tabRoot.findViewById(R.id.tab_title);
            underlineView = (ImageView) tabRoot.findViewById(R.id.iv_title_underline);
            if (tabModels == null) {
                Logger.error(TAG, "mCTabModelList is null");
                return null;
            }
            if (tabModels.size() <= 0) {
                Logger.error(TAG, "mCTabModelList is empty");
                return null;
            }
            resetTabModelData();
            customTabView = createTabTitleView();
            // createTabTitleView returns null in this class, so the else branch runs and places
            // the pager below the underline.
            if (customTabView != null) {
                tabRoot.removeView(tabTitleLayout);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                tabRoot.addView(customTabView, lp);
            } else {
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.BELOW, underlineView.getId());
                tabRoot.addView(viewPager, lp);
            }
        }
        Logger.debug(TAG, "initTab() end");
        return tabRoot;
    }

    protected void resetTabModelData() {
        Logger.trace(TAG, "resetTabModelData start");
        // Clears the old titles, then inflates one frame per model with weight 1 so the titles
        // share the width equally.
        tabTitleLayout.removeAllViews();
        int size = tabModels.size();
        for (int i = 0; i < size; i++) {
            FrameLayout title = (FrameLayout) ViewInflater.inflate(R.layout.layout_tab_title_recipel, null);
            title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            TextView titleTextView = (TextView) title.findViewById(R.id.tab_title_text);
            titleTextView.setText(tabModels.get(i).getTitle());
            // Each title's view id is its index 0..n-1, which the click handler passes straight to
            // the pager as the page position.
            title.setId(i);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(v.getId());
                }
            });
            tabTitleLayout.addView(title, i, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }

        // The pager is created once and reused, including by resetToTabView.
        if (viewPager == null) {
            viewPager = new ViewPager(context);
        }
        viewPager.removeAllViews();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Holds the previously selected page, so updateTabStyle can restyle the old title and
            // the new one.
            private int secondLastPagePosition = 0;

            @Override
            public void onPageScrollStateChanged(int arg0) {
                Logger.trace(TAG, "ViewPager", "onPageScrollStateChanged " + arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                Logger.trace(TAG, "ViewPager", "onPageScrolled " + arg0 + " " + arg1 + " " + arg2);
            }

            @Override
            public void onPageSelected(int arg0) {
                Logger.trace(TAG, "ViewPager", "onPageSelected " + arg0);
                // Example: moving from page 0 to page 2 calls updateTabStyle(0, 2), stores 2, and
                // then switches the content to tab 2.
                updateTabStyle(secondLastPagePosition, arg0);
                secondLastPagePosition = arg0;
                selectedIndex = secondLastPagePosition;
                setCurrentViewItem(secondLastPagePosition);
                onTabSelected(secondLastPagePosition);
            }
        });

        viewPager.setAdapter(new TabPagerAdapter());
        Logger.trace(TAG, "resetTabModelData end");
    }

    protected void onTabSelected(int position) {
        Logger.debug(TAG, "onTabSelected()", position);
    }

    /**
     * Acts only when a custom title view is installed. It swaps that view back to the standard
     * title row and the pager, and clears currentContent so that setCurrentViewItem takes the
     * first-selection branch.
     */
    public void resetToTabView() {
        Logger.trace(TAG, "resetToTabView");
        if (customTabView != null) {
            tabRoot.removeView(customTabView);
            customTabView = null;
            resetTabModelData();
            tabRoot.addView(tabTitleLayout);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, underlineView.getId());
            tabRoot.addView(viewPager, lp);
            currentContent = null;
            setCurrentViewItem(currentTabIndex);
        }
    }

    /**
     * position must be a valid index into tabModels. For each model, onShow runs only the first
     * time it becomes current, tracked through setShown. When the pager fires onPageSelected for
     * the move, the re-entrant call finds the same content and returns.
     */
    public void setCurrentViewItem(int position) {
        Logger.debug(TAG, "setCurrentViewItem()", position);
        selectedIndex = position;
        if (currentContent == null) {
            // The bounds check skips highlighting when no titles were built. The highlight uses
            // currentTabIndex, not position.
            if (currentTabIndex > -1 && currentTabIndex < tabTitleLayout.getChildCount()) {
                Logger.debug(TAG, "setCurrentViewItem()", 1);
                FrameLayout currentTitle = (FrameLayout) tabTitleLayout.getChildAt(currentTabIndex);
                TextView currentTitleText = (TextView) currentTitle.findViewById(R.id.tab_title_text);
                currentTitleText.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
                currentTitle.findViewById(R.id.tab_title_bar).setVisibility(View.VISIBLE);
                currentTitle.setClickable(false);
            }
            TabModel newTabModel = tabModels.get(position);
            currentContent = newTabModel.getContent();
            if (!newTabModel.isShown()) {
                Logger.debug(TAG, "setCurrentViewItem()", 2);
                currentContent.onShow();
                newTabModel.setShown(true);
            }
            currentContent.onPause();
            // currentContent is already set at this point, so a re-entrant setCurrentViewItem from
            // onPageSelected returns early.
            viewPager.setCurrentItem(position);
        } else {
            Logger.debug(TAG, "setCurrentViewItem()", 3);
            TabModel newTabModel = tabModels.get(position);
            ListKeyHandler newContent = newTabModel.getContent();
            // Selecting the tab that is already current does nothing.
            if (currentContent == newContent) {
                Logger.debug(TAG, "setCurrentViewItem()", 4);
                return;
            }
            if (newContent != null) {
                Logger.debug(TAG, "setCurrentViewItem()", 5);
                // The outgoing content gets onDestroy before the incoming content is shown and
                // paused.
                currentContent.onDestroy();
                if (!newTabModel.isShown()) {
                    Logger.debug(TAG, "setCurrentViewItem()", 6);
                    newContent.onShow();
                    newTabModel.setShown(true);
                }
                newContent.onPause();
                currentContent = newContent;
                Logger.trace(TAG, "QBaseTabPage onPageFirstShow setCurrentViewItem current " + position + " mIsDoOnPageFirstShow " + doOnPageFirstShow + " mIsOnPageFirstShowOnce "
                        + onPageFirstShowOnce);
                // Runs onDetach once on the new content when switching to position 0, and only if
                // onPageFirstShowOnce is set.
                if (!doOnPageFirstShow && position == 0 && onPageFirstShowOnce) {
                    doOnPageFirstShow = true;
                    currentContent.onDetach();
                }
            }
        }
    }

    /**
     * Both positions must be existing title children. The former title gets the common color, a
     * hidden bar and becomes clickable again. The latter is highlighted and made unclickable, so
     * tapping the current tab has no effect.
     */
    private void updateTabStyle(int formerPosition, int latterPosition) {
        FrameLayout formerTitle = (FrameLayout) tabTitleLayout.getChildAt(formerPosition);
        TextView titleTabText = (TextView) formerTitle.findViewById(R.id.tab_title_text);
        FrameLayout latterTitle = (FrameLayout) tabTitleLayout.getChildAt(latterPosition);
        TextView titleTabText2 = (TextView) latterTitle.findViewById(R.id.tab_title_text);

        titleTabText.setTextColor(SkinManager.getInstance().getColor(R.color.tab_common_color));
        titleTabText2.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
        formerTitle.findViewById(R.id.tab_title_bar).setVisibility(View.INVISIBLE);
        latterTitle.findViewById(R.id.tab_title_bar).setVisibility(View.VISIBLE);
        formerTitle.setClickable(true);
        latterTitle.setClickable(false);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        titleBar = new SearchTitleBar(context, "输入关键字", "搜索");
        titleBar.setLeftTopBackground(R.drawable.icon_search_back);
        // The text watcher and the search listener below apply the same rules, so typing and
        // pressing search behave the same way.
        titleBar.getSearchEdit().addTextChangedListener(new SearchTextWatcher());
        titleBar.setSearchListener(new SearchTitleBar.SearchListener() {
            @Override
            public void onSearch(String keyword) {
                Logger.debug(TAG, "onSearchClick()", keyword);
                // Empty input cancels any pending search, shows the listen icon again and hides
                // the tab area.
                if (StringUtils.isEmpty(keyword)) {
                    handler.removeCallbacks(searchRunnable);
                    titleBar.getRightListenIcon().setVisibility(View.VISIBLE);
                    if (tabRoot != null) {
                        tabRoot.setVisibility(View.GONE);
                    }
                } else {
                    titleBar.getRightListenIcon().setVisibility(View.GONE);
                    SearchTabPage.this.keyword = keyword;
                    handler.removeCallbacks(searchRunnable);
                    // 500 ms debounce. For example, typing "a" and then "ab" within 500 ms runs
                    // only one search, with "ab".
                    handler.postDelayed(searchRunnable, 500);
                }
            }
        });
        titleBar.getTitleBar().setBackgroundResource(R.drawable.et_search_edittext_bg);
        titleBar.setRightTextStyle(R.color.black, 16);
        titleBar.getTitleContainer().setBackgroundColor(context.getResources().getColor(R.color.white));
        titleBar.getRightListenIcon().setVisibility(View.VISIBLE);
        titleBar.getRightListenIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked result comes back through pickListener.onPick, or through onError.
                SearchManager.getInstance().start(pickListener, getBaseActivity());
            }
        });
        return titleBar;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable keeps a delayed search from running after destroy.
        handler.removeCallbacks(searchRunnable);
        // Removes the observer added for the four event ids in onCreate.
        EventCenter.getInstance().remove(observer);
    }

    private void showLoading() {
        // The dialog is created on first use and reused by later calls.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void setKeyword(String keyword) {
        titleBar.getSearchEdit().setText(keyword);
        // Places the caret after the inserted text. setText also fires SearchTextWatcher, which
        // schedules the search.
        titleBar.getSearchEdit().setSelection(keyword.length());
    }

    class TouchListener implements View.OnTouchListener {
        private TouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Hides the soft keyboard on any touch. Returning false lets the event continue to the
            // touched view.
            ImageUtils2.hideSoftInput(context, titleBar.getSearchEdit());
            return false;
        }
    }

    public class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Mirrors the title bar's onSearch logic, so every edit restarts the 500 ms delay.
            String keyword = editable.toString();
            if (StringUtils.isEmpty(keyword)) {
                handler.removeCallbacks(searchRunnable);
                titleBar.getRightListenIcon().setVisibility(View.VISIBLE);
                if (tabRoot != null) {
                    tabRoot.setVisibility(View.GONE);
                }
            } else {
                titleBar.getRightListenIcon().setVisibility(View.GONE);
                SearchTabPage.this.keyword = keyword;
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 500);
            }
        }
    }

    /**
     * Runs on the handler's thread once the delay ends. It makes the tabs visible, gives all three
     * the same keyword, and then closes the loading dialog if it is showing.
     */
    private void loadSearchResults(final String keyword) {
        if (tabRoot != null) {
            tabRoot.setVisibility(View.VISIBLE);
        }
        askedTab.search(keyword);
        answerTab.search(keyword);
        seeTab.search(keyword);
        hideLoading();
    }

    /**
     * A non-null view returned here would be centered in tabRoot in place of the title row, and
     * initTab would not add the pager.
     */
    public View createTabTitleView() {
        return null;
    }

    class SearchRunnable implements Runnable {
        private SearchRunnable() {
        }

        @Override
        public void run() {
            // Reads the field at run time, so the latest stored keyword is used, not the one
            // present when the runnable was posted.
            loadSearchResults(keyword);
        }
    }

    /**
     * Page count follows tabModels. Each page object is the tab content's own view, which is why
     * isViewFromObject compares by identity.
     */
    class TabPagerAdapter extends PagerAdapter {
        private TabPagerAdapter() {
        }

        @Override
        public int getCount() {
            if (tabModels == null) {
                return 0;
            } else {
                return tabModels.size();
            }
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

            TabModel tabModel = tabModels.get(position);
            ListKeyHandler listKeyHandler = tabModel.getContent();

            Logger.debug(TAG, "instantiateItem()", !tabModel.isShown());

            View childView = listKeyHandler.getContentView();
            // The view is added only when it has no parent, so instantiating a page whose view is
            // still attached does not add it a second time.
            if (childView.getParent() == null) {
                ((ViewPager) container).addView(childView, 0);
            }
            return childView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            List<TabModel> tabModels = SearchTabPage.this.tabModels;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no pager state is saved or restored.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
}
