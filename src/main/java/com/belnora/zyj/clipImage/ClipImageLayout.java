/*
 * Crop widget that stacks a ClipZoomImageView and a ClipImageBorderView, both filling this layout,
 * so the overlay draws over the image. It loads the image asynchronously into the zoom view and
 * sends the crop ratio to the overlay. It sends the padding to both children and leaves cropping
 * to the zoom view. A caller such as ClipImageActivity calls loadImage and setClipScale after
 * inflation and later calls getClipBitmap.
 */
package com.belnora.zyj.clipImage;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import unnamed.FileUtils;
import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.StringUtils;

public class ClipImageLayout extends RelativeLayout {

    private static final String TAG = "ClipImageLayout";

    private ClipZoomImageView zoomImageView;

    private ClipImageBorderView borderView;

    /**
     * 设置缩放时，图片左边和右边距离裁剪框左边和右边的水平间距
     */
    private int horizontalPadding = 0;



    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Logger.d(TAG,"ClipImageLayout()");
        zoomImageView = new ClipZoomImageView(context);
        borderView = new ClipImageBorderView(context);

        // One LayoutParams object is shared by both children, so each fills the whole layout.
        android.widget.RelativeLayout.LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Add order sets the drawing order: the border view is added second and draws above the
        // image.
        this.addView(zoomImageView, lp);
        this.addView(borderView, lp);

        // 计算padding的px
        horizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, horizontalPadding,
                getResources().getDisplayMetrics());

        // Padding reaches the children here, in the constructor, and again in setHorizontalPadding.
        // The value converted just above is 0 dp, so both children get 0
        // px.
        zoomImageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);

    }

    /**
     * 异步加载要裁剪的图片
     */
    public void loadImage(final String imagePath,final boolean lockAspect) {
        // An empty path skips loading, so the zoom view never gets a drawable.
        if (StringUtils.isEmpty(imagePath)) {
            return;
        }
        // Glide calls back later with the result, and the zoom view stays empty until then.
        GlideImageLoader.getInstance().loadBitmapAsync(getContext(), imagePath, new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, GlideAnimation transition) {
                // The resource is cast to Bitmap, so the loader must deliver a Bitmap to this
                // target.
                showBitmap((Bitmap) resource,transition);
            }

            public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                if (bitmap == null) {
                    return;
                }
                // When the aspect is locked, the source file goes through FileUtils.processFile
                // before the bitmap is shown.
                if(lockAspect) {
                    FileUtils.processFile(imagePath);
                }
                // Fitting the image to the crop box is left to the zoom view's onGlobalLayout,
                // which waits until a drawable is present.
                zoomImageView.setImageBitmap(bitmap);
            }
        });
    }

    public void setClipScale(double clipScale) {
        // Only the overlay receives the ratio, and it redraws at once.
        borderView.setClipScale(clipScale);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        // Updates all three copies of the padding so the overlay and the zoom view agree on the
        // crop box edges.
        this.horizontalPadding = horizontalPadding;
        zoomImageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);
    }

    /**
     * 裁切图片
     *
     * @return
     */
    public Bitmap getClipBitmap() {
        return zoomImageView.getClipBitmap();
    }
}
