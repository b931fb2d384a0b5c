/*
 * An AsyncTask that decodes a local image scaled to the given width and height off the UI thread
 * and then shows it in a PhotoView. While decoding runs, a ProgressBar stands in for the view.
 */
package com.base.emchat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.base.emchat.model.EaseImageCache;
import com.hyphenate.util.ImageUtils;
import com.belnora.zyj.R;
import com.belnora.zyj.photo.zoom.PhotoView;

public class EaseLoadLocalBigImgTask extends AsyncTask<Void, Void, Bitmap> {
    private PhotoView photoView;
    private String path;
    private Context context;
    private ProgressBar pb;
    private int height;
    private int width;

    public EaseLoadLocalBigImgTask(Context context, String path, PhotoView photoView,
                                   ProgressBar pb, int width, int height) {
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
        // The progress bar replaces the view only when the file's EXIF rotation is non-zero;
        // otherwise the view stays visible during decoding.
        if (ImageUtils.readPictureDegree(path) != 0) {
            pb.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.INVISIBLE);

        } else {
            pb.setVisibility(View.INVISIBLE);
            photoView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return ImageUtils.decodeScaleImage(path, width, height);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // Both outcomes end with the bar hidden and the view shown.
        pb.setVisibility(View.INVISIBLE);
        photoView.setVisibility(View.VISIBLE);

        // Only a decoded bitmap is cached under path. The default drawable used on failure is not
        // cached, so a later load tries the file again.
        if (result != null) {
            //cache bitmap
            EaseImageCache.getInstance().put(path, result);
        } else {
            result = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_defalut);
        }

        photoView.setImageBitmap(result);


    }
}
