package com.base.emchat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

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
import unnamed.ImageUtils2;
import unnamed.Logger;
import unnamed.SampleSizeCalculator;
import unnamed.SkinManager;

/**
 * class for image/thumbnails operation
 */

public class EaseImageUtils extends ImageUtils{
	public static String getImagePath(String remoteUrl){
		String imageName=remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
		String path = PathUtil.getInstance().getImagePath()+"/"+ imageName;
		EMLog.d("msg", "image path:" + path);
		return path;
		
	}
	
	/**
	 * get thumbnail path
	 */
	public static String getThumbnailImagePath(String thumbRemoteUrl){
        // Same name rule as getImagePath. The "th" prefix keeps the thumbnail apart from the full
        // image of the same name, e.g. "b.jpg" is stored as "thb.jpg".
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() +"/"+ "th"+thumbImageName;
        EMLog.d("msg", "thum image path:" + path);
        return path;
	}
	
	
	public static Bitmap getScaleBitmap(String path){
		int max_hight = ImageUtils2.dpToPx(AppConfig.APP_CONTEXT, 140.0F);
		int max_weight = ImageUtils2.dpToPx(AppConfig.APP_CONTEXT, 80.0F);
		Logger.d("tag1", "height", max_weight,"weight", max_hight);

		// Only the bounds are read here. The bitmap itself is decoded by decodeScaleImage below.
		BitmapFactory.Options o = ImageUtils.getBitmapOptions(path);
		int outHeight = o.outHeight;
		int outWidth = o.outWidth;
		if(outWidth > max_hight || outHeight > max_weight){
				float ratio_x = outWidth / max_hight;
				float ratio_y = outHeight / max_weight;
				if(ratio_x > ratio_y) {
					int scaled = (int) (max_weight / ratio_x);
				} else {
					int scaled = (int) (max_hight / ratio_y);
				}
		}

		Logger.d("tag1", "outHeight", max_weight,"outWidth", max_hight);

		Bitmap bitmap = decodeScaleImage(path, max_hight, max_weight);
		return bitmap;
	}

	/**
	 * The same string is used as the cache key, the local file path and the download URL; a
	 * download is kept at its thumbnail path. The method always returns true; with a cache miss
	 * the image is set later on the main thread.
	 */
	private boolean showImageView(final String thumbernailPath, final ImageView iv) {
		// first check if the thumbnail image already loaded into cache
		Bitmap bitmap = EaseImageCache.getInstance().get(thumbernailPath);
		if (bitmap != null) {
			// thumbnail image is already loaded, reuse it
			iv.setImageBitmap(bitmap);
			return true;
		} else {

			new AsyncTask<Object, Void, Bitmap>(){
				@Override
				protected Bitmap doInBackground(Object... args) {
					Bitmap bitmap = null;
					InputStream is = null;
					FileOutputStream fos = null;
					File file = new File(thumbernailPath);

					// A file already on disk is decoded directly and never downloaded again.
					if (file.exists()) {
						bitmap = ImageUtils.decodeScaleImage(thumbernailPath,140,140);
					} else{
						try {
							// Creating a HttpURLConnection object
							URL url = new URL(thumbernailPath);
							HttpURLConnection connection = (HttpURLConnection) url.openConnection();

							is = new BufferedInputStream(connection.getInputStream());

							// Marking InputStream
							is.mark(is.available());

							Logger.d("tag1", "InputStream",is.toString().length());
							// Creating a FileOutputStream to write bytes into file
							File localFile = new File(getThumbnailImagePath(thumbernailPath));
							localFile.getParentFile().mkdirs();
							fos = new FileOutputStream(localFile);

							// Creating a bytes array to store byte
							byte[] buffer = new byte[512];
							int byteCount = 0;

							// Reading bytes from InputStream and writing into file
							while ((byteCount = is.read(buffer)) != -1) {
								fos.write(buffer, 0, byteCount);
							}
							fos.flush();

							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(localFile.getAbsolutePath(), options);
							options.inSampleSize = SampleSizeCalculator.calculateInSampleSize(options, 140, 140);
							options.inJustDecodeBounds = false;

							// decode the file that was just written
							bitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath(), options);

							connection.disconnect();
						} catch (Exception e) {
							// Any failure in the download or decode gives null, and onPostExecute
							// then shows the error drawable.
							e.printStackTrace();
							return null;
						} finally {
							// Both streams are closed on every path, and errors from close are
							// ignored.
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) { /*Ignored*/
								}
							}
							if (fos != null) {
								try {
									fos.close();
								} catch (IOException e) { /*Ignored*/
								}
							}
						}
					}

					return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap image) {
					Logger.d("tag1", "onPostExecute", image != null);
					// Only successful decodes are cached, so a failed thumbnail is tried again on
					// the next call.
					if (image != null) {
						iv.setImageBitmap(image);
						EaseImageCache.getInstance().put(thumbernailPath, image);
					} else {
						iv.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_error));
					}

				}
			}.execute();

		}

		return true;
	}
}
