/*
 * Shows a two-tab pager of subscription lists and keeps the title bar's right icon in step with an
 * audio playback service. onCreate registers one observer for four event ids, binds
 * AudioPlayService, and builds the tab strip and pager, and onDestroy undoes the registrations and
 * the binding. The service connection and the observer both end in the same call,
 * PageUtil.bindPlayAnimation on the title bar's right icon, posted to the UI thread with whatever
 * audioService holds at that moment. Tab strip and pager are linked both ways, so a tap or a swipe
 * moves the other.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.media.music.service.AudioPlayService;
import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import uilib.pages.scrollablelayoutlib.RecipelTabViewGroup;
import uilib.pages.scrollablelayoutlib.TTHomeViewPager;

public class ColumnSubscribeFragment extends BasePage {
	/**
	 * Titles are matched to pages by position: index 0 goes with the TAB_ALL list and index 1 with
	 * the TAB_ORDERED list built in initFragments.
	 */
	private String[] tabTitles = new String[] { "全部", "已订" };
	public static final int TAB_ALL = 1001;
	public static final int TAB_ORDERED = 1002;

	private RecipelTabViewGroup tabGroup;
	private TTHomeViewPager viewPager;
	private List<Fragment> fragments;
	private AudioPlayService audioService;

	private TitleBar titleBar;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(final ComponentName name, final IBinder service) {
			// Kept in a field so that later event notifications can hand the same service to
			// bindPlayAnimation.
			audioService = ((AudioPlayService.LocalBinder) service).getService();
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					PageUtil.bindPlayAnimation(titleBar.getRightIcon(), audioService, false);
				}
			}));
		}

		@Override
		public void onServiceDisconnected(final ComponentName name) {
			// Cleared before the refresh, so the icon is rebound with a null service after a
			// disconnect.
			audioService = null;
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					PageUtil.bindPlayAnimation(titleBar.getRightIcon(), audioService, false);
				}
			}));
		}
	};

	public ColumnSubscribeFragment(Context context) {
		super(context, R.layout.layout_columns);
	}

	private Observer dataObserver = new Observer() {
		@Override
		public void onNotify(Object sender, int id, Object... arg2) {
			switch (id) {
			// All four ids lead to the same icon refresh, and any other id is ignored.
			case 10072:
			case 10073:
			case 10074:
			case 10075:
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						PageUtil.bindPlayAnimation(titleBar.getRightIcon(), audioService, false);
					}
				}));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public BaseTitleBar createTitleBar() {
		// Kept in a field because the service connection and the observer reach the right icon
		// through it.
		titleBar = new TitleBar(context, "专栏订阅", null, null, null, null, null, null, null, null);
		titleBar.setRightIcon(R.drawable.playing_anim_b);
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
		// These registrations and the bindService call are paired with remove and unbindService in
		// onDestroy.
		EventCenter.getInstance().addListener(10072, dataObserver);
		EventCenter.getInstance().addListener(10073, dataObserver);
		EventCenter.getInstance().addListener(10074, dataObserver);
		EventCenter.getInstance().addListener(10075, dataObserver);
		Intent play = new Intent(context, AudioPlayService.class);
		context.bindService(play, serviceConnection, Context.BIND_AUTO_CREATE);
		initViews();
	}

	@Override
	protected void init(Intent intent) {
		super.init(intent);
	}

	protected void initViews() {
		// 初始化ViewPager的导航栏
		tabGroup = (RecipelTabViewGroup) view.findViewById(R.id.top_tab_view);
		tabGroup.setChoosePageListener(new RecipelTabViewGroup.PageChooseListener() {

			@Override
			public void onPageChoose(int position) {
				viewPager.setCurrentItem(position, true);
			}
		});
		tabGroup.setmTabsWidth(100);
		tabGroup.setTabTitles(tabTitles);

		// 初始化ViewPager
		viewPager = (TTHomeViewPager) view.findViewById(R.id.sweep_view_pager);
		// With only two pages, a limit of 2 keeps both list fragments alive while the user
		// switches tabs.
		viewPager.setOffscreenPageLimit(2);

		// Must run before the adapter is created, because the adapter is given the fragments list.
		initFragments();

		FragmentTabAdapter adapter = new FragmentTabAdapter(getBaseActivity().getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);

		// The pager reports swipes back to the tab strip, which mirrors the tab listener above
		// that drives the pager.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				tabGroup.selectTab(position);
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
		fragments = new ArrayList<Fragment>();
		fragments.add(SubscribeListFragment.newInstance(TAB_ALL));
		fragments.add(SubscribeListFragment.newInstance(TAB_ORDERED));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(dataObserver);
		context.unbindService(serviceConnection);
	}
}
