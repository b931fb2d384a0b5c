/*
 * Wraps a runtime permission request for an Activity. A PermissionRequester emits one Permission
 * result per requested name, and each result takes one of three branches: granted, denied with
 * shouldShowRationale set, or denied without it. Granted results drive the caller's
 * PermissionGrantListener, a denial with the rationale flag shows a toast, and the remaining case
 * opens a dialog telling the user which permission to enable in system settings. The
 * multi-permission and single-permission entry points share that branching and the dialog builder.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;

import io.reactivex.functions.Consumer;

public class PermissionHelper {

    /**
     * Callback for success only; no method exists for denial, so a caller learns nothing when the
     * user refuses.
     */
    public interface PermissionGrantListener {
        void onGetPermisson();
    }

    public static void requestPermissions(final Activity activity, final String[] permissions, final PermissionGrantListener listener) {

        // The consumer is called once per permission; the listener runs when all of them are granted
        final int[] grantedCount = {0};
        PermissionRequester permissionRequester = new PermissionRequester(activity);
        permissionRequester.request(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            // A one-element array is used because the anonymous Consumer may only
                            // capture effectively final locals, yet it must change the count.
                            grantedCount[0]++;
                            // With three permissions the listener fires on the third granted
                            // result; if any one is denied the count stops at two and the listener
                            // never runs.
                            if (grantedCount[0] >= permissions.length) {
                                listener.onGetPermisson();
                            }
                        } else if (permission.shouldShowRationale) {
                            ToastUtil.show(activity, "请求权限被拒绝！");
                        } else {
                            showPermissionRationale(activity, permission.name);
                        }
                    }
                });
    }

    /**
     * Single-permission variant: no counting is needed, so the listener runs on the first granted
     * result.
     */
    public static void requestPermission(final Activity activity, final String permission, final PermissionGrantListener listener) {
        PermissionRequester permissionRequester = new PermissionRequester(activity);
        permissionRequester.request(permission)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            listener.onGetPermisson();
                        } else if (permission.shouldShowRationale) {
                            ToastUtil.show(activity, "请求权限被拒绝！");
                        } else {
                            showPermissionRationale(activity, permission.name);
                        }
                    }
                });

    }

    /**
     * Picks a display label for the permission, keeping the generic label for any name not listed
     * below, then shows a one-button dialog asking the user to enable it in system settings.
     */
    private static void showPermissionRationale(Activity activity, String permissionName) {
        String showName = "相关权限";
        // A string switch compares with equals, and Manifest constants are compile-time constants,
        // so they can serve as case labels; a null name throws NullPointerException here.
        switch (permissionName) {
            case Manifest.permission.CAMERA:
                showName = "摄像头权限";
                break;
            case Manifest.permission.RECORD_AUDIO:
                showName = "录音权限";
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                showName = "定位权限";
                break;
            case Manifest.permission.CALL_PHONE:
                showName = "拨号权限";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                showName = "存储权限";
                break;
            case Manifest.permission.SEND_SMS:
                showName = "发送短信权限";
                break;
            case Manifest.permission.READ_SMS:
                showName = "读取短信权限";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                showName = "手机状态读取权限";
                break;
            case Manifest.permission.READ_CONTACTS:
                showName = "联系人读取权限";
                break;
            case Manifest.permission.READ_CALENDAR:
                showName = "日历权限";
                break;
        }

        // Both callbacks are empty, so the dialog only informs the user; nothing is requested
        // again after they return from settings.
        AlertDialogs.show(activity, 0, "提醒", "中医家需要" + showName + "，不开启可能无法正常工作，请在系统设置中开启！", "确定", null, new AlertDialogs.ConfirmListener() {
            @Override
            public void cancel() {

            }

            @Override
            public void confirm(String value) {

            }
        });
    }


}
