/*
 * Wraps Android services, system files and Build fields in static calls. Most lookups catch their
 * failure and fall back to an empty string, 0 or -1. The dialer entry points build a tel: Uri and
 * hand it to the system dialer rather than placing a call. The CPU lookups share readCpuInfo,
 * which scans /proc/cpuinfo once per key, and the storage lookups share totalBytes over StatFs.
 * The lookups that take no Context read through AppConfig.APP_CONTEXT, so it must be set first.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Opens the phone's dialer and reads facts about the device. A fact that can't be read (no
 * permission, no such file) comes back empty or 0.
 */
public final class PhoneDialer {

    /**
     * Log tag passed to Logger by dial and readCpuInfo.
     */
    private static final String TAG = "PhoneDialer";

    private PhoneDialer() {
    }

    /** Sizes in bytes of the sd card; fillStorage sets them. */
    public static class StorageInfo {
        /**
         * Both stay 0 when external storage isn't mounted or StatFs fails; see fillStorage.
         */
        public long sdcardSize;
        public long sdcardAvailable;
    }

    /**
     * Opens the dialer with the number filled in; the user presses call. With addScheme the
     * number is plain ("400-000-0000") and gets "tel:" put before it; without, it is already a
     * "tel:" link.
     */
    public static void dial(Context context, String number, boolean addScheme) {
        // A null context or a blank number returns silently. The number is trimmed afterwards, so
        // surrounding spaces never reach the Uri.
        if (context == null || StringUtils.isBlank(number)) {
            return;
        }
        // With addScheme, " 400-000-0000 " becomes the Uri tel:400-000-0000. Without it the
        // trimmed text is parsed as it is, so it must already carry the scheme.
        Uri uri = Uri.parse(addScheme ? "tel:" + number.trim() : number.trim());
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        // NEW_TASK is needed when the context is not an Activity, such as the application context;
        // starting an activity from such a context without it throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // A device with no app for ACTION_DIAL throws ActivityNotFoundException, a
            // RuntimeException. That case ends here with a log line and a toast instead of a
            // crash.
            Logger.error(TAG, "dial()", number, e.toString());
            ToastUtil.show(context, "无法拨打电话");
        }
    }

    /**
     * Only opens the dialer through dial; nothing here places the call itself.
     */
    public static void call(Context context, String number, boolean addScheme) {
        dial(context, number, addScheme);
    }

    /**
     * A null context or a refused permission surfaces as a RuntimeException (NullPointerException
     * or SecurityException) and yields "". A null id also yields "".
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Same fallbacks as getImei: any RuntimeException or a null subscriber id gives "".
     */
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** 0 China Mobile, 1 China Unicom, 2 China Telecom, -1 unknown, from the SIM's operator code. */
    public static int getOperator(Context context) {
        // Starts as "" so that a missing operator code falls through every comparison to -1.
        String op = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getSimOperator() != null) {
                op = tm.getSimOperator();
            }
        } catch (RuntimeException e) {
            // Only a thrown exception returns early; an unmatched code still reaches the final -1.
            return -1;
        }
        // Codes are compared exactly, so an empty code from a missing SIM, or any code not listed,
        // gives -1.
        if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007")
                || op.equals("46008")) {
            return 0;
        }
        if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
            return 1;
        }
        if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
            return 2;
        }
        return -1;
    }

    public static String getMacAddress(Context context) {
        try {
            // The wifi service comes from the application context. Each step of the chain is
            // null-checked, and any RuntimeException gives "".
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getAndroidId() {
        try {
            // If AppConfig.APP_CONTEXT is null, the NullPointerException is caught and ""
            // returned.
            String id = Settings.Secure.getString(AppConfig.APP_CONTEXT.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The system's HTTP user agent. */
    public static String getUserAgent() {
        // System.getProperty returns null when the property is unset, which maps to "".
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    /** The processor's name from /proc/cpuinfo, else the hardware name. */
    public static String getCpuModel(Context context) {
        // Keys are tried in the order Hardware, model name, Processor, each with a fresh pass over
        // /proc/cpuinfo. The first non-empty value wins, and Build.HARDWARE is the last resort.
        String model = readCpuInfo("Hardware");
        if (StringUtils.isEmpty(model)) {
            model = readCpuInfo("model name");
        }
        if (StringUtils.isEmpty(model)) {
            model = readCpuInfo("Processor");
        }
        return StringUtils.isEmpty(model) ? Build.HARDWARE : model;
    }

    /** The highest clock of cpu0 in kHz, as text; "" when unknown. */
    public static String getCpuFrequency() {
        // readFirstLine gives null on an IOException, such as a missing file, and also on an empty
        // file; both become "".
        String freq = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        return freq == null ? "" : freq.trim();
    }

    public static int getScreenWidth(Context context) {
        // Unlike the other lookups, nothing is caught here, so context must be non-null; the value
        // is in pixels.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** Total memory in bytes. */
    public static long getRamSize() {
        try {
            ActivityManager am = (ActivityManager) AppConfig.APP_CONTEXT.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            // A null ActivityManager throws NullPointerException at this call, which the catch
            // turns into 0.
            am.getMemoryInfo(info);
            return info.totalMem;
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /** Size in bytes of the internal data partition. */
    public static long getRomSize() {
        return totalBytes(Environment.getDataDirectory().getPath());
    }

    public static void fillStorage(StorageInfo info) {
        // When external storage isn't mounted, both fields are zeroed, so a reused StorageInfo
        // never keeps old sizes.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            info.sdcardSize = 0L;
            info.sdcardAvailable = 0L;
            return;
        }
        String path = Environment.getExternalStorageDirectory().getPath();
        info.sdcardSize = totalBytes(path);
        try {
            StatFs fs = new StatFs(path);
            // The cast to long comes before the multiply. For example, 4,000,000 available blocks
            // of 4096 bytes is 16,384,000,000 bytes, which would overflow an int product.
            info.sdcardAvailable = (long) fs.getAvailableBlocks() * fs.getBlockSize();
        } catch (RuntimeException e) {
            // Size and free space fail independently: a failure here zeroes only sdcardAvailable
            // and keeps the size from totalBytes.
            info.sdcardAvailable = 0L;
        }
    }

    public static String getBuildBrand() {
        return Build.BRAND;
    }

    public static String getBuildVersionIncremental() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getBuildVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Returns the same field as getBuildVersionRelease.
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * StatFs throws IllegalArgumentException for a path it can't stat; that is a RuntimeException,
     * so the size becomes 0.
     */
    private static long totalBytes(String path) {
        try {
            StatFs fs = new StatFs(path);
            return (long) fs.getBlockCount() * fs.getBlockSize();
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    private static String readCpuInfo(String key) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the text before the first colon is the key, and it is trimmed, so "model
                // name\t: X" matches "model name". colon > 0 skips lines that have no colon or
                // start with one.
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equals(key)) {
                    // Returns on the first matching line; later lines with the same key are
                    // ignored.
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (IOException e) {
            Logger.debug(TAG, "readCpuInfo()", e.toString());
        } finally {
            // close runs on every path, including the early return from inside the loop.
            close(reader);
        }
        // null when the key is absent or the file can't be read.
        return null;
    }

    private static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            // Returns null for an empty file, the same as for a read failure.
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            close(reader);
        }
    }

    /**
     * Accepts null, for a reader whose construction failed. It swallows close errors, so it never
     * replaces the caller's result or exception.
     */
    private static void close(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
