/*
 * Hands out one SharedPrefsStore per file name, created on first request from
 * AppConfig.APP_CONTEXT and then cached, so AppConfig.APP_CONTEXT must be set before the first
 * getPrefs. Reads go through getAll() and check the stored object's type. Each put opens its own
 * editor and writes a single key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Named SharedPreferences files ("settings", "recipel", "shade", ...) of the application context.
 */
public final class PrefsManager {

    private static final PrefsManager INSTANCE = new PrefsManager();

    /**
     * Guarded by getPrefs' lock; entries are never removed.
     */
    private final Map<String, SharedPrefsStore> stores = new HashMap<String, SharedPrefsStore>();

    private PrefsManager() {
    }

    public static PrefsManager getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized so that two threads asking for a new name get the same store.
     */
    public synchronized SharedPrefsStore getPrefs(String name) {
        SharedPrefsStore store = stores.get(name);
        if (store == null) {
            store = new SharedPrefsStore(AppConfig.APP_CONTEXT.getSharedPreferences(name, Context.MODE_PRIVATE));
            stores.put(name, store);
        }
        return store;
    }

    public SharedPrefsStore getStore(String name) {
        return getPrefs(name);
    }

    /**
     * One preferences file. A put with commit true writes at once, otherwise in the background.
     * Numbers are read whatever number type they were stored with.
     */
    public static final class SharedPrefsStore {

        private final SharedPreferences prefs;

        SharedPrefsStore(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public String getString(String key) {
            return getString(key, "");
        }

        public String getString(String key, String defValue) {
            // Any stored type becomes text through String.valueOf, so a stored int 5 reads as "5".
            // Only a missing key gives defValue.
            Object v = prefs.getAll().get(key);
            return v == null ? defValue : String.valueOf(v);
        }

        public int getInt(String key) {
            return getInt(key, 0);
        }

        public int getInt(String key, int defValue) {
            Object v = prefs.getAll().get(key);
            // Narrowing follows Number.intValue: a stored float 2.7 gives 2, and a stored long
            // 5,000,000,000 gives 705,032,704. A stored string gives defValue.
            return v instanceof Number ? ((Number) v).intValue() : defValue;
        }

        public long getLong(String key) {
            return getLong(key, 0L);
        }

        public long getLong(String key, long defValue) {
            Object v = prefs.getAll().get(key);
            return v instanceof Number ? ((Number) v).longValue() : defValue;
        }

        public boolean getBoolean(String key) {
            return getBoolean(key, false);
        }

        public boolean getBoolean(String key, boolean defValue) {
            Object v = prefs.getAll().get(key);
            // Only a stored Boolean counts; a stored string "true" gives defValue.
            return v instanceof Boolean ? (Boolean) v : defValue;
        }

        public void putString(String key, String value, boolean commit) {
            save(prefs.edit().putString(key, value), commit);
        }

        public void putInt(String key, int value, boolean commit) {
            save(prefs.edit().putInt(key, value), commit);
        }

        public void putLong(String key, long value, boolean commit) {
            save(prefs.edit().putLong(key, value), commit);
        }

        public void putFloat(String key, float value, boolean commit) {
            save(prefs.edit().putFloat(key, value), commit);
        }

        public void putBoolean(String key, boolean value, boolean commit) {
            save(prefs.edit().putBoolean(key, value), commit);
        }

        /**
         * commit writes synchronously, and its result is dropped; apply returns at once and writes
         * in the background. Several puts are several separate writes.
         */
        private static void save(SharedPreferences.Editor editor, boolean commit) {
            if (commit) {
                editor.commit();
            } else {
                editor.apply();
            }
        }
    }
}
