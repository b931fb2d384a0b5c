/*
 * Receives the bitmap that the image loader delivers for a share task. It passes that bitmap to
 * ShareUtil.shareToWx3 along with the task's title, description, link and scene.
 */
package unnamed;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;

/*
 *  分享图片
 */
class ShareImageTarget extends SimpleTarget {
    final ShareLoadTask task;

    ShareImageTarget(ShareLoadTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onResourceReady(Object resource, GlideAnimation transition) {
        // The resource is cast straight to Bitmap, so the load feeding this target must produce
        // bitmaps.
        this.shareBitmap((Bitmap) resource, transition);
    }

    public void shareBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
        ShareUtil.shareToWx3(1, this.task.title, this.task.description,this.task.url,
                bitmap,null, null, task.scene);
    }
}
