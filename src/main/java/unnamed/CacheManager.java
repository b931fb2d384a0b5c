/*
 * Listeners go into a locked list without duplicates. Once a fetch reports done, refresh copies
 * the list and calls each listener outside the lock. A listener registered after a fetch completes
 * hears only later refreshes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the work room's figures fresh: refresh() fetches them into the "workroom" prefs
 * (CommonEngine.fetchWorkInfo) and then tells every registered listener.
 */
public class CacheManager {

    public interface DataUpdateListener {
        void onDataUpdated();
    }

    private static class InstanceHolder {
        static final CacheManager INSTANCE = new CacheManager();
    }

    public static CacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Guarded by the CacheManager instance lock in register, unregister and the snapshot in
     * refresh.
     */
    private final List<DataUpdateListener> listeners = new ArrayList<DataUpdateListener>();

    private CacheManager() {
    }

    public synchronized void registerListener(DataUpdateListener listener) {
        // Null and duplicates are skipped, so a listener that registers twice is still called once
        // per refresh.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterListener(DataUpdateListener listener) {
        listeners.remove(listener);
    }

    public void refresh() {
        CommonEngine.getInstance().fetchWorkInfo(new CommonEngine.DoneCallback() {
            @Override
            public void onDone() {
                // The copy lets a listener unregister itself during the callback without
                // disturbing the loop. It also keeps the lock free while listeners run.
                List<DataUpdateListener> copy;
                synchronized (CacheManager.this) {
                    copy = new ArrayList<DataUpdateListener>(listeners);
                }
                for (DataUpdateListener listener : copy) {
                    listener.onDataUpdated();
                }
            }
        });
    }
}
