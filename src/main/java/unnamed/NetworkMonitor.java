package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The current network, read from ConnectivityManager: its kind (networkType), the radio type
 * (netType, KingNetworkClient's codes) and the APN (apnType, apnName). One listener is told when
 * any of them changes; ConnectReceiver calls update on every connectivity broadcast.
 */
public class NetworkMonitor {

    private static final String TAG = "NetworkMonitor";

    public static final byte TYPE_NONE = 0;
    public static final byte TYPE_2G = 1;
    public static final byte TYPE_3G = 2;
    public static final byte TYPE_4G = 3;
    public static final byte TYPE_WIFI = 4;

    public static final int NET_WIFI = 1;
    public static final int NET_NONE = 17;
    public static final int APN_UNKNOWN = 9;

    public interface NetworkStateListener {
        void onNetworkChanged(byte networkType, int netType, int apnType, String apnName);
    }

    public static volatile int networkType = TYPE_NONE;
    public static volatile int netType = NET_NONE;
    public static volatile int apnType = APN_UNKNOWN;
    public static volatile String apnName = "";

    private static Context context;
    private static NetworkStateListener listener;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        update();
    }

    public static void setListener(NetworkStateListener l) {
        listener = l;
    }

    /**
     * Reads the active network again; tells the listener only when something changed.
     */
    public static synchronized void update() {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm == null ? null : cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            Logger.error(TAG, "update()", e.toString());
        }
        int type = TYPE_NONE;
        int net = NET_NONE;
        int apn = APN_UNKNOWN;
        String name = "";
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = TYPE_WIFI;
                net = NET_WIFI;
            } else {
                net = toNetType(info.getSubtype());
                type = toNetworkType(info.getSubtype());
                name = info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase();
                apn = toApnType(name);
            }
        }
        boolean changed = type != networkType || net != netType || apn != apnType || !name.equals(apnName);
        networkType = type;
        netType = net;
        apnType = apn;
        apnName = name;
        NetworkStateListener l = listener;
        if (changed && l != null) {
            l.onNetworkChanged((byte) type, net, apn, name);
        }
    }

    private static byte toNetworkType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return TYPE_4G;
            default:
                return TYPE_3G;
        }
    }

    // KingNetworkClient.getNetType's codes
    private static int toNetType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS: return 2;
            case TelephonyManager.NETWORK_TYPE_EDGE: return 3;
            case TelephonyManager.NETWORK_TYPE_UMTS: return 4;
            case TelephonyManager.NETWORK_TYPE_HSDPA: return 5;
            case TelephonyManager.NETWORK_TYPE_HSUPA: return 6;
            case TelephonyManager.NETWORK_TYPE_HSPA: return 7;
            case TelephonyManager.NETWORK_TYPE_CDMA: return 8;
            case TelephonyManager.NETWORK_TYPE_EVDO_0: return 9;
            case TelephonyManager.NETWORK_TYPE_EVDO_A: return 10;
            case TelephonyManager.NETWORK_TYPE_1xRTT: return 11;
            case TelephonyManager.NETWORK_TYPE_IDEN: return 12;
            case TelephonyManager.NETWORK_TYPE_EVDO_B: return 13;
            case TelephonyManager.NETWORK_TYPE_LTE: return 14;
            case TelephonyManager.NETWORK_TYPE_EHRPD: return 15;
            case TelephonyManager.NETWORK_TYPE_HSPAP: return 16;
            default: return NET_NONE;
        }
    }

    // KingNetworkClient.getApnType's codes
    private static int toApnType(String apn) {
        String[] names = {"cmwap", "cmnet", "3gwap", "3gnet", "uniwap", "uninet", "ctwap", "ctnet", "#777"};
        for (int i = 0; i < names.length; i++) {
            if (apn.startsWith(names[i])) {
                return i;
            }
        }
        return APN_UNKNOWN;
    }
}
