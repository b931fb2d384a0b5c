/*
 * Runs a search screen with a text field in the title bar, a cloud of suggested-word tags, a list
 * of past searches and a result pager with five tabs. Every search runs through the field text.
 * SearchTextWatcher debounces changes by 500 ms, then DelayedSearchTask calls searchRemote, whose
 * network reply fills the pager and switches the visible section through updateLayoutForState. Tag
 * clicks, history rows and SearchManager picks reach that path through performSearch, which only
 * sets the text and shows the loading dialog. Suggestions, history and tab changes arrive through
 * searchCallback and through three EventCenter ids registered in onCreate.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.view.tags.Tag;
import com.belnora.zyj.ui.view.tags.TagListView;
import com.belnora.zyj.ui.view.tags.TagView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelTopic;

import uilib.components.NTTextView;
import uilib.components.item.NTCardInfoItemView;
import uilib.components.list.NTRefreshListView;
import uilib.pages.scrollablelayoutlib.RecipelTabViewGroup;
import uilib.pages.scrollablelayoutlib.TTHomeViewPager;

public class SearchPage extends BasePage implements View.OnLayoutChangeListener {
    private SearchTitleBar searchBar;
    /**
     * State codes for updateLayoutForState: suggest shows the hot tags and history, result shows
     * only the pager, and history shows only the history list. They are final fields with constant
     * values, so they can serve as case labels.
     */
    private final int suggestState = 1;
    private final int resultState = 2;
    private final int historyState = 3;
    private NTTextView changeTextView;
    private TagListView hotTagView;
    private Button refreshButton;
    private View hotLayout, historyLayout, resultView;
    private NTRefreshListView historyList;
    private ItemListAdapter historyAdapter;
    private LinearLayout historyHeader;
    private CommonDialog deleteDialog;
    /**
     * The list handed to historyAdapter; updateHistoryList refills it in place, and
     * updateLayoutForState reads its size to decide whether the history section shows.
     */
    private List<BaseItemModel> historyItems = new ArrayList<BaseItemModel>();
    /**
     * Holds the last list given to updateSuggestWords; its size decides whether hotLayout shows in
     * the suggest state.
     */
    private List<String> suggestWords = new ArrayList<String>();
    private boolean searching = false;
    private LoadingDialog loadingDialog;
    private RecipelTabViewGroup tabViewGroup;
    private TTHomeViewPager viewPager;
    /**
     * The pager position of the selected tab, kept by onPageSelected and switchTab and applied
     * again when the pager adapter is first built.
     */
    private int currentTab = 0;
    private List<KnowledgeFragmentItem> fragments;
    private SearchPagerAdapter pagerAdapter;
    /**
     * These codes are passed to the fragment factories to tell the tabs apart; they are not pager
     * positions, which run from 0 to 4 in tabTitles order.
     */
    public static final int TAB_HOT = 1001;
    public static final int TAB_USER = 1002;
    public static final int TAB_DOCTOR = 1003;
    public static final int TAB_PRESCRIPTION = 1004;
    public static final int TAB_ARTICLE = 1005;

    /**
     * The placeholder hint; isHintDefault treats this value or a blank hint as having no usable
     * hint, while requestHotWords may replace it with a cached hot word.
     */
    private String defaultHint = "搜你想搜的";
    /**
     * Handles the three ids registered in onCreate. Cases 10068 and 10067 post their view work to
     * the UI thread through the methods they call, while case 10071 changes the tab views
     * directly.
     */
    private Observer eventObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int id, Object... args) {
            switch (id) {
                // search history loaded
                case 10068:
                    // args[0] must be an ArrayList<String> of past keywords; any other type fails
                    // this cast.
                    ArrayList<String> records = (ArrayList<String>) args[0];
                    if (searchCallback != null) {
                        searchCallback.onHistoryLoaded(records);
                    }
                    break;
                // switch result tab
                case 10071:
                    // args[0] is unboxed and used directly as a pager position, 0 for the hot tab
                    // through 4 for articles, not as a TAB_ code.
                    int tab = (int) args[0];
                    switchTab(tab);
                    break;
                // hot words changed
                case 10067:
                    requestHotWords();
                    break;
            }
        }
    };

    /**
     * Does nothing until initTabs has run, because tabViewGroup and viewPager are both assigned
     * there.
     */
    private void switchTab(int tab) {
        if (tabViewGroup != null) {
            viewPager.setCurrentItem(tab);
            tabViewGroup.selectTab(tab);
            currentTab = tab;
        }
    }

    /**
     * Creates the dialog once and reuses it afterwards; both branches of searchRemote's reply call
     * hideLoading.
     */
    private void showLoading() {
        if (loadingDialog == null) {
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

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each id is added on its own, while onDestroy removes the observer with a single call.
        EventCenter.getInstance().addListener(10067, eventObserver);
        EventCenter.getInstance().addListener(10068, eventObserver);
        EventCenter.getInstance().addListener(10071, eventObserver);
    }

    private void initViews() {
        hotLayout = view.findViewById(R.id.hot_ly);
        historyLayout = view.findViewById(R.id.history_ly);
        changeTextView = (NTTextView) view.findViewById(R.id.change_tv);
        refreshButton = (Button) view.findViewById(R.id.refresh_bt);
        refreshButton.setOnClickListener(clickListener);
        changeTextView.setOnClickListener(clickListener);

        // "clear history" footer of historyList
        historyHeader = (LinearLayout) ViewInflater.inflate(R.layout.search_recipel_history_header, null);
        ((TextView) (historyHeader.findViewById(R.id.tv_tips))).setText("清除搜索历史");
        historyHeader.findViewById(R.id.all_view).setBackgroundColor(SkinManager.getInstance().getResources().getColor(R.color.main_f8_color));
        historyHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearHistoryDialog();
            }
        });

        // init result_view
        resultView = view.findViewById(R.id.result_view);
        // Touching the result area hides the keyboard without consuming the touch.
        resultView.setOnTouchListener(new HideKeyboardTouchListener());

        // Order matters: initHistoryList adds historyHeader, built above, as its footer.
        // initSearchData can reach updateSuggestWords, which needs hotTagView from initHotTags and
        // resultView from above.
        initHotTags();
        initHistoryList();
        initTabs();
        initSearchData();
    }

    private String[] tabTitles = new String[]{"热门", "用户", "医家号", "处方", "文章"};

    /**
     * Shared by refreshButton and changeTextView; both ask MainSearchEngine for hot searches and
     * pass searchCallback for the reply.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainSearchEngine.getInstance().loadHotSearch(searchCallback);
        }
    };

    /**
     * The first successful search builds the five fragments and the adapter. Later searches reuse
     * them: the hot tab receives the reply already fetched, and the other four tabs each run
     * search(key) themselves. Example: a second search for "abc" calls
     * hotFragment.showResults("abc", result) and then userFragment.search("abc") and the same for
     * the other three.
     */
    private void showSearchResult(final String key, KModelTopic.SCSearch result) {
        if (pagerAdapter == null || fragments == null || fragments.size() <= 0) {
            fragments = new ArrayList<>();
            createTabFragments(key, result);
            pagerAdapter = new SearchPagerAdapter(getBaseActivity().getSupportFragmentManager(), fragments);
            // Under ViewPager's offscreen rule, a limit of 5 is larger than the distance between
            // any two of the five pages, so every page stays alive.
            viewPager.setOffscreenPageLimit(5);
            viewPager.setAdapter(pagerAdapter);
            // Applies currentTab again, which switchTab or onPageSelected may have set before the
            // pager had an adapter.
            viewPager.setCurrentItem(currentTab);
        } else {
            if (hotFragment != null) {
                hotFragment.showResults(key, result);
            }

            if (userFragment != null) {
                userFragment.search(key);
            }

            if (doctorFragment != null) {
                doctorFragment.search(key);
            }

            if (prescriptionFragment != null) {
                prescriptionFragment.search(key);
            }

            if (articleFragment != null) {
                articleFragment.search(key);
            }

            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void initTabs() {
        tabViewGroup = (RecipelTabViewGroup) view.findViewById(R.id.top_tab_view);
        // A tab click scrolls the pager, and a page change highlights the tab, so the two stay in
        // step in both directions.
        tabViewGroup.setChoosePageListener(new RecipelTabViewGroup.PageChooseListener() {
            @Override
            public void onPageChoose(int position) {
                viewPager.setCurrentItem(position, true);
            }
        });
        tabViewGroup.setmTabsWidth(20);
        tabViewGroup.setTabTitles(tabTitles);

        viewPager = (TTHomeViewPager) view.findViewById(R.id.sweep_view_pager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabViewGroup.selectTab(position);
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initHotTags() {
        hotTagView = (TagListView) view.findViewById(R.id.hot_tagview);
        // A tag click searches the tag's title and also saves it to history; tags with an empty
        // title are ignored.
        hotTagView.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                String keyword = tag.getTitle();
                if (!StringUtils.isEmpty(keyword)) {
                    performSearch(keyword);
                    MainSearchEngine.getInstance().addMainSearchRecord2(keyword, searchCallback);
                }
            }
        });
    }

    private SearchResultFragment hotFragment;
    private SearchResultFragment2 userFragment;
    private SearchResultFragment2 doctorFragment;
    private SearchResultFragment2 prescriptionFragment;
    private SearchResultFragment2 articleFragment;

    /**
     * The order of the adds must match tabTitles, because pager position i shows fragments.get(i)
     * under title i.
     */
    private void createTabFragments(final String key, KModelTopic.SCSearch result) {
        hotFragment = SearchResultFragment.newInstance(TAB_HOT, key, result);
        userFragment = SearchResultFragment2.newInstance(TAB_USER, key);
        doctorFragment = SearchResultFragment2.newInstance(TAB_DOCTOR, key);
        prescriptionFragment = SearchResultFragment2.newInstance(TAB_PRESCRIPTION, key);
        articleFragment = SearchResultFragment2.newInstance(TAB_ARTICLE, key);
        fragments.add(hotFragment);
        fragments.add(userFragment);
        fragments.add(doctorFragment);
        fragments.add(prescriptionFragment);
        fragments.add(articleFragment);
    }

    private void initHistoryList() {
        historyList = (NTRefreshListView) view.findViewById(R.id.history_list);
        historyAdapter = new ItemListAdapter(context, historyItems, null);
        historyList.setFreshEnable(false);
        historyList.setLoadEnable(false);
        historyList.setVerticalScrollBarEnabled(false);
        historyList.setEnableElasticityScroll(false);
        historyList.setFocusable(false);
        historyList.setDivider(SkinManager.getInstance().getResources().getDrawable(R.drawable.list_divider_padding));
        historyList.setDividerHeight(1);
        historyList.setIsEnablePerformanceModel(true);
        historyList.setAdapter(historyAdapter);
        historyList.addFooterView(historyHeader);
        historyList.setOnTouchListener(new HideKeyboardTouchListener());
    }

    /**
     * A null list is ignored and the previous suggestions stay. The layout switches to the suggest
     * state only while no results are showing, so a late suggestion update does not hide a visible
     * result list.
     */
    private void updateSuggestWords(final List<String> words) {
        if (words == null) return;
        suggestWords.clear();
        suggestWords.addAll(words);
        refreshSuggestTags(suggestWords);
        if (resultView.getVisibility() != View.VISIBLE) {
            updateLayoutForState(suggestState);
        }
    }

    /**
     * Each tag's id is its index in keywords and its title is the keyword itself; the tag click
     * listener reads only the title.
     */
    private void refreshSuggestTags(List<String> keywords) {
        if (keywords == null) return;
        List<Tag> tags = new ArrayList<>();
        for (int i = 0; i < keywords.size(); i++) {
            Tag tag = new Tag();
            tag.setId(i);
            tag.setChecked(true);
            tag.setTitle(keywords.get(i));
            tag.setBackgroundResId(R.drawable.bt_search_tag_bc);
            tags.add(tag);
        }
        hotTagView.setTags(tags);
    }

    /**
     * Loads history, shows the cached hot words from preferences at once, then calls
     * CommonEngine.fetchHotWords. When event 10067 arrives, requestHotWords reads the same
     * preferences again.
     */
    private void initSearchData() {
        MainSearchEngine.getInstance().loadMainSearchHistory(searchCallback);
        requestHotWords();
        CommonEngine.getInstance().fetchHotWords();
    }

    /**
     * Reads both preference strings on the calling thread and applies them on the UI thread. A
     * blank hot list leaves the suggestions unchanged. A decode failure is printed and also
     * changes nothing. A blank hot word keeps the current hint.
     */
    private void requestHotWords() {
        final String hotword = PrefsManager.getInstance().getPrefs("settings").getString("search_hot_word");
        final String hotlist = PrefsManager.getInstance().getPrefs("settings").getString("search_hot_list");
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isBlank(hotlist)) {
                    try {
                        List<String> list = PageUtil.decodeList(hotlist);
                        updateSuggestWords(list);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                if (!StringUtils.isBlank(hotword)) {
                    searchBar.getSearchEdit().setHint(hotword);
                }
            }
        }));
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    /**
     * Setting the text fires SearchTextWatcher, so this is how performSearch and onSearchSubmit
     * start a search; the cursor moves to the end of the new text, and search must not be null.
     */
    public void setSearchText(String search) {
        searchBar.getSearchEdit().setText(search);
        searchBar.getSearchEdit().setSelection(search.length());
    }

    /**
     * True when the hint is blank or is still the placeholder, so onSearchSubmit has no hot word
     * to fall back on.
     */
    public boolean isHintDefault() {
        return StringUtils.isBlank(searchBar.getSearchEdit().getHint().toString()) || searchBar.getSearchEdit().getHint().toString().equals(defaultHint);
    }

    /**
     * searchBar is assigned only here, yet requestHotWords, setSearchText, the watcher and the
     * keyboard helpers all use it.
     */
    @Override
    public BaseTitleBar createTitleBar() {
        searchBar = new SearchTitleBar(context, defaultHint, "搜索");
        searchBar.setLeftTopBackground(R.drawable.icon_search_back);
        searchBar.getSearchEdit().addTextChangedListener(new SearchTextWatcher());
        searchBar.setSearchListener(new SearchTitleBar.SearchListener() {
            @Override
            public void onSearch(String keyword) {
                onSearchSubmit(keyword);
            }
        });
        searchBar.getSearchEdit().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchBar.getTitleBar().setBackgroundResource(R.drawable.et_search_edittext_bg);
        searchBar.setRightTextStyle(R.color.black, 15);
        searchBar.getTitleContainer().setBackgroundColor(context.getResources().getColor(R.color.white));

        // Init right listen icon
        searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
        // Starts SearchManager with the weakly held historyItemListener, whose picks run
        // performSearch.
        searchBar.getRightListenIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SearchManager.getInstance().start(historyItemListener, getBaseActivity());
            }
        });

        return searchBar;
    }

    /**
     * An empty submit with a non-default hint copies the hint into the field, and the watcher then
     * searches it. A non-empty keyword is saved to history and goes through setSearchText, which
     * also leads to the watcher.
     */
    private void onSearchSubmit(String keyword) {
        if (StringUtils.isEmpty(keyword)) {
            if (isHintDefault()) {
                ToastUtil.show(context, "请输入关键字哦！");
            } else {
                setSearchText(searchBar.getSearchEdit().getHint().toString());
            }
        } else {
            ImageUtils2.hideSoftInput(context, searchBar.getSearchEdit());
            setSearchText(keyword);
            // The dialog stays up until searchRemote's reply, which the watcher triggers 500 ms
            // after the text is set.
            showLoading();
            MainSearchEngine.getInstance().addMainSearchRecord2(keyword, searchCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the three registrations made in onCreate, so later events no longer reach this
        // page's views.
        EventCenter.getInstance().remove(eventObserver);
        // Also drops any pending debounced search, so searchRemote is not sent after destroy.
        searchHandler.removeCallbacks(delayedSearch);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && data != null) {
            return;
        }
    }

    /**
     * Debounces typing: each change cancels the pending DelayedSearchTask and posts it again 500
     * ms later, so only the last text in a burst is searched. Example: typing a, ab, abc 200 ms
     * apart sends one request, for abc, 500 ms after the last key.
     */
    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the field cancels any pending search, returns to the suggestions, shows the
            // listen icon again and reloads history.
            if (StringUtils.isEmpty(s.toString())) {
                searchHandler.removeCallbacks(delayedSearch);
                updateLayoutForState(suggestState);
                searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
                MainSearchEngine.getInstance().loadMainSearchHistory(searchCallback);
            } else {
                searchBar.getRightListenIcon().setVisibility(View.GONE);
                // Kept in a field rather than captured, so the single reused task searches the
                // text current when it runs.
                pendingKeyword = s.toString();
                searchHandler.removeCallbacks(delayedSearch);
                searchHandler.postDelayed(delayedSearch, 500);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Returns false, so the touched view still handles the event after the keyboard is hidden, for
     * example to scroll the list.
     */
    class HideKeyboardTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ImageUtils2.hideSoftInput(context, searchBar.getSearchEdit());
            return false;
        }
    }

    /**
     * Callbacks given to MainSearchEngine. Each one posts its view changes to the UI thread
     * through ThreadPool, and the two history callbacks build their item models before posting.
     */
    private SearchCallback searchCallback = new SearchCallback() {
        @Override
        public void onSuggestUpdated(final List<String> words, String key) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    updateSuggestWords(words);
                }
            }));
        }

        @Override
        public void onSearchResultLoaded(ArrayList<String> records) {
            // Unlike onHistoryLoaded, this also applies the suggest layout again, so the history
            // section's visibility follows the new list size.
            if (records == null) return;
            final ArrayList<CommonItemModel> historyItems = buildHistoryItems(records, null, itemClickListener, historyState);
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    updateHistoryList(historyItems);
                    updateLayoutForState(suggestState);
                }
            }));
        }

        @Override
        public void onHistoryHidden() {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    historyLayout.setVisibility(View.GONE);
                }
            }));
        }

        @Override
        public void onHistoryLoaded(ArrayList<String> records) {
            // Only the list contents change here; historyLayout visibility stays as it was until
            // updateLayoutForState next runs.
            if (records == null) return;
            final ArrayList<CommonItemModel> historyItems = buildHistoryItems(records, null, itemClickListener, historyState);
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    updateHistoryList(historyItems);
                }
            }));
        }
    };

    /**
     * Wraps each keyword in a MediaInfo path so that itemClickListener can read it back, and gives
     * viewType to every model. Null entries are skipped, so ["a", null, "b"] yields two models.
     */
    private ArrayList<CommonItemModel> buildHistoryItems(final List<String> list, NTCardInfoItemView.UserClickListener userClickListener, final ItemClickListener listener, int viewType) {
        ArrayList<CommonItemModel> models = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            String str = list.get(i);
            if (str != null) {
                ZYJData.MediaInfo info = new ZYJData.MediaInfo();
                info.setPath(str);
                CommonItemModel module = new CommonItemModel(info, null, viewType, false);
                module.setRenderer(listener);
                models.add(module);
            }
        }
        return models;
    }

    private void updateLayoutForState(int state) {
        switch (state) {
            // Even in the suggest state, the hot section shows only when suggestions exist, and
            // the history section only when rows exist.
            case suggestState:
                if (suggestWords != null && suggestWords.size() > 0) {
                    hotLayout.setVisibility(View.VISIBLE);
                } else {
                    hotLayout.setVisibility(View.GONE);
                }
                resultView.setVisibility(View.GONE);
                if (historyItems != null && historyItems.size() > 0) {
                    historyLayout.setVisibility(View.VISIBLE);
                } else {
                    historyLayout.setVisibility(View.GONE);
                }
                break;
            case resultState:
                resultView.setVisibility(View.VISIBLE);
                hotLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                if (searching) {
                } else {
                }
                break;
            case historyState:
                resultView.setVisibility(View.GONE);
                hotLayout.setVisibility(View.GONE);
                if (historyItems != null && historyItems.size() > 0) {
                    historyLayout.setVisibility(View.VISIBLE);
                } else {
                    historyLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Clears and refills the field in place, keeping the same instance that was given to
     * historyAdapter; a null argument leaves the list empty.
     */
    private void updateHistoryList(List<CommonItemModel> historyItems) {
        this.historyItems.clear();
        if (historyItems != null) {
            this.historyItems.addAll(historyItems);
        }
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the page, so
     * DelayedSearchTask runs on that thread.
     */
    private Handler searchHandler = new Handler();

    /**
     * Reads pendingKeyword at the moment it runs, not at the moment it was posted.
     */
    class DelayedSearchTask implements Runnable {
        @Override
        public void run() {
            searchRemote(pendingKeyword);
        }
    }

    private String pendingKeyword;
    private DelayedSearchTask delayedSearch = new DelayedSearchTask();

    /**
     * A history row carries its keyword as the MediaInfo path set in buildHistoryItems; clicking
     * the row searches that keyword through performSearch without saving it to history again.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int position) {
            ZYJData.MediaInfo info = (ZYJData.MediaInfo) ((CommonItemModel) item).getTag();
            if (info != null && info.getPath() != null) {
                performSearch(info.getPath());
            }

        }
    };

    /**
     * Holds the page through a WeakReference, so SearchManager keeping this listener does not keep
     * the page reachable. Once the page is collected, picks and errors are dropped, and empty
     * picks are always ignored.
     */
    static class HistoryItemListener implements SearchManager.PickListener {
        private final WeakReference<SearchPage> pageRef;

        private HistoryItemListener(SearchPage page) {
            pageRef = new WeakReference<SearchPage>(page);
        }

        @Override
        public void onPick(String content) {
            if (pageRef.get() == null) return;
            if (!StringUtils.isEmpty(content)) {
                pageRef.get().performSearch(content);
            }
        }

        @Override
        public void onError(String msg) {
            if (pageRef.get() == null) return;
            ToastUtil.show(pageRef.get().context, msg);
        }
    }

    /**
     * Built during construction with this, and passed to SearchManager by the listen icon.
     */
    private HistoryItemListener historyItemListener = new HistoryItemListener(this);

    /**
     * Shows the keyword in the field and lets the watcher start the debounced request;
     * searchRemote's reply closes the loading dialog shown here. Callers that want the word kept
     * in history, such as the tag click listener, save it themselves.
     */
    private void performSearch(String word) {
        ImageUtils2.hideSoftInput(context, searchBar.getSearchEdit());
        setSearchText(word);
        showLoading();
    }

    /**
     * The dialog object is built only once, but its message and both buttons are set again on
     * every show. Delete first dismisses the dialog, then asks MainSearchEngine to clear history
     * with searchCallback.
     */
    private void showClearHistoryDialog() {
        if (deleteDialog == null) {
            deleteDialog = new CommonDialog(context);
        }
        deleteDialog.setTitleIcon(-1);
        deleteDialog.setMessage("删除搜索历史？");
        deleteDialog.setButtonTwo("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissClearHistoryDialog();
                MainSearchEngine.getInstance().clearMainSearchHistory(searchCallback);
            }
        });
        deleteDialog.setButtonOne("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissClearHistoryDialog();
            }
        });
        deleteDialog.show();
    }

    private void dismissClearHistoryDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    /**
     * Requests page index 0 with page size 2 for key. The reply counts as a success only when err
     * and subErr are both 0 and a message is present. Both branches close the loading dialog on
     * the UI thread; a failure shows a network error and leaves the current layout as it is.
     */
    private void searchRemote(final String key) {
        KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder().setPageIndex(0).setPageSize(2).build();
        KModelTopic.CSSearch cssearch = KModelTopic.CSSearch.newBuilder().setSearchKey(key).setPageRequest(pageRequest).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSSearch, cssearch, true, new NetworkCallback() {
            @Override
            public void onFinish(int requestId, KCore.ECmd cmd, final int err, final int subErr, final String errMsg, GeneratedMessage msg) {
                if (err == 0 && subErr == 0 && (msg != null)) {
                    // Successful response
                    final KModelTopic.SCSearch result = (KModelTopic.SCSearch) msg;
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // The pager is filled before the result view is made visible.
                            showSearchResult(key, result);
                            updateLayoutForState(resultState);
                        }
                    }));
                } else {
                    // Request failed
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            PageUtil.showNetworkError(err, subErr, errMsg, true);
                        }
                    }));
                }
            }
        });
    }

    /**
     * Implemented by searchCallback, which posts all of its view work to the UI thread, so callers
     * need not be on that thread.
     */
    public interface SearchCallback {
        void onSuggestUpdated(List<String> hotList, String suggest);

        void onSearchResultLoaded(ArrayList<String> historyList);

        void onHistoryHidden();

        void onHistoryLoaded(ArrayList<String> list);
    }

    /**
     * Inflates layout_main_search through BasePage; the field initialisers, including
     * searchHandler and historyItemListener, run right after this super call.
     */
    public SearchPage(Context context) {
        super(context, R.layout.layout_main_search);
    }

    /**
     * Copies the fragment references when it is built, so later changes to SearchPage.fragments do
     * not reach it; showSearchResult builds a new adapter only when none exists or fragments is
     * empty.
     */
    public class SearchPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> pageFragments = new ArrayList<Fragment>();

        public SearchPagerAdapter(FragmentManager fm, List<KnowledgeFragmentItem> fragmentList) {
            super(fm);
            pageFragments.addAll(fragmentList);
        }

        /**
         * Position i returns the i-th fragment in tab order, and the position must be below
         * getCount.
         */
        @Override
        public Fragment getItem(int position) {
            if (pageFragments != null) {
                return pageFragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            if (pageFragments != null) {
                return pageFragments.size();
            }
            return 0;
        }
    }
}
