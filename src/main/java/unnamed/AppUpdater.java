package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belnora.zyj.ui.activity.VersionUpdateActivity;
import com.google.protobuf.GeneratedMessage;

import cyviro.core.KCore;
import cyviro.model.KModelUpdate;

/**
 * Checks the server for a newer app version and leads the user to it. A check's answer is posted
 * through EventCenter under the id the caller gives (10037 on entering the main page, 10038 for the
 * version page).
 */
public class AppUpdater {

    private static final String TAG = "AppUpdater";

    /** The version and build this app reports; they match the settings page's label. */
    public static final String VERSION = "3.8.4";
    public static final int BUILD_NO = 124;

    /**
     * Asks the server for the newest version; a successful answer is posted as eventId with the
     * SCCheckUpdateApp as its argument. A failure is only logged.
     */
    public static void checkUpdate(final int eventId) {
        KModelUpdate.CSCheckUpdateApp req = KModelUpdate.CSCheckUpdateApp.newBuilder().setVersion(VERSION)
                .setBuildno(BUILD_NO).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSCheckUpdateApp, req, false, new NetworkCallback() {
            @Override
            public void onFinish(int sn, KCore.ECmd cmdId, int retCode, int code, String msg, GeneratedMessage data) {
                Logger.d(TAG, "checkUpdate()", eventId, retCode, code);
                if (retCode == 0 && data != null) {
                    EventCenter.getInstance().notify(eventId, data);
                }
            }
        });
    }

    /** Offers the update when the answer names a build newer than this one. */
    public static void handleUpdate(KModelUpdate.SCCheckUpdateApp app, Context context) {
        if (app.getHasNew() && app.getNewBuildno() > BUILD_NO) {
            showUpdate(app, context);
        }
    }

    /** Opens the version page, which shows the new version's notes and the update button. */
    public static void showUpdate(KModelUpdate.SCCheckUpdateApp app, Context context) {
        Intent intent = new Intent(context, VersionUpdateActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
