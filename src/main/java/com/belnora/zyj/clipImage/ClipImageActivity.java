/*
 * Lets the user crop one image. onCreate reads the image path, an aspect-lock flag, a crop ratio
 * and a title from the intent extras and passes them to ClipImageLayout. On confirm it saves the
 * cropped bitmap into the upload directory and returns the saved path to the caller as extra "v1"
 * with RESULT_OK. The back control finishes without calling setResult, so the caller gets
 * RESULT_CANCELED.
 */
package com.belnora.zyj.clipImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

import unnamed.AppConfig;
import unnamed.BitmapCacheManager;

public class ClipImageActivity extends Activity implements View.OnClickListener {
    private String imagePath;
    private NTTextView titleView;
    private ClipImageLayout clipImageLayout;
    private NTTextView confirmButton;
    private String title;
    private boolean lockAspect;
    private double aspectRatio;
    private LinearLayout backButtonLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_clip_cover);
        // getExtras() must be non-null here. Every later read uses it again.
        imagePath = (String) getIntent().getExtras().get("v1");
        // The value is cast to Boolean and then unboxed, so "v2" must be present; a missing value
        // throws NullPointerException.
        lockAspect = (Boolean) getIntent().getExtras().get("v2");
        // Defaults to 9/16 when "v3" is absent. The ratio is height over width, because
        // ClipImageBorderView multiplies the view width by it to get the crop box height.
        aspectRatio = getIntent().getExtras().getDouble("v3", 9f / 16f);
        title = getIntent().getExtras().getString("v4", "裁剪封面");
        clipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        // Loading is asynchronous, so the bitmap may appear after the ratio below is already
        // applied.
        clipImageLayout.loadImage(imagePath, lockAspect);
        clipImageLayout.setClipScale(aspectRatio);

        backButtonLayout = (LinearLayout) findViewById(R.id.layout_left_top_return);
        titleView = (NTTextView) findViewById(R.id.title_text);
        titleView.setText(title);
        confirmButton = (NTTextView) findViewById(R.id.right_top_textbutton);
        backButtonLayout.setOnClickListener(this);
        // Title clicks reach onClick but match no case, so they have no effect.
        titleView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left_top_return://退出裁剪
                finish();
                return;
            case R.id.right_top_textbutton://确认保存图片
                // Captures what the zoom view currently shows inside the crop box.
                Bitmap bitmap = clipImageLayout.getClipBitmap();
                // The file name is the current time in milliseconds plus ".jpg"; for example, 1000
                // ms gives "1000.jpg".
                String path = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bitmap, System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent();
                intent.putExtra("v1", path);
                setResult(RESULT_OK, intent);
                finish();
                return;
        }
    }
}
