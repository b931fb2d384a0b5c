/*
 * Shows a two-tab page in which a tab header drives a view pager holding two TeamTypedListFragment
 * instances. initViews runs from onCreate and links the two in both directions: tab clicks move
 * the pager, and page selection highlights the matching tab. The title-bar click listener opens
 * TeamsActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.TeamsActivity;

import java.util.ArrayList;
import java.util.List;

import uilib.pages.scrollablelayoutlib.RecipelTabViewGroup;
import uilib.pages.scrollablelayoutlib.TTHomeViewPager;

public class TeamTabPage extends BasePage {

	private RecipelTabViewGroup tabGroup;
	private List<Fragment> fragments;
	private TTHomeViewPager viewPager;
	/**
	 * There must be as many titles as there are fragments in initFragments, since a tab index is
	 * passed straight to setCurrentItem.
	 */
	private String[] tabTitles = { "", ""};
	
	public TeamTabPage(Context context) {
		super( context, R.layout.layout_tab_page );
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, "", "", null, null,
				null, null, null, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TeamTabPage.this.context, TeamsActivity.class);
						intent.putExtra("show.id", 0);
						ActivityUtil.startIntent(TeamTabPage.this.context, intent);
					}
				});
		titleBar.applyDefaultStyle();
		titleBar.setTextColorRes(R.color.blue_text);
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
		// tab 标题点击切换
		tabGroup.setChoosePageListener(new RecipelTabViewGroup.PageChooseListener() {
			@Override
			public void onPageChoose(int index) {
				viewPager.setCurrentItem(index, true);
			}
		});
		tabGroup.setmTabsWidth(100);
		tabGroup.setTabTitles(tabTitles);
		
		viewPager = (TTHomeViewPager) view.findViewById(R.id.sweep_view_pager);
		// With only two pages, a limit of 2 keeps both fragments' views alive while switching
		// tabs.
		viewPager.setOffscreenPageLimit(2);

		// Must run before the adapter is built, because the adapter receives the fragments list.
		initFragments();
		FragmentTabAdapter adapter = new FragmentTabAdapter(
				getBaseActivity().getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabGroup.selectTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
		});
	}

	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		// The order of these additions sets each fragment's pager position, and it must match the
		// order of tabTitles.
		fragments.add(TeamTypedListFragment.newInstance(1002));
		fragments.add(TeamTypedListFragment.newInstance(1003));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
