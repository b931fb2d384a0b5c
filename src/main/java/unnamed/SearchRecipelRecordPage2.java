/*
 * Shows a searchable, tabbed list of prescription purchase records, with the tab set chosen by the
 * integer page type from the launching intent. init reads that type, then buildTabs creates one
 * PurchaseCategoryTab per tab and places them in a ViewPager under a row of clickable titles.
 * setCurrentTab moves onShow and onHide between tabs. Typed or picked text is debounced by 500 ms,
 * after which searchWithKeyword sends the keyword to all four tabs. Messages registered in
 * onCreate reload the tabs affected by a delete, payment, receipt or send event until onDestroy
 * removes the observer.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.Observer;
import com.belnora.zyj.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelRecipel;

public class SearchRecipelRecordPage2 extends BasePage implements View.OnLayoutChangeListener {
    private static final String TAG = "SearchRecipelRecordPage";
    // 1：医生购药记录，2：患者购药记录
    private int pageType;

    /**
     * In this class createTabContentView returns null, so this stays null and the title row plus
     * the ViewPager are used.
     */
    private View tabView;
    private List<TabModel> tabModels;
    private ViewPager viewPager;
    private int currentTabIndex;
    private int keyboardThreshold = 0;
    /**
     * selectedIndex is private and is never reassigned after its initializer in this class, so the
     * first tab shown and highlighted is index 0.
     */
    private int selectedIndex = 0;
    private RelativeLayout tabTitleLayout;
    private LinearLayout tabTitleContainer;
    private ImageView underlineView;
    private boolean isOnPageFirstShowOnce;
    /**
     * isDoOnPageFirstShow makes onPageFirstShow fire at most once, and only when index 0 is shown
     * while isOnPageFirstShowOnce is true.
     */
    private boolean isDoOnPageFirstShow;
    /**
     * The tab currently shown. While it is null, setCurrentTab takes its first-show path, which
     * also highlights a title.
     */
    private ListKeyHandler currentTab;

    private PurchaseCategoryTab allRecordList;
    /**
     * The three filtered tabs are built only for page types 1 and 2; for any other type these
     * fields stay null.
     */
    private PurchaseCategoryTab waitPayList;
    private PurchaseCategoryTab waitDeliveryList;
    private PurchaseCategoryTab waitReceiveList;

    /**
     * These indexes match the order in which buildTabs adds the models: all records first, then
     * the three filtered tabs.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_PENDING_PAY = 1;
    public static final int TAB_PENDING_DELIVERY = 2;
    public static final int TAB_PENDING_RECEIVE = 3;


    private LoadingDialog loadingDialog;
    private SearchTitleBar searchBar;

    public SearchRecipelRecordPage2(Context context) {
        super(context, R.layout.layout_search_recipel_record);
    }

    @Override
    protected void init(final Intent intent) {

        Logger.debug(TAG, "外部activity页面跳转");

        // The intent must carry an Integer extra under "type.page"; it is unboxed directly into
        // pageType.
        pageType = (Integer) getBaseActivity().getIntent().getExtras().get("type.page");

        super.init(intent);
        // pageType must already be set here, because buildTabs branches on it.
        initLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All five registrations share one observer, so the single remove in onDestroy drops them
        // all.
        MessageDispatcher.getInstance().addListener(10084, dataObserver);
        MessageDispatcher.getInstance().addListener(10086, dataObserver);
        MessageDispatcher.getInstance().addListener(10027, dataObserver);
        MessageDispatcher.getInstance().addListener(10087, dataObserver);
        MessageDispatcher.getInstance().addListener(10082, dataObserver);
        super.onCreate(savedInstanceState);
    }

    /**
     * A deleted record only affects the unfiltered tab, so both page types reload just
     * allRecordList.
     */
    private void onRecordDeleted(){
        if(pageType == 1){
            allRecordList.reload();
        }else if(pageType == 2){
            allRecordList.reload();
        }
    }

    /**
     * For page type 1 only the all-records and awaiting-receipt tabs reload. Page type 2 also
     * reloads the delivery tab, since that category is built with a different category enum.
     */
    private void onGoodsReceived(){
        if(pageType == 1){
            allRecordList.reload();
            waitReceiveList.reload();
        }else if(pageType == 2){
            allRecordList.reload();
            waitDeliveryList.reload();
            waitReceiveList.reload();
        }
    }

    /**
     * Both page types reload the same two tabs, all records and awaiting payment.
     */
    private void onSendToPatient(){
        if(pageType == 1){
            allRecordList.reload();
            waitPayList.reload();
        }else if(pageType == 2){
            allRecordList.reload();
            waitPayList.reload();
        }
    }

    /**
     * A payment moves a record out of awaiting payment and into awaiting delivery, so page type 1
     * reloads those two tabs along with all records. Page type 2 reloads nothing.
     */
    private void onPayFinished(){
        if(pageType == 1){
            allRecordList.reload();
            waitPayList.reload();
            waitDeliveryList.reload();
        }else if(pageType == 2){

        }
    }

    /**
     * Message types 10084 and 10086 both lead to onSendToPatient. Any message type without a case
     * here is ignored.
     */
    private Observer dataObserver = new Observer() {
        @Override
        public void onNotify(Object macro, int msgType, Object... datas) {
            switch (msgType){
                // 处方流水删除
                case 10027:
                    Logger.debug(TAG, "MODE_RECIPEL_RECORD_DEL");
                    onRecordDeleted();
                    break;
                case 10087:
                    Logger.debug(TAG, "MODE_RECEIVED_GOODS");
                    onGoodsReceived();
                    break;
                case 10082:
                    Logger.debug(TAG, "MODE_RECIPEL_PAY_FINISH");
                    onPayFinished();
                    break;
                // 帮忙购药
                case 10084:
                    Logger.debug(TAG, "MODE_HELP_BUY_MEDICINE");
                    onSendToPatient();
                    break;
                // 发送给患者
                case 10086:
                    Logger.debug(TAG, "MODE_SEND_RECIPEL_TO_PATIENT");
                    onSendToPatient();
                    break;
            }
        }
    };

    private void initLayout() {
        // The threshold is one third of the display height. For example, on a 1920-pixel display
        // it is 640, so the root must shrink or grow by more than 640 px to count as the soft
        // keyboard opening or closing.
        keyboardThreshold = getBaseActivity().getWindowManager().getDefaultDisplay()
                .getHeight() / 3;
        view.findViewById(R.id.root_layout).addOnLayoutChangeListener(this);
        buildTabs();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        Logger.verbose(TAG,"onLayoutChange()",oldBottom,bottom,keyboardThreshold);
        // Requiring both bottoms to be nonzero skips the first layout pass, where the old bounds
        // are still 0. Both branches only log.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold)) {
            Logger.debug(TAG,"onLayoutChange()","监听到软键盘弹起...");
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {
            Logger.debug(TAG,"onLayoutChange()","监听到软件盘关闭...");
        }
    }

    private void buildTabs() {
        // listType stays null when pageType is neither 1 nor 2.
        KModelRecipel.ERecipelRecordListType listType = null;
        if(pageType == 1){
            listType = KModelRecipel.ERecipelRecordListType.ERRLT_DOCTOR_BUY;
        }else if(pageType == 2){
            listType = KModelRecipel.ERecipelRecordListType.ERRLT_PATIENT_BUY;

        }
        // The all-records tab uses EBCG_NONE as its category, so it is not narrowed to one
        // purchase state.
        allRecordList = new PurchaseCategoryTab(context, KModelRecipel.EBuyCategory.EBCG_NONE, listType);

        if(pageType == 1){
            waitPayList = new PurchaseCategoryTab(context, KModelRecipel.EBuyCategory.EBCG_WAIT_PAY, listType);
            waitDeliveryList = new PurchaseCategoryTab(context, KModelRecipel.EBuyCategory.EBCG_WAIT_DELIVERY, listType);
            waitReceiveList = new PurchaseCategoryTab(context, KModelRecipel.EBuyCategory.EBCG_WAIT_RECIEVE, listType);
        }else if(pageType == 2){
            waitPayList = new PurchaseCategoryTab(context, KModelRecipel.EBuyCategory.EBCG_PATIENT_WAIT_PAY, listType);
            waitDeliveryList = new PurchaseCategoryTab(context, KModelRecipel.EBuyCategory.EBCG_PATIENT_DELIVERING, listType);
            waitReceiveList = new PurchaseCategoryTab(context, KModelRecipel.EBuyCategory.EBCG_PATIENT_RECIEVE, listType );
        }


        // The order models are added here fixes each tab's index in both the pager and the title
        // row.
        List<TabModel> models = new ArrayList<TabModel>();

        models.add(new TabModel("全部",allRecordList));
        if(pageType == 1){
            models.add(new TabModel("待付款",waitPayList));
            models.add(new TabModel("待发货",waitDeliveryList));
            models.add(new TabModel("待收货",waitReceiveList));
        }else if(pageType == 2){
            models.add(new TabModel("未购药",waitPayList));
            models.add(new TabModel("配送中",waitDeliveryList));
            models.add(new TabModel("已签收",waitReceiveList));
        }
        setTabs(models);
    }


    /**
     * Built when the page is constructed. It holds the page only weakly, so SearchManager keeping
     * this callback does not keep the page alive.
     */
    private WeakTabCallback callback = new WeakTabCallback(this);

    private void searchWithKeyword(String text) {
        // The tab row is hidden while the keyword is empty, so it is made visible again before
        // results load.
        if (tabTitleLayout != null) {

            tabTitleLayout.setVisibility(View.VISIBLE);
        }
        // Each tab loads with the same keyword. The loading dialog opened by a pick is then
        // closed, even though the tab loads may still be running.
        allRecordList.loadData(text);
        waitPayList.loadData(text);
        waitDeliveryList.loadData(text);
        waitReceiveList.loadData(text);
        hideLoading();
    }

    public void setTabs(List<TabModel> tabs) {
        // Models must be stored before initTabView and setCurrentTab, because both read tabModels.
        tabModels = tabs;
        initTabView();
        setCurrentTab(selectedIndex);
    }

    private RelativeLayout initTabView() {
        Logger.debug(TAG,"initTab() start");
        // Runs only while tabTitleLayout is still null, so the title row and pager are set up
        // once; later calls only log and return the layout.
        if (tabTitleLayout == null){
            tabTitleLayout = (RelativeLayout)view.findViewById(R.id.tab_title_main);
            tabTitleContainer = (LinearLayout)tabTitleLayout.findViewById(R.id.tab_title);
            underlineView = (ImageView)tabTitleLayout.findViewById(R.id.iv_title_underline);
            if (tabModels == null) {
                Logger.error(TAG, "mCTabModelList is null");
                return null;
            }
            // A null or empty model list leaves the views found but builds no tabs, and null is
            // returned.
            if (tabModels.size() <= 0) {
                Logger.error(TAG, "mCTabModelList is empty");
                return null;
            }
            RelativeLayout.LayoutParams lp;
            // resetTabs also creates the ViewPager, which the else branch below adds under the
            // underline.
            resetTabs();
            tabView = createTabContentView();
            if (tabView != null) {
                tabTitleLayout.removeView(tabTitleContainer);
                lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                tabTitleLayout.addView(tabView, lp);
            } else {
                lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.BELOW, underlineView.getId());
                tabTitleLayout.addView(viewPager, lp);
            }
        }
        Logger.debug(TAG,"initTab() end");
        return tabTitleLayout;
    }

    protected void resetTabs() {
        Logger.verbose(TAG,"resetTabModelData start");
        FrameLayout tabLayout;
        TextView title;
        // Old titles are removed first so repeated resets don't stack duplicates.
        tabTitleContainer.removeAllViews();
        int count = tabModels.size();
        for (int i = 0; i < count; i++) {
            tabLayout = (FrameLayout) ViewInflater.inflate(
                    R.layout.layout_tab_title_recipel, null);
            tabLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,(float) 1.0));
            title = (TextView) tabLayout.findViewById(R.id.tab_title_text);
            title.setText(tabModels.get(i).getTitle());
            // Each title's view id is its tab index. The click handler reads that id to select the
            // matching pager page.
            tabLayout.setId(i);
            tabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(v.getId());
                }
            });
            LinearLayout.LayoutParams lpr = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,(float) 1.0);
            tabTitleContainer.addView(tabLayout, i, lpr);
        }

        // The pager is created once and reused. Only its children, listener and adapter are
        // replaced on each reset.
        if (viewPager == null) {
            viewPager = new ViewPager(context);
        }
        viewPager.removeAllViews();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // selectedPage holds the previously selected page so its title can be restyled. It
            // starts at 0 for every new listener.
            private int selectedPage;
            @Override
            public void onPageSelected(int position) {
                Logger.verbose(TAG,"ViewPager","onPageSelected " + position);
                // Restyling uses the old index before it is overwritten. setCurrentTab then hides
                // the old tab and shows the new one.
                switchTabStyle(selectedPage, position);
                selectedPage = position;
                currentTabIndex = selectedPage;
                setCurrentTab(selectedPage);
                onTabSelected(selectedPage);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.verbose(TAG,"ViewPager","onPageScrolled " + position + " " + positionOffset + " " + positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Logger.verbose(TAG,"ViewPager","onPageScrollStateChanged " + state);
            }
        });
        // A fresh adapter makes the pager ask again for every tab's view.
        viewPager.setAdapter(new TabPagerAdapter());
        Logger.verbose(TAG,"resetTabModelData end");
    }

    protected void onTabSelected(int index) {
        Logger.debug(TAG,"onTabSelected()",index);
    }

    /**
     * This only does anything when a custom tab content view is in place. It swaps that view back
     * for the title row and the pager.
     */
    public void resetToTabView() {
        Logger.verbose(TAG,"resetToTabView");
        if (tabView != null) {
            tabTitleLayout.removeView(tabView);
            resetTabs();
            tabTitleLayout.addView(tabTitleContainer);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, underlineView.getId());
            tabTitleLayout.addView(viewPager, lp);

            // Clearing currentTab forces setCurrentTab down its first-show path, which restores
            // the title highlight.
            currentTab = null;
            setCurrentTab(selectedIndex);
        }
    }

    public void setCurrentTab(int index) {
        Logger.debug(TAG,"setCurrentViewItem()",index);
        currentTabIndex = index;
        if (currentTab == null) {
            // The title highlighted here is the one at selectedIndex, not index, and it is skipped
            // when that index has no title view.
            if (selectedIndex > -1 && selectedIndex < tabTitleContainer.getChildCount()) {
                Logger.debug(TAG,"setCurrentViewItem()",1);
                FrameLayout layout = (FrameLayout) tabTitleContainer
                        .getChildAt(selectedIndex);
                TextView tv = (TextView) layout
                        .findViewById(R.id.tab_title_text);
                tv.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
                View bar = layout.findViewById(R.id.tab_title_bar);
                bar.setVisibility(View.VISIBLE);
                // The selected title is made unclickable, so tapping the active tab does nothing.
                layout.setClickable(false);
            }

            TabModel model = tabModels.get(index);
            currentTab = model.getPage();
            // Here the loaded flag is only bookkeeping; the tab is shown either way.
            if (!model.isLoaded()) {
                Logger.debug(TAG,"setCurrentViewItem()",2);
                model.setLoaded(true);
            }
            currentTab.onShow();
            viewPager.setCurrentItem(index);
        } else {
            Logger.debug(TAG,"setCurrentViewItem()",3);
            TabModel model = tabModels.get(index);
            ListKeyHandler tab = model.getPage();
            // Selecting the tab that is already current is a no-op, so no onHide or onShow calls
            // repeat.
            if (currentTab == tab) {
                Logger.debug(TAG,"setCurrentViewItem()",4);
                return;
            }

            if (tab != null) {
                Logger.debug(TAG,"setCurrentViewItem()",5);
                // The old tab is hidden before the new one is shown, so exactly one tab is in the
                // shown state.
                currentTab.onHide();

                if (!model.isLoaded()) {
                    Logger.debug(TAG,"setCurrentViewItem()",6);
                    model.setLoaded(true);
                }
                tab.onShow();
                currentTab = tab;
                Logger
                        .verbose(
                                TAG,
                                "QBaseTabPage onPageFirstShow setCurrentViewItem current "
                                        + index + " mIsDoOnPageFirstShow "
                                        + isDoOnPageFirstShow
                                        + " mIsOnPageFirstShowOnce "
                                        + isOnPageFirstShowOnce);

                if (!isDoOnPageFirstShow && 0 == index && isOnPageFirstShowOnce ) {
                    isDoOnPageFirstShow = true;
                    currentTab.onPageFirstShow();
                }
            }
        }
    }

    private void switchTabStyle(int index1, int index2) {
        // Both indexes must be existing title positions. The first title gets the normal color, a
        // hidden bar and click enabled; the second gets the highlight.
        FrameLayout layout1 = (FrameLayout) tabTitleContainer
                .getChildAt(index1);
        TextView title1 = (TextView) layout1
                .findViewById(R.id.tab_title_text);
        FrameLayout layout2 = (FrameLayout) tabTitleContainer
                .getChildAt(index2);
        TextView title2 = (TextView) layout2
                .findViewById(R.id.tab_title_text);
        title1.setTextColor(SkinManager.getInstance().getColor(R.color.tab_common_color));
        title2.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
        layout1.findViewById(R.id.tab_title_bar).setVisibility(View.INVISIBLE);
        layout2.findViewById(R.id.tab_title_bar).setVisibility(View.VISIBLE);
        layout1.setClickable(true);
        layout2.setClickable(false);
    }

    class TabPagerAdapter extends PagerAdapter {

        private TabPagerAdapter() {
        }

        /**
         * Views are never removed here, so a tab's view stays in the pager once it has been added.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            if (tabModels != null) {
            }
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            if (tabModels == null) {
                return 0;
            }
            return tabModels.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            if (tabModels == null) {
                return null;
            }
            TabModel model = tabModels.get(position);
            ListKeyHandler tab = model.getPage();
            Logger.debug(TAG,"instantiateItem()",!model.isLoaded());

            View tabView = tab.getView();
            // A view is added only if it has no parent, because adding a view that already has a
            // parent makes Android throw. A tab's view can therefore be instantiated again after
            // being added once.
            if (tabView.getParent() == null) {
                ((ViewPager) container).addView(tabView, 0);
            }
            return tabView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the tab's view itself, so identity is enough to match a page
            // to its view.
            return (view == object);
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no state of its own across saves.
            return null;
        }
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The search submit listener and the text watcher apply the same rule. An empty key
        // cancels any pending search and hides the tabs. A non-empty key restarts a 500 ms
        // countdown.
        searchBar = new SearchTitleBar(context, "输入患者名/药名", "搜索");
        searchBar.setLeftTopBackground(R.drawable.icon_search_back);
        searchBar.getSearchEdit().addTextChangedListener(new SearchTextWatcher());
        searchBar.setSearchListener(new SearchTitleBar.SearchListener() {
            @Override
            public void onSearch(String key) {
                Logger.debug(TAG,"onSearchClick()",key);
                if (StringUtils.isEmpty(key)) {
                    searchHandler.removeCallbacks(searchRunnable);
                    searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
                    if (tabTitleLayout != null) {
                        tabTitleLayout.setVisibility(View.GONE);
                    }
                } else {
                    searchBar.getRightListenIcon().setVisibility(View.GONE);
                    searchKeyword = key;
                    searchHandler.removeCallbacks(searchRunnable);
                    // Removing the runnable before posting it restarts the delay. For example,
                    // typing "a" and then "ab" within 500 ms runs a single search for "ab", 500 ms
                    // after the last change.
                    searchHandler.postDelayed(searchRunnable, 500);
                }
            }
        });

        searchBar.getTitleBar().setBackgroundResource(R.drawable.et_search_edittext_bg);
        searchBar.setRightTextStyle(R.color.black,16);
        searchBar.getTitleContainer().setBackgroundColor(context.getResources().getColor(R.color.white));
        searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
        searchBar.getRightListenIcon().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A picked result comes back through the weak callback, which fills the search
                // box.
                SearchManager.getInstance().start(callback, getBaseActivity());
            }
        });
        return searchBar;
    }

    public View createTabContentView() {
        return null;
    }

    @Override
    public void onDestroy() {
        // Removing the pending search keeps searchWithKeyword from running after the page is
        // destroyed.
        super.onDestroy();
        // Runs after super.onDestroy. Every message type registered in onCreate is removed
        // through this one observer.
        MessageDispatcher.getInstance().remove(dataObserver);
        searchHandler.removeCallbacks(searchRunnable);
    }

    /**
     * A Handler created without a looper posts to the thread that constructed the page.
     */
    private Handler searchHandler = new Handler();
    private SearchRunnable searchRunnable = new SearchRunnable();

    class SearchRunnable implements Runnable {
        private SearchRunnable() {
        }

        @Override
        public void run() {
            // searchKeyword is read when the runnable runs, so the search always uses the latest
            // text.
            searchWithKeyword(searchKeyword);
        }
    }

    private String searchKeyword;

    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence input, int start, int before,
                                  int count) {
        }

        /**
         * The watcher fires on every edit, including text set by setSearchText, and applies the
         * same debounce as the submit listener.
         */
        @Override
        public void afterTextChanged(Editable input) {
            String key = input.toString();
            if (StringUtils.isEmpty(key)) {
                searchHandler.removeCallbacks(searchRunnable);
                searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
                if (tabTitleLayout != null) {
                    tabTitleLayout.setVisibility(View.GONE);
                }
            } else {
                searchBar.getRightListenIcon().setVisibility(View.GONE);
                searchKeyword = key;
                searchHandler.removeCallbacks(searchRunnable);
                searchHandler.postDelayed(searchRunnable, 500);
            }
        }
    }

    private void showLoading() {
        // The dialog is created on first use and then reused.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // The dialog is dismissed only when it exists and is showing, so calling this when no
        // dialog is open does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    static class WeakTabCallback implements SearchManager.PickListener {

        private final WeakReference<SearchRecipelRecordPage2> pageRef;

        private WeakTabCallback(SearchRecipelRecordPage2 page) {
            pageRef = new WeakReference<SearchRecipelRecordPage2>(page);
        }

        @Override
        public void onPick(String text) {
            if (pageRef.get() == null) {
                return;
            }
            // Empty picks are ignored. setSearchText starts the watcher's 500 ms countdown first,
            // and then the loading dialog opens; searchWithKeyword closes it when the countdown
            // ends.
            if (!StringUtils.isEmpty(text)) {
                pageRef.get().setSearchText(text);
                pageRef.get().showLoading();
            }
        }

        @Override
        public void onError(String errorTips) {
            if (pageRef.get() != null) {
                ToastUtil.show(pageRef.get().context, errorTips);
            }
        }
    }

    public void setSearchText(String text) {
        searchBar.getSearchEdit().setText(text);
        // The cursor is placed after the last character of the new text.
        searchBar.getSearchEdit().setSelection(text.length());
    }

    class SearchTouchListener implements View.OnTouchListener {
        private SearchTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ImageUtils2.hideSoftInput(context, searchBar.getSearchEdit());
            // Returning false lets the touch event continue on to the view's normal handling after
            // the keyboard is hidden.
            return false;
        }
    }
}
