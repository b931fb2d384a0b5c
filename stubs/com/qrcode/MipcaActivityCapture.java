// Stand-in for the QR-code scanner activity: there is no camera scan, so it finishes at once with RESULT_CANCELED.
package com.qrcode;

import android.app.Activity;
import android.os.Bundle;

public class MipcaActivityCapture extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
