/*
 * Builds a two-tab screen: a RecipelTabViewGroup strip on top and a TTHomeViewPager below, each
 * page being one of the fragments made in initFragments. onCreate runs initViews, which links the
 * strip and the pager both ways: picking a tab scrolls the pager, and swiping the pager highlights
 * the matching tab.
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

public class AttentionTabPage extends BasePage {
	
	private TTHomeViewPager viewPager;
	private RecipelTabViewGroup tabView;
	/**
	 * Two entries, matching the two fragments from initFragments, so tab index N and pager page N
	 * refer to the same fragment.
	 */
	private String[] titles = new String[] { "", "" };
	private List<Fragment> fragments;

	public AttentionTabPage(Context context) {
		super(context, R.layout.layout_tab_page);

	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, "\u5927\u5bb6\u90fd\u5728\u5173\u6ce8", null, null,null, null,null,null,null,null);
		titleBar.init();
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

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	protected void initViews() {
		tabView = (RecipelTabViewGroup) view.findViewById(R.id.top_tab_view);
		tabView.setChoosePageListener(new RecipelTabViewGroup.PageChooseListener() {
			@Override
			public void onPageChoose(int position) {
				// viewPager is assigned further down in initViews; the callback reads the field
				// when it runs, not when the listener is created.
				viewPager.setCurrentItem(position, true);
			}
		});
		tabView.setmTabsWidth(100);
		tabView.setTabTitles(titles);
		viewPager = (TTHomeViewPager) view.findViewById(R.id.sweep_view_pager);
		// A limit of 2 keeps the neighbours of the current page alive, so with only two pages
		// neither fragment is dropped on a swipe.
		viewPager.setOffscreenPageLimit(2);
		// Must come before the adapter is built, because fragments stays null until initFragments
		// fills it.
		initFragments();
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getBaseActivity().getSupportFragmentManager(), fragments);
		viewPager.setAdapter(tabAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				tabView.selectTab(pos);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}

	private void initFragments() {
		fragments = new ArrayList<>();
		fragments.add(AllAttentionUserFragment.newInstance());
		fragments.add(TeamTypedListFragment.newInstance(1001));
	}

}
