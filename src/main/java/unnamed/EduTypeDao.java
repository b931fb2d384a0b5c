/*
 * Stores key/value string pairs in the edu_type_items table and supports reading them all,
 * counting them and wiping the table. Reads map rows by column position in cursorToItem and close
 * the cursor in finally. Failures are logged and returned as 0 or null.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

public class EduTypeDao {

    public static final String TABLE_NAME = "edu_type_items";
    public static final String ID_COLUMN = "_id";
    public static final String KEY_COLUMN = "key";
    public static final String VALUE_COLUMN = "value";

    /**
     * cursorToItem reads index 0 as the id, 1 as the key and 2 as the value, so this order must be
     * kept.
     */
    private final String[] ALL_COLUMNS = {ID_COLUMN, KEY_COLUMN, VALUE_COLUMN};

    private final String[] ID_ONLY_COLUMNS = {ID_COLUMN};

    private AppDatabaseHelper dbHelper;
    private static final String TAG = "EduTypeDao";

    public EduTypeDao(Context context) {
        dbHelper = new AppDatabaseHelper(context);
    }

    /**
     * Returns 0 for an empty table, a missing cursor or a read failure alike.
     */
    public int count() {
        SafeCursor cursor = dbHelper.query(TABLE_NAME, ID_ONLY_COLUMNS, null, null, null, null, null);

        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }

            return 0;
        }

        try {
            int count = cursor.getCount();
            return count;
        } catch (Throwable e) {
            Logger.logException("Log", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Returns the rows lowest _id first. An empty table gives an empty list; null signals no
     * cursor or a failure during the read.
     */
    public ArrayList<EduTypeItem> getAll() {
        SafeCursor cursor = dbHelper.query(TABLE_NAME, ALL_COLUMNS, null, null, null, null, "_id ASC");

        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }

            return null;
        }

        try {
            ArrayList<EduTypeItem> items = new ArrayList<EduTypeItem>();

            while (cursor.moveToNext()) {
                items.add(cursorToItem(cursor));
            }

            return items;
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
     * Nothing here stops two rows from sharing a key; getAll then returns both.
     */
    public long addItem(EduTypeItem item) {
        Logger.d(TAG, "addItem()");
        ContentValues values = new ContentValues();
        values.put(KEY_COLUMN, item.key);
        values.put(VALUE_COLUMN, item.value);
        return dbHelper.insert(EduTypeDao.TABLE_NAME, ID_COLUMN, values);
    }

    /**
     * A null selection removes every row; the helper's count of removed rows is returned.
     */
    public int deleteAll() {
        Logger.d(TAG, "delAll()");
        return dbHelper.delete(TABLE_NAME, (String) null, (String[]) null);
    }

    private EduTypeItem cursorToItem(SafeCursor cursor) {
        EduTypeItem item = new EduTypeItem();
        item.rowId = cursor.getLong(0);
        item.key = cursor.getString(1);
        item.value = cursor.getString(2);
        return item;
    }

    public static class EduTypeItem {
        public long rowId;
        public String key;
        public String value;
    }

}
