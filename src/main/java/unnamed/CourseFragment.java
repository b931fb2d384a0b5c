/*
 * Hosts two nested pages in a ViewPager: index 0 is a CourseCategoryFragment and index 1 a
 * BaseListFragmentWithTabs. The pager is built in onActivityCreated from the view inflated in
 * onCreateView, so the pages and selectTab exist only after that point. pauseCourseList and
 * resumeCourseList forward to the second page and do nothing until it has been created. Swiping
 * between pages is switched off, so callers change pages through selectTab.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import uilib.pages.scrollablelayoutlib.TTHomeViewPager;

/**
 * 课程
 */
public class CourseFragment extends Fragment {
    public static final String TAG = "CourseFragment";

    private View rootView;
    /**
     * These pager fields are all set together in initPager and stay null until onActivityCreated.
     */
    private CourseFragment.CoursePagerAdapter pagerAdapter;
    private CourseCategoryFragment categoryFragment;
    private BaseListFragmentWithTabs courseFragment;
    private List<Fragment> fragments;
    // view pager
    private TTHomeViewPager viewPager;

    /**
     * Calls initTab on the list page; the null check covers calls made before initPager has run.
     */
    public void pauseCourseList() {
        if (courseFragment != null) {
            courseFragment.initTab();
        }
    }

    /**
     * Calls stopLoading on the list page, and does nothing while courseFragment is still null.
     */
    public void resumeCourseList() {
        if (courseFragment != null) {
            courseFragment.stopLoading();
        }
    }

    /**
     * Needs initPager to have run, because viewPager is null before onActivityCreated; index 0 is
     * the catalogue and 1 the list.
     */
    public void selectTab(int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.d(TAG, "onAttach()--------->");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate()--------->");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.d(TAG, "onCreateView()--------->");
        // Kept in a field because initPager looks up the pager inside it later.
        rootView = inflater.inflate(R.layout.layout_tab_course, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d(TAG, "onViewCreated()--------->");
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "onActivityCreated()--------->");
        initPager();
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
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d(TAG, "onDetach()--------->");
    }

    private void initPager() {
        // 初始化pager
        viewPager = (TTHomeViewPager) rootView.findViewById(R.id.sweep_view_pager);
        // A limit of 2 keeps both pages alive together, so neither is destroyed while the other is
        // shown.
        viewPager.setOffscreenPageLimit(2);
        // 取消滑动
        viewPager.setCanFlow(false);
        fragments = new ArrayList<>();
        categoryFragment = new CourseCategoryFragment();
        courseFragment = new BaseListFragmentWithTabs();
        fragments.add(categoryFragment);
        fragments.add(courseFragment);
        // Uses the child fragment manager because the pages are nested in this fragment; the order
        // of the list sets each page's index.
        pagerAdapter = new CoursePagerAdapter(getChildFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Returns the prebuilt fragments by position. FragmentPagerAdapter calls getItem only when its
     * manager has no fragment for that position yet.
     */
    public class CoursePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = null;

        public CoursePagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        public Fragment getItem(int position) {
            // A null list or an out-of-range position gives null instead of throwing.
            if (fragments != null && position < fragments.size()) {
                return fragments.get(position);
            } else {
                return null;
            }
        }

        public int getCount() {
            if (fragments != null) {
                return fragments.size();
            } else {
                return 0;
            }
        }
    }
}
