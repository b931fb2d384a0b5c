package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.base.utils.GlideRoundCornersTransUtils;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads images into views through Glide. A relative url is one of the image server's paths; it is
 * made absolute and given the size suffix of its size type (BitmapCacheManager.TYPE_*).
 */
public class GlideImageLoader {
    private static final GlideImageLoader INSTANCE = new GlideImageLoader();

    public static GlideImageLoader getInstance() {
        return INSTANCE;
    }

    /** The absolute url of a relative one; urls that are already absolute stay as they are. */
    public String getRelativeUrl(String relativeUrl) {
        if (StringUtils.isEmpty(relativeUrl) || BitmapCacheManager.isHttpUrl(relativeUrl)) {
            return relativeUrl;
        }
        return BitmapCacheManager.toAbsolutePath(relativeUrl);
    }

    /** The absolute url of the image in the size that sizeType stands for. */
    public String getRelativeUrlWithSize(String relativeUrl, int sizeType) {
        if (StringUtils.isEmpty(relativeUrl)) {
            return relativeUrl;
        }
        return getRelativeUrl(BitmapCacheManager.getInstance().addUrlType2(relativeUrl, sizeType));
    }

    private static boolean isGone(Context context) {
        return context == null || (context instanceof Activity && ((Activity) context).isFinishing());
    }

    private DrawableTypeRequest<String> request(Context context, String url) {
        DrawableTypeRequest<String> request = Glide.with(context).load(url);
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        return request;
    }

    // ---- into views

    public void loadRelativeImage(Context context, ImageView view, String relativeUrl, int sizeType) {
        loadRelativeImage(context, view, relativeUrl, sizeType, 0);
    }

    /** placeholderRes (0 for none) shows while loading and when the url is empty or fails. */
    public void loadRelativeImage(Context context, ImageView view, String relativeUrl, int sizeType, int placeholderRes) {
        into(context, getRelativeUrlWithSize(relativeUrl, sizeType), view, placeholderRes);
    }

    public void loadRelativeImageWithSize(Context context, ImageView view, String relativeUrl, int sizeType, int placeholderRes) {
        loadRelativeImage(context, view, relativeUrl, sizeType, placeholderRes);
    }

    /** An absolute url names its size already, so sizeType (as in loadRelativeImage) changes nothing. */
    public void loadAbsoluteImage(Context context, String url, ImageView view, int sizeType) {
        into(context, url, view, 0);
    }

    private void into(Context context, String url, ImageView view, int placeholderRes) {
        if (isGone(context) || view == null) {
            return;
        }
        if (StringUtils.isEmpty(url)) {
            Glide.clear(view);
            if (placeholderRes != 0) {
                view.setImageResource(placeholderRes);
            }
            return;
        }
        DrawableTypeRequest<String> request = request(context, url);
        if (placeholderRes != 0) {
            request.placeholder(placeholderRes).error(placeholderRes);
        }
        request.into(view);
    }

    /** url may be relative or absolute. */
    public void loadImage(Context context, ImageView view, String url, int sizeType) {
        loadRelativeImage(context, view, url, sizeType, 0);
    }

    public void loadImage(Context context, ImageView view, String url, int sizeType, int placeholderRes) {
        loadRelativeImage(context, view, url, sizeType, placeholderRes);
    }

    public void displayImage(Context context, ImageView view, String url, int sizeType) {
        loadRelativeImage(context, view, url, sizeType, 0);
    }

    public void loadAvatar(Context context, ImageView view, String url, int sizeType) {
        loadRelativeImage(context, view, url, sizeType, com.belnora.zyj.R.drawable.info_avatar_default);
    }

    public void loadAvatarImage(Context context, ImageView view, String url, int sizeType, int placeholderRes) {
        loadRelativeImage(context, view, url, sizeType, placeholderRes);
    }

    public void displayAvatar(Context context, ImageView view, String url, int sizeType, int placeholderRes) {
        loadRelativeImage(context, view, url, sizeType, placeholderRes);
    }

    public void loadCoverImage(Context context, ImageView view, String url, int sizeType, int placeholderRes) {
        loadRelativeImage(context, view, url, sizeType, placeholderRes);
    }

    /** Loads url (absolute) scaled to width x height. */
    public void loadImageWithSize(Activity activity, String url, int width, int height, ImageView view) {
        if (isGone(activity) || view == null) {
            return;
        }
        request(activity, url).override(width, height).centerCrop().into(view);
    }

    /** Loads the image with corners of the given radius rounded, as cornerType says. */
    public void loadRoundRelativeImage(Context context, ImageView view, String relativeUrl, int sizeType, int radius,
                                       GlideRoundCornersTransUtils.CornerType cornerType) {
        if (isGone(context) || view == null || StringUtils.isEmpty(relativeUrl)) {
            return;
        }
        request(context, getRelativeUrlWithSize(relativeUrl, sizeType))
                .bitmapTransform(new GlideRoundCornersTransUtils(context, radius, cornerType)).into(view);
    }

    public void loadRes2(Context context, ImageView view, int resId) {
        if (isGone(context) || view == null) {
            return;
        }
        Glide.with(context).load(resId).into(view);
    }

    /** Plays a GIF from the resources. */
    public void loadGifRes2(Context context, ImageView view, int resId) {
        if (isGone(context) || view == null) {
            return;
        }
        Glide.with(context).load(resId).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
    }

    public void loadGifRes(Context context, ImageView view, int resId) {
        loadGifRes2(context, view, resId);
    }

    // ---- into targets (the target gets a Bitmap)

    public void loadRelativeBitmap(Context context, String relativeUrl, int sizeType, SimpleTarget target) {
        loadAbsoluteBitmap(context, getRelativeUrlWithSize(relativeUrl, sizeType), target, sizeType);
    }

    public void loadBitmap(Context context, String relativeUrl, int sizeType, SimpleTarget target) {
        loadRelativeBitmap(context, relativeUrl, sizeType, target);
    }

    public void loadBitmapWithCallback(Context context, String relativeUrl, int sizeType, SimpleTarget target) {
        loadRelativeBitmap(context, relativeUrl, sizeType, target);
    }

    /** url as given: an absolute url or a local path. */
    public void loadBitmapAsync(Context context, String url, SimpleTarget target) {
        loadAbsoluteBitmap(context, url, target, 0);
    }

    public void loadAbsoluteBitmap(Context context, String url, SimpleTarget target) {
        loadAbsoluteBitmap(context, url, target, 0);
    }

    @SuppressWarnings("unchecked")
    public void loadAbsoluteBitmap(Context context, String url, SimpleTarget target, int sizeType) {
        if (isGone(context) || target == null || StringUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((SimpleTarget<Bitmap>) target);
    }
}
