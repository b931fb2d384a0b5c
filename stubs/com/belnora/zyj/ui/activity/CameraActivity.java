// Stand-in for the video-recording camera screen (named as its callers name it): no camera is driven here, so it
// answers 103, the callers' "camera not available" result, and closes. Results: 101 picture and 102 video, each
// with extra "path", and 103 for no camera.
package com.belnora.zyj.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {

    public static final int RESULT_PICTURE = 101;
    public static final int RESULT_VIDEO = 102;
    public static final int RESULT_NO_CAMERA = 103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_NO_CAMERA);
        finish();
    }
}
