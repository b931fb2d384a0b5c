/*
 * Builds a horizontal tab bar whose child views are created in code: setTabTitles appends one
 * TextView per title, then an indicator strip, then a one-pixel bottom line. Measuring, layout,
 * selection and click handling all find these views by that child order. Tabs share the width
 * equally, and the strip is laid out under the first slot, then moved to other slots with a
 * TranslateAnimation rather than by relayout. A click selects the tab and reports its index to a
 * PageChooseListener. setType and setmStripColor must run before setTabTitles, because their
 * values are applied to the views only when the views are built.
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

import com.belnora.zyj.R;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.SkinManager;

public class RecipelTabViewGroup extends ViewGroup implements View.OnClickListener {

    protected Context context;

    /** 标签总数 */
    protected int tabCount = 0;
    /** 总宽度 */
    protected int totalWidth = 768;

    /** 指示条左右缩进 */
    protected int tabsWidth = 50;
    protected int tabsHeight = 0;
    /** tab内边距 */
    protected int tabPadding = 10;
    /** 指示条宽度 */
    protected int lastTabWidth = 150;
    /** tab条带高度 */
    protected int tabStripHeight = 8;
    /** 指示条当前x偏移 */
    protected int scrollX = 0;
    /** 当前选中项 */
    protected int selectedIndex = 0;
    /** 动画时长 */
    protected final int animDuration = 300;
    protected final int defaultStyle = 1;
    /** 普通文字颜色 */
    protected int normalTextColor = SkinManager.getInstance().getColor(R.color.tab_common_color);
    /** 选中文字颜色 */
    protected int selectedTextColor = SkinManager.getInstance().getColor(R.color.blue_text);
    /** tab条带颜色 */
    protected int stripColor = SkinManager.getInstance().getColor(R.color.blue_text);

    /** tab类型 */
    protected int tabType = -1;

    //切换页面的监听
    protected PageChooseListener pageListener;

    public RecipelTabViewGroup(Context context) {
        super(context);
        init(context);
    }

    public RecipelTabViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecipelTabViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        this.context = context;
        // Replaces the 768 default with the screen width; tab widths in setTabTitles and
        // onMeasure, and every indicator offset, are fractions of this value rather than of the
        // view's own width.
        totalWidth= AppConfig.SCREEN_WIDTH;
    }

    /**
     * Gives grey and white text and a zero-height strip, so no indicator shows. Any value changes
     * the colours and hides the strip, but only 1 enables the fixed 80px height and pink or white
     * backgrounds. Call before setTabTitles, since tabType, the colours and tabStripHeight are
     * read when the tab views are created.
     */
    public void setType(int tag) {
        this.tabType = tag;

        normalTextColor= Color.parseColor("#ff8f8f8f");
        selectedTextColor = Color.parseColor("#ffffff");
        tabStripHeight = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reads the size from the previous measure pass, because super.onMeasure only runs at the
        // end; on the first pass this is 0.
        int w = getMeasuredHeight();
        if(tabCount > 0) {
            //每个标签宽度
            int everyTabWidth = totalWidth / tabCount;
            for(int i=0; i<tabCount; i++) {
                //每个标签高度、宽度
                measureChild(getChildAt(i), everyTabWidth, w);
            }

            //tab条带宽度, 如果有lastTabWidth则使用，没有则和它们的宽度相等。
            if(lastTabWidth > 0) {
                measureChild(getChildAt(tabCount), lastTabWidth, tabStripHeight);
            } else {
                measureChild(getChildAt(tabCount), everyTabWidth, tabStripHeight);
            }
        }
        // super.onMeasure sizes this view from the specs it received; the child sizes measured
        // above do not affect it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The code below assumes setTabTitles has added tabCount tabs followed by the strip and
        // the bottom line. The strip always sits under the first slot, inset by tabsWidth on each
        // side (768 wide, 3 tabs, inset 50: x from 50 to 206); selectTab moves it only visually,
        // with an animation.
        if(tabCount > 0) {
            int len = tabCount;
            for(int i=0; i< len; i++) {
                // Tab i fills the i-th equal slice of the measured width and is centred
                // vertically; for example, a width of 768 with 3 tabs puts tab 1 at x 256 to 512.
                View v = getChildAt(i);

                //标签x位置
                int xPos = i*getMeasuredWidth() / len;
                //设置标签位置
                v.layout(xPos, (getMeasuredHeight() - v.getMeasuredHeight()) / 2, xPos + getMeasuredWidth() / len, (getMeasuredHeight() + v.getMeasuredHeight()) / 2);
            }
            //tab条带位置
            getChildAt(tabCount).layout(tabsWidth, getMeasuredHeight() - getChildAt(tabCount).getMeasuredHeight(),
                    totalWidth / tabCount - tabsWidth, getMeasuredHeight());
            //底部线位置
            if(getChildCount() > 0) {
                // The last child is the bottom line, laid out as a 1px row across totalWidth at
                // the bottom edge.
                getChildAt(getChildCount()-1).layout(0, getMeasuredHeight()-1, totalWidth, getMeasuredHeight());
            }
        }
    }

    /**
     * 设置标签文字
     */
    public void setTabTitles(String[] titles) {
        if(titles != null) {
            // Tabs take child indices 0 to tabCount-1, and each stores the same index as its tag.
            tabCount = titles.length;
            for(int i=0; i<tabCount; i++) {
                Log.d("tag", "组件高度为"+getMeasuredHeight());

                //添加标签
                final TextView tv = new TextView(context);
                LinearLayout.LayoutParams lp = null;
                // Style 1 gives each tab a fixed 80px height; other styles fill the parent height
                // with zero top padding. Width is the equal share, for example 768 / 3 = 256.
                if(tabType == 1) {
                    lp = new LinearLayout.LayoutParams(totalWidth / tabCount, 80);
                    tabPadding = 10;
                } else {
                    lp  =new LinearLayout.LayoutParams(totalWidth / tabCount, LinearLayout.LayoutParams.MATCH_PARENT);
                    tabPadding = 0;
                    tv.setPadding(0, tabPadding, 0, 0);
                }
                tv.setLayoutParams(lp);

                tv.setTextSize(16);
                tv.setText(titles[i]);
                // Tab 0 starts out selected, which matches the initial selectedIndex 0 and scrollX
                // 0, so the first updateTabColors call resets the right tab.
                if(i == 0) {
                    tv.setTextColor(selectedTextColor);

                    if(tabType == 1) {
                        tv.setBackgroundColor(Color.parseColor("#ff9295"));
                    }
                } else {
                    tv.setTextColor(normalTextColor);

                    if(tabType == 1) {
                        tv.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                }
                tv.setGravity(Gravity.CENTER);
                // The tag carries the tab index back to onClick.
                tv.setTag(i);
                tv.setOnClickListener(this);
                addView(tv);
            }
            //添加tab条带
            ImageView strip = new ImageView(context);
            // Strip height is taken from tabStripHeight at this moment; after setType it is 0, so
            // the strip is invisible.
            strip.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,tabStripHeight));
            strip.setBackgroundColor(stripColor);
            addView(strip);

            //底部线
            ImageView bottomLine = new ImageView(context);
            bottomLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,1));
            bottomLine.setBackgroundColor(Color.parseColor("#ffe3e3e3"));
            addView(bottomLine);
        }
    }

    /**
     * 设置标签文字
     */
    public void setTabTitles(ArrayList<String> titles) {
        // Builds the same views as the array overload, reading the titles from the list.
        if(titles != null) {
            tabCount = titles.size();
            for(int i=0; i<tabCount; i++) {
                Log.d("tag", "组件高度为"+getMeasuredHeight());

                //添加标签
                final TextView tv = new TextView(context);
                LinearLayout.LayoutParams lp = null;
                if(tabType == 1) {
                    lp = new LinearLayout.LayoutParams(totalWidth / tabCount, 80);
                    tabPadding = 10;
                } else {
                    lp  =new LinearLayout.LayoutParams(totalWidth / tabCount, LinearLayout.LayoutParams.MATCH_PARENT);
                    tabPadding = 0;
                    tv.setPadding(0, tabPadding, 0, 0);
                }
                tv.setLayoutParams(lp);

                tv.setTextSize(16);
                tv.setText(titles.get(i));
                if(i == 0) {
                    tv.setTextColor(selectedTextColor);

                    if(tabType == 1) {
                        tv.setBackgroundColor(Color.parseColor("#ff9295"));
                    }
                } else {
                    tv.setTextColor(normalTextColor);

                    if(tabType == 1) {
                        tv.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                }
                tv.setGravity(Gravity.CENTER);
                tv.setTag(i);
                tv.setOnClickListener(this);
                addView(tv);
            }
            //添加tab条带
            ImageView strip = new ImageView(context);
            strip.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,tabStripHeight));
            strip.setBackgroundColor(stripColor);
            addView(strip);

            //底部线
            ImageView bottomLine = new ImageView(context);
            bottomLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,1));
            bottomLine.setBackgroundColor(Color.parseColor("#ffe3e3e3"));
            addView(bottomLine);
        }
    }

    /**
     * 设置选中标签
     */
    public void selectTab(final int index) {
        // The target is the left edge of slot index: 768 wide, 3 tabs, index 2 gives 512. At least
        // one tab is required, because a tabCount of 0 makes this division throw. If the strip is
        // already at the target, nothing happens, and that includes the colour update.
        if(scrollX != totalWidth * index / tabCount) {
            //移动tab指示条
            TranslateAnimation anim = new TranslateAnimation(scrollX, totalWidth * index / tabCount, 0, 0);
            anim.setDuration(animDuration);
            // Keeps the strip drawn at the end position. Its layout stays under slot 0, so scrollX
            // is an absolute offset from that slot.
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                }
                @Override
                public void onAnimationRepeat(Animation arg0) {
                }
                // Colours switch as soon as the slide begins, not when it ends.
                @Override
                public void onAnimationStart(Animation arg0) {
                    //选中状态颜色变化
                    updateTabColors(index, selectedTextColor, normalTextColor);
                }
            });
            getChildAt(tabCount).startAnimation(anim);
            // Stored at once, so a second selectTab during the slide starts from this target
            // rather than from where the strip is currently drawn.
            scrollX = totalWidth * index / tabCount;
        }
    }

    /**
     * 更新选中tab字体颜色
     * @param tabIndex 选中的tab索引
     * @param selectedTextColor  选中的tab字体颜色
     * @param normalTextColor 未选中的tab字体颜色
     */
    protected void updateTabColors(int tabIndex, int selectedTextColor, int normalTextColor) {
        ((TextView)getChildAt(selectedIndex)).setTextColor(normalTextColor);
        ((TextView)getChildAt(tabIndex)).setTextColor(selectedTextColor);
        // The previous tab was reset using the old selectedIndex, so the field may only change
        // after those two calls.
        selectedIndex = tabIndex;
        // In style 1 every tab is repainted, so the backgrounds follow the selection as well.
        if(tabType == 1) {
            //选中项粉色背景，其余白色背景
            for(int i=0; i<tabCount; i++) {
                TextView tv = (TextView)getChildAt(i);
                if(i == selectedIndex) {
                    tv.setTextColor(selectedTextColor);
                    tv.setBackgroundColor(Color.parseColor("#ff9295"));
                } else {
                    tv.setTextColor(normalTextColor);
                    tv.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
        }
    }

    public void setChoosePageListener(PageChooseListener listener){
        this.pageListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag set in setTabTitles is the tab index. setChoosePageListener must be called
        // before any click, because pageListener is used without a null check.
        selectTab((int)(v.getTag()));
        pageListener.onPageChoose((int)v.getTag());
    }

    public int getmTabsWidth() {
        return tabsWidth;
    }

    public void setmTabsWidth(int mTabsWidth) {
        this.tabsWidth = mTabsWidth;
        // invalidate only redraws; the inset is read in onLayout, so it takes effect on the next
        // layout pass.
        invalidate();
    }

    public int getmTabsHeight() {
        return tabsHeight;
    }

    public void setmTabsHeight(int mTabsHeight) {
        this.tabsHeight = mTabsHeight;
    }

    public int getmStripColor() {
        return stripColor;
    }

    public void setmStripColor(int mStripColor) {
        // Read only in setTabTitles, so it affects strips created after this call.
        this.stripColor = mStripColor;
    }

    public void setTextChoosedColor(int color) {
        // Used by later selections; the first tab's starting colour was already applied in
        // setTabTitles.
        this.selectedTextColor = color;
    }

    /**
     * 设置滑动条带高度
     */
    public void setmTabStripHeight(int height) {
        // Used when the strip is created and again in each onMeasure.
        this.tabStripHeight = height;
    }

    public interface PageChooseListener {
        void onPageChoose(int position);
    }
}
