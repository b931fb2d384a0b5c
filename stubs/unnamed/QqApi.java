// Stand-in for the QQ SDK's Tencent entry (named as its callers name it): QQ is not there, so every share and
// share result reports cancelled through the caller's listener.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class QqApi {

    private QqApi() {
    }

    public static QqApi createInstance(String appId, Context context) {
        return new QqApi();
    }

    public void shareToQq(Activity activity, Bundle params, QqUiListener listener) {
        listener.onCancel();
    }

    /** Hands a QQ share's activity result to the listener: always cancelled here. */
    public static boolean handleResult(Intent data, QqUiListener listener) {
        listener.onCancel();
        return true;
    }
}
