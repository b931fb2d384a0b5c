/*
 * Shows a horizontal, scrollable row of tab labels for a ViewPager and keeps it in step with the
 * pager. setViewPager installs a page listener that records the scroll position and offset,
 * scrolls the strip and redraws it, and passes each event on to the delegate. notifyDataSetChanged
 * builds one TextView per adapter page, and updateTabStyles applies padding, size, colours and
 * background to them. onDraw paints the underline, the sliding indicator and the dividers from the
 * recorded position and offset.
 */
package uilib.pages.scrollablelayoutlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tab titles for a ViewPager, taken from the adapter's page titles. The current tab is
 * marked by its text colour and an indicator line under it that follows the pager's scrolling.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * The scroll view's only child; every child it holds is a TextView added by
	 * notifyDataSetChanged, which updateTabStyles relies on when it casts.
	 */
	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegate;

	/**
	 * The latest page index and the fraction (0 to 1) moved toward the next page, both taken from
	 * onPageScrolled; onDraw places the indicator from them.
	 */
	private int currentPosition = 0;
	private float currentOffset = 0f;
	/**
	 * The tab drawn in selectedTextColor; it changes on onPageSelected, not while a drag is still
	 * in progress.
	 */
	private int selectedPosition = 0;

	private boolean shouldExpand = false;
	private int indicatorColor = 0xFF666666;
	private int indicatorHeight;
	private int underlineColor = 0x1A000000;
	private int underlineHeight;
	private int dividerColor = 0x1A000000;
	private int dividerWidth;
	private int textSize;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;
	private int tabPadding;
	private int tabBackgroundResId = 0;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the container to at least the strip's width, so expanded tabs
		// share that width; without setWillNotDraw(false) onDraw would not run.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Sizes are set in dp and sp and converted to pixels; at density 2 this gives a 6 px
		// indicator, a 4 px underline, a 2 px divider and 24 px side padding.
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		underlineHeight = (int) (2 * density);
		dividerWidth = (int) density;
		tabPadding = (int) (12 * density);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any listener already on the pager, so other code that needs page events
		// should register through setOnPageChangeListener instead; pager must not be null.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentOffset = positionOffset;
				scrollToTab(position, positionOffset);
				invalidate();
				if (delegate != null) {
					delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				selectedPosition = position;
				updateTabStyles();
				if (delegate != null) {
					delegate.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (delegate != null) {
					delegate.onPageScrollStateChanged(state);
				}
			}
		});
		notifyDataSetChanged();
	}

	/**
	 * Gets the pager's events after the strip has followed them.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	/**
	 * Rebuilds the tabs from the pager's adapter.
	 */
	public void notifyDataSetChanged() {
		// Old tabs go first, so with no pager or adapter the strip stays empty and onDraw returns
		// early.
		tabsContainer.removeAllViews();
		if (pager == null || pager.getAdapter() == null) {
			return;
		}
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setFocusable(true);
			// position is a final copy of i, so each tab's click selects its own page.
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Layout params are fixed when a tab is created, which is why setShouldExpand rebuilds
			// the tabs; width 0 with weight 1 splits the strip evenly.
			LinearLayout.LayoutParams lp = shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tabsContainer.addView(tab, lp);
		}
		// Starts the colour and the indicator at the pager's current page, which need not be page
		// 0.
		currentPosition = selectedPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
			if (tabBackgroundResId != 0) {
				tab.setBackgroundResource(tabBackgroundResId);
			}
		}
	}

	private void scrollToTab(int position, float offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab == null) {
			return;
		}
		// Keeps the current tab near the middle of the strip.
		int target = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
		// Example: a tab at left 400 and width 200, offset 0.5, in a 600 px strip gives 400 + 100
		// - 200 = 300. Targets below 0 near the first tab are clamped here, and
		// HorizontalScrollView's scrollTo keeps the right edge within the content.
		scrollTo(Math.max(0, target), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		paint.setColor(underlineColor);
		// Drawing is in content coordinates, so the underline spans every tab and scrolls with
		// them.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

		View current = tabsContainer.getChildAt(currentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		// The indicator's edges move linearly toward the next tab's edges: current 0 to 200, next
		// 200 to 350, offset 0.4 gives left 80 and right 260. With no next tab it stays on the
		// current tab.
		if (currentOffset > 0f && next != null) {
			left = left + currentOffset * (next.getLeft() - left);
			right = right + currentOffset * (next.getRight() - right);
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);

		paint.setColor(dividerColor);
		// One divider after each tab but the last, covering the middle half of the height.
		for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawRect(tab.getRight(), height / 4f, tab.getRight() + dividerWidth, height * 3 / 4f, paint);
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		notifyDataSetChanged();
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setIndicatorHeight(int px) {
		indicatorHeight = px;
		invalidate();
	}

	public void setUnderlineColor(int color) {
		underlineColor = color;
		invalidate();
	}

	public void setUnderlineHeight(int px) {
		underlineHeight = px;
		invalidate();
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	/**
	 * @param px text size in pixels
	 */
	public void setTextSize(int px) {
		textSize = px;
		updateTabStyles();
	}

	public void setTextColor(int color) {
		textColor = color;
		updateTabStyles();
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
		updateTabStyles();
	}

	public void setTabPaddingLeftRight(int px) {
		tabPadding = px;
		updateTabStyles();
	}

	public void setTabBackground(int resId) {
		tabBackgroundResId = resId;
		updateTabStyles();
	}
}
