/*
 * Stores a page-view count for each topic id in one table through AppDatabaseHelper. saveItem acts
 * as an upsert: it looks up the topic with getItem, copies the found rowId and calls replaceItem,
 * or calls insertItem when no row exists. queryAll and count read the whole table. Cursors are
 * closed in finally, and read errors are logged and returned as null or 0.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

public class TopicPvCountDao {

    private static final String TAG = "TopicPvCountDao";

    /**
     * rowId is filled either from the database by cursorToItem or by saveItem when it finds an
     * existing row.
     */
    public static class PvCountItem {
        public long rowId;
        public String topicId;
        public int pvCount;
    }

    public static final String TABLE_NAME = "topic_pv_count_items";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TOPIC_ID = "topicId";
    public static final String COLUMN_PV_COUNT = "pvCount";

    /**
     * cursorToItem reads by index, so this order (_id, topicId, pvCount) must not change.
     */
    private final String[] COLUMNS = new String[] { COLUMN_ID, COLUMN_TOPIC_ID, COLUMN_PV_COUNT };
    private final String[] ID_COLUMNS = new String[] { COLUMN_ID };

    private AppDatabaseHelper dbHelper;

    public TopicPvCountDao(Context context) {
        dbHelper = new AppDatabaseHelper(context);
    }

    /**
     * rowId is not written, so the database assigns _id. The caller's item.rowId is not updated
     * with the returned id.
     */
    public long insertItem(PvCountItem item) {
        Logger.debug(TAG, "addItem()");
        final ContentValues values = new ContentValues();
        values.put(COLUMN_TOPIC_ID, item.topicId);
        values.put(COLUMN_PV_COUNT, item.pvCount);
        return dbHelper.insert(TABLE_NAME, COLUMN_ID, values);
    }

    public int deleteAll() {
        Logger.debug(TAG, "delAll()");
        return dbHelper.delete(TABLE_NAME, null, null);
    }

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

    public ArrayList<PvCountItem> queryAll() {
        final String[] columns = COLUMNS;
        final SafeCursor cursor = dbHelper.query(TABLE_NAME, columns, null, null, null, null, null);
        if (null == cursor) {
            if (null != cursor) {
                cursor.close();
            }
            return null;
        }
        try {
            final ArrayList<PvCountItem> result = new ArrayList<PvCountItem> ();
            while (cursor.moveToNext()) {
                result.add(cursorToItem(cursor));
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
     * This changes the caller's item by setting its rowId. For example, if topic "a" is stored
     * with _id 7 and count 3, saving count 12 sets rowId to 7 and stores 12, replacing 3 rather
     * than adding to it.
     */
    public boolean saveItem(PvCountItem item) {
        final TopicPvCountDao.PvCountItem dbItem;
        dbItem = getItem(item.topicId);
        if (null != dbItem) {
            item.rowId = dbItem.rowId;
            return replaceItem(item) > 0;
        } else {
            return insertItem(item) > 0;
        }
    }

    /**
     * rowId is included in the values, so the written row keeps the _id that saveItem copied from
     * the match.
     */
    public long replaceItem(PvCountItem item) {
        Logger.debug(TAG, "replaceItem()");
        final ContentValues values = new ContentValues();
        values.put(COLUMN_ID, item.rowId);
        values.put(COLUMN_TOPIC_ID, item.topicId);
        values.put(COLUMN_PV_COUNT, item.pvCount);
        return dbHelper.replace(TABLE_NAME, COLUMN_ID, values);
    }

    private PvCountItem cursorToItem(SafeCursor cursor) {
        PvCountItem item = new PvCountItem();
        item.rowId = cursor.getLong(0);
        item.topicId = cursor.getString(1);
        item.pvCount = cursor.getInt(2);
        return item;
    }

    /**
     * Appending "" turns a null topicId into the text "null", so a null id matches only a row
     * stored with that text. The first matching row is returned, or null when there is no match,
     * the cursor is null or reading fails.
     */
    public PvCountItem getItem(String topicId) {
        Logger.debug(TAG, "getItem()", topicId);
        final String[] columns = COLUMNS;
        final String selection = COLUMN_TOPIC_ID + "==?";
        final String[] selectionArgs = new String[] {topicId + ""};
        final SafeCursor cursor = dbHelper.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
        try {
            if (null == cursor) {
                Logger.debug(TAG, "getItem() null == cursor");
                return null;
            }
            while (cursor.moveToFirst()) {
                return cursorToItem(cursor);
            }
            return null;
        } catch (Throwable ex) {
            Logger.error("Log", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

}
