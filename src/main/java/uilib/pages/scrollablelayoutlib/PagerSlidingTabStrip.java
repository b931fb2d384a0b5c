package uilib.pages.scrollablelayoutlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab titles of a ViewPager in a row that scrolls sideways. The current tab has its own text
 * colour and a bar under it that follows the pager as it slides; a tap on a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabs;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;

    private int current;
    private float offset;
    private boolean shouldExpand;
    private int indicatorColor = Color.parseColor("#3C8CE7");
    private int indicatorHeight;
    private int underlineColor = Color.TRANSPARENT;
    private int underlineHeight;
    private int dividerColor = Color.TRANSPARENT;
    private int textSize;
    private int textColor = Color.parseColor("#333333");
    private int selectedTextColor = Color.parseColor("#3C8CE7");
    private int tabPadding;
    private int tabBackground;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (12 * density);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                current = position;
                offset = positionOffset;
                scrollToTab(position, positionOffset);
                invalidate();
                if (delegate != null) {
                    delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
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

    /** Gets the pager's page changes after the strip has followed them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    /** Builds the tabs again from the pager adapter's titles. */
    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            LinearLayout.LayoutParams lp = shouldExpand
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tabs.addView(tab, lp);
        }
        current = pager.getCurrentItem();
        offset = 0;
        updateTabStyles();
    }

    private void updateTabStyles() {
        int selected = pager == null ? -1 : pager.getCurrentItem();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selected ? selectedTextColor : textColor);
            tab.setPadding(shouldExpand ? 0 : tabPadding, 0, shouldExpand ? 0 : tabPadding, 0);
            if (tabBackground != 0) {
                tab.setBackgroundResource(tabBackground);
            }
        }
        invalidate();
    }

    private void scrollToTab(int position, float positionOffset) {
        View tab = tabs.getChildAt(position);
        if (tab == null) {
            return;
        }
        int x = tab.getLeft() + (int) (positionOffset * tab.getWidth());
        // Keeps the current tab near the middle of the strip.
        smoothScrollTo(x - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabs.getChildCount();
        if (count == 0 || isInEditMode()) {
            return;
        }
        int height = getHeight();
        paint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabs.getWidth(), height, paint);

        View tab = tabs.getChildAt(Math.min(current, count - 1));
        float left = tab.getLeft();
        float right = tab.getRight();
        if (offset > 0 && current < count - 1) {
            View next = tabs.getChildAt(current + 1);
            left = left + offset * (next.getLeft() - left);
            right = right + offset * (next.getRight() - right);
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);

        paint.setColor(dividerColor);
        for (int i = 0; i < count - 1; i++) {
            View t = tabs.getChildAt(i);
            canvas.drawLine(t.getRight(), height / 4f, t.getRight(), height * 3 / 4f, paint);
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        underlineHeight = px;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    /** Text size in pixels. */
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
        tabBackground = resId;
        updateTabStyles();
    }
}
