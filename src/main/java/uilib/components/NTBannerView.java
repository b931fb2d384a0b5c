/*
 * A horizontally paging image banner with a row of dot indicators and optional auto-advance.
 * setData fills pageViews, builds the dots and connects an adapter that hands those same views to
 * the pager. In cycle mode the list is expected to carry one extra page at each end, so there are
 * two fewer dots. onPageSelected maps an edge page to the opposite real page, and
 * onPageScrollStateChanged jumps there without animation once scrolling goes idle. Auto-advance
 * runs through wheelRunnable posted on BannerHandler, which either scrolls or only reschedules.
 * Detaching removes the callbacks and attaching reposts them.
 */
package uilib.components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.banner.BaseViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelCell;

import unnamed.AppConfig;
import unnamed.BannerItemProvider;
import unnamed.SkinManager;
import unnamed.TopicEngine;
import unnamed.ViewInflater;

@SuppressWarnings("deprecation")
public class NTBannerView extends LinearLayout implements ViewPager.OnPageChangeListener {

	private FrameLayout emptyContainer;

	private BaseViewPager outerViewPager;
	private BaseViewPager viewPager;
	private LinearLayout indicatorLayout;

	private List<ImageView> pageViews = new ArrayList<ImageView>();
	private ImageView[] indicators;

	/**
	 * Milliseconds between auto-advance checks; 3000 unless setTime changes it.
	 */
	private int interval = 3000;

	private BannerHandler handler;
	/**
	 * Pager index of the page being shown. In cycle mode onPageSelected remaps it so that it never
	 * points at an edge padding page.
	 */
	private int currentPosition = 0;
	private BannerPagerAdapter adapter;
	/**
	 * True while the user drags; the handler then skips the automatic scroll but still
	 * reschedules.
	 */
	private boolean touching = false;

	private boolean cycle = false;
	private boolean wheel = false;
	/**
	 * Set when a scroll settles or an auto-advance fires. wheelRunnable compares the current time
	 * against it, so a recent manual swipe delays the next automatic move.
	 */
	private long lastScrollTime = 0;

	/**
	 * The handler reads these codes through its view reference, so they must match the values used
	 * when messages are sent.
	 */
	private int MSG_SCROLL = 100;
	private int MSG_RESET = 101;

	public NTBannerView(Context context) {
		super(context);
		initView(context);
	}

	public NTBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		RelativeLayout wrapper = (RelativeLayout)ViewInflater.inflate(R.layout.layout_banner_view, null);
		viewPager = (BaseViewPager) SkinManager.getInstance().findView(wrapper, R.id.viewPager);
		indicatorLayout = (LinearLayout) SkinManager.getInstance().findView(wrapper, R.id.layout_viewpager_indicator);

		// The banner height is two fifths of the screen width; for example, 1080 px wide gives 432
		// px high.
		this.addView(wrapper, new RelativeLayout.LayoutParams(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_WIDTH * 2 / 5));

		handler = new BannerHandler(this);
	}

	public void setData(List<ImageView> views, List<BannerItemProvider.BannerItem> bis) {
		this.setData(views, bis, 0);
	}

	/**
	 * 设置数据集
	 * 
	 * @param views
	 * @param bis
	 */
	public void setData(List<ImageView> views, List<BannerItemProvider.BannerItem> bis, final int index) {
		// Old pages are dropped first, so an empty list leaves pageViews empty and returns before
		// the indicators or the adapter are touched.
		pageViews.clear();
		
		if(views.size() == 0) {
			if (emptyContainer != null) {
				emptyContainer.setVisibility(View.GONE);
			}
			return;
		}

		// Only references are copied into the view's own list, so later changes to the caller's
		// list do not change the pager's pages.
		for(ImageView view : views) {
			pageViews.add(view);
		}

		indicators = new ImageView[views.size()];
		// In cycle mode n views give n-2 dots, because the first and last views are padding
		// copies; 5 views give 3 dots. Cycle mode therefore needs at least two views.
		if (cycle) {
			indicators = new ImageView[views.size() - 2];
		}
		indicatorLayout.removeAllViews();
		for (int i = 0; i < indicators.length; i++) {
			ImageView point = new ImageView(getContext());

			// Dot size and margin are raw pixels (27×6, 20 left), not dp, so they look smaller on
			// dense screens.
			LinearLayout.LayoutParams itemPointLp = new LinearLayout.LayoutParams(27, 6);
			itemPointLp.setMargins(20, 0, 0, 0);
			point.setLayoutParams(itemPointLp);
			indicators[i] = point;
			indicatorLayout.addView(point);
		}
		// The first dot is lit here; onPageSelected corrects it once the pager reports the
		// selected item.
		setIndicator(0);

		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(this);
		// The adapter is created only once. Later calls notify it, and because getItemPosition
		// returns POSITION_NONE, every page is rebuilt from the new list.
		if (adapter == null) {
			adapter = new BannerPagerAdapter();
			viewPager.setAdapter(adapter);
		}
		else {
			adapter.notifyDataSetChanged();
		}
		int pos = 0;
		// An index outside 0..size-1 falls back to 0. Cycle mode shifts by one to skip the leading
		// padding page, so index 2 becomes pager item 3.
		if (index >= 0 && index < views.size()) {
			pos = index;
		}
		if (cycle) {
			pos += 1;
		}
		viewPager.setCurrentItem(pos);
	}

	/**
	 * 是否循环
	 * 
	 * @param cycle
	 */
	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public boolean isCycle(){
		return cycle;
	}

	/**
	 * 是否轮播 不设置时间的时候 默认3秒
	 *
	 * @param wheel
	 */
	public void setWheel(boolean wheel) {
		this.wheel = wheel;
		// A call with true turns cycle on. Each call with true posts another timer run.
		if (wheel) {
			this.cycle = true;
			handler.postDelayed(wheelRunnable, interval);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (wheel) {
			// Removing the callback first stops a reattach from stacking a second pending run on
			// top of the one setWheel posted.
			handler.removeCallbacks(wheelRunnable);
			handler.postDelayed(wheelRunnable, interval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// All pending runs and messages are cleared so the handler stops driving a view that is
		// off screen.
		handler.removeCallbacks(wheelRunnable);
		handler.removeMessages(MSG_SCROLL);
		handler.removeMessages(MSG_RESET);
		super.onDetachedFromWindow();
	}

	public boolean isWheel() {
		return this.wheel;
	}

	/**
	 * 设置滚动时间间隔 单位毫秒
	 */
	public void setTime(int time) {
		this.interval = time;
	}

	/**
	 * 通知数据改变
	 */
	public void notifyDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void hideEmptyContainer() {
		if (emptyContainer != null) {
			emptyContainer.setVisibility(View.GONE);
		}
	}

	public BaseViewPager getViewPager() {
		return viewPager;
	}
	
	@Override
	public void onPageScrollStateChanged(int position) {
		// The parameter is a scroll state constant, not a page position.
		if (position == ViewPager.SCROLL_STATE_DRAGGING) {
			touching = true;
			return;
		}
		else if (position == ViewPager.SCROLL_STATE_IDLE) {
			if (outerViewPager != null) {
				outerViewPager.setScrollable(true);
			}
			lastScrollTime = System.currentTimeMillis();
			// Snaps without animation to currentPosition. In cycle mode onPageSelected has already
			// remapped an edge page there, so landing on padding page 0 jumps to its real twin.
			viewPager.setCurrentItem(currentPosition, false);
		}
		touching = false;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// length is the last pager index. With 5 pages (indices 0..4) in cycle mode, selecting 0
		// gives currentPosition 3 and selecting 4 gives 1. Subtracting one then gives dot indices
		// 0..2.
		int length = pageViews.size() - 1;
		currentPosition = position;
		if (cycle) {
			if (position == 0) {
				currentPosition = length - 1;
			}
			else if (position == length) {
				currentPosition = 1;
			}
			position = currentPosition - 1;
		}
		setIndicator(position);
		// A page tag, when present, must be a KModelCell.KNtItem; each selection of that page
		// bumps its count through TopicEngine.
		if (pageViews.get(position).getTag() != null) {
			KModelCell.KNtItem api = (KModelCell.KNtItem) pageViews.get(position).getTag();
			TopicEngine.getInstance().increaseNtCount(api);
		}
	}

	/**
	 * 设置ViewPager是否可滑动
	 *
	 * @param enable
	 */
	public void setScrollable(boolean enable) {
		viewPager.setScrollable(enable);
	}

	/**
	 * @return 轮播当前位置 等值于 当前滚动位置
	 */
	public int getCurrentPostion() {
		return currentPosition;
	}

	/**
	 * Clears every dot and then lights one; a position at or beyond the dot count lights none.
	 */
	private void setIndicator(int position) {
		for (ImageView dot : indicators) {
			dot.setBackgroundResource(R.drawable.icon_dot_normal);
		}
		if (indicators.length > position) {
			indicators[position].setBackgroundResource(R.drawable.icon_dot_light);
		}
	}
	
	/**
	 * 禁用指定ViewPager的滑动
	 *
	 * @param viewPager
	 */
	public void disableScroll(BaseViewPager viewPager) {
		if (viewPager != null) {
			viewPager.setScrollable(false);
		}
	}

	/**
	 * Serves the ImageViews in pageViews directly, using each view as its own page key;
	 * isViewFromObject compares by identity.
	 */
	class BannerPagerAdapter extends PagerAdapter {
		private BannerPagerAdapter() {

		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-instantiate all pages on
			// notifyDataSetChanged, which is needed because pageViews is refilled in place.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v;
			v = pageAt(container, position);
			return v;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public View pageAt(ViewGroup container, final int position) {
			ImageView imageView = pageViews.get(position);
			// The same ImageView object is added again whenever its page is instantiated;
			// destroyItem removes it first, so it has no parent when it is re-added.
			container.addView(imageView);
			return imageView;
		}
	}

	private final ThreadPool.TPRunnable wheelRunnable = new ThreadPool.TPRunnable(new Runnable() {

		@Override
		public void run() {
			if (wheel) {
				// A scroll is sent only if more than interval-500 ms have passed since the last
				// one. With interval 3000, a swipe 1000 ms ago gives 1000 < 2500, so MSG_RESET is
				// sent and the timer just restarts.
				if (System.currentTimeMillis() - lastScrollTime > interval - 500) {
					handler.sendEmptyMessage(MSG_SCROLL);
					return;
				}
				handler.sendEmptyMessage(MSG_RESET);
			}
		}
	});

	/**
	 * Static, with only a WeakReference to the banner, so queued messages do not keep a discarded
	 * view alive. It reads the banner's private fields directly as a nested class.
	 */
	static class BannerHandler extends Handler {

		private WeakReference<NTBannerView> ref;

		public BannerHandler(NTBannerView bv) {
			ref = new WeakReference<NTBannerView>(bv);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			NTBannerView bv = ref.get();
			if (bv != null) {
				if (msg.what == bv.MSG_SCROLL && bv.pageViews.size() != 0) {
					if (!bv.touching) {
						int ts = bv.pageViews.size() + 1;
						// Wraps modulo the page count; with 5 pages, position 4 goes to 0. In
						// cycle mode landing on an edge page is then remapped by onPageSelected
						// and the idle snap.
						int next = (bv.currentPosition + 1) % bv.pageViews.size();
						bv.viewPager.setCurrentItem(next, true);
						if (next == ts) {
							bv.viewPager.setCurrentItem(1, false);
						}
					}
					bv.lastScrollTime = System.currentTimeMillis();
					// Remove-then-post keeps at most one pending wheelRunnable, so ticks do not
					// multiply.
					bv.handler.removeCallbacks(bv.wheelRunnable);
					bv.handler.postDelayed(bv.wheelRunnable, bv.interval);

					return;
				}

				if (msg.what == bv.MSG_RESET && bv.pageViews.size() != 0) {
					bv.handler.removeCallbacks(bv.wheelRunnable);
					bv.handler.postDelayed(bv.wheelRunnable, bv.interval);
				}
			}
		}
	};

}
