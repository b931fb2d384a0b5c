/*
 * Turns a gallery or camera result Intent into a Bitmap and uploads it through BitmapCacheManager,
 * reporting progress to an UploadListener. If the Intent holds no picture, each path calls
 * onUploadError and starts nothing. Otherwise onUploadStart comes first, and the upload callback
 * ends in onUploadSuccess or onUploadError.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.base.common.ThreadPool;

import java.io.InputStream;

import cyviro.core.KCore;

/**
 * Uploads a picture picked from the gallery or taken with the camera and tells the listener the
 * uploaded file's id.
 */
public class ImageUploader {

    public interface UploadListener {
        void onUploadStart();

        void onUploadSuccess(String fileId);

        void onUploadError(String cause);
    }

    /** data carries the picked picture's Uri. */
    public static void handleImagePicked(final Intent data, final Context context, final UploadListener listener) {
        // Without a uri nothing is started, so onUploadStart is never called on this path.
        if (data == null || data.getData() == null) {
            listener.onUploadError("未选择图片");
            return;
        }
        listener.onUploadStart();
        // Reading and decoding the picked content runs on the shared pool. upload, and any error
        // it reports directly, then run on that pool thread, not the caller's.
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = context.getContentResolver().openInputStream(data.getData());
                    bitmap = BitmapFactory.decodeStream(in);
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    Logger.e("ImageUploader", "handleImagePicked()", e);
                }
                upload(bitmap, listener);
            }
        }));
    }

    /** data carries the camera's picture under "data". */
    public static void handleCameraResult(Intent data, UploadListener listener) {
        // The picture is expected under the "data" extra. A missing Intent, missing extras or a
        // value that is not a Bitmap all count as failure.
        Object photo = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
        if (!(photo instanceof Bitmap)) {
            listener.onUploadError("拍照失败");
            return;
        }
        listener.onUploadStart();
        // Unlike the gallery path, this upload is started on the caller's thread.
        upload((Bitmap) photo, listener);
    }

    private static void upload(Bitmap bitmap, final UploadListener listener) {
        if (bitmap == null) {
            listener.onUploadError("导入图片失败");
            return;
        }
        // The file name is the current time in milliseconds followed by ".jpg".
        BitmapCacheManager.uploadBitmap(bitmap, System.currentTimeMillis() + ".jpg", new CommonEngine.UploadCallback() {
            @Override
            public void onUploaded(long requestId, int retCode, int dataRetCode, String dataRetString,
                                   String fileId, String relativeUrl, String absoluteUrl, KCore.KFileUrl fileUrl) {
                // Both the transport code and the server's data code must be 0. Otherwise the
                // server's message string is passed to onUploadError.
                if (retCode == 0 && dataRetCode == 0) {
                    listener.onUploadSuccess(fileId);
                } else {
                    listener.onUploadError(dataRetString);
                }
            }
        });
    }
}
