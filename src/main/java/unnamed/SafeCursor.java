package unnamed;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * The cursor the database helpers hand out. Reading a column that is missing, null or of another
 * type gives the default value (null, 0) and a log line instead of an exception.
 */
public class SafeCursor extends CursorWrapper {

    private static final String TAG = "SafeCursor";

    public SafeCursor(Cursor cursor) {
        super(cursor);
    }

    @Override
    public String getString(int columnIndex) {
        try {
            return super.getString(columnIndex);
        } catch (RuntimeException e) {
            Logger.error(TAG, "getString()", columnIndex, e.toString());
            return null;
        }
    }

    @Override
    public long getLong(int columnIndex) {
        try {
            return super.getLong(columnIndex);
        } catch (RuntimeException e) {
            Logger.error(TAG, "getLong()", columnIndex, e.toString());
            return 0L;
        }
    }

    @Override
    public int getInt(int columnIndex) {
        try {
            return super.getInt(columnIndex);
        } catch (RuntimeException e) {
            Logger.error(TAG, "getInt()", columnIndex, e.toString());
            return 0;
        }
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        try {
            return super.getBlob(columnIndex);
        } catch (RuntimeException e) {
            Logger.error(TAG, "getBlob()", columnIndex, e.toString());
            return null;
        }
    }

    @Override
    public void close() {
        if (!isClosed()) {
            super.close();
        }
    }
}
