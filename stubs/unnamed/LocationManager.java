// Stand-in for the location service (Baidu LBS positioning and reverse geocoding), named as its callers name it:
// there is no positioning here, so each request is answered, on the main thread, with a result that holds no address.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

public class LocationManager {

    /** Callers override the one form they use; each result goes to all three. */
    public interface LocationListener {
        default void onReverseGeoCodeResult(ReverseGeoCodeResult result) {
        }

        default void onReverseGeoCode(ReverseGeoCodeResult result) {
        }

        default void onLocationResult(ReverseGeoCodeResult result) {
        }
    }

    private static LocationManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LocationListener> listeners = new ArrayList<LocationListener>();

    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    public void addListener(LocationListener listener) {
        startLocation(listener);
    }

    public void requestLocation(LocationListener listener) {
        startLocation(listener);
    }

    public synchronized void startLocation(LocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(new ReverseGeoCodeResult());
            }
        });
    }

    public synchronized void stopLocation() {
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    public void stop() {
        stopLocation();
    }

    private void deliver(ReverseGeoCodeResult result) {
        List<LocationListener> pending;
        synchronized (this) {
            pending = new ArrayList<LocationListener>(listeners);
            listeners.clear();
        }
        for (LocationListener l : pending) {
            l.onReverseGeoCodeResult(result);
            l.onReverseGeoCode(result);
            l.onLocationResult(result);
        }
    }
}
