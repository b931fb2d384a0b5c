/*
 * Records events, each a timestamp with an event id and an event type, in the stat table. The
 * public write path is addStat: it looks for a row with the same timestamp, deletes all rows with
 * that timestamp if one exists, then inserts the new row. Rows added only through addStat
 * therefore stay unique per timestamp. Reads open a SafeCursor, map rows with readCursor and close
 * the cursor in a finally block.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

public class StatisticsDao {
    private static final String TAG = "StatisticsDao";

    public static final String TABLE_NAME = "stat";

    public static final String ID_COLUMN = "_id";

    public static final String TIMESTAMP_COLUMN = "timestamp";

    public static final String EVENT_ID_COLUMN = "event_id";

    public static final String EVENT_TYPE_COLUMN = "event_type";

    /**
     * readCursor depends on this order: _id at 0, timestamp at 1, event id at 2, event type at 3.
     */
    private final String[] ALL_COLUMNS = {
            ID_COLUMN,
            TIMESTAMP_COLUMN,
            EVENT_ID_COLUMN,
            EVENT_TYPE_COLUMN};

    private AppDatabaseHelper dbHelper;

    /**
     * The no-argument constructor serves readCursor. The three-argument constructor builds a new
     * event and leaves rowId at 0, since insertItem does not write it.
     */
    public static class Statistics {
        public long rowId;
        public long timestamp;
        public long eventId;
        public int  eventType;

        public Statistics() {

        }

        public Statistics(long timestamp, long eventId, int  eventType) {
            this.timestamp = timestamp;
            this.eventId = eventId;
            this.eventType = eventType;
        }
    }

    public StatisticsDao(Context context) {
        dbHelper = new AppDatabaseHelper(context);
    }

    /**
     * Example: adding an event with timestamp 500 when a row with timestamp 500 exists deletes
     * that row, and any other row with 500, before inserting, so the newer event replaces it.
     * Returns false for null input or when insertItem reports failure.
     */
    public boolean addStat(Statistics statItem) {
        if (null == statItem) {
            return false;
        }

        boolean bRet = false;

        Statistics dbItem = getItemByTimestamp(statItem.timestamp);
        if (null != dbItem) {
            // Replace any existing entry with the same timestamp
            int ret = delByTimestamp(dbItem.timestamp);
            Logger.d(TAG, "addStatItem()", "del", ret);
        }

        bRet = insertItem(statItem);
        Logger.d(TAG, "addStatItem()", "ret", bRet);

        return bRet;
    }

    /**
     * Returns only the first row with this timestamp, in no set order; addStat uses it only to
     * check whether such a row exists.
     */
    private Statistics getItemByTimestamp(long timestamp) {
        Logger.d(TAG, "getItem()", "timestamp", timestamp);

        final String selection = TIMESTAMP_COLUMN + "=?";
        final String[] selectionArgs = { Long.toString(timestamp) };
        final String groupBy = null;
        final String having = null;
        final String orderBy = null;

        SafeCursor cursor = dbHelper.query(TABLE_NAME, ALL_COLUMNS,
                selection, selectionArgs, groupBy, having, orderBy);
        try {
            if (null == cursor) {
                Logger.d(TAG, "getItem() null == cursor");
                return null;
            } else if (!cursor.moveToFirst()) {
                return null;
            } else {
                Statistics item = readCursor(cursor);

                Logger.d(TAG, "getItem() first");
                return item;
            }
        } catch (Throwable e) {
            Logger.e("Log", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Writes the three event fields and leaves _id to the database. Returns true only when the
     * helper returns a positive value.
     */
    public boolean insertItem(Statistics item) {
        ContentValues cv = new ContentValues();
        cv.put(TIMESTAMP_COLUMN, item.timestamp);
        cv.put(EVENT_ID_COLUMN, item.eventId);
        cv.put(EVENT_TYPE_COLUMN, item.eventType);

        long ret = dbHelper.insert(TABLE_NAME, ID_COLUMN, cv);

        return ret > 0 ? true : false;
    }

    public int delAll() {
        Logger.d(TAG, "delAll()");

        return dbHelper.delete(TABLE_NAME, null, null);
    }

    /**
     * Deletes every row with this timestamp, not only the row that addStat found.
     */
    private int delByTimestamp(long timestamp) {
        Logger.d(TAG, "delItem()", "timestamp", timestamp);

        String where = TIMESTAMP_COLUMN + "=?";
        String[] whereArgs = { Long.toString(timestamp) };
        return dbHelper.delete(TABLE_NAME, where, whereArgs);
    }

    private long updateItem(Statistics item) {
        Logger.d(TAG, "updateItem()");

        ContentValues cv = new ContentValues();
        cv.put(ID_COLUMN, item.rowId);
        cv.put(TIMESTAMP_COLUMN, item.timestamp);
        cv.put(EVENT_ID_COLUMN, item.eventId);
        cv.put(EVENT_TYPE_COLUMN, item.eventType);

        long ret = dbHelper.update(TABLE_NAME, cv, null, null);

        return ret;
    }

    /**
     * Counts all rows by reading the full column set; the DESC order does not change the count.
     */
    private int getCount() {
        final String selection = null;
        final String[] selectionArgs = null;
        final String groupBy = null;
        final String having = null;
        final String orderBy = ID_COLUMN + " DESC";

        SafeCursor cursor = dbHelper.query(TABLE_NAME, ALL_COLUMNS,
                selection, selectionArgs, groupBy, having, orderBy);
        try {
            if (null == cursor) {
                return 0;
            }
            return cursor.getCount();
        } catch (Throwable e) {
            Logger.e("Log", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Returns every row, lowest _id first. Returns an empty list when the table is empty, and null
     * when no cursor came back or an exception was caught.
     */
    public ArrayList<Statistics> getAllItems() {
        final String selection = null;
        final String[] selectionArgs = null;
        final String groupBy = null;
        final String having = null;
        final String orderBy = ID_COLUMN + " ASC";

        SafeCursor cursor = dbHelper.query(TABLE_NAME, ALL_COLUMNS,
                selection, selectionArgs, groupBy, having, orderBy);
        try {
            if (null == cursor) {
                return null;
            }

            ArrayList<Statistics> items = new ArrayList<Statistics>();
            while (cursor.moveToNext()) {
                Statistics item = readCursor(cursor);
                items.add(item);
            }

            return items;
        } catch (Throwable e) {
            Logger.e("Log", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Lists all rows with this timestamp. Long.toString unboxes the argument, so a null timestamp
     * throws before any query is made.
     */
    private ArrayList<Statistics> getItemsByTimestamp(Long timestamp) {
        final String selection = TIMESTAMP_COLUMN + "=?";
        final String[] selectionArgs = { Long.toString(timestamp) };
        final String groupBy = null;
        final String having = null;
        final String orderBy = null;

        SafeCursor cursor = dbHelper.query(TABLE_NAME, ALL_COLUMNS,
                selection, selectionArgs, groupBy, having, orderBy);
        try {
            if (null == cursor) {
                return null;
            }

            ArrayList<Statistics> items = new ArrayList<Statistics>();
            while (cursor.moveToNext()) {
                Statistics item = readCursor(cursor);
                items.add(item);
            }

            return items;
        } catch (Throwable e) {
            Logger.e("Log", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reads by position and does not move the cursor.
     */
    private Statistics readCursor(SafeCursor cursor) {
        Statistics item = new Statistics();

        item.rowId = cursor.getLong(0);
        item.timestamp = cursor.getLong(1);
        item.eventId = cursor.getLong(2);
        item.eventType = cursor.getInt(3);

        return item;
    }

}
