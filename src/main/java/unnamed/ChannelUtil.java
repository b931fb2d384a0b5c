/*
 * Reads channel values from the app's manifest meta-data through PackageManager. getChannel2 and
 * getUmengChannel each fetch one string under a fixed key, and getChannelId2 parses the first as
 * an int. Failures are logged and returned as null or -1 instead of being thrown.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * @Title: 渠道工具类
 */
public class ChannelUtil {

    private static final String TAG = "ChannelUtil";

    public int getChannelId2(Context context) {
        String channelStr = getChannel2(context);
        // Stays -1 when the value is missing, since parseInt throws on null, or when it is not a
        // decimal integer.
        int channelId = -1;
        try {
            channelId = Integer.parseInt(channelStr);
        } catch (Exception e) {
            Logger.error(TAG, "getChannelId()", e.toString());
        }
        return channelId;
    }

    public static String getChannel2(Context context) {
        String channel = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA is required for metaData to be filled in. If the manifest has no
            // meta-data, metaData is null, the next line throws, and the catch returns null.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object obj = applicationInfo.metaData.get("channel_id");
            if (obj != null) {
                // toString also covers values the manifest parser stores as numbers, such as a
                // purely numeric value held as an Integer.
                channel = obj.toString();
            }
        } catch (Exception e) {
            Logger.error(TAG, "getChannel()", e.toString());
            return null;
        }
        Logger.info(TAG, "getChannel()", channel);
        return channel;
    }

    /**
     * 获取渠道号
     */
    public static String getUmengChannel(Context context) {
        String channelId = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Same lookup as getChannel2 under a different key, returning null on error or when
            // the key is absent.
            Object obj = applicationInfo.metaData.get("UMENG_CHANNEL");
            if (obj != null) {
                channelId = obj.toString();
            }
        } catch (Exception e) {
            Logger.error(TAG, "getEASAppKey()", e.toString());
            return null;
        }
        Logger.info(TAG, "getEASAppKey()", channelId);
        return channelId;
    }
}
