/*
 * Draws a row of equal-width text tabs with a colored indicator strip and a one-pixel separator
 * along the bottom. setTabs builds the children in a fixed order: one TextView per tab at indices
 * 0 to tabCount-1, the indicator ImageView at index tabCount, then the separator last. onMeasure,
 * onLayout and selectTab all find the indicator by that index. A tab click passes its index tag to
 * selectTab, which slides the indicator with a TranslateAnimation and recolors the tabs when the
 * animation starts, then reports the index to the TabSelectListener. setType must be called before
 * setTabs, since setTabs reads tabType and stripHeight.
 */
package uilib.pages.scrollablelayoutlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AppConfig;

public class PersonalTabViewGroup extends ViewGroup implements View.OnClickListener {
    protected Context context;
    protected int tabCount = 0;   //总数
    /**
     * Default only; init replaces it with AppConfig.SCREEN_WIDTH, and every tab slot is totalWidth
     * / tabCount wide.
     */
    protected int totalWidth = 768;
    protected int tabsWidth = 0;
    protected int tabsHeight = 0;
    protected int tabPadding = 10;
    /**
     * Used as the indicator's measure width when positive; otherwise it is measured one slot wide.
     */
    protected int lastTabWidth = 200;
    protected TabSelectListener choosePageListener;
    protected int stripHeight = 6; //线的高度
    protected int stripColor;
    /**
     * Left offset in pixels that the indicator was last animated to; selectTab compares against it
     * to skip moves to the current slot.
     */
    protected int scrollOffset = 0;
    protected int unselectedColor;
    /**
     * Index of the tab whose text currently has selectedColor; tab 0 starts selected.
     */
    protected int selectedIndex = 0;
    protected int selectedColor;
    /**
     * Only a tabType equal to this gets fixed 80-pixel tabs with background colors; the
     * constructors set -1, so setType(1) is needed for that look.
     */
    protected final int defaultMode = 1;
    protected int tabType;
    protected final int animationDuration=300;

    public PersonalTabViewGroup(Context context) {
        super(context);
        unselectedColor = Color.parseColor("#909090");
        selectedColor = Color.parseColor("#333333");
        stripColor = Color.parseColor("#f8e337");
        tabType = -1;
        init(context);
    }

    public PersonalTabViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        unselectedColor = Color.parseColor("#909090");
        selectedColor = Color.parseColor("#333333");
        stripColor = Color.parseColor("#f8e337");
        tabType = -1;
        init(context);
    }

    public PersonalTabViewGroup(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        unselectedColor = Color.parseColor("#909090");
        selectedColor = Color.parseColor("#333333");
        stripColor = Color.parseColor("#f8e337");
        tabType = -1;
        init(context);
    }

    protected void init(Context context) {
        this.context = context;
        this.totalWidth = AppConfig.SCREEN_WIDTH;
    }

    /**
     * Changes the colors and hides the indicator by giving it height 0. It only affects tabs and
     * the strip created afterwards, because setTabs reads these values when it builds them.
     */
    public void setType(int type) {
        tabType = type;
        this.unselectedColor = Color.parseColor("#ff8f8f8f");
        this.selectedColor = Color.parseColor("#ffffff");
        this.stripHeight=0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Read before super.onMeasure, so this is the height from the previous pass, and 0 on the
        // first one.
        int childHeight = getMeasuredHeight();
        if (tabCount > 0) {
            for (int i = 0; i < this.tabCount; i++) {
                measureChild(getChildAt(i), totalWidth / tabCount, childHeight);
            }
            if (lastTabWidth > 0) {
                measureChild(getChildAt(tabCount), lastTabWidth, stripHeight);
            } else {
                measureChild(getChildAt(tabCount), totalWidth / tabCount, stripHeight);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
        if (this.tabCount > 0) {
            for (int i = 0; i < this.tabCount; i++) {
                View view = getChildAt(i);
                // Tabs split the measured width evenly. For example, width 768 with 4 tabs gives
                // slots 192 wide, so tab 2 spans 384 to 576, centered vertically.
                int left = this.getMeasuredWidth() * i / tabCount;
                int right = this.getMeasuredWidth() / tabCount + left;
                view.layout(left, (getMeasuredHeight() - view.getMeasuredHeight()) / 2, right, (getMeasuredHeight() + view.getMeasuredHeight()) / 2);
            }
            // The indicator is always laid out under slot 0 at the bottom edge; its move to other
            // slots comes only from the animation's fill-after.
            getChildAt(tabCount).layout(0, getMeasuredHeight() - getChildAt(tabCount).getMeasuredHeight(), totalWidth / tabCount, getMeasuredHeight());
            if (getChildCount() > 0) {
                // The last child is the separator, a 1-pixel line across the full width.
                getChildAt(getChildCount() - 1).layout(0, this.getMeasuredHeight() - 1, totalWidth, getMeasuredHeight());
            }
        }
    }

    public void setTabs(String[] tabs) {
        if (tabs != null) {
            this.tabCount = tabs.length;
            for (int i = 0; i < tabCount; i++) {
                Log.d("tag", "组件高度为" + getMeasuredHeight());
                TextView view = new TextView(context);
                LinearLayout.LayoutParams layoutParams;
                // Default mode uses a fixed 80-pixel height with top padding 10; other modes fill
                // the parent height with no padding.
                if (tabType == defaultMode) {
                    layoutParams = new LinearLayout.LayoutParams(totalWidth / tabCount, 80);
                    tabPadding = 10;
                } else {
                    layoutParams = new LinearLayout.LayoutParams(totalWidth / tabCount, -1);
                    tabPadding = 0;
                    view.setPadding(0, tabPadding, 0, 0);
                }
                view.setLayoutParams(layoutParams);
                view.setTextSize(14);
                view.setText(tabs[i]);
                // Tab 0 starts in the selected color, matching selectedIndex 0 and scrollOffset 0.
                if (i == 0) {
                    view.setTextColor(selectedColor);
                    if ((tabType == defaultMode)) {
                        view.setBackgroundColor(Color.parseColor("#ff9295"));
                    }
                } else {
                    {
                        view.setTextColor(unselectedColor);
                        if ((tabType == defaultMode)) {
                            view.setBackgroundColor(Color.parseColor("#ffffff"));
                        }
                    }
                }
                view.setGravity(Gravity.CENTER);
                // The tag holds the tab index that onClick reads back.
                view.setTag(i);
                view.setOnClickListener(this);
                this.addView(view);
            }
            // Added right after the tabs so it lands at child index tabCount, where the other
            // methods look for it.
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, stripHeight));
            imageView.setBackgroundColor(stripColor);
            this.addView(imageView);
            ImageView separateImageView = new ImageView(context);
            separateImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            separateImageView.setBackgroundColor(Color.parseColor("#ffe3e3e3"));
            this.addView(separateImageView);
        }
    }

    public void selectTab(final int index) {
        // If the indicator already sits at the target slot, nothing happens, colors included; at
        // start this covers index 0.
        if (scrollOffset == totalWidth * index / tabCount) {

        } else {
            // With width 768 and 4 tabs, moving from tab 1 to tab 3 animates x from 192 to 576.
            Animation animation = new TranslateAnimation(scrollOffset, totalWidth * index / tabCount, 0, 0);
            animation.setDuration(animationDuration);
            // Keeps the strip at the end position, since layout always places it at slot 0.
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationStart(Animation arg0) {
                    // Colors switch when the slide begins, not when it ends.
                    updateTabColors(index, selectedColor, unselectedColor);
                }
            });
            getChildAt(tabCount).startAnimation(animation);
            // Stored right away rather than on animation end, so a selection made mid-animation
            // starts from this target offset.
            scrollOffset = totalWidth * index / tabCount;
        }

    }

    /**
     * The parameters shadow the color fields. The old and new tabs are recolored first; in default
     * mode every tab is then repainted with both text and background color.
     */
    protected void updateTabColors(int index, int selectedColor, int unselectedColor) {
        ((TextView) getChildAt(selectedIndex)).setTextColor(unselectedColor);
        ((TextView) getChildAt(index)).setTextColor(selectedColor);
        selectedIndex = index;
        if ((tabType == defaultMode)) {
            for (int i = 0; i < tabCount; i++) {
                TextView textView = (TextView) getChildAt(i);
                if (i == selectedIndex) {
                    textView.setTextColor(selectedColor);
                    textView.setBackgroundColor(Color.parseColor("#ff9295"));
                } else {
                    textView.setTextColor(unselectedColor);
                    textView.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
        }
    }

    public void setChoosePageListener(TabSelectListener listener) {
        choosePageListener = listener;
    }

    public interface TabSelectListener {
        void onTabSelected(int index);
    }


    @Override
    public void onClick(View view) {
        selectTab((Integer) view.getTag());
        // Called without a null check, so a listener must be set before any tab is clicked.
        choosePageListener.onTabSelected((Integer) view.getTag());
    }

    public int getmTabsWidth() {
        return tabsWidth;
    }

    public void setmTabsWidth(int mTabsWidth) {
        this.tabsWidth = mTabsWidth;
    }


    public int getmTabsHeight() {
        return tabsHeight;
    }

    public void setmTabsHeight(int mTabsHeight) {
        this.tabsHeight = mTabsHeight;
    }

    public int getmStripColor() {
        return stripColor ;
    }

    public void setmStripColor(int mStripColor) {
        this.stripColor = mStripColor;
    }

    /**
     * Read when setTabs creates the indicator, so it must be set before that call.
     */
    public void setmTabStripHeight(int mTabStripHeight) {
        this.stripHeight = mTabStripHeight;
    }

}
