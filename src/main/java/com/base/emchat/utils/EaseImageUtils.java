/*
 * Image helpers built on Hyphenate's ImageUtils: picking a storage directory, deriving thumbnail
 * file paths, and decoding bitmaps into a fixed dp box. showImageView displays an image by trying
 * the in-memory EaseImageCache first. On a cache miss it loads a local file or downloads a URL on
 * an AsyncTask, then caches any bitmap it decoded.
 */
package com.base.emchat.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.base.emchat.model.EaseImageCache;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.ImageUtils;
import com.hyphenate.util.PathUtil;
import com.belnora.zyj.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.AppConfig;
import unnamed.BitmapSampler;
import unnamed.ImageUtils2;
import unnamed.Logger;
import unnamed.SkinManager;

public class EaseImageUtils extends ImageUtils {
    /**
     * get the directory for images, falling back to the app's files directory
     *
     * @return
     */
    public static File getImageFile() {
        // When PathUtil has no image path, a directory named easeImages under the app's private
        // files directory is used instead.
        File path = PathUtil.getInstance().getImagePath();
        if (path == null) {
            String cacheDir = "/data/data/" + AppConfig.APP_CONTEXT.getPackageName() + "/files/easeImages/";
            path = new File(cacheDir);
        }
        return path;
    }

    /**
     * get thumbnail image path
     *
     * @param thumbernalUrl the url of the thumbnail
     * @return
     */
    public static String getThumbnailImagePath(String thumbernalUrl) {
        // The thumbnail name is "th" plus the last path segment, so ".../files/abc.jpg" gives
        // "<image dir>/thabc.jpg". A URL without "/" makes lastIndexOf return -1, so the whole
        // string is used.
        String thumbPath = getImageFile() + "/"
                + "th"
                + thumbernalUrl.substring(thumbernalUrl.lastIndexOf("/") + 1,
                thumbernalUrl.length());

        EMLog.d("msg", "thum image path:" + thumbPath);
        return thumbPath;

    }

    public static Bitmap getScaleBitmap(String path) {
        // The target box is 140 dp wide and 80 dp high, converted to pixels for the current screen
        // density, and it is passed as the width and height to decodeScaleImage.
        int weight = ImageUtils2.dpToPx(AppConfig.APP_CONTEXT, 140);
        int height = ImageUtils2.dpToPx(AppConfig.APP_CONTEXT, 80);
        Logger.debug("tag1", "height", height, "weight", weight);
        BitmapFactory.Options options = ImageUtils.getBitmapOptions(path);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;

        // the ratios are compared but the result is not applied
        if (outWidth > weight || outHeight > height) {

            float w = outWidth / weight;

            float h = outHeight / height;

            int c = w > h ? 1 : (w == h ? 0 : -1);
        }
        Logger.debug("tag1", "outHeight", height, "outWidth", weight);
        return decodeScaleImage(path, weight, height);
    }

    public static Bitmap getBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // A full-size decode with default options, which returns null when the file cannot be
        // decoded.
        return BitmapFactory.decodeFile(path, options);
    }


    //显示一个图片,先去缓存判断,再判断本地,在判断网络，存入缓存
    private boolean showImageView(final String filePath, final ImageView imageView) {
        // A cache hit is set synchronously. A miss starts a background load, and the method
        // returns before that load completes.
        Bitmap bitmap = EaseImageCache.getInstance().get(filePath);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            new AsyncTask<Object, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Object... args) {
                    int imageHeight = 140;
                    int imageWidth = 140;
                    //先判断本地
                    File file = new File(filePath);
                    // An existing local file is decoded within 140x140. Otherwise filePath is
                    // opened as a URL and its bytes are written to a file in the image directory.
                    if (file.exists()) {
                        return EaseImageUtils.decodeScaleImage(filePath, 140, 140);
                    } else {
                        InputStream in = null;
                        FileOutputStream out = null;
                        try {
                            URL connect = new URL(filePath);
                            HttpURLConnection con = (HttpURLConnection) connect.openConnection();
                            in = new BufferedInputStream(con.getInputStream());
                            in.mark(Integer.MAX_VALUE);
                            Logger.debug("tag1", "InputStream", in.toString().length());
                            File localFile = new File(getThumbnailImagePath(filePath));
                            localFile.getParentFile().mkdirs();
                            out = new FileOutputStream(localFile);
                            // The download is copied in 512-byte chunks into the thumbnail file
                            // derived from filePath.
                            byte[] bcd = new byte[512];
                            int length;
                            while ((length = in.read(bcd)) != -1)
                                out.write(bcd, 0, length);
                            out.flush();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The bounds-only decode reads the saved file's dimensions so that
                            // BitmapSampler can pick a sample size for the 140x140 target. The
                            // pixels are then decoded from the rewound stream.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(localFile.getPath(), options);
                            options.inSampleSize = BitmapSampler.sampleSize(options, imageWidth, imageHeight);
                            options.inJustDecodeBounds = false;
                            in.reset();
                            Bitmap b = BitmapFactory.decodeStream(in, null, options);
                            con.disconnect();
                            return b;

                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;

                        } finally {
                            // Both streams are closed in the finally block, and any error raised
                            // while closing is ignored.
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                }
                            }
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                }
                            }
                        }

                    }


                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    Logger.debug("tag1", "onPostExecute", bitmap != null);
                    // Only a decoded bitmap is cached. It is keyed by filePath as passed, which
                    // may be a URL, and not by the thumbnail path.
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        //存入缓存
                        EaseImageCache.getInstance().put(filePath, bitmap);
                    } else {
                        imageView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_error));
                    }
                }

            }.execute();


        }
        // The result is true on every path, whether the image came from the cache or a load was
        // started.
        return true;
    }
}
