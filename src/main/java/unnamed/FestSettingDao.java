/*
 * Stores time-windowed blobs in fest_items, each row with a start stamp, an expiry stamp and data,
 * and finds the row whose window covers a given stamp. Rows are added with addItem and removed
 * with deleteOldest or deleteAll; getActiveItem is the only filtered read. Reads close their
 * cursor in finally and log failures, returning null or 0.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

public class FestSettingDao {

    public static final String TABLE_NAME = "fest_items";
    public static final String ID_COLUMN = "_id";
    public static final String START_STAMP_COLUMN = "startStamp";
    public static final String EXPIRES_STAMP_COLUMN = "expiresStamp";
    public static final String DATA_COLUMN = "data";

    /**
     * The order id, start, expires, data matches the indices cursorToItem reads.
     */
    private final String[] ALL_COLUMNS = {ID_COLUMN, START_STAMP_COLUMN, EXPIRES_STAMP_COLUMN, DATA_COLUMN};

    private final String[] ID_ONLY_COLUMNS = {ID_COLUMN};

    private AppDatabaseHelper dbHelper;
    private static final String TAG = "FestSettingDao";

    public FestSettingDao(Context context) {
        dbHelper = new AppDatabaseHelper(context);
    }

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

    public long addItem(FestSettingItem item) {
        Logger.d(TAG, "addItem()");
        ContentValues values = new ContentValues();
        values.put(START_STAMP_COLUMN, item.startStamp);
        values.put(EXPIRES_STAMP_COLUMN, item.expiresStamp);
        values.put(DATA_COLUMN, item.data);
        return dbHelper.insert(FestSettingDao.TABLE_NAME, ID_COLUMN, values);
    }

    public int deleteAll() {
        Logger.d(TAG, "delAll()");
        return dbHelper.delete(TABLE_NAME, (String) null, (String[]) null);
    }

    public boolean deleteOldest(int count) {
        Logger.d(TAG, "delOldestItem()", count);
        // Builds one raw delete whose subquery takes up to count ids from fest_items; with a count
        // of 3 the string ends in "limit + 3)". The result is whatever the helper's execSql
        // reports.
        String _sql = "delete from " + "fest_items" + " where " + "_id" + " in (select " + "_id" + " from " + "fest_items" + " limit" + " + " + count + ")";
        boolean result = dbHelper.execSql(_sql);
        return result;
    }

    public FestSettingItem getActiveItem(long currentStamp) {
        Logger.d(TAG, "getItem()", currentStamp);
        // Both bounds are inclusive: with start 100 and expiry 200, stamps 100 through 200 match.
        // The stamp is bound as text to both placeholders. Ordering by _id makes the lowest id win
        // when windows overlap, and null comes back when no window covers the stamp.
        SafeCursor cursor = dbHelper.query(TABLE_NAME, ALL_COLUMNS, START_STAMP_COLUMN + "<=? and " + EXPIRES_STAMP_COLUMN + ">=?", new String[]{currentStamp + "", currentStamp + ""}, null, null, "_id");

        try {
            if (cursor == null) {
                Logger.d(TAG, "getItem() null == cursor");
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            FestSettingItem item = cursorToItem(cursor);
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
     * Reads columns by index, so it relies on the ALL_COLUMNS order.
     */
    private FestSettingItem cursorToItem(SafeCursor cursor) {
        Logger.d(TAG, "getItemByCursor()");
        FestSettingItem item = new FestSettingItem();
        item.rowId = cursor.getLong(0);
        item.startStamp = cursor.getLong(1);
        item.expiresStamp = cursor.getLong(2);
        item.data = cursor.getBlob(3);
        return item;
    }

    public static class FestSettingItem {
        public long rowId;
        public long startStamp;
        public long expiresStamp;
        public byte[] data;
    }

}
