/*
 * Displays local image files for the image picker's loader interface by handing them to the shared
 * Glide-based loader, scaled to the width and height requested.
 */
package com.belnora.zyj.ui.view.ImagePicker;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.lqr.imagepicker.loader.ImageLoader;

import unnamed.GlideImageLoader;

/**
 * 加载图片控件
 */
public class ImagePickerLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        GlideImageLoader.getInstance().loadImageWithSize(activity, Uri.parse("file://" + path).toString(), width, height, imageView);
    }

    @Override
    public void clearMemoryCache() {
        //这里是清除缓存的方法,根据需要自己实现
    }
}
