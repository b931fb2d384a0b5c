/*
 * Caches topic list entries as blobs in one table through ZyjCacheDbHelper, keyed by user id, list
 * type, ctp and topic id. The query and delete methods choose their WHERE clause from listType and
 * ctp. A zero in either value narrows by user alone. The 1001/1002 pair narrows by list and user.
 * Any other nonzero pair narrows by list for every user. saveItem calls getItem first and inserts
 * only when nothing matches. Each method closes its cursor in finally and turns read errors into
 * null or 0 after logging.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

public class TopicListCacheDao {

    public static final String TABLE_NAME = "tplt_ch";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_DB_USER_ID = "tpudbs";
    public static final String COLUMN_LIST_TYPE = "tplttp";
    public static final String COLUMN_CTP = "tpctp";
    public static final String COLUMN_TOPIC_ID = "tpid";
    public static final String COLUMN_DATA = "tpdt";
    private static final String TAG = "TopicListCacheDao";

    /**
     * The order of these columns must match the fixed indexes 0 to 5 that cursorToItem reads.
     */
    private final String[] COLUMNS = new String[] {COLUMN_ID, COLUMN_DB_USER_ID, COLUMN_LIST_TYPE, COLUMN_CTP, COLUMN_TOPIC_ID, COLUMN_DATA};
    private final String[] ID_COLUMNS = new String[] {COLUMN_ID};

    /**
     * Each DAO instance creates its own helper in the constructor.
     */
    private ZyjCacheDbHelper dbHelper;

    public TopicListCacheDao(Context context) {
        dbHelper = new ZyjCacheDbHelper(context);
    }

    /**
     * When both listType and ctp are nonzero, rows match on listType, ctp and topicId for any
     * user, except the 1001/1002 pair, which also matches on dbUserId. Otherwise they match on
     * dbUserId and topicId. Returns the first match, or null when nothing matches, the cursor is
     * null or an error occurs.
     */
    public TopicListItem getItem(long listType, long ctp, String dbUserId, String topicId) {
        Logger.debug(TAG, "getItem()", listType, ctp, dbUserId, topicId);
        final String[] columns = COLUMNS;

        final SafeCursor cursor;
        // The 1001/1002 pair must be tested before the general nonzero branch, because that branch
        // would also catch it and drop the user filter. For example, (1001, 1002) binds four
        // arguments, (1001, 7) binds three and ignores the user, and (0, 1002) matches only on
        // user and topic.
        if (1001 == listType && 1002 == ctp) {
            cursor = dbHelper.query(TABLE_NAME, columns,
                    COLUMN_LIST_TYPE + "=? and " + COLUMN_CTP + "=? and " + COLUMN_DB_USER_ID + "=? and " + COLUMN_TOPIC_ID + "=?",
                    new String[]{String.valueOf(listType), String.valueOf(ctp), dbUserId, topicId}, null, null, null);
        } else if (0 != listType && 0 != ctp) {
            cursor = dbHelper.query(TABLE_NAME, columns,
                    COLUMN_LIST_TYPE + "=? and " + COLUMN_CTP + "=? and " + COLUMN_TOPIC_ID + "=?",
                    new String[]{String.valueOf(listType), String.valueOf(ctp), topicId}, null, null, null);
        } else {
            cursor = dbHelper.query(TABLE_NAME, columns,
                    COLUMN_DB_USER_ID + "=? and " + COLUMN_TOPIC_ID + "=?",
                    new String[]{dbUserId, topicId}, null, null, null);
        }
        // The query runs before this try, so only failures while reading the cursor are caught and
        // logged here.
        try {
            if (null == cursor) {
                Logger.debug(TAG, "getItem() null == cursor");
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            final TopicListItem item = cursorToItem(cursor);
            Logger.debug(TAG, "getItem() first");
            return item;
        } catch (Throwable ex) {
            Logger.error("Log", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * If a row already matches, this returns true without writing, so the new data for an existing
     * key is dropped. Because a read error also makes getItem return null, an error leads to an
     * insert.
     */
    public boolean saveItem(TopicListItem item) {
        final TopicListItem dbItem = getItem(item.listType, item.ctp, item.dbUserId, item.topicId);
        if (null != dbItem) {
            return true;
        }
        return insertItem(item) > 0;
    }

    /**
     * rowId is not written, so the database assigns _id. COLUMN_ID is passed as the null-column
     * hint, and the returned value is the helper's insert result.
     */
    private long insertItem(TopicListItem item) {
        Logger.debug(TAG, "addItem()",item.topicId, item.listType, item.ctp);
        final ContentValues values = new ContentValues();
        values.put(COLUMN_DB_USER_ID, item.dbUserId);
        values.put(COLUMN_LIST_TYPE, item.listType);
        values.put(COLUMN_CTP, item.ctp);
        values.put(COLUMN_TOPIC_ID, item.topicId);
        values.put(COLUMN_DATA, item.data);
        return dbHelper.insert(TABLE_NAME, COLUMN_ID, values);
    }

    /**
     * The branches mirror queryItems, so the same arguments delete exactly the rows that
     * queryItems lists. For example, (0, x, "u") removes every row of user "u", and (5, 6, "u")
     * removes that list for all users.
     */
    public int deleteItems(long listType, long ctp, String dbUserId) {
        Logger.debug(TAG, "delAll()", listType, ctp, dbUserId);
        final String whereClause;
        final String[] whereArgs;
        if (0 == listType || 0 == ctp) {
            whereClause = COLUMN_DB_USER_ID + "=?";
            whereArgs = new String[]{dbUserId};
        } else if (1001 == listType && 1002 == ctp) {
            whereClause = COLUMN_LIST_TYPE + "=? and " + COLUMN_CTP + "=? and " + COLUMN_DB_USER_ID  + "=?";
            whereArgs = new String[]{String.valueOf(listType), String.valueOf(ctp), dbUserId};
        } else {
            whereClause = COLUMN_LIST_TYPE + "=? and " + COLUMN_CTP + "=?";
            whereArgs = new String[]{String.valueOf(listType), String.valueOf(ctp)};
        }
        return dbHelper.delete(TABLE_NAME, whereClause, whereArgs);
    }

    public int deleteAll() {
        Logger.debug(TAG, "delAll()");
        // A null where clause removes every row in the table.
        return dbHelper.delete(TABLE_NAME, null, null);
    }

    public int deleteItem(long itemId) {
        Logger.debug(TAG, "delItem()", "id", itemId);
        return dbHelper.delete(TABLE_NAME, COLUMN_ID + "=?", new String[] {Long.toString(itemId)});
    }

    public int deleteByTopicId(String topicId) {
        // Removes rows for this topic across all users and list types.
        return dbHelper.delete(TABLE_NAME, COLUMN_TOPIC_ID + "=?", new String[] {topicId});
    }

    /**
     * Rewrites every column of the row whose _id equals item.rowId. Putting _id back with the same
     * value leaves the key unchanged.
     */
    public long updateItem(TopicListItem item) {
        Logger.debug(TAG, "updateItem()");
        final ContentValues values = new ContentValues();
        values.put(COLUMN_ID, item.rowId);
        values.put(COLUMN_DB_USER_ID, item.dbUserId);
        values.put(COLUMN_LIST_TYPE, item.listType);
        values.put(COLUMN_CTP, item.ctp);
        values.put(COLUMN_TOPIC_ID, item.topicId);
        values.put(COLUMN_DATA, item.data);
        return dbHelper.update(TABLE_NAME, values, COLUMN_ID + "=?", new String[] {Long.toString(item.rowId)});
    }

    /**
     * Loads only the _id column and counts the cursor's rows. It returns 0 when the cursor is null
     * or reading fails.
     */
    public int count() {
        final SafeCursor cursor = dbHelper.query(TABLE_NAME, ID_COLUMNS, null, null, null, null, null);
        if (null == cursor) {
            if (null != cursor) {
                cursor.close();
            }
            return 0;
        }
        try {
            return cursor.getCount();
        } catch (Throwable ex) {
            Logger.error("Log", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * No ordering is requested, so "first" is whichever row the database returns first.
     */
    public TopicListItem queryFirst() {
        final String[] columns = new String[] {
                COLUMN_ID,
                COLUMN_DB_USER_ID,
                COLUMN_LIST_TYPE,
                COLUMN_CTP,
                COLUMN_TOPIC_ID,
                COLUMN_DATA
        };
        final SafeCursor cursor = dbHelper.query(TABLE_NAME, columns, null, null, null, null, null);
        if (null == cursor) {
            if (null != cursor) {
                cursor.close();
            }
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursorToItem(cursor);
            }
        } catch (Throwable ex) {
            Logger.error("Log", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns an empty list when nothing matches, but null when the cursor is null or reading
     * fails, so callers must handle both results.
     */
    public ArrayList<TopicListItem> queryItems(long listType, long ctp, String dbUserId) {
        Logger.debug(TAG, "queryItems()", listType, ctp, dbUserId);
        final String[] columns = COLUMNS;

        final SafeCursor cursor;
        final String selection;
        final String[] selectionArgs;
        if (0 == listType || 0 == ctp) {
            selection = COLUMN_DB_USER_ID + "=?";
            selectionArgs = new String[]{dbUserId};
            cursor = dbHelper.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
        } else if (1001 == listType && 1002 == ctp) {
            selection = COLUMN_LIST_TYPE + "=? and " + COLUMN_CTP + "=? and " + COLUMN_DB_USER_ID  + "=?";
            selectionArgs = new String[]{String.valueOf(listType), String.valueOf(ctp), dbUserId};
            cursor = dbHelper.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
        } else {
            selection = COLUMN_LIST_TYPE + "=? and " + COLUMN_CTP + "=?";
            selectionArgs = new String[]{String.valueOf(listType), String.valueOf(ctp)};
            cursor = dbHelper.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
        }
        if (null == cursor) {
            if (null != cursor) {
                cursor.close();
            }
            return null;
        }
        try {
            final ArrayList<TopicListItem> result = new ArrayList<TopicListItem> ();
            // A fresh cursor starts before the first row, so the first moveToNext lands on row 0.
            while (cursor.moveToNext()) {
                TopicListItem item = cursorToItem(cursor);
                Logger.debug(TAG, "queryItems()", item.rowId, item.listType, item.ctp);
                result.add(item);
            }
            return result;
        } catch (Throwable ex) {
            Logger.error("Log", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The indexes assume the column order of COLUMNS. queryFirst builds the same order inline.
     */
    private TopicListItem cursorToItem(SafeCursor cursor) {
        final TopicListItem item = new TopicListItem();
        item.rowId = cursor.getLong(0);
        item.dbUserId = cursor.getString(1);
        item.listType = cursor.getLong(2);
        item.ctp = cursor.getLong(3);
        item.topicId = cursor.getString(4);
        item.data = cursor.getBlob(5);
        return item;
    }

    /**
     * dbUserId and topicId default to "" rather than null. data stays null until it is set.
     */
    public static class TopicListItem {
        public long rowId;
        public String dbUserId = "";
        public long listType;
        public long ctp;
        public String topicId = "";
        public byte[] data;
    }
}
