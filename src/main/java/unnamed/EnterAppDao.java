/*
 * Keeps rows of a single byte-blob column in enterapp_items and supports insert, first-row read,
 * count and wipe. No method filters by value, so callers work with the table as a whole. Reads
 * close their cursor in finally and return failures as null or 0.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

public class EnterAppDao {
    public static final String TABLE_NAME = "enterapp_items";
    public static final String ID_COLUMN = "_id";
    public static final String ENTER_APP_ITEM_DT_COLUMN = "enterappitemdt";
    /**
     * Built in the constructor as id then blob; cursorToItem reads index 0 and then index 1 in
     * that order.
     */
    private final String[] ALL_COLUMNS;
    private final String[] ID_ONLY_COLUMNS;
    private AppDatabaseHelper dbHelper;

    public EnterAppDao(Context context) {
        ALL_COLUMNS = new String[]{ID_COLUMN, ENTER_APP_ITEM_DT_COLUMN};
        ID_ONLY_COLUMNS = new String[]{ID_COLUMN};
        dbHelper = new AppDatabaseHelper(context);
    }

    /**
     * Returns the first row of an unordered query, or null when the table is empty, no cursor
     * comes back or reading fails.
     */
    public EnterAppItem getFirstItem() {
        SafeCursor cursor = dbHelper.query("enterapp_items", ALL_COLUMNS, null, null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }

            return null;
        }

        try {
            if (!cursor.moveToFirst()) {
                return null;
            } else {
                EnterAppItem item = cursorToItem(cursor);
                return item;
            }
        } catch (Throwable e) {
            Logger.logException("Log", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return null;
    }

    /**
     * rowId is ignored; only the blob is written, and the new id comes back as the insert's
     * result.
     */
    public long addItem(EnterAppItem item) {
        ContentValues values = new ContentValues();
        values.put(ENTER_APP_ITEM_DT_COLUMN, item.enterAppItemDate);
        return dbHelper.insert("enterapp_items", ID_COLUMN, values);
    }

    /**
     * A null selection removes every row; the helper's count is returned.
     */
    public int deleteAll() {
        return dbHelper.delete("enterapp_items", (String) null, (String[]) null);
    }

    /**
     * Returns 0 for an empty table, a missing cursor or a failure alike.
     */
    public int count() {
        SafeCursor cursor = dbHelper.query("enterapp_items", ID_ONLY_COLUMNS, null, null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }

            return 0;
        }

        try {
            return cursor.getCount();
        } catch (Throwable e) {
            Logger.logException("Log", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return 0;
    }

    private EnterAppItem cursorToItem(SafeCursor cursor) {
        EnterAppItem item = new EnterAppItem();
        item.rowId = cursor.getLong(0);
        item.enterAppItemDate = cursor.getBlob(1);
        return item;
    }

    public static class EnterAppItem {
        public long rowId;
        public byte[] enterAppItemDate;
    }
}
