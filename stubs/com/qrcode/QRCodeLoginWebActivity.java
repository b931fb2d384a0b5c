// Stand-in for the scan-to-sign-in web activity: no scan result can reach it, so it finishes at once with RESULT_CANCELED.
package com.qrcode;

import android.app.Activity;
import android.os.Bundle;

public class QRCodeLoginWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
