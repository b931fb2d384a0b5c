package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the device id (MID) stores: checks of ids, the device's own ids, and the coding of
 * the stored text. The coding is not known here, so decode and encode hand their text back as it
 * is.
 */
public final class IdUtils {

    private IdUtils() {
    }

    /** Hands s back unchanged. */
    public static String decode(String s) {
        return s;
    }

    /** Hands s back unchanged, so decode reads what encode wrote. */
    public static String encode(String s) {
        return s;
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.trim().length() != 0;
    }

    /** A device id is set when it is not empty and not the "0" of a new MidInfo. */
    public static boolean isValidMid(String mid) {
        return isNotEmpty(mid) && !"0".equals(mid.trim());
    }

    public static boolean isValidId(String id) {
        return isNotEmpty(id);
    }

    /** The phone's IMEI, or "". */
    public static String getUiId(Context context) {
        return PhoneDialer.getImei(context);
    }

    /** The Wi-Fi MAC address, or "". */
    public static String getMcId(Context context) {
        return PhoneDialer.getMacAddress(context);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Puts value under key unless it is empty. */
    public static void putString(JSONObject json, String key, String value) throws JSONException {
        if (isNotEmpty(value)) {
            json.put(key, value);
        }
    }
}
