/*
 * Draws a horizontally scrolling bar chart with a grid, one bar per value, an x-axis label under
 * each bar and value text above it. Bars are coloured by a running-total limit and an optional
 * highlight index. Callers fill a ChartModel and pass it to setModel, which copies the data,
 * recomputes slot and bar sizes in initChart and requests layout when the geometry changes.
 * onMeasure then sets the width to cover all slots, and onLayout derives the grid and plot heights
 * that onDraw uses. startAnimation makes onDraw grow bars from the bottom and post itself delayed
 * redraws through a Handler until getAnimFrameHeight reports the duration has elapsed.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.ViewInflater;

/**
 * @ClassName: NTBarChartView
 * @Description: 一个用于显示柱状图的自定义 View。
 * 支持动画、高亮、累计上限和自定义颜色。
 * 它被设计为在水平滚动视图内滚动。
 */
public class NTBarChartView extends View {
    // ===== 常量定义 =====

    // 消息类型：用于触发 View 重绘
    private static final int MSG_INVALIDATE = 0;

    // 默认网格线数量
    private static final int DEFAULT_GRID_LINE_COUNT = 4;

    // 默认可见柱子数量（视口大小）
    private static final int DEFAULT_VISIBLE_COUNT = 6;

    // 网格高度占总高度的比例（约 5/6）
    private static final float GRID_HEIGHT_RATIO = 5.0f / 6.0f;

    // 柱子宽度占槽位宽度的比例（1/4）
    private static final float BAR_WIDTH_RATIO = 1.0f / 4.0f;

    // 绘图高度占网格高度的比例（4/5）
    private static final float PLOT_HEIGHT_RATIO = 4.0f / 5.0f;

    // 颜色配置：网格线、标签文本、普通数值、高亮数值、超限数值、普通柱子、高亮柱子、超限柱子
    private static final int DEFAULT_GRID_COLOR = 0xFFF2F2F2;
    private static final int DEFAULT_LABEL_COLOR = 0xFFABB1BA;
    private static final int DEFAULT_VALUE_COLOR = 0xFFABB1BA;
    private static final int DEFAULT_HIGHLIGHT_VALUE_COLOR = 0xFF28B6FF;
    private static final int DEFAULT_HIGHLIGHT_COLOR = 0xFFFA4C2E;
    private static final int DEFAULT_BAR_COLOR = 0xFFDCDFE1;
    private static final int DEFAULT_HIGHLIGHT_BAR_COLOR = 0xFFBEE9FF;
    private static final int DEFAULT_FULL_BAR_COLOR = 0xFFFDC9C0;

    // 默认每帧延迟：10毫秒
    private static final long DEFAULT_FRAME_DELAY = 10L;

    // 默认动画持续时间：2000毫秒
    private static final long DEFAULT_ANIM_DURATION = 2000L;

    // ===== 静态字段 =====

    // 日志标签，用于调试
    private static final String TAG = NTBarChartView.class.getSimpleName();

    // ===== 尺寸变量 =====

    // 每个槽位的宽度（像素），用于计算每个柱子的位置
    private int slotWidth;

    // 每个柱子的宽度（像素），由槽位宽度乘以比例计算
    private int barWidth;

    // 槽位总数 = 数据项数量 + 前导填充数量
    private int totalSlots;

    // 前导填充柱子数量（在开头留空的槽位数）
    private int leadingPadding;

    // 图表总宽度（像素）= 槽位宽度 * 槽位总数
    private int chartWidth;

    // 网格区域高度（像素）= 总高度 * 网格高度比例
    private float gridHeight;

    // 绘图区域高度（像素）= 网格高度 * 绘图高度比例
    private float plotHeight;

    // 标签字体度量 top，用于文本纵向定位
    private float labelTop;

    // 标签字体度量 bottom，用于文本纵向定位
    private float labelBottom;

    // 请求的高度（像素），用于覆盖自动计算的高度
    private int requestHeight;

    // ===== 颜色配置 =====

    private int gridColor = DEFAULT_GRID_COLOR;                    // 网格线颜色
    private int labelColor = DEFAULT_LABEL_COLOR;                  // 标签文本颜色
    private int valueColor = DEFAULT_VALUE_COLOR;                  // 标准值文本颜色
    private int highlightValueColor = DEFAULT_HIGHLIGHT_VALUE_COLOR; // 高亮值文本颜色
    private int highlightColor = DEFAULT_HIGHLIGHT_COLOR;          // 超出累计上限时的数值文本颜色
    private int barColor = DEFAULT_BAR_COLOR;                      // 标准柱子颜色
    private int highlightBarColor = DEFAULT_HIGHLIGHT_BAR_COLOR;  // 高亮柱子颜色
    private int fullBarColor = DEFAULT_FULL_BAR_COLOR;            // 超出累计上限部分的柱子颜色

    // ===== 图表配置 =====

    private int gridLineCount = DEFAULT_GRID_LINE_COUNT;  // 网格线数量
    private int visibleCount = DEFAULT_VISIBLE_COUNT;    // 可见柱子数量（视口大小）
    /**
     * Pixels per unit in onDraw are plotHeight / maxValue, so the largest value reaches exactly
     * the plot height. The floor of 1 keeps the divisor non-zero when the list is empty or holds
     * only values up to 1.
     */
    private long maxValue = 1;                           // 数据中的最大值（至少为 1）

    // ===== 数据列表 =====

    private List<Long> values = new ArrayList<Long>();    // 柱子值列表
    private List<String> labels = new ArrayList<String>(); // X 轴标签列表

    // ===== 高亮和限制配置 =====

    private int highlightIndex = -1;                    // 高亮柱子的索引（-1 表示无）
    /**
     * With Long.MAX_VALUE the running total never passes the limit, so no bar takes the overflow
     * colours.
     */
    private long sumLimit = Long.MAX_VALUE;                   // 累计值上限，超出部分使用超限颜色
    /**
     * A value below this skips its bar and value text, but its x-axis label is still drawn and it
     * still counts toward the running total.
     */
    private long minVisibleValue = 0;   // 小于该值的柱子不绘制

    // ===== 绘图工具 =====

    private Paint gridPaint = new Paint();      // 网格线画笔
    private TextPaint labelPaint = new TextPaint(); // 标签文本画笔
    /**
     * Bars are drawn as lines whose stroke width is the bar width, centred on the slot's left
     * edge.
     */
    private Paint barPaint = new Paint();       // 柱子画笔

    // ===== 标志位 =====

    private boolean useCompactFormat = true;   // 是否使用 ConvertUtils 格式化数值
    /**
     * Set by startAnimation and cleared only by getAnimFrameHeight once the duration has elapsed.
     */
    private boolean animating = false;         // 动画是否正在进行
    private boolean showValueLabels = true;    // 是否显示数值标签
    private Interpolator interpolator = new LinearInterpolator(); // 动画插值器
    /**
     * Zero means not started yet. getAnimFrameHeight stamps it on the first animated frame and
     * resets it to zero when the animation ends.
     */
    private long animStartTime = 0;           // 动画开始时间戳
    private long animDuration = DEFAULT_ANIM_DURATION; // 动画持续时间（毫秒）
    private long frameDelay = DEFAULT_FRAME_DELAY;     // 每帧之间的延迟（毫秒）

    // ===== 父容器 =====

    private HorizontalScrollView scrollView; // 父级 HorizontalScrollView，用于获取滚动位置和滚动定位

    /**
     * 构造函数
     */
    public NTBarChartView(Context context) {
        super(context);
        // With the value list still empty, initChart yields zero slots and a chart width of zero
        // until setModel supplies data.
        initChart();
    }

    public NTBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
    }

    /**
     * @param model 图表数据对象
     * @Title: setModel
     * @Description: 从 ChartModel 对象设置所有配置属性并初始化图表
     */
    public void setModel(ChartModel model) {
        Logger.log(TAG, "setModel model: " + model);

        // A null model or null value list leaves every setting untouched. A null labels list is
        // accepted and replaced by blank labels below.
        if (model == null || model.values == null) {
            Logger.log(TAG, "setModel model and model datas can not be null ");
            return;
        }

        // 检查尺寸是否发生变化，决定是否需要重新布局
        boolean sizeChanged = false;
        // Only height, visible count, leading padding and value count change the measured width or
        // the grid height, so only they trigger requestLayout. gridLineCount is read only in
        // onDraw and needs just the redraw.
        if (requestHeight != model.requestHeight) {
            requestHeight = model.requestHeight;
            sizeChanged = true;
        }
        gridLineCount = model.gridLineCount;
        if (visibleCount != model.visibleCount) {
            visibleCount = model.visibleCount;
            sizeChanged = true;
        }
        if (leadingPadding != model.leadingPadding) {
            leadingPadding = model.leadingPadding;
            sizeChanged = true;
        }
        // 如果数据点数量变化，需要重新布局
        if (sizeChanged || values.size() != model.values.size()) {
            sizeChanged = true;
        }

        // 设置数据
        values.clear();
        // Values are copied into the view's own list, so later edits to the model's list do not
        // reach the chart until setModel is called again.
        values.addAll(model.values);
        labels.clear();
        if (model.labels != null) {
            labels.addAll(model.labels);
        }
        // 如果标签不足，补充空字符串
        int labelPad = values.size() - labels.size();
        // onDraw reads labels.get(i) for every value index, so the list is padded with blanks up
        // to the value count. Example: 5 values and 3 labels add 2 empty strings. Labels beyond
        // the value count are kept but never drawn.
        for (int i = 0; i < labelPad; i++) {
            labels.add("");
        }

        // 设置高亮和限制
        highlightIndex = model.highlightIndex;
        sumLimit = model.sumLimit;
        minVisibleValue = model.minVisibleValue;
        useCompactFormat = model.useCompactFormat;

        // 设置颜色
        gridColor = model.gridColor;
        labelColor = model.labelColor;
        valueColor = model.valueColor;
        highlightValueColor = model.highlightValueColor;
        highlightColor = model.highlightColor;
        barColor = model.barColor;
        highlightBarColor = model.highlightBarColor;
        fullBarColor = model.fullBarColor;

        // 设置动画配置
        animDuration = model.animDuration;
        frameDelay = model.frameDelay;

        // 设置是否显示数值标签
        this.showValueLabels = model.showValueLabels;

        // 设置动画插值器（如果为 null 则保留当前值）
        if (model.interpolator != null) {
            // ChartModel.setInterpolator ignores null and its field starts non-null, so a model
            // built through its setters replaces the view's linear default.
            this.interpolator = model.interpolator;
        }

        // 从值中计算最大值
        long vMax = 1;
        // Example: values 30, 120 and 80 give maxValue 120. An empty list, or one with all values
        // at or below 1, gives 1.
        for (long v : values) {
            if (v > vMax) {
                vMax = v;
            }
        }
        this.maxValue = vMax;

        // 重新初始化图表尺寸
        initChart();

        // 如果尺寸改变，重新布局
        if (sizeChanged) {
            // onMeasure takes the width from chartWidth and onLayout computes the plot height, so
            // new geometry needs a fresh measure and layout pass before it is drawn.
            requestLayout();
        }

        // 触发重绘
        invalidate();
    }

    /**
     * @Title: initChart
     * @Description: 根据当前配置计算尺寸并初始化画笔
     */
    private void initChart() {
        // visibleCount must be non-zero because it divides the screen width. Example: a 1080 px
        // screen and 6 visible slots give 180 px slots and 45 px bars; 10 values plus 2 padding
        // slots give 12 slots and a 2160 px chart.
        slotWidth = ViewInflater.screenWidth / visibleCount;
        barWidth = (int) (slotWidth * BAR_WIDTH_RATIO);
        totalSlots = values.size() + leadingPadding;
        chartWidth = slotWidth * totalSlots;

        gridPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        gridPaint.setColor(gridColor);
        // Text size equals the bar width, so labels scale with the slot size.
        labelPaint.setTextSize(barWidth);

        // 设置柱子画笔的线条宽度
        barPaint.setStrokeWidth(barWidth);

        // 获取字体度量，用于文本垂直定位计算
        Paint.FontMetrics m = labelPaint.getFontMetrics();
        // onDraw uses top to place x-axis labels below the grid, and uses bottom as the gap
        // between a bar's top and the baseline of its value text.
        labelTop = m.top;
        labelBottom = m.bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Logger.log(TAG, "onDraw s" + System.currentTimeMillis() + " mAnim: " + animating);
        super.onDraw(canvas);

        // 缓存字段以避免重复访问（优化性能）
        final boolean anim = animating;
        final int width = chartWidth;
        final int slotW = slotWidth;
        final float gridH = gridHeight;

        // 计算网格线间距并绘制水平线
        float lineDelta = 1.0f * gridH / gridLineCount;
        // Lines sit at i * gridH / gridLineCount for i starting at 1, so the last line is the bar
        // baseline and none is drawn at the top. Example: gridH 500 with 4 lines gives y = 125,
        // 250, 375 and 500.
        for (int i = 1; i <= gridLineCount; i++) {
            float lineY = i * lineDelta;
            canvas.drawLine(0, lineY, width, lineY, gridPaint);
        }

        // 垂直网格线
        int xLoopStart, xLoopEnd;
        if (anim) {
            // 动画期间，只绘制可见的网格线
            double scrollX = (scrollView == null) ? 0 : scrollView.getScrollX();
            // Only slot edges inside the viewport are drawn. Example: scrollX 270 with 180 px
            // slots on a 1080 px screen gives start ceil(1.5) = 2 and end floor(7.5) = 7, so edges
            // 2 to 6 are drawn. Without a scroll view the offset is 0.
            xLoopStart = (int) Math.ceil(scrollX / slotW);
            xLoopEnd = (int) Math.floor((ViewInflater.screenWidth + scrollX) / slotW);
            Logger.log(TAG, "onDraw scrollX: " + scrollX + " loopStart: " + xLoopStart + " loopEnd: " + xLoopEnd);
        } else {
            // 非动画期间，绘制所有网格线
            xLoopStart = 0;
            // One vertical line at the left edge of each slot, from slot 0 to totalSlots - 1.
            xLoopEnd = totalSlots;
        }
        for (int i = xLoopStart; i < xLoopEnd; i++) {
            float lineX = slotW * i;
            canvas.drawLine(lineX, 0, lineX, gridH, gridPaint);
        }


        // ===== 缓存实例变量以提高访问速度 =====

        List<Long> v = values;
        List<String> l = labels;
        // Font-metrics top is negative, so subtracting it lowers the label baseline until the
        // text's top meets the grid bottom.
        float lbY = gridH - labelTop;
        float lbH = labelBottom;
        int visualCount = values.size();
        int pad = leadingPadding;
        long limit = sumLimit;
        long sum = 0;
        long visibleThreshold = minVisibleValue;
        int hlIdx = highlightIndex;
        int stdColor = labelColor;
        int valColor = valueColor;
        int hiColor = highlightValueColor;
        int backColor = highlightColor;
        int stndBar = barColor;
        int hiBar = highlightBarColor;
        int dimBar = fullBarColor;
        TextPaint tPaint = labelPaint;
        Paint bPaint = barPaint;
        boolean compact = useCompactFormat;
        boolean showLab = showValueLabels;
        // uMax is pixels per unit. Example: plotHeight 400 and maxValue 200 give 2 px per unit, so
        // a value of 50 becomes a 100 px bar.
        float uMax = plotHeight / maxValue;

        // Full plotHeight when not animating. Otherwise it is the height revealed so far, which
        // clips taller bars.
        float visibleH = getAnimFrameHeight();
        int startIndex = 0;

        if (anim) {
            // Slot indices include the leading padding, so subtracting pad turns the first visible
            // slot into a data index. It is clamped to 0 when the viewport starts inside the
            // padding.
            startIndex = xLoopStart - pad;
            if(startIndex<0) startIndex=0;
            visualCount = Math.min(xLoopEnd, visualCount);
        }

        // ===== 计算动画期间起始索引前各柱子的累计值 =====
        if (anim) {
            // 只绘制可见部分时，仍需要起始索引之前所有柱子的累计值
            // 才能正确判断哪些柱子超出累计上限
            for (int j = 0; j < startIndex; j++) {
                // Example: with startIndex 3 and earlier values 40, 50 and 30, sum starts at 120
                // before bar 3 is examined.
                sum += v.get(j);
            }
        }

        for (int i = startIndex; i < visualCount; i++) {
            // x is the slot's left edge, which is also a vertical grid line. The bar and both
            // texts are centred on it because labelPaint aligns text to the centre.
            float x = (i + pad) * slotW;
            // ===== 绘制标签 =====
            tPaint.setColor(stdColor);
            // The label is drawn before the threshold check so that hidden bars keep their label.
            canvas.drawText(l.get(i), x, lbY, tPaint);

            // 获取当前柱子的值
            long val = v.get(i);

            // 更新累计值
            sum += val;

            // 如果值低于可见阈值，则跳过绘制
            if (val < visibleThreshold) {
                continue;
            }

            // 累计值超出上限的部分
            long over = sum - limit;

            // ===== 选择颜色并设置文本颜色 =====
            if (over < val) {
                if (hlIdx == i) {
                    // 高亮柱子
                    bPaint.setColor(hiBar);
                    tPaint.setColor(hiColor);
                } else {
                    // 标准柱子
                    bPaint.setColor(stndBar);
                    tPaint.setColor(valColor);
                }
            } else {
                // 整根柱子都超出累计上限
                bPaint.setColor(dimBar);
                tPaint.setColor(backColor);
            }

            // 计算柱子高度
            float h = val * uMax;

            // Only bars taller than the revealed height are clipped. Shorter bars already fit and
            // take the normal branch instead.
            if (anim && h > visibleH) {
                // ===== 动画模式：高度被裁剪到 visibleH（底部对齐） =====
                float startY = gridH;
                float endY = gridH - visibleH;

                canvas.drawLine(x, startY, x, endY, bPaint);

                // 部分超出上限：在顶部绘制超出部分
                if (over > 0 && over < val) {
                    boolean drawOver = true;
                    // When value text is shown in compact format, the overflow cap is drawn only
                    // if the formatted text is non-null and contains a '.'. Otherwise the bar
                    // keeps a single colour.
                    if (showLab && compact) {
                        String formatted = PriceFormatter.formatNumber(val);
                        if (formatted == null || formatted.indexOf('.') < 0) {
                            drawOver = false;
                        }
                    }
                    if (drawOver) {
                        // overH scales the bar height by the over share of the value. Example: val
                        // 70, over 30 and h 140 give 60 px.
                        float overH = over * 1.0f / val * h;
                        if (overH > 0) {
                            // 超出部分在当前动画高度内可见的长度
                            float offsetY = visibleH - (h - overH);
                            // offsetY is how much of the overflow cap the growing bar has
                            // revealed. Example: with h 140, overH 60 and visibleH 100 it is 100 -
                            // 80 = 20, so the top 20 px of the clipped bar take the overflow
                            // colour. While visibleH is at or below 80, nothing is repainted.
                            if (offsetY > 0) {
                                bPaint.setColor(dimBar);
                                canvas.drawLine(x, endY + offsetY, x, endY, bPaint);
                            }
                        }
                    }
                }
            } else {
                // ===== 正常柱子渲染 =====

                // 计算柱子的起点和终点 Y 坐标
                float startY = gridH;           // 底部
                float endY = gridH - h;         // 顶部（根据高度计算）

                canvas.drawLine(x, startY, x, endY, bPaint);

                // 部分超出上限：在顶部绘制超出部分
                if (over > 0 && over < val) {
                    boolean drawOver = true;
                    // Same compact-format rule as in the animated branch: no cap unless the
                    // formatted text has a '.'.
                    if (showLab && compact) {
                        String formatted = PriceFormatter.formatNumber(val);
                        if (formatted == null || formatted.indexOf('.') < 0) {
                            drawOver = false;
                        }
                    }
                    if (drawOver) {
                        float overH = over * 1.0f / val * h;
                        if (overH > 0) {
                            bPaint.setColor(dimBar);
                            // In this branch the value text also switches to the overflow colour
                            // when the cap is drawn.
                            tPaint.setColor(backColor);
                            // Repaints the top overH pixels of the bar just drawn.
                            canvas.drawLine(x, endY + overH, x, endY, bPaint);
                        }
                    }
                }

                // ===== 绘制数值标签 =====
                if (!anim || showLab) {
                    // Outside animation the value text is drawn whatever showValueLabels says;
                    // while animating, only when it is set. The baseline sits labelBottom pixels
                    // above the bar top.
                    String label = compact ? PriceFormatter.formatNumber(val) : String.valueOf(val);
                    canvas.drawText(label, x, endY - lbH, tPaint);
                }
            }
        }

        // 如果动画期间，安排下一帧
        if (anim) {
            // Queues the next animated frame. The handler calls invalidate, which leads back into
            // onDraw until animating is cleared.
            invalidateHandler.sendEmptyMessageDelayed(MSG_INVALIDATE, frameDelay);
        }
        Logger.log(TAG, "onDraw e" + System.currentTimeMillis() + " mAnim: " + anim);
    }

    /**
     * @return float 当前动画帧的可见高度
     * @Title: getAnimFrameHeight
     * @Description: 根据时间戳和插值器计算当前动画帧的可见高度（自底部起）
     * 动画结束或未在动画中时返回完整的绘图高度
     */
    private float getAnimFrameHeight() {
        if (animating) {
            long now = System.currentTimeMillis();
            // 第一次调用时初始化动画开始时间
            if (animStartTime == 0) {
                // Stamping the start lazily means the clock starts at the first animated draw, not
                // when startAnimation is called.
                animStartTime = now;
            }
            // factor is elapsed time divided by duration. Example: 500 ms into a 2000 ms run gives
            // 0.25, which the interpolator maps to the share of plotHeight revealed. A duration of
            // 0 yields an infinite or NaN factor, neither below 1, so the animation ends at once.
            float factor = (float) (now - animStartTime) / (float) animDuration;
            if (factor < 1) {
                // 按插值器计算：plotHeight * interpolation(factor)
                return plotHeight * interpolator.getInterpolation(factor);
            }
            // 动画完成，重置
            animStartTime = 0;
            // The reset lets the next startAnimation begin a fresh timeline; this frame gets the
            // full plot height.
            animating = false;
        }
        // 不在动画中，返回完整的绘图高度
        return plotHeight;
    }

    /**
     * @Title: onMeasure
     * @Description: 测量 View 为图表的总宽度
     * 高度测量使用 requestHeight（如果已设置），否则使用 measure spec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.log(TAG, "onMeasure widthMeasureSpec:  " + widthMeasureSpec + " heightMeasureSpec: " + heightMeasureSpec
                + " getMeasuredHeight: " + getMeasuredHeight());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width is always chartWidth, whatever the spec says. Height is requestHeight when
        // positive, else what View.onMeasure derived from the spec.
        if (requestHeight > 0) {
            setMeasuredDimension(chartWidth, requestHeight);
        } else {
            setMeasuredDimension(chartWidth, getMeasuredHeight());
        }

        Logger.log(TAG, "onMeasure mWidth: " + chartWidth + " mRequestHeight: " + requestHeight
                + " getMeasuredHeight: " + getMeasuredHeight());
    }

    /**
     * @Title: onLayout
     * @Description: 计算网格高度和绘图高度
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.log(TAG, "onLayout changed: " + changed + " left: " + left + " top: " + top + " right: " + right
                + " bottom: " + bottom);
        super.onLayout(changed, left, top, right, bottom);

        // 计算网格和绘图高度
        if (requestHeight > 0) {
            // The grid takes 5/6 of the height, leaving the lower sixth for x-axis labels. The
            // plot takes 4/5 of the grid, leaving headroom above the tallest bar for its value
            // text. Example: height 600 gives a 500 grid and a 400 plot.
            gridHeight = requestHeight * GRID_HEIGHT_RATIO;
        } else {
            gridHeight = getMeasuredHeight() * GRID_HEIGHT_RATIO;
        }
        Logger.log(TAG, "onLayout mRequestHeight:  " + requestHeight + " getMeasuredHeight: " + getMeasuredHeight()
                + " mGridHeight: " + gridHeight);

        // 绘图高度为网格高度的 80%
        plotHeight = gridHeight * PLOT_HEIGHT_RATIO;
    }

    /**
     * @Title: onAttachedToWindow
     * @Description: 向上遍历视图层次结构以找到父级 HorizontalScrollView 引用
     * 用于动画时计算可见区域以及滚动定位
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 向上遍历视图层次结构以找到父级（HorizontalScrollView）
        if (scrollView == null) {
            // The nearest HorizontalScrollView ancestor is looked up once and cached. Without one,
            // animated frames use scroll offset 0 and scrollToData does nothing.
            ViewParent parent = getParent();
            while (parent != null) {
                if (parent instanceof HorizontalScrollView) {
                    scrollView = (HorizontalScrollView) parent;
                    break;
                }
                parent = parent.getParent();
            }
        }

        Logger.log(TAG, "onAttachedToWindow mParentScrollView: " + scrollView);
    }

    /**
     * @return boolean true 如果动画正在进行，false 否则
     * @Title: isAnimating
     * @Description: 检查图表动画是否正在进行
     */
    public boolean isAnimating() {
        return animating;
    }

    /**
     * @Title: startAnimation
     * @Description: 启动图表动画
     * 后续帧由 onDraw 通过 Handler 延时触发重绘
     */
    public void startAnimation() {
        if (!animating) {
            // animStartTime stays 0 here so that getAnimFrameHeight stamps the start on the first
            // frame. Calls made while already animating are ignored.
            animating = true;
            // 启动动画循环
            invalidate();
        }
    }

    /**
     * @param position 要滚动到的数据索引
     * @Title: scrollToData
     * @Description: 滚动 HorizontalScrollView，使指定柱子出现在可见区域右侧
     */
    public void scrollToData(int position) {
        // 验证前置条件
        if (scrollView == null) return;
        if (position < 0 || position >= values.size()) return;

        // 计算要使目标柱子可见的滚动位置
        int x = (position + leadingPadding + 1) * slotWidth - scrollView.getWidth()
                - barWidth * 7 / 8;
        // x puts the viewport's right edge at the end of the target's slot minus 7/8 of a bar
        // width. Example: index 5, 1 padding slot, 180 px slots, 45 px bars and a 1080 px scroll
        // view give 1260 - 1080 - 39 = 141. Results of 0 or less leave the scroll position
        // unchanged.
        if (x > 0) {
            Logger.log(TAG, "scrollToData index: " + position + " toScrollX: " + x + " mBarWidth: "
                    + barWidth);
            scrollView.scrollTo(x, 0);
        }
    }

    // ===== 内部消息处理器 =====

    /**
     * Handler，用于在动画期间安排重绘
     * 处理 MSG_INVALIDATE 消息以触发 View 重绘
     */
    private Handler invalidateHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            // Only onDraw posts this message, and only while animating. The Handler was created
            // without a Looper argument, so it runs on the Looper of the thread that built the
            // view.
            if (m.what == MSG_INVALIDATE) {
                Logger.log(TAG, "MSG_INVALIDATE");
                invalidate();
            }
        }
    };

    // ===== 静态模型类 =====

    /**
     * @ClassName: ChartModel
     * @Description: 图表配置的模型/数据对象
     * 提供对所有绘图参数的 getter 和 setter
     */
    public static class ChartModel {

        // ===== 尺寸配置 =====

        private int gridLineCount = DEFAULT_GRID_LINE_COUNT;  // 网格线数量
        private int visibleCount = DEFAULT_VISIBLE_COUNT;    // 可见柱子数量（视口大小）
        /**
         * Zero or negative leaves the height to the measure spec.
         */
        private int requestHeight;                            // 请求的高度（像素）
        /**
         * Empty slots before the first bar; every bar and label shifts right by this many slots.
         */
        private int leadingPadding;                           // 开头留空的柱子数量

        // ===== 数据列表 =====

        private List<Long> values = new ArrayList<Long>();    // 柱子值列表
        private List<String> labels = new ArrayList<String>(); // X 轴标签列表

        // ===== 高亮和限制配置 =====

        private int highlightIndex = -1;                    // 要高亮的柱子索引（-1 = 无）
        private long sumLimit = Long.MAX_VALUE;                   // 累计值上限，超出部分使用超限颜色
        private long minVisibleValue = 0;   // 小于该值的柱子不绘制

        // ===== 格式化配置 =====

        private boolean useCompactFormat = true;   // 是否使用 ConvertUtils 格式化数值

        // ===== 颜色配置 =====

        private int gridColor = DEFAULT_GRID_COLOR;                    // 网格线颜色
        private int labelColor = DEFAULT_LABEL_COLOR;                  // 标签文本颜色
        private int valueColor = DEFAULT_VALUE_COLOR;                  // 标准值文本颜色
        private int highlightValueColor = DEFAULT_HIGHLIGHT_VALUE_COLOR; // 高亮值文本颜色
        private int highlightColor = DEFAULT_HIGHLIGHT_COLOR;          // 超出累计上限时的数值文本颜色
        private int barColor = DEFAULT_BAR_COLOR;                      // 标准柱子颜色
        private int highlightBarColor = DEFAULT_HIGHLIGHT_BAR_COLOR;  // 高亮柱子颜色
        private int fullBarColor = DEFAULT_FULL_BAR_COLOR;            // 超出累计上限部分的柱子颜色

        // ===== 动画配置 =====

        private Interpolator interpolator = new DecelerateInterpolator(); // 动画插值器
        private long animDuration = DEFAULT_ANIM_DURATION;           // 动画持续时间（毫秒）
        private long frameDelay = DEFAULT_FRAME_DELAY;               // 每帧延迟（毫秒）

        // ===== 显示配置 =====

        public boolean showValueLabels = true;    // 是否显示数值标签

        // ===== Getter 和 Setter =====

        public int getRequestHeight() {
            return requestHeight;
        }

        public void setRequestHeight(int requestHeight) {
            this.requestHeight = requestHeight;
        }

        public int getGridLineCount() {
            return gridLineCount;
        }

        public void setGridLineCount(int gridLineCount) {
            this.gridLineCount = gridLineCount;
        }

        public int getVisibleCount() {
            return visibleCount;
        }

        public void setVisibleCount(int visibleCount) {
            this.visibleCount = visibleCount;
        }

        public int getLeadingPadding() {
            return leadingPadding;
        }

        public void setLeadingPadding(int leadingPadding) {
            this.leadingPadding = leadingPadding;
        }

        public List<Long> getValues() {
            return values;
        }

        /**
         * Stored by reference and copied by setModel. A null list makes setModel return without
         * applying anything.
         */
        public void setValues(List<Long> values) {
            this.values = values;
        }

        public List<String> getLabels() {
            return labels;
        }

        /**
         * May be null or shorter than the values; setModel pads it with empty labels.
         */
        public void setLabels(List<String> labels) {
            this.labels = labels;
        }

        public int getHighlightIndex() {
            return highlightIndex;
        }

        /**
         * Index into the values. -1, or any out-of-range index, highlights nothing.
         */
        public void setHighlightIndex(int highlightIndex) {
            this.highlightIndex = highlightIndex;
        }

        public long getSumLimit() {
            return sumLimit;
        }

        public void setSumLimit(long sumLimit) {
            this.sumLimit = sumLimit;
        }

        public long getMinVisibleValue() {
            return minVisibleValue;
        }

        public void setMinVisibleValue(long minVisibleValue) {
            this.minVisibleValue = minVisibleValue;
        }

        public boolean getUseCompactFormat() {
            return useCompactFormat;
        }

        public void setUseCompactFormat(boolean useCompactFormat) {
            this.useCompactFormat = useCompactFormat;
        }

        public int getGridColor() {
            return gridColor;
        }

        public void setGridColor(int gridColor) {
            this.gridColor = gridColor;
        }

        public int getLabelColor() {
            return labelColor;
        }

        public void setLabelColor(int labelColor) {
            this.labelColor = labelColor;
        }

        public int getValueColor() {
            return valueColor;
        }

        public void setValueColor(int valueColor) {
            this.valueColor = valueColor;
        }

        public int getHighlightValueColor() {
            return highlightValueColor;
        }

        public void setHighlightValueColor(int highlightValueColor) {
            this.highlightValueColor = highlightValueColor;
        }

        public int getHighlightColor() {
            return highlightColor;
        }

        public void setHighlightColor(int highlightColor) {
            this.highlightColor = highlightColor;
        }

        public int getBarColor() {
            return barColor;
        }

        public void setBarColor(int barColor) {
            this.barColor = barColor;
        }

        public int getHighlightBarColor() {
            return highlightBarColor;
        }

        public void setHighlightBarColor(int highlightBarColor) {
            this.highlightBarColor = highlightBarColor;
        }

        public int getFullBarColor() {
            return fullBarColor;
        }

        public void setFullBarColor(int fullBarColor) {
            this.fullBarColor = fullBarColor;
        }

        public Interpolator getInterpolator() {
            return interpolator;
        }

        public void setInterpolator(Interpolator interpolator) {
            // Null is ignored, so the model always holds an interpolator.
            if(interpolator!=null) {
                this.interpolator = interpolator;
            }
        }

        public long getAnimDuration() {
            return animDuration;
        }

        public void setAnimDuration(long animDuration) {
            this.animDuration = animDuration;
        }

        public long getFrameDelay() {
            return frameDelay;
        }

        /**
         * Delay before each queued redraw while animating; smaller values give more frames per
         * second.
         */
        public void setFrameDelay(long frameDelay) {
            this.frameDelay = frameDelay;
        }

        public boolean getShowValueLabels() {
            return showValueLabels;
        }

        public void setShowValueLabels(boolean showValueLabels) {
            this.showValueLabels = showValueLabels;
        }
    }
}
