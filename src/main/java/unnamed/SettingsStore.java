/*
 * Store that is used only when the WRITE_SETTINGS permission check passes. Its reads and writes go
 * through an external helper while holding this object's lock.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.util.Log;

public final class SettingsStore extends MidStore {

    public SettingsStore(Context context) {
        super(context);
    }

    @Override
    protected final boolean isEnabled() {
        return IdUtils.hasPermission(context, Manifest.permission.WRITE_SETTINGS);
    }

    @Override
    protected final void writeMid(String rawMid) {
        // Synchronizing on this store keeps a read from interleaving with a write from another
        // thread on the same instance.
        synchronized (this) {
            Log.i("MID", "write mid to Settings.System");
            com.tencent.wxop.stat.common.g.a(context).a(IdUtils.decode(""), rawMid);
        }
    }

    @Override
    protected final String readMid() {
        synchronized (this) {
            Log.i("MID", "read mid from Settings.System");
            return com.tencent.wxop.stat.common.g.a(context).a(IdUtils.decode(""));
        }
    }
}
