/*
 * Builds a four-tab list page on top of BaseListFragment2. One SearchActionTab and three
 * SubscribeLessonTab instances, told apart by result types 1, 2 and 3, are wrapped in TabModel
 * entries and passed to setTabModels. initTab and the event observer reset tabs by calling search
 * with an empty string, while stopLoading calls clearResults on each tab. The observer is
 * registered for two event codes in onCreate and removed in onDestroy. One code resets only the
 * activity tab; the other resets the three lesson tabs.
 */
package unnamed;

import android.os.Bundle;

import com.base.common.Observer;
import com.base.common.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class BaseListFragmentWithTabs extends BaseListFragment2 {

    /**
     * These four fields stay null until initData runs, so every helper below checks for null and
     * does nothing before then.
     */
    private SearchActionTab activityFragment;
    private SubscribeLessonTab courseFragment;
    private SubscribeLessonTab columnFragment;
    private SubscribeLessonTab openClassFragment;

    @Override
    public void initData() {
        activityFragment = new SearchActionTab(getContext(), "", false);

        courseFragment = new SubscribeLessonTab(getContext(), "", false);
        courseFragment.setResultType(1);

        columnFragment = new SubscribeLessonTab(getContext(), "", false);
        columnFragment.setResultType(2);

        openClassFragment = new SubscribeLessonTab(getContext(), "", false);
        openClassFragment.setResultType(3);


        // The tabs are handed to setTabModels in the order they are added to this list.
        List<TabModel> fragments = new ArrayList<TabModel>();
        fragments.add(new TabModel("活动报名", activityFragment));
        fragments.add(new TabModel("课程", courseFragment));
        fragments.add(new TabModel("专栏", columnFragment));
        fragments.add(new TabModel("公开课", openClassFragment));

        setTabModels(fragments);

    }

    /**
     * Resets all four tabs by searching with an empty query; stopLoading instead calls
     * clearResults.
     */
    public void initTab() {
        clearActivityData();
        clearCourseData();
        clearColumnData();
        clearOpenClassData();
    }

    private void clearActivityData() {
        if (activityFragment != null) {
            activityFragment.search("");
        }
    }

    private void clearOpenClassData() {
        if (openClassFragment != null) {
            openClassFragment.search("");
        }
    }

    private void clearColumnData() {
        if (columnFragment != null) {
            columnFragment.search("");
        }
    }

    private void clearCourseData() {
        if (courseFragment != null) {
            courseFragment.search("");
        }
    }

    public void stopLoading() {
        if (activityFragment != null) {
            activityFragment.clearResults();
        }
        if (columnFragment != null) {
            columnFragment.clearResults();
        }

        if (openClassFragment != null) {
            openClassFragment.clearResults();
        }

        if (courseFragment != null) {
            courseFragment.clearResults();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("BaseListFragment", "onCreate()--------->");

        // Both codes share one observer that branches on evtType, and onDestroy removes it with a
        // single remove call.
        EventCenter.getInstance().addListener(10049, observer);
        EventCenter.getInstance().addListener(10081, observer);
    }

    private Observer observer = new Observer() {
        @Override
        public void onNotify(Object sender, int evtType, Object... args) {
            if (evtType == 10049) {
                // Tab updates are posted to the UI thread, so they run there whatever thread fires
                // the event.
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        clearActivityData();
                    }
                }));

            } else if (evtType == 10081) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        clearColumnData();
                        clearCourseData();
                        clearOpenClassData();
                    }
                }));
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("BaseListFragment", "onDestroy()--------->");

        EventCenter.getInstance().remove(observer);

    }
}
