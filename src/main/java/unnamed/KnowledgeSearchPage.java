/*
 * Search page with three result tabs, each a SearchKonwledgeTypeFragment created with type 2, 3 or
 * 5 and the query. Typing schedules a search 500 ms after the last change, and submitting from the
 * search bar runs one straight away. Both paths write pendingQuery and post the shared
 * searchRunnable on handler5, removing any pending post first, so only the latest query runs. The
 * first search builds the tabs, fragments and adapter; later searches pass the query to the
 * existing fragments. A pick from SearchManager, started from the right icon, only fills the
 * search box, and the text watcher then schedules the delayed search.
 */
package unnamed;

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
import android.view.View;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.fragment.SearchKonwledgeTypeFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uilib.pages.scrollablelayoutlib.RecipelTabViewGroup;
import uilib.pages.scrollablelayoutlib.TTHomeViewPager;

public class KnowledgeSearchPage extends BasePage {
    /**
     * Null until the first search. Whether it is empty decides if showResults builds the tabs or
     * reuses them.
     */
    private List<BaseFragment> fragments;
    private SearchTitleBar searchBar;
    private RecipelTabViewGroup tabGroup;
    private TTHomeViewPager viewPager;
    private FragmentsPagerAdapter pagerAdapter;
    private SearchKonwledgeTypeFragment herbFragment;
    private SearchKonwledgeTypeFragment prescriptionFragment;
    private SearchKonwledgeTypeFragment acupointFragment;
    /**
     * Kept in step with the pager by onPageSelected, and used as the start page when the adapter
     * is first set.
     */
    private int currentTab = 0;
    private String[] tabTitles = new String[]{"药", "方", "穴位"};
    /**
     * Written just before searchRunnable is posted and read when it runs, so a later write made
     * before the run wins.
     */
    private String pendingQuery;
    /**
     * Holds the page through a WeakReference, so this listener does not keep the page reachable.
     */
    private WeakSearchCallback searchListener = new WeakSearchCallback(this);
    /**
     * Bound to the looper of the thread that builds the page, so every search runs on that thread.
     */
    private Handler handler5 = new Handler();
    private SearchRunnable searchRunnable = new SearchRunnable();

    public KnowledgeSearchPage(Context context) {
        super(context, R.layout.layout_knowledge_search);
    }

    @Override
    protected void init(Intent pageParams) {
        super.init(pageParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * On the first call, initTabs must run first because the adapter and setCurrentItem need the
     * viewPager it finds. Later calls only pass the new query to each existing fragment.
     */
    private void showResults(String query) {
        if (fragments == null || fragments.size() <= 0) {
            initTabs();
            createFragments(query);
            pagerAdapter = new FragmentsPagerAdapter(getBaseActivity().getSupportFragmentManager(), fragments);
            // With three pages, a limit of 2 keeps every fragment alive whichever tab is shown.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentTab);
        } else {
            if (herbFragment != null)
                herbFragment.search(query);
            if (prescriptionFragment != null)
                prescriptionFragment.search(query);
            if (acupointFragment != null)
                acupointFragment.search(query);
        }
    }

    private void initTabs() {
        tabGroup = (RecipelTabViewGroup) view.findViewById(R.id.top_tab_view);
        tabGroup.setChoosePageListener(new RecipelTabViewGroup.PageChooseListener() {
            public void onPageChoose(int position) {
                viewPager.setCurrentItem(position, true);
            }
        });
        tabGroup.setmTabsWidth(20);
        tabGroup.setTabTitles(tabTitles);
        viewPager = (TTHomeViewPager) view.findViewById(R.id.sweep_view_pager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabGroup.selectTab(position);
                currentTab = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Copies the fragment references it is given, so later changes to the page's list do not reach
     * the adapter.
     */
    public class FragmentsPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments = new ArrayList<Fragment>();
        FragmentManager fm;

        public FragmentsPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments.clear();
            this.fragments.addAll(fragments);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int index) {
            if (fragments != null) {
                return fragments.get(index);
            }
            return null;
        }

        @Override
        public int getCount() {
            if (fragments != null) {
                return fragments.size();
            }
            return 0;
        }

    }

    /**
     * The order here sets the tab order and must match tabTitles, index 0 to 2.
     */
    private void createFragments(String query) {
        herbFragment = SearchKonwledgeTypeFragment.newInstance(2, query);
        prescriptionFragment = SearchKonwledgeTypeFragment.newInstance(3, query);
        acupointFragment = SearchKonwledgeTypeFragment.newInstance(5, query);
        fragments = new ArrayList<BaseFragment>();
        fragments.add(herbFragment);
        fragments.add(prescriptionFragment);
        fragments.add(acupointFragment);
    }

    /**
     * Puts the cursor at the end. Setting the text fires SearchTextWatcher, so a non-empty query
     * also schedules a delayed search.
     */
    public void setSearchText(String query) {
        searchBar.getSearchEdit().setText(query);
        searchBar.getSearchEdit().setSelection(query.length());
    }

    public boolean isSearchTextEmpty() {
        return StringUtils.isBlank(searchBar.getSearchEdit().getText().toString());
    }

    public BaseTitleBar createTitleBar() {
        searchBar = new SearchTitleBar(context, "搜你想搜的", "搜索");
        searchBar.setLeftTopBackground(R.drawable.icon_search_back);
        searchBar.getSearchEdit().addTextChangedListener(new SearchTextWatcher());
        searchBar.setSearchListener(new SearchTitleBar.SearchListener() {
            @Override
            public void onSearch(String text) {
                onSearchSubmit(text);
            }
        });
        searchBar.getTitleBar().setBackgroundResource(R.drawable.et_search_edittext_bg);
        searchBar.setRightTextStyle(R.color.black, 15);
        searchBar.getTitleContainer().setBackgroundColor(context.getResources().getColor(R.color.white));
        searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
        searchBar.getRightListenIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchManager.getInstance().start(searchListener, getBaseActivity());
            }
        });
        return searchBar;
    }

    /**
     * An empty submitted text either stops with a toast, when the box is blank too, or falls back
     * to the hint, as described below.
     */
    private void onSearchSubmit(String query) {
        if (StringUtils.isEmpty(query)) {
            if (isSearchTextEmpty()) {
                ToastUtil.show(context, "请输入关键字哦！");
                return;
            }
            // Nothing typed: search for the hint text instead
            query = searchBar.getSearchEdit().getHint().toString();
            setSearchText(query);
        }
        ImageUtils2.hideSoftInput(context, searchBar.getSearchEdit());
        pendingQuery = query;
        // setSearchText above makes the watcher post a delayed run. Removing callbacks here
        // cancels that, so the query runs once, on the next pass of the handler's loop.
        handler5.removeCallbacks(searchRunnable);
        handler5.post(searchRunnable);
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
        // Drops any pending search so it cannot run after the page is destroyed.
        handler5.removeCallbacks(searchRunnable);
        super.onDestroy();
    }

    private void doSearch(final String query) {
        showResults(query);
    }

    /**
     * Does not search directly: filling the box lets the text watcher schedule the delayed search.
     */
    private void onSuggestionPicked(String query) {
        ImageUtils2.hideSoftInput(context, searchBar.getSearchEdit());
        setSearchText(query);
    }

    static class WeakSearchCallback implements SearchManager.PickListener {
        private final WeakReference<KnowledgeSearchPage> pageRef;

        private WeakSearchCallback(KnowledgeSearchPage activity) {
            this.pageRef = new WeakReference<KnowledgeSearchPage>(activity);
        }

        @Override
        public void onPick(String query) {
            // Does nothing if the page has already been collected, and ignores empty picks.
            if (pageRef.get() != null && !StringUtils.isEmpty(query))
                pageRef.get().onSuggestionPicked(query);
        }

        @Override
        public void onError(String message) {
            if (pageRef.get() != null)
                ToastUtil.show(pageRef.get().context, message);
        }
    }

    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the box cancels any pending search and shows the right icon again. Results
            // already on screen stay.
            if (StringUtils.isEmpty(s.toString())) {
                handler5.removeCallbacks(searchRunnable);
                searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
            } else {
                searchBar.getRightListenIcon().setVisibility(View.GONE);
                pendingQuery = s.toString();
                handler5.removeCallbacks(searchRunnable);
                // Debounce: each change restarts the 500 ms wait. Typing "abc" quickly posts three
                // times, but only one search, for "abc", runs.
                handler5.postDelayed(searchRunnable, 500L);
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
     * Reads pendingQuery when it runs rather than when it is posted.
     */
    class SearchRunnable implements Runnable {

        public void run() {
            doSearch(pendingQuery);
        }
    }
}
