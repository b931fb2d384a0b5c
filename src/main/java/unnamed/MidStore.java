package unnamed;

import android.content.Context;

/**
 * Base for one storage place of the identifier record. Subclasses supply the raw read, the raw
 * write and an enabled check, while this class adds encoding and JSON conversion around them.
 */
public abstract class MidStore {
    protected Context context = null;

    protected abstract boolean isEnabled();

    protected abstract String readMid();

    protected abstract void writeMid(String rawMid);

    protected MidStore(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the store is disabled or nothing was decoded; otherwise it parses the
     * decoded text into a MidInfo.
     */
    public final MidInfo loadInfo() {
        String rawMid = null;
        if (isEnabled()) {
            rawMid = IdUtils.decode(readMid());
        }
        if (rawMid != null) {
            return MidInfo.fromJson(rawMid);
        } else {
            return null;
        }
    }

    public final void saveInfo(MidInfo info) {
        if (info == null) {
            return;
        }

        // The record is serialised through toString, and nothing is written when the store is
        // disabled.
        String rawMid = info.toString();
        if (isEnabled()) {
            writeMid(IdUtils.encode(rawMid));
        }
    }

}
