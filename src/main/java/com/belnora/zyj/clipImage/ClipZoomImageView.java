/*
 * ImageView that the user pans, pinch-zooms and double-tap-zooms behind the crop overlay, with
 * every transform held in one Matrix. On the first global layout that has a drawable, it derives
 * minScale from the image and crop box sizes and sets midScale and maxScale from it. onTouch
 * passes events first to a double-tap detector, then to a scale detector, then to the drag logic.
 * Each change ends in translateToBorder, which pulls the image edges back to the crop box, and
 * then setImageMatrix. getClipBitmap renders the view and cuts out the crop box.
 */
package com.belnora.zyj.clipImage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import unnamed.Logger;

@SuppressWarnings("AccessStaticViaInstance")
@SuppressLint("NewApi")
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "ClipZoomImageView";

    /**
     * 初始化时的缩放比例
     */
    private float minScale = 1.0f;

    /**
     * 是否触发过图片正在拖动
     */
    private boolean isDragging;


    /**
     * 单指拖动时的最后一个x坐标、y坐标
     */
    private float lastX;
    private float lastY;
    /**
     * Height-to-width ratio of the crop box. onGlobalLayout turns it into verticalPadding.
     */
    private double clipScale = 9f / 16f;
    /**
     * 触发拖动所需的最小移动距离
     */
    private int touchSlop;

    /**
     * 是否正在执行双击缩放动画
     */
    private boolean isAnimating;

    /**
     * 是否初始化测量过
     */
    private boolean needsInitialLayout = true;


    /**
     * Scratch buffer that getScale fills. Index MSCALE_X holds the current scale.
     */
    private final float[] matrixValues = new float[9];

    /**
     * 操作图片位置（平移、缩放等）的矩阵
     */
    private final Matrix matrix = new Matrix();

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX is the only scale type under which ImageView draws with the matrix passed to
        // setImageMatrix.
        this.setScaleType(ScaleType.MATRIX);


        mGestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    /**
                     * 双击放大到中间缩放值，已放大时还原到最小缩放值
                     */
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Double taps are ignored while an AutoZoomRunnable is still stepping, so
                        // two animations never change the matrix at the same time.
                        if (isAnimating) {
                            return true;
                        }

                        float x = e.getX();
                        float y = e.getY();

                        // Below midScale the image zooms in to midScale around the tap; otherwise
                        // it zooms back to minScale. With minScale 1, a tap at scale 1.5 animates
                        // to 2, and a tap at 2 or more animates to 1.
                        if (getScale() < midScale) {
                            postDelayed(new AutoZoomRunnable(midScale, x, y), 16);
                            // The runnable clears this flag once it reaches its target.
                            isAnimating = true;
                        } else {
                            postDelayed(new AutoZoomRunnable(minScale, x, y), 16);
                            isAnimating = true;
                        }
                        return true;
                    }
                });

        // This view is its own OnScaleGestureListener, so pinches arrive in onScale.
        mScaleDetector = new ScaleGestureDetector(context, this);
        this.setOnTouchListener(this);
    }

    /**
     * This initialiser runs before the constructor body, so it does not overwrite the detector
     * created there.
     */
    private ScaleGestureDetector mScaleDetector = null;

    // 缩放手势监听事件

    private GestureDetector mGestureDetector;

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();

        // With no drawable the gesture is consumed and the matrix is left unchanged.
        if (getDrawable() == null)
            return true;

        /*
         * 1，缩放范围限制在最小与最大缩放值之间
		 */
        if ((scale < maxScale && scaleFactor > 1.0f) || (scale > minScale && scaleFactor < 1.0f)) {
            // The entry test allows growing only below maxScale and shrinking only above minScale.
            // Here the factor is clamped so scale × factor stays within [minScale, maxScale]. For
            // example, scale 3.5, factor 1.2 and maxScale 4 give factor 4 / 3.5 ≈ 1.143.
            if (scaleFactor * scale < minScale) {
                scaleFactor = minScale / scale;
            }

            if (scaleFactor * scale > maxScale) {
                scaleFactor = maxScale / scale;
            }

            /*
             * 2，开始缩放
			 */
            Logger.d("ClipZoomImageView", "onScale()", scaleFactor);
            // Scales around the pinch focus point, so the content under the fingers stays in place
            // until the border correction.
            matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());

            /*
             * 3，修正边界位置
			 */
            translateToBorder();

			/*
             * 4，开始手势，变化图片
			 */
            setImageMatrix(matrix);
        }
        // Returning true marks the factor as used, so the detector measures the next factor from
        // this event.
        return true;
    }

    /**
     * Maps the drawable's intrinsic bounds through the current matrix to get the image's on-screen
     * rectangle. With no drawable it returns an empty rectangle at the origin.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = this.matrix;
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to deliver onScale calls for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    // 触摸事件控制

    /**
     * 上一次的触摸点数量
     */
    private int lastPointerCount;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A double tap the detector consumes ends processing here, so that event reaches neither
        // the scale detector nor the drag logic.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        // The scale detector's result is ignored because the drag logic below must still run.
        mScaleDetector.onTouchEvent(event);

        float x = 0, y = 0;
        /*
         * 触摸事件所包含的触控点数量
		 */
        final int pointerCount = event.getPointerCount();

		/*
         * 1，计算多个触控点的中心位置
		 */
        for (int i = 0; i < pointerCount; i++) {
            // Dragging follows the centroid of all pointers. Fingers at (100,200) and (300,400)
            // give (200,300).
            x += event.getX(i);
            y += event.getY(i);
        }

        x = x / pointerCount;
        y = y / pointerCount;

		/*
         * 如果多个触控点变化了
		 */
        if (pointerCount != lastPointerCount) {
            // Adding or lifting a finger moves the centroid in one jump. Re-anchoring here, and
            // requiring the slop again, keeps the image from leaping by that jump.
            isDragging = false;
            lastX = x;
            lastY = y;
        }

        lastPointerCount = pointerCount;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float dx = x - lastX;
                float dy = y - lastY;

                if (!isDragging) {
                    // Dragging begins once a move's distance from the anchor reaches touchSlop.
                    // After that, every move translates the image.
                    isDragging = exceedsTouchSlop(dx, dy);
                }

                if (isDragging) {
                    if (getDrawable() != null) {
                        RectF rectF = getMatrixRectF();


                        /*
                         * 宽度或高度不超过裁剪框时，不允许在该方向移动
						 */
                        if (rectF.width() <= getWidth() - 2 * horizontalPadding) {
                            // An image no wider than the crop box is not moved sideways. The same
                            // rule applies vertically using verticalPadding.
                            dx = 0;
                        }
                        if (rectF.height() <= getHeight() - 2 * verticalPadding) {
                            dy = 0;
                        }

                        matrix.postTranslate(dx, dy);

						/*
                         * 4，修正边界位置
						 */
                        translateToBorder();

						/*
                         * 5，开始手势，变化图片
						 */
                        setImageMatrix(matrix);
                    }
                }

                // The anchor moves on every MOVE event, including before dragging starts, so dx
                // and dy are per-event deltas.
                lastX = x;
                lastY = y;

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // With the count reset, the next gesture's first event differs from it and
                // re-anchors lastX and lastY.
                lastPointerCount = 0;
                break;
            }

            default:
                break;
        }

        // Every event is consumed, so this view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 获取当前图片的缩放值
     *
     * @return
     */
    public final float getScale() {
        // Reads only the X scale. Every postScale in this class uses equal X and Y factors, so
        // MSCALE_X stands for the overall scale.
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    // ViewTreeObserver.OnGlobalLayoutListener

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here lets the first layout that has a drawable position the image.
        // onDetachedFromWindow removes the listener again.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    /**
     * midScale and maxScale belong to each instance and are set from its own initial layout.
     */
    private float midScale = 2.0f;
    public float maxScale = 4.0f;

    /**
     * 设置缩放时，图片左边和右边距离裁剪框左边和右边的水平间距
     */
    private int horizontalPadding;

    /**
     * 设置缩放时，图片上边和下边距离裁剪框上边和下边的垂直间距
     */
    private int verticalPadding;

    /**
     * The value is only stored. It is read by the next drag, scale and crop, and by onGlobalLayout
     * if the initial setup has not run yet.
     */
    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
            /*
             * 第一次初始化要将图片 放到 合适的位置
			 */
        if (needsInitialLayout) {
            Drawable drawable = getDrawable();
            // Without a drawable the flag stays set, so setup runs again on a later layout pass
            // once the bitmap has arrived.
            if (drawable == null) {
                return;
            }
            // Uses the same formula as ClipImageBorderView's clipTop. A 1080×1920 view with ratio
            // 0.5625 gives (1920 − 607) / 2 = 656.
            verticalPadding = (getHeight() - (int) (getWidth() * clipScale)) / 2;

            final int viewWidth = getWidth(), viewHeight = getHeight(),
                    iw = drawable.getIntrinsicWidth(), ih = drawable.getIntrinsicHeight();

            // Stays 1 when the image is at least as large as the crop box in both directions, so a
            // large image is never shrunk during setup.
            float scale = 1.0f;

            if (iw < getWidth() - 2 * horizontalPadding && ih > getHeight() - 2 * verticalPadding) {
                // With a 1080×607 crop box and padding 0, a 540×800 image gives scale 1080 / 540 =
                // 2.0.
                scale = (getWidth() * 1.0f - 2 * horizontalPadding) / iw;//缩放因子，确保宽度填满裁剪框的宽度 （用以确保竖着长的图片）
            }
            if (ih < getHeight() - 2 * verticalPadding && iw > getWidth() - 2 * horizontalPadding) {
                scale = (getHeight() * 1.0f - 2 * verticalPadding) / ih;//缩放因子，确保高度填满裁剪框的高度（用以确保横着宽的图片）
            }
            // When both sides are smaller, the larger factor makes the image cover the box. A
            // 540×300 image gives max(2.0, 607 / 300 ≈ 2.02) ≈ 2.02.
            if (iw < getWidth() - 2 * horizontalPadding && ih < getHeight() - 2 * verticalPadding) {
                scale = Math.max((getWidth() * 1.0f - 2 * horizontalPadding) / iw,
                        (getHeight() * 1.0f - 2 * verticalPadding) / ih);
            }
            Logger.d("ClipZoomImageView", "onGlobalLayout()", scale);
			/*
             * 最小缩放值即初始化缩放值
			 */
            minScale = scale;
			/*
             * 中间缩放值为最小缩放值的2倍，最大缩放值为最小缩放值的4倍
			 */
            midScale = minScale * 2;
            // For example, minScale 2 gives midScale 4 and maxScale 8. The matrix starts as
            // identity, so after the two calls below getScale() equals minScale.
            maxScale = minScale * 4;

			/*
             * 4，使用缩放、移动图片
			 */
            matrix.postTranslate((viewWidth - iw) / 2, (viewHeight - ih) / 2);
            // First centres the image's intrinsic box in the view, then scales about the view
            // centre so the image stays centred.
            matrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            setImageMatrix(matrix);


            // Cleared only after a completed setup, so the setup runs at most once per view.
            needsInitialLayout = false;
        }
    }

    /**
     * 裁切图片
     */
    public Bitmap getClipBitmap() {
        // 把当前视图绘制到位图上，再截取裁剪框内的部分
        Bitmap originBitmap =  Bitmap.createBitmap(this.getWidth(),this.getHeight(),Bitmap.Config.ARGB_8888);
        // The view must already be laid out, because Bitmap.createBitmap rejects a zero width or
        // height.
        Canvas cas = new Canvas(originBitmap);
        // Draws this view, with the image as currently transformed, into the off-screen bitmap.
        // The overlay is a sibling view, so it is not part of this drawing.
        this.draw(cas);
        // Copies out the rectangle inside the paddings, which is the same area the overlay leaves
        // unshaded.
        return Bitmap.createBitmap(originBitmap, horizontalPadding,verticalPadding,
                this.getWidth() - 2 * horizontalPadding,
                this.getHeight() - 2 * verticalPadding);

    }

    // 内部方法

    /**
     * 移动时，进行边界判断，主要判断宽或高大于屏幕的
     */
    private void translateToBorder() {

        // On each axis where the image covers at least the crop box, within a 0.01 px tolerance,
        // the image is shifted so no gap shows between its edge and the box. An axis where the
        // image is smaller than the box is left alone.
        RectF rect = getMatrixRectF();
        float deltaX = 0, deltaY = 0;

        final int viewWidth = getWidth();
        final int viewHeight = getHeight();

        Logger.log(TAG, new Object[]{"rect.width() =  " + rect.width() + " , width - 2 * mHorizontalPadding =" + (viewWidth - 2 * horizontalPadding)});
        /*
         * 1，缩放后的宽度是否大于当前裁剪的宽度（考虑到精度问题，这里加了一定偏移量）
		 */
        if (rect.width() + 0.01 >= viewWidth - 2 * horizontalPadding) {
			/*
             * 缩放后左边出现留白
			 */
            if (rect.left > horizontalPadding) {
                // With padding 0, rect.left at 30 gives deltaX = −30, which closes the gap on the
                // left.
                deltaX = -rect.left + horizontalPadding;
            }

			/*
             * 缩放后右边出现留白
			 */
            if (rect.right < viewWidth - horizontalPadding) {
                // Checked after the left side, so when both sides show a gap the right-side
                // correction replaces the left one.
                deltaX = viewWidth - horizontalPadding - rect.right;
            }
        }

		/*
         * 缩放后的高度是否大于当前裁剪的高度
		 */
        if (rect.height() + 0.01 >= viewHeight - 2 * verticalPadding) {
            if (rect.top > verticalPadding) {
                deltaY = -rect.top + verticalPadding;
            }

            if (rect.bottom < viewHeight - verticalPadding) {
                deltaY = viewHeight - verticalPadding - rect.bottom;
            }
        }
        // One translation applies both corrections. Zero deltas leave the matrix unchanged.
        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 是否触发移动行为
     *
     * @param dx
     * @param dy
     * @return
     */
    private boolean exceedsTouchSlop(float dx, float dy) {
        // Euclidean distance of the move: dx 3 and dy 4 give 5, which is then compared with
        // touchSlop.
        return Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
    }

    /**
     * 双击缩放动画实现类
     */
    class AutoZoomRunnable implements Runnable {
        /**
         * Each frame multiplies the scale by 1.07 or by 0.93. Going from 1 to 2 takes eleven
         * steps, since 1.07^10 ≈ 1.97 and 1.07^11 ≈ 2.10; the final correction then scales by 2 /
         * 2.10.
         */
        static final float SHRINK_FACTOR = 0.93f;
        static final float ENLARGE_FACTOR = 1.07f;
        /**
         * 缩放的目标值
         */
        private float targetScale;
        /**
         * 缩放的中心点坐标
         */
        private float pivotX;
        private float pivotY;

        private float scaleStep;

        /**
         * 传入目标缩放值和缩放中心点，确定每一步放大或缩小的增量
         *
         * @param targetScale
         */
        public AutoZoomRunnable(float targetScale, float x, float y) {
            this.targetScale = targetScale;
            this.pivotX = x;
            this.pivotY = y;

            // 小于目标值，进行放大
            if (getScale() < this.targetScale) {
                // The direction is fixed here from the scale at the moment of the tap. A scale
                // already equal to the target picks shrink, and the final correction then restores
                // it.
                scaleStep = ENLARGE_FACTOR;
            }
            // 大于目标值，进行缩小
            else {
                scaleStep = SHRINK_FACTOR;
            }
        }

        @Override
        public void run() {
            // 进行缩放
            matrix.postScale(scaleStep, scaleStep, pivotX, pivotY);

            // 进行边界检查
            translateToBorder();
            setImageMatrix(matrix);

            float currentScale = getScale();

            if ((scaleStep > 1f && currentScale < this.targetScale)
                    || (scaleStep < 1f && this.targetScale < currentScale)) {
                // About 16 ms between frames. The chain ends once the scale reaches or passes the
                // target.
                postDelayed(this, 16);
            } else {
				/*
                 * 修正最终结果
				 */
                final float ratio = this.targetScale / currentScale;
                // The ratio undoes exactly the overshoot of the last step.
                Logger.d("ClipZoomImageView", "run()", ratio);
                matrix.postScale(ratio, ratio, pivotX, pivotY);

                // 进行边界检查
                translateToBorder();
                setImageMatrix(matrix);

                // Clearing the flag allows onDoubleTap to start a new animation.
                isAnimating = false;
            }
        }
    }

}
