/*
 * Reads and writes rows of the classroom_items table through an AppDatabaseHelper created per
 * instance, and maps each row to a ClassroomItem with an id, a udbs key string and a byte blob.
 * Each read opens a SafeCursor, copies rows out by column position through cursorToItem and closes
 * the cursor in a finally block, so callers never hold a cursor. Read failures are logged and
 * returned as 0 or null rather than thrown. Insert and delete pass the helper's result back
 * unchanged.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

public class ClassroomDao {

    public static final String TABLE_NAME = "classroom_items";
    public static final String ID_COLUMN = "_id";
    public static final String UDBS_COLUMN = "udbs";
    public static final String DATA_COLUMN = "classroomdata";

    /**
     * cursorToItem reads columns by index 0, 1 and 2, so this array must stay in the order id,
     * udbs, data.
     */
    private final String[] ALL_COLUMNS = {ID_COLUMN, UDBS_COLUMN, DATA_COLUMN};

    /**
     * Only the id is fetched where just the row count is wanted.
     */
    private final String[] ID_ONLY_COLUMNS = {ID_COLUMN};

    private AppDatabaseHelper dbHelper;
    private static final String TAG = "ClassroomDao";

    public ClassroomDao(Context context) {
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
     * Rows come back newest first by _id. An empty table gives an empty list, while a missing
     * cursor or a failure mid-read gives null, so callers must check for null apart from empty.
     */
    public ArrayList<ClassroomItem> getAll() {
        SafeCursor cursor = dbHelper.query(TABLE_NAME, ALL_COLUMNS, null, null, null, null, "_id DESC");

        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }

            return null;
        }

        try {
            ArrayList<ClassroomItem> items = new ArrayList<ClassroomItem>();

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
     * When several rows share the udbs key, only the first one found is returned; null covers no
     * match, no cursor and a read failure.
     */
    public ClassroomItem getByUdbs(String udbsKey) {
        Logger.d(TAG, "getItem()", udbsKey);
        SafeCursor cursor = dbHelper.query(TABLE_NAME, ALL_COLUMNS, UDBS_COLUMN + "=?", new String[]{udbsKey}, null, null, null);

        try {
            if (cursor == null) {
                Logger.d(TAG, "getItem() null == cursor");
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            ClassroomItem item = cursorToItem(cursor);
            Logger.d(TAG, "getItem() first");
            return item;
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
     * The table assigns the row id, so item.rowId is not written; the helper's insert result is
     * returned as is.
     */
    public long addItem(ClassroomItem item) {
        Logger.d(TAG, "addItem()");
        ContentValues values = new ContentValues();
        values.put(UDBS_COLUMN, item.udbsKey);
        values.put(DATA_COLUMN, item.classroomData);
        return dbHelper.insert(ClassroomDao.TABLE_NAME, ID_COLUMN, values);
    }

    /**
     * Same as addItem.
     */
    public long addItem4(ClassroomItem item) {
        return addItem(item);
    }

    /**
     * Returns the helper's count of removed rows for this udbs key.
     */
    public int deleteByUdbs(String udbsKey) {
        Logger.d(TAG, "delAll()", udbsKey);
        return dbHelper.delete(TABLE_NAME, UDBS_COLUMN + "=?", new String[]{udbsKey});
    }

    /**
     * Column indices follow ALL_COLUMNS; a query with a different projection would fill the wrong
     * fields here.
     */
    private ClassroomItem cursorToItem(SafeCursor cursor) {
        ClassroomItem item = new ClassroomItem();
        item.rowId = cursor.getLong(0);
        item.udbsKey = cursor.getString(1);
        item.classroomData = cursor.getBlob(2);
        return item;
    }

    public static class ClassroomItem {
        public long rowId;
        /**
         * Starts as an empty string, so a hand-built item has a non-null key until one is set.
         */
        public String udbsKey = "";
        public byte[] classroomData;
    }

}
