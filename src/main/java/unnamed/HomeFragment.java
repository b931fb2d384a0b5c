/*
 * Hosts the home screen's swipeable channel pages. setupTabs reads the user's channels from
 * ChannelManage and builds one page per channel: a DynamicFragment at index 0, a TabHomeFragment
 * at index 1, and a HomeTabFragment tagged with its category for each later index.
 * HomePagerAdapter binds these pages to the view pager and tab strip. The adapter shares the
 * channels and fragments lists by reference, so saveChannels refills channels in place and
 * reorderFragments rearranges fragments to match before the adapter is notified. An observer
 * registered in onCreate turns a channel event into selectCategory, and the page show/hide/refresh
 * calls reach pages through a TabPageCallbacks cast.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.ChannelItem;
import com.belnora.zyj.Bean.ChannelManage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.CategorySortActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;

import uilib.pages.scrollablelayoutlib.PagerSlidingTabStrip;
import uilib.pages.scrollablelayoutlib.TTHomeViewPager;

public class HomeFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "HomeFragment";
    private View rootView;
    /**
     * Null until setupTabs runs from onActivityCreated; selectCategory and the page helpers guard
     * against that.
     */
    private List<ChannelItem> channels;

    private TTHomeViewPager viewPager;
    private HomePagerAdapter adapter;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Index i holds the page for channels index i, and the adapter reads this same list object.
     */
    private List<BaseFeedFragment> fragments;

    private ImageView updateTip;
    private ImageView updateIcon;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.d(TAG, "onAttach()--------->");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d(TAG, "onViewCreated()--------->");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Logger.d(TAG, "onCreateView()--------->");
        rootView = inflater.inflate(R.layout.layout_tab_home, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "onActivityCreated()--------->");
        // initViews needs rootView, which onCreateView sets before onActivityCreated runs.
        initViews();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate()--------->");
        // Registered before any views exist, so an early event reaches selectCategory while
        // channels is still null and is dropped there.
        EventCenter.getInstance().addListener(10102, channelObserver);
    }

    /**
     * Jumps to the first channel whose category matches. For example, with categories [5, 21, 7],
     * a category of 21 gives pos 1, so the first page's onPageShow runs before the pager moves to
     * page 1. An unknown category does nothing.
     */
    public void selectCategory(int category) {
        if (channels == null) return;

        int pos = -1;
        for (int i = 0; i < channels.size(); i++) {
            ChannelItem item = channels.get(i);
            if (category == item.getCategory()) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            if(category == 21)
            {
                showFirstPage();
            }
            viewPager.setCurrentItem(pos);
        }

    }

    private Observer channelObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int evtType, Object... args) {
            if (evtType == 10102) {
                // args[0] must be a String holding a decimal integer. It is parsed on the
                // notifying thread, where a bad value throws NumberFormatException before anything
                // is posted. The value is used as a category, not a pager index.
                final int position = Integer.parseInt((String) args[0]);
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        selectCategory(position);
                    }
                }));
            }
        }
    };

    private void initViews() {

        ImageView iconCategory = (ImageView) rootView.findViewById(R.id.icon_category);
        updateTip = (ImageView) rootView.findViewById(R.id.update_tip);
        updateIcon = (ImageView) rootView.findViewById(R.id.update_icon);
        iconCategory.setOnClickListener(this);

        setupTabs();

    }

    /**
     * Shows both the tip and the icon if any channel isNew, and hides both with GONE otherwise;
     * the scan stops at the first new channel.
     */
    public void updateTipVisibility() {
        boolean showTip = false;
        for(int i =0; i<channels.size(); ++i)
        {
            ChannelItem channel = channels.get(i);
            if(channel.isNew())
            {
                showTip = true;
                break;
            }
        }
        if(showTip) {
            updateTip.setVisibility(View.VISIBLE);
            updateIcon.setVisibility(View.VISIBLE);
        }
        else {
            updateTip.setVisibility(View.GONE);
            updateIcon.setVisibility(View.GONE);
        }
    }

    private void setupTabs() {
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.top_tab_view);
        viewPager = (TTHomeViewPager) rootView.findViewById(R.id.sweep_view_pager);

        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);

        fragments = new ArrayList<BaseFeedFragment>();
        channels = ChannelManage.getInstance().getUserChannel();

        updateTipVisibility();

        // Page types depend only on the index, not the category. For example, five channels give
        // DynamicFragment, TabHomeFragment, then three HomeTabFragments typed with the categories
        // of channels 2, 3 and 4.
        for (int i = 0; i < channels.size(); ++i) {
            if (i == 0) {
                DynamicFragment fragment1 = new DynamicFragment();
                fragments.add(fragment1);
            } else if (i == 1) {
                TabHomeFragment tabHomeFragment = new TabHomeFragment();
                fragments.add(tabHomeFragment);
            } else {
                HomeTabFragment fragment = new HomeTabFragment();
                fragment.setTabType(channels.get(i).getCategory());
                fragments.add(fragment);
            }

        }
        adapter = new HomePagerAdapter(getChildFragmentManager(), fragments, channels);

        viewPager.setAdapter(adapter);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // On every page selection, the channel list and selected index are passed to
                // ChannelManage with false.
                ChannelManage.getInstance().upDataUserChannel(channels, position, false);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        tabStrip.setViewPager(viewPager);
        styleTabs();
        // The pager opens on page 1, the TabHomeFragment.
        viewPager.setCurrentItem(1);
    }

    private void styleTabs() {
        tabStrip.setShouldExpand(false);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setUnderlineHeight(0);
        // Sizes are given in dp and converted to pixels for the current screen density.
        tabStrip.setIndicatorHeight(ImageUtils2.dpToPx(getContext(), 2.0F));
        tabStrip.setTextSize(ImageUtils2.dpToPx(getContext(), 16.0F));
        tabStrip.setTextColor(getContext().getResources().getColor(R.color.item_text_33));
        tabStrip.setUnderlineColor(getContext().getResources().getColor(R.color.gray));
        tabStrip.setTabPaddingLeftRight(ImageUtils2.dpToPx(getContext(), 10.0F));
        tabStrip.setTabBackground(R.drawable.wheel_bg);
        tabStrip.setIndicatorColor(getContext().getResources().getColor(R.color.blue_text));
        tabStrip.setSelectedTextColor(getContext().getResources().getColor(R.color.blue_text));

        // Runs last so a festival menubar colour overrides the blue selected-text and indicator
        // colours set just above.
        applyMenubarColors();

    }

    private void applyMenubarColors() {
        KModelTopic.SCGetFestSetting festSetting = TopicEngine.getInstance().getFestSetting();
        // Without a festival setting, the default colours stay.
        if (festSetting == null) return;


        KModelTopic.KMenubar menubar = festSetting.getMenubar();
        if (menubar != null && !StringUtils.isEmpty(menubar.getColor())) {
            // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException
            // for anything else.
            tabStrip.setSelectedTextColor(Color.parseColor(menubar.getColor()));
            tabStrip.setIndicatorColor(Color.parseColor(menubar.getColor()));
        }

    }

    /**
     * Persists the encoded list under "channel_list" in the "settings" prefs. An IOException is
     * only printed, and the in-memory update below still runs.
     */
    public void saveChannels(List<ChannelItem> result) {
        try {
            PrefsManager.SharedPrefsStore prefs = PrefsManager.getInstance().getPrefs("settings");
            String newChannelList = PageUtil.encodeList(result);
            prefs.putString("channel_list", newChannelList, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (channels != null) {
            // The adapter holds this same list object, so it is refilled in place rather than
            // replaced.
            // result may be this very list when the intent's extras were not copied (the host
            // hands the sort page's list back as it is), so it is copied before the clear
            result = new ArrayList<ChannelItem>(result);
            channels.clear();
            channels.addAll(result);

            int position = 0;

            // The last selected item wins. With flags [false, true, false, true], position ends at
            // 3; with none selected it stays 0.
            for (int i = 0; i < result.size(); ++i) {
                ChannelItem channelItem = result.get(i);
                if (channelItem.isSelected()) {
                    position = i;
                }
            }

            applyChannelOrder(position);

        }

        updateTipVisibility();
    }

    /**
     * For each index from 2 on, if the page there has a different tab type from that channel's
     * category, the method searches the snapshot fragCopy for a page of the matching type and puts
     * it at that index. The snapshot is needed because fragments is overwritten during the loop.
     * For example, types [x, y, A, B, C] with categories [., ., C, A, B] become [x, y, C, A, B]. A
     * slot with no match keeps its page.
     */
    private void reorderFragments() {
        List<BaseFeedFragment> fragCopy = new ArrayList<BaseFeedFragment>();
        fragCopy.addAll(fragments);

        // the first two pages are fixed; only the category tabs are reordered
        for (int i = 2; i < channels.size(); ++i) {
            // The cast holds because setupTabs builds only HomeTabFragment from index 2 on.
            HomeTabFragment chlFrag = (HomeTabFragment) fragCopy.get(i);
            if (chlFrag != null && chlFrag.getTabType() != channels.get(i).getCategory()) {
                for (int j = 2; j < fragCopy.size(); ++j) {
                    HomeTabFragment matchingFrag = (HomeTabFragment) fragCopy.get(j);
                    if (matchingFrag != null && matchingFrag.getTabType() == channels.get(i).getCategory()) {
                        fragments.set(i, matchingFrag);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The pages are reordered before the adapter is notified. The adapter is notified before the
     * tab strip, so the strip reads titles and pages that agree. The pager moves to the selected
     * channel last.
     */
    private void applyChannelOrder(int position) {
        reorderFragments();

        adapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
        viewPager.setCurrentItem(position);
    }

    /**
     * Each page is cast to TabPageCallbacks, so any page type that does not implement it throws
     * ClassCastException here and in the helpers below.
     */
    public void refreshAllPages() {
        if (fragments == null) {
            return;
        }

        for (int i = 0; i < fragments.size(); ++i) {
            TabPageCallbacks fragment = (TabPageCallbacks) fragments.get(i);
            fragment.refresh();
        }

    }

    public void dispatchTopic(KModelCell.KTopic topic) {
        if (fragments == null) {
            return;
        }

        for (int i = 0; i < fragments.size(); ++i) {
            TabPageCallbacks fragment = (TabPageCallbacks) fragments.get(i);
            fragment.updateTopic(topic);
        }

    }

    /**
     * Index 1 is the TabHomeFragment page built by setupTabs.
     */
    public void showSecondPage() {
        if (fragments != null) {
            if (fragments.size() > 1) {
                TabPageCallbacks fragment = (TabPageCallbacks) fragments.get(1);
                fragment.onPageShow();
            }
        }
    }


    public void dispatchEvent(Object obj) {
        if (fragments != null) {
            if (fragments.size() > 1) {
                TabPageCallbacks fragment = (TabPageCallbacks) fragments.get(1);
                fragment.updateFollowState(obj);
            }

        }
    }

    public void hideSecondPage() {
        if (fragments != null) {
            if (fragments.size() > 1) {
                TabPageCallbacks fragment = (TabPageCallbacks) fragments.get(1);
                fragment.onPageHide();
            }
        }
    }

    public void showFirstPage() {
        if (fragments != null) {
            if (fragments.size() > 0) {
                TabPageCallbacks fragment = (TabPageCallbacks) fragments.get(0);
                fragment.onPageShow();
            }
        }
    }

    public void hideFirstPage() {
        if (fragments != null) {
            if (fragments.size() > 0) {
                TabPageCallbacks fragment = (TabPageCallbacks) fragments.get(0);
                fragment.onPageHide();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_category) {
            Intent intent = new Intent(getContext(), CategorySortActivity.class);

            // The activity is started through the host, so Android delivers the result for request
            // code 126 to the activity's onActivityResult, not to this fragment's.
            intent.putExtra("obj0", (Serializable) channels);
            ((Activity) getContext()).startActivityForResult(intent, 126);
        }
    }

    /**
     * Shares both lists with HomeFragment, so changes made there show up on the next
     * notifyDataSetChanged.
     */
    public class HomePagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseFeedFragment> fragments = null;
        private List<ChannelItem> channels = null;

        public HomePagerAdapter(FragmentManager fm, List<BaseFeedFragment> fragments, List<ChannelItem> channels) {
            super(fm);
            this.channels = channels;
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read by position from the shared channel list, so it must be as long as
            // the page list.
            return channels != null ? channels.get(position).getName() : null;
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments != null && position < fragments.size()) {
                return fragments.get(position);
            }

            return null;
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        /**
         * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, which
         * is what moves reordered fragments to their new slots.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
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

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy()--------->");
        // Pairs with the addListener call in onCreate.
        EventCenter.getInstance().remove(channelObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d(TAG, "onDetach()--------->");
    }
}
