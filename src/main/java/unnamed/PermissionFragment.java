/*
 * Headless fragment that asks Android for runtime permissions and reports each answer through an
 * RxJava PublishSubject keyed by permission name. A caller registers one subject per permission
 * with putPendingRequest, then calls requestRuntimePermissions. The system's answer arrives in
 * onRequestPermissionsResult, which gathers the rationale flags and hands everything to
 * dispatchPermissionResults. That method emits one Permission per name, completes its subject and
 * removes it from the map.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public class PermissionFragment extends Fragment {

    /**
     * Results with any other request code are ignored; the value only has to match between request
     * and result.
     */
    private static final int REQUEST_CODE = 42;

    private boolean loggingEnabled;

    /**
     * Holds at most one subject per permission name; a second put replaces the earlier subject and
     * returns it.
     */
    private Map<String, PublishSubject<Permission>> pendingRequests = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps pendingRequests across activity recreation, so a late
        // answer still finds its subject.
        setRetainInstance(true);
    }

    @TargetApi(Build.VERSION_CODES.M)
    void requestRuntimePermissions(@NonNull String[] permissions) {
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String permissions[],
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) return;

        // Rationale flags are read after the answer, one per permission, so a denial with
        // don't-ask-again shows up as false.
        boolean[] shouldShowRequestPermissionRationales = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            shouldShowRequestPermissionRationales[i] =
                    shouldShowRequestPermissionRationale(permissions[i]);
        }
        dispatchPermissionResults(permissions, grantResults, shouldShowRequestPermissionRationales);
    }

    void dispatchPermissionResults(String[] permissions, int[] grantResults,
            boolean[] shouldRequestPermissionRationales) {
        for (int i=0, size=permissions.length; i<size; i++) {
            logDebug("onRequestPermissionsResult  " + permissions[i]);
            // Find the corresponding subject
            PublishSubject<Permission> subject = pendingRequests.get(permissions[i]);
            // A permission without a subject logs and returns, so any later entries in the same
            // result are not emitted either.
            if (subject == null) {
                // No subject found
                Log.e("RxPermissions", "RxPermissions.onRequestPermissionsResult invoked but didn't find the corresponding permission request.");
                return;
            }
            // Removed before emitting, so hasPendingRequest turns false once the name is answered.
            pendingRequests.remove(permissions[i]);
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext(new Permission(permissions[i], granted, shouldRequestPermissionRationales[i]));
            // Each subject sees exactly one onNext and then completes.
            subject.onComplete();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    boolean isGranted(String permission) {
        // Uses an API 23 framework call and needs the fragment attached, because getActivity
        // supplies the context; isRevoked below has the same needs.
        return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    boolean isRevoked(String permission) {
        return getActivity().getPackageManager().isPermissionRevokedByPolicy(permission, getActivity().getPackageName());
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public PublishSubject<Permission> getPendingRequest(@NonNull String permissionName) {
        return pendingRequests.get(permissionName);
    }

    public boolean hasPendingRequest(@NonNull String permissionName) {
        // Lets a caller tell whether a request for this name is still waiting for its answer.
        return pendingRequests.containsKey(permissionName);
    }

    public PublishSubject<Permission> putPendingRequest(@NonNull String permissionName, @NonNull PublishSubject<Permission> subject) {
        return pendingRequests.put(permissionName, subject);
    }

    void logDebug(String message) {
        // Debug lines are written only after setLoggingEnabled(true).
        if (loggingEnabled) Log.d("RxPermissions", message);
    }
}
