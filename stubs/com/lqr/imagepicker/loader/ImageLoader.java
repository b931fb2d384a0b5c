// Stand-in for com.lqr.imagepicker.loader.ImageLoader (LQRImagePicker): how the picker shows a picture file.
package com.lqr.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
