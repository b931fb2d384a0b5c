/*
 * Keeps one device identifier record in three stores, keyed 1, 2 and 4. Reads take the first store
 * holding a valid mid, and writes put the same record into every store. getInstance creates one
 * shared instance on its first call; later calls return it whatever context they pass.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class IdentityManager {
    private static IdentityManager instance = null;
    private Map<Integer, MidStore> stores = null;
    private int flags = 0;
    private Context appContext = null;

    private IdentityManager(Context context) {
        appContext = context.getApplicationContext();
        stores = new HashMap<>(3);
        stores.put(1, new SettingsStore(context));
        stores.put(2, new FileMidStore(context));
        stores.put(4, new SharedPrefsMidStore(context));
    }

    /**
     * Stores are checked in the given order. Unknown keys, empty stores and invalid records are
     * skipped, and if none qualifies an empty MidInfo is returned rather than null.
     */
    private MidInfo getFirstValidInfo(List<Integer> locations) {
        if (locations.size() >= 0) {
            for (Integer loc : locations) {
                MidStore mk = stores.get(loc);
                if (mk != null) {
                    MidInfo info = mk.loadInfo();
                    if (info != null && IdUtils.isValidMid(info.mid)) {
                        return info;
                    }
                }
            }
        }
        return new MidInfo();
    }

    public static synchronized IdentityManager getInstance(Context context) {
        if (instance == null) {
            instance = new IdentityManager(context);
        }
        return instance;
    }

    public final MidInfo getDeviceInfo() {
        return getFirstValidInfo(new ArrayList(Arrays.asList(new Integer[]{1, 2, 4})));
    }

    /**
     * The new mid is merged into the existing record. uiId and mcId are generated only when the
     * current ones are invalid, and the timestamp is refreshed before the record is written to
     * every store.
     */
    public final void saveId(String mid) {
        MidInfo info = getDeviceInfo();
        info.mid = mid;
        if (!IdUtils.isValidId(info.uiId)) {
            info.uiId = IdUtils.getUiId(appContext);
        }
        if (!IdUtils.isValidId(info.mcId)) {
            info.mcId = IdUtils.getMcId(appContext);
        }
        info.timestamp = System.currentTimeMillis();
        for (Map.Entry<Integer, MidStore> next : stores.entrySet()) {
            next.getValue().saveInfo(info);
        }
    }
}
