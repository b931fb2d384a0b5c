package unnamed;

import android.content.Context;

import com.taobao.sophix.listener.PatchLoadStatusListener;

/**
 * Told by the hot-fix manager how loading a patch went; logs the outcome.
 */
public class SophixPatchLoadListener implements PatchLoadStatusListener {

    private static final String TAG = "SophixPatchLoadListener";

    private final Context context;

    public SophixPatchLoadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onLoad(int mode, int code, String info, int handlePatchVersion) {
        Logger.i(TAG, "patch load", context.getPackageName(), "mode", mode, "code", code, "info", info,
                "version", handlePatchVersion);
    }
}
