/*
 * Shows one image resource with an optional caption inside a frame, with a loading spinner until
 * the bitmap arrives. setResource picks the watermark or plain URL, maps ratioMode to a decode
 * style for GlideImageLoader and starts the load. The result is sized by applyImageSize according
 * to the style argument and applied on the UI thread by doSetImage. loadSeq is bumped for every
 * load and checked both when the bitmap arrives and again before it is applied, so results from
 * earlier loads are discarded.
 */
package uilib.components;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;

import cyviro.core.KCore;
import cyviro.model.KModelCell;

import unnamed.AppConfig;
import unnamed.BitmapCacheManager;
import unnamed.GlideImageLoader;
import unnamed.ImageUtils2;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class SuCaiShareImageView extends LinearLayout {
    private static final String TAG = "SuCaiShareImageView";

    /**
     * Values for the mode argument of setResource, which applyImageSize reads as the sizing rule;
     * any other value leaves both sizes at 0.
     */
    public static final int SIZE_FIXED = 0;
    public static final int SIZE_FIT_BITMAP = 1;
    public static final int SIZE_FIT_WIDTH = 2;
    /**
     * Values for ratioMode, which loadImage maps to a decode style: 0 gives 3, 2 gives 1, 3 gives
     * 0, and 1 or any other value gives 2.
     */
    public static final int DISPLAY_0 = 0;
    public static final int DISPLAY_1 = 1;
    public static final int DISPLAY_2 = 2;
    public static final int DISPLAY_3 = 3;
    private FrameLayout frame;
    private NtBorderImageView imageView;
    private NTLoadingView loadingView;
    private ImageView uploadedIcon;
    private NTTextView textView;
    /**
     * Kept from initView for the Glide load call.
     */
    private Context context;
    private int mode = 2;
    private long loadTime;
    private int ratioMode = 2;
    /**
     * Only the load whose captured number still equals this field may set the image.
     */
    private int loadSeq;

    public SuCaiShareImageView(Context context) {
        super(context);
        initView(context);
    }

    public SuCaiShareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * A null tag leaves the image view's tag unchanged; the listener is replaced on every call.
     */
    public void setClickListener(OnClickListener iClick, Object tag) {
        if (tag != null) {
            imageView.setTag(tag);
        }
        imageView.setOnClickListener(iClick);
    }

    /**
     * mode becomes the size style for applyImageSize, and imageMode decides whether the watermark
     * URL may be used. A null resource is ignored.
     */
    public void setResource(KModelCell.KResource sucai, int mode, int ratioMode, boolean imageMode) {
        if (sucai == null) {
            return;
        }

        // 笔记数据对象，给点击使用
        this.setTag(sucai);

        setImageUrls(sucai.getFileUrl(),
                     sucai.getFileUrlMark(),
                     sucai.getText(),
                     mode,
                     ratioMode, imageMode);
    }

    private void setImageUrls(KCore.KFileUrl imgUrl, KCore.KFileUrl imgMark, String text,
                              int mode, int ratioMode, boolean imageMode) {
        // 图片
        frame.setVisibility(View.VISIBLE);

        loadImage(imgUrl, imgMark, text, mode, ratioMode, imageMode);
    }

    private void loadImage(KCore.KFileUrl imgUrl, KCore.KFileUrl imgMark, String text, int style,
                           int ratioMode, boolean isRead) {
        KCore.KFileUrl oneUrl = imgUrl;
        // Unless isRead is set, the watermark URL is replaced by the plain one, so the check below
        // can only ever pick imgUrl.
        if (!isRead) {
            // 不使用水印地址
            imgMark = imgUrl;
        }
        if (imgMark != null && !StringUtils.isEmpty(imgMark.getRelativeUrl())) {
            // 有水印地址时优先使用
            oneUrl = imgMark;
        }

        // 地址
        String relativeUrl = oneUrl.getRelativeUrl();
        String urlValue;
        // A non-empty relative path wins and is resolved by BitmapCacheManager; otherwise the
        // absolute URL is used as is.
        if (StringUtils.isEmpty(relativeUrl)) {
            urlValue = oneUrl.getAbsoluteUrl();
        }
        else {
            urlValue = BitmapCacheManager.toAbsolutePath(relativeUrl);
        }

        // decode style
        int decodeStyle = 2;
        switch (ratioMode) {
        case DISPLAY_0:
            decodeStyle = 3;
            break;
        case DISPLAY_2:
            decodeStyle = 1;
            break;
        case DISPLAY_3:
            decodeStyle = 0;
            break;
        default:
            break;
        }

        // Decode style 3, from ratioMode DISPLAY_0, pins the image view to 180 by 180 dp before
        // loading; doSetImage later replaces that size with the computed one.
        if (3 == decodeStyle) {
            int heightPx = ImageUtils2.dpToPx(getContext(), 180);
            int widthPx = ImageUtils2.dpToPx(getContext(), 180);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(widthPx, heightPx));
        }

        // check url
        if (!StringUtils.isEmpty(urlValue)) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation();
        }
        else {
            Logger.warn(TAG, "setImageByRes() 图片链接异常");

            loadingView.setVisibility(View.GONE);
            loadingView.stopAnimation();
        }

        // Captures this load's number for the callback.
        final int seq = ++loadSeq;
        GlideImageLoader.getInstance().loadAbsoluteBitmap(context, urlValue,
            new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, GlideAnimation transition) {
                    setBitmap((Bitmap) resource, transition);
                }

                public void setBitmap(final Bitmap bmp, GlideAnimation transition) {
                    // A null bitmap, or one whose load number is no longer the latest, is dropped
                    // and the spinner keeps running.
                    if (bmp == null || seq != loadSeq) {
                        return;
                    }

                    // 阶段一：设置显示
                    applyImageSize(relativeUrl, bmp, 0, style);
                }
            }, decodeStyle);

        // 上传icon图标显示
        BitmapCacheManager.isHttpUrl(urlValue);
        // 不显示上传按钮
        uploadedIcon.setVisibility(View.GONE);

        // 2.加载文字或名称
        Logger.debug(TAG, "setImageByRes() imageText", text);
        // The caption is shown only when non-empty; the text is set either way, so old text is
        // replaced.
        if (!StringUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
        else {
            textView.setVisibility(View.GONE);
            textView.setText(text);
        }
    }

    /**
     * Computes the display size in pixels from the style, then posts it together with the drawable
     * to the UI thread.
     */
    private void applyImageSize(String imageName, Bitmap bmp, long loadStart,
                                final int style) {
        int dstW = 0;
        int dstH = 0;
        switch (style) {
        // Example: if 40 dp is 120 px on a 1080 px wide screen, dstW is 960, and an 800 by 600
        // bitmap scales by 1.2 to a height of 720.
        case SIZE_FIT_WIDTH:
            dstW = AppConfig.SCREEN_WIDTH
                   - ImageUtils2.dpToPx(getContext(), 40);
            dstH = scaleHeight(bmp.getWidth(), bmp.getHeight(), dstW);
            break;
        case SIZE_FIT_BITMAP:
            // A landscape bitmap fills the screen width minus 30 dp. Portrait or square fills the
            // screen height minus 220 dp, with the other side scaled to keep the aspect ratio, and
            // is no wider than the screen width minus 30 dp.
            if (bmp.getWidth() > bmp.getHeight()) {
                dstW = AppConfig.SCREEN_WIDTH - ImageUtils2.dpToPx(getContext(), 30);
                dstH = scaleHeight(bmp.getWidth(), bmp.getHeight(), dstW);
            }
            else {
                // Example: on a 1080 by 1920 px screen where 220 dp is 660 px and 30 dp is 90 px,
                // a 1000 by 1000 bitmap first gets 1260 by 1260. The width then caps at 990,
                // giving 990 by 990, while 600 by 800 gives 945 by 1260 with no cap.
                dstH = AppConfig.SCREEN_HEIGHT - ImageUtils2.dpToPx(getContext(), 220);
                dstW = scaleWidth(bmp.getWidth(), bmp.getHeight(), dstH);
                int maxW = AppConfig.SCREEN_WIDTH - ImageUtils2.dpToPx(getContext(), 30);
                if (dstW > maxW) {
                    dstW = maxW;
                    dstH = scaleHeight(bmp.getWidth(), bmp.getHeight(), dstW);
                }
            }
            break;
        case SIZE_FIXED:
            dstW = ImageUtils2.dpToPx(getContext(), 180);
            dstH = ImageUtils2.dpToPx(getContext(), 180);
            break;
        default:
            break;
        }

        Logger.debug(TAG, "setImage()", dstW, dstH);
        final Drawable drawable = ImageUtils2.bitmapToDrawable(bmp);

        final int width = dstW;
        final int height = dstH;
        // Rechecked on the UI thread because a newer load may start between decoding and this post
        // running.
        final int seq = loadSeq;
        // View changes must happen on the UI thread, so sizing is done here and only applying the
        // size and drawable is posted.
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                if (seq != loadSeq) {
                    return;
                }
                doSetImage(drawable, width, height, imageName);
            }
        }));
    }

    /**
     * Stops the spinner, sizes the image view to width by height and draws the bitmap as its
     * background. The caption is matched to that width and pinned to the bottom, and the frame is
     * reset to wrap content so it follows the new image size.
     */
    private void doSetImage(Drawable drawable, int width, int height, String imageName) {
        Logger.debug(TAG, "doSetImage() do", imageName);

        loadingView.stopAnimation();
        loadingView.setVisibility(View.GONE);

        // 显示大小
        ViewGroup.LayoutParams params1 = new FrameLayout.LayoutParams(
            width, height);
        imageView.setLayoutParams(params1);
        imageView.setBackground(drawable);

        // 再重新布局一次
        ViewGroup.LayoutParams params2 = new FrameLayout.LayoutParams(
            width, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams textParam = (FrameLayout.LayoutParams) params2;
        textParam.gravity = Gravity.BOTTOM;
        textView.setLayoutParams(params2);

        ViewGroup.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                       ViewGroup.LayoutParams.WRAP_CONTENT);
        frame.setLayoutParams(params3);
        frame.requestLayout();
        frame.invalidate();
        invalidate();

        Logger.debug(TAG, "doSetImage() do-end", imageName);
    }

    private void initView(Context context) {
        this.context = context;

        LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT,
                                            LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER;
        this.setLayoutParams(llp);

        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout root = (LinearLayout) ViewInflater.inflate(R.layout.layout_sucai_share_image, null);
        frame = (FrameLayout) root.findViewById(R.id.sucai_image_frame);

        imageView = (NtBorderImageView) root.findViewById(R.id.sucai_image_value);
        imageView.setCoverTyoe(NtBorderImageView.TYPE_NORMAL);

        loadingView = (NTLoadingView) root.findViewById(R.id.sucai_image_loading);
        loadingView.setLoadingViewByType(NTLoadingView.TYPE_SMALL);

        uploadedIcon = (ImageView) root.findViewById(R.id.sucai_image_uploaded);

        ImageView typeIcon = (ImageView) root.findViewById(R.id.sucai_image_type);

        textView = (NTTextView) root.findViewById(R.id.sucai_image_text);
        textView.dimBackground();

        addView(root, llp);
    }

    /**
     * Returns the height that keeps the aspect ratio at width dstImgW, truncated to int; 800 by
     * 600 at width 960 gives 720.
     */
    private int scaleHeight(int oriImgW, int oriImgH, int dstImgW) {
        float scale = dstImgW * 1f / oriImgW;
        return (int) (oriImgH * scale);
    }

    private int scaleWidth(int oriImgW, int oriImgH, int dstImgH) {
        float scale = dstImgH * 1f / oriImgH;
        return (int) (oriImgW * scale);
    }
}
