/*
 * Shows a two-tab page: a tab strip at the top and a swipeable pager below, each page holding a
 * red-packet list fragment built with a different argument. initViews, run from onCreate, links
 * the strip and the pager both ways. Choosing a tab scrolls the pager, and a page selected by
 * swiping highlights the matching tab.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import uilib.pages.scrollablelayoutlib.RecipelTabViewGroup;
import uilib.pages.scrollablelayoutlib.TTHomeViewPager;

public class ColumnsPage extends BasePage {
    private List<Fragment> fragments;
    private RecipelTabViewGroup tabGroup;
    private TTHomeViewPager viewPager;
    /**
     * Two titles, one per fragment added in initFragments, so an index passed between the tab
     * strip and the pager names the same column.
     */
    private String[] tabTitles = new String[]{"","",};

    public ColumnsPage(Context context) {
        super(context, R.layout.layout_columns);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "", null,
                null, null, null,
                null,null, null,
                null);
        titleBar.setup();
        return titleBar;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
    }

    protected void initViews() {
        tabGroup = (RecipelTabViewGroup) view.findViewById(R.id.top_tab_view);
        tabGroup.setChoosePageListener(new RecipelTabViewGroup.PageChooseListener() {
            @Override
            public void onPageChoose(int index) {
                // viewPager is read when the callback fires, not when it is registered, so
                // assigning it further down in initViews is enough.
                viewPager.setCurrentItem(index, true);
            }
        });
        tabGroup.setmTabsWidth(100);
        tabGroup.setmStripColor(SkinManager.getInstance().getColor(R.color.red_3f));
        tabGroup.setTextChoosedColor(SkinManager.getInstance().getColor(R.color.red_3f));
        tabGroup.setmTabStripHeight(4);
        tabGroup.setTabTitles(tabTitles);

        // With a limit of 2 and only two pages, both fragments stay alive while the user swipes
        // between them.
        viewPager = (TTHomeViewPager) view.findViewById(R.id.sweep_view_pager);
        // 提供2个栏目的fragment
        viewPager.setOffscreenPageLimit(2);

        // initFragments must fill the list before the adapter below is built, since the adapter is
        // given that list.
        initFragments();
        FragmentTabAdapter adapter = new FragmentTabAdapter(getBaseActivity().getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Keeps the tab strip in step when the user swipes instead of tapping a tab.
                tabGroup.selectTab(arg0);
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    private void initFragments(){

        // Order matters: position 0 holds newInstance(1) and position 1 holds newInstance(2).
        fragments = new ArrayList<>();
        fragments.add(RedPacketListFragment.newInstance(1));
        fragments.add(RedPacketListFragment.newInstance(2));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
