/*
 * Store backed by the app's default SharedPreferences. It is always enabled, so it takes part in
 * every load and save.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

final class SharedPrefsMidStore extends MidStore {

    public SharedPrefsMidStore(Context context) {
        super(context);
    }

    @Override
    protected final boolean isEnabled() {
        return true;
    }

    @Override
    protected final void writeMid(String rawMid) {
        synchronized (this) {
            Log.i("MID", "write mid to sharedPreferences");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(IdUtils.decode(""), rawMid);
            // commit writes synchronously, so the value is stored before the lock is released and
            // before saveId moves on to the next store.
            editor.commit();
        }
    }

    @Override
    protected final String readMid() {
        synchronized (this) {
            Log.i("MID", "read mid from sharedPreferences");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Returns null when no value has been saved under the key.
            return prefs.getString(IdUtils.decode(""), null);
        }
    }
}
