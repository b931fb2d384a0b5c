/*
 * Stores draft data as blobs in tpdft_ch. saveItem inserts only when getItem finds no row matching
 * all four keys. getItems lists drafts per user, topic and type. updateItem rewrites a draft in
 * place using its stored _id, and drafts can be deleted by _id, by type or all together. Every
 * read opens a SafeCursor, maps rows through readCursor and closes the cursor in a finally block,
 * returning null or 0 when no cursor comes back or an exception is caught.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

/**
 * DAO for tpdft_ch, which lives in the ZyjCacheDbHelper database rather than AppDatabaseHelper. A
 * draft is identified by the user id, topic id, timestamp and tpType together.
 */
public class TopicDraftDao {
    private static final String TAG = "TopicDraftDao";

    public static final String TABLE_NAME = "tpdft_ch";

    public static final String ID_COLUMN = "_id";

    public static final String UID_COLUMN = "tpruid";

    public static final String IT_COLUMN = "tprit";

    public static final String TM_COLUMN = "tprtm";

    public static final String DT_COLUMN = "tprdt";

    public static final String TP_COLUMN = "tptp";

    /**
     * The order fixes readCursor's indices, with the data blob at 4 and the type at 5.
     */
    private final String[] ALL_COLUMNS = {
            ID_COLUMN,
            UID_COLUMN,
            IT_COLUMN,
            TM_COLUMN,
            DT_COLUMN,
            TP_COLUMN};

    private final String[] ID_ONLY_COLUMNS = {ID_COLUMN};

    private ZyjCacheDbHelper dbHelper;

    /**
     * userId defaults to an empty string, topicId to 1 and timestamp to 0, so a draft saved
     * without setting them is keyed on those values.
     */
    public static class TopicDraft {
        public static final long STATE_ACTIVE = 1;
        public static final long STATE_INACTIVE = 2;
        public static final long KIND_ONE = 1;
        public static final long KIND_TWO = 2;

        public long rowId;
        public String userId = "";
        public long topicId = 1;
        public long timestamp = 0;
        public byte[] data;
        public long tpType;
    }

    public TopicDraftDao(Context context) {
        dbHelper = new ZyjCacheDbHelper(context);
    }

    /**
     * Returns whichever row the unordered query yields first; returns null on an empty table or a
     * failure.
     */
    public TopicDraft getFirstItem() {
        final String selection = null;
        final String[] selectionArgs = null;
        final String groupBy = null;
        final String having = null;
        final String orderBy = null;

        SafeCursor cursor = dbHelper.query(TABLE_NAME, ALL_COLUMNS,
                selection, selectionArgs, groupBy, having, orderBy);
        try {
            if (null == cursor) {
                return null;
            } else if (!cursor.moveToFirst()) {
                return null;
            } else {
                return readCursor(cursor);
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
     * All four keys must match, and the numbers are sent as text. For example, topicId 42,
     * timestamp 5000 and tpType 2 give the arguments userId, "42", "5000" and "2". Only the first
     * match is returned.
     */
    public TopicDraft getItem(String userId, long topicId, long timestamp, long tpType) {
        Logger.d(TAG, "getItem()", userId, topicId, timestamp);

        final String selection = UID_COLUMN + "=?"
                + " and " + IT_COLUMN + "=?"
                + " and " + TM_COLUMN + "=?"
                + " and " + TP_COLUMN + "=?";
        final String[] selectionArgs = new String[] {userId, String.valueOf(topicId), String.valueOf(timestamp), String.valueOf(tpType)};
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
                TopicDraft item = readCursor(cursor);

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
     * If a draft with the same four keys exists, it returns true without writing, so the stored
     * data stays as it was; changing that data needs updateItem. Otherwise it inserts and returns
     * true only for a positive helper result.
     */
    public boolean saveItem(TopicDraft item) {
        TopicDraft dbItem = getItem(item.userId, item.topicId, item.timestamp, item.tpType);
        if (null != dbItem) {
            return true;
        }

        return insertItem(item) > 0;
    }

    /**
     * Leaves _id to the database and returns the helper's result unchanged.
     */
    private long insertItem(TopicDraft item) {
        Logger.d(TAG, "addItem()",
                  item.userId, item.topicId, item.timestamp, item.tpType);

        ContentValues cv = new ContentValues();
        cv.put(UID_COLUMN, item.userId);
        cv.put(IT_COLUMN, item.topicId);
        cv.put(TM_COLUMN, item.timestamp);
        cv.put(DT_COLUMN, item.data);
        cv.put(TP_COLUMN, item.tpType);

        long ret = dbHelper.insert(TABLE_NAME, ID_COLUMN, cv);

        return ret;
    }

    public int delAll() {
        Logger.d(TAG, "delAll()");

        return dbHelper.delete(TABLE_NAME, null, null);
    }

    /**
     * Removes every draft of this type for all users and topics, and returns the helper's count.
     */
    public int delByTp(long tpType) {
        Logger.d(TAG, "delItems()", tpType);

        String where = TP_COLUMN + "=?";
        String[] whereArgs = { Long.toString(tpType) };

        return dbHelper.delete(TABLE_NAME, where, whereArgs);
    }

    /**
     * Removes the single draft with this _id.
     */
    public int delById(long id) {
        Logger.d(TAG, "delItem()", "id", id);

        String where = ID_COLUMN + "=?";
        String[] whereArgs = { Long.toString(id) };

        return dbHelper.delete(TABLE_NAME, where, whereArgs);
    }

    /**
     * Matches on _id = item.rowId, so rowId must hold the stored _id as readCursor fills it; a
     * draft built by hand keeps rowId 0 unless it is set. The _id column is also written, which
     * leaves a matching row's id unchanged. Returns the helper's result.
     */
    public long updateItem(TopicDraft item) {
        Logger.d(TAG, "updateItem()");

        ContentValues cv = new ContentValues();
        cv.put(ID_COLUMN, item.rowId);
        cv.put(UID_COLUMN, item.userId);
        cv.put(IT_COLUMN, item.topicId);
        cv.put(TM_COLUMN, item.timestamp);
        cv.put(DT_COLUMN, item.data);
        cv.put(TP_COLUMN, item.tpType);

        long ret = dbHelper.update(TABLE_NAME, cv, ID_COLUMN + "=?", new String[] { Long.toString(item.rowId) });

        return ret;
    }

    /**
     * Counts all drafts through an _id-only cursor; returns 0 on an empty table or a failure.
     */
    public int getCount() {
        final String selection = null;
        final String[] selectionArgs = null;
        final String groupBy = null;
        final String having = null;
        final String orderBy = null;

        SafeCursor cursor = dbHelper.query(TABLE_NAME, ID_ONLY_COLUMNS,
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
     * Uses the same match as getItem but without the timestamp, so it returns the drafts for every
     * timestamp of that user, topic and type. An empty list means none were found; null means the
     * query failed.
     */
    public ArrayList<TopicDraft> getItems(String userId, long topicId, long tpType) {
        Logger.d(TAG, "queryItems()", userId, topicId);

        final String selection = UID_COLUMN + "=?"
                + " and " + IT_COLUMN + "=?"
                + " and " + TP_COLUMN + "=?";
        final String[] selectionArgs = new String[] {userId, String.valueOf(topicId), String.valueOf(tpType)};
        final String groupBy = null;
        final String having = null;
        final String orderBy = null;

        SafeCursor cursor = dbHelper.query(TABLE_NAME, ALL_COLUMNS,
                selection, selectionArgs, groupBy, having, orderBy);
        try {
            if (null == cursor) {
                return null;
            }

            ArrayList<TopicDraft> items = new ArrayList<TopicDraft>();
            while (cursor.moveToNext()) {
                TopicDraft item = readCursor(cursor);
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
     * Reads by position in ALL_COLUMNS order and does not move the cursor.
     */
    private TopicDraft readCursor(SafeCursor cursor) {
        TopicDraft item = new TopicDraft();

        item.rowId = cursor.getLong(0);
        item.userId = cursor.getString(1);
        item.topicId = cursor.getLong(2);
        item.timestamp = cursor.getLong(3);
        item.data = cursor.getBlob(4);
        item.tpType = cursor.getLong(5);

        return item;
    }

}
