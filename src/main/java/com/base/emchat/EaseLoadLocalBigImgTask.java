/*
 * Decodes a local image on a background thread, scaled by ImageUtils to the given width and
 * height, and shows it in a PhotoView. It must be started on the main thread, because onPreExecute
 * and onPostExecute change the progress bar and the view. A decoded bitmap is stored in
 * EaseImageCache under its path. A null result shows the image_defalut resource instead, which is
 * not cached. In both cases the bar is hidden and the view is shown at the end.
 */
package com.base.emchat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.hyphenate.util.ImageUtils;
import com.belnora.zyj.R;
import com.belnora.zyj.photo.zoom.PhotoView;

public class EaseLoadLocalBigImgTask extends AsyncTask<Void, Void, Bitmap>{

	private String path;
	private PhotoView photoView;
	private ProgressBar pb;
	private int width,height;
	private Context context;
	
	public EaseLoadLocalBigImgTask(Context context, String path, PhotoView photoView, ProgressBar pb, int width, int height){
		this.context = context;
		this.path = path;
		this.photoView = photoView;
		this.pb = pb;
		this.width = width;
		this.height = height;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(ImageUtils.readPictureDegree(path) != 0){
			pb.setVisibility(View.VISIBLE);
			photoView.setVisibility(View.INVISIBLE);
		}else{
			pb.setVisibility(View.INVISIBLE);
			photoView.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		return ImageUtils.decodeScaleImage(path, this.width, this.height);
	}
	
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		pb.setVisibility(View.INVISIBLE);
		photoView.setVisibility(View.VISIBLE);
		if(bitmap != null){
			EaseImageCache.getInstance().put(path, bitmap);
		}else{
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_defalut);
		}
		photoView.setImageBitmap(bitmap);
	}
}
