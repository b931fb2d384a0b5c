/*
 * Stores and reads reward-amount records in the REWARD_AMOUNTs table through an AppDatabaseHelper
 * that each instance creates. Each record pairs a udbs string with a reward id and a byte blob.
 * addItem writes rows one at a time, and rows are removed either by udbs or all together. Every
 * read opens a SafeCursor, maps rows with readCursor and closes the cursor in a finally block, so
 * callers never hold a cursor. The single-item and count reads return null or 0 both when there is
 * no data and when a query fails, so callers cannot tell the two apart.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

public class RewardAmountDao {
    private static final String TAG = "RewardAmountDao";

    public static final String TABLE_NAME = "REWARD_AMOUNTs";

    public static final String ID_COLUMN = "_id";

    public static final String UDBS_COLUMN = "RewardAmountudbs";

    public static final String REWARD_ID_COLUMN = "RewardAmountId";

    public static final String UDT_COLUMN = "RewardAmountudt";

    /**
     * The order here fixes the positions readCursor reads by index: _id at 0, udbs at 1, reward id
     * at 2 and the blob at 3. Reordering these, or inserting a column, without changing readCursor
     * shifts every field.
     */
    private final String[] ALL_COLUMNS = {
            ID_COLUMN,
            UDBS_COLUMN,
            REWARD_ID_COLUMN,
            UDT_COLUMN};

    /**
     * Count queries fetch only _id because they need the number of rows, not their contents.
     */
    private final String[] ID_ONLY_COLUMNS = {ID_COLUMN};

    private AppDatabaseHelper dbHelper;

    /**
     * Plain row holder. rowId is set only when a row is read back; addItem does not write it and
     * lets the database assign _id.
     */
    public static class RewardAmount {
        public long rowId;
        public String udbs = "";
        public String rewardId = "";
        public byte[] udt;
    }

    public RewardAmountDao(Context context) {
        dbHelper = new AppDatabaseHelper(context);
    }

    /**
     * Returns the first row of an unfiltered query with no ORDER BY, so when several rows are
     * stored, which one comes back is not fixed by this code. Returns null when the table is
     * empty, when no cursor comes back or when reading fails.
     */
    public RewardAmount getItem() {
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
            }

            return readCursor(cursor);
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
     * Collects every row whose udbs equals the argument, lowest _id first. An empty list means
     * nothing matched; null means the helper gave no cursor or an exception was caught.
     */
    public ArrayList<RewardAmount> getItemsByUdbs(String Udbs) {
        final String selection = UDBS_COLUMN + "=?";
        final String[] selectionArgs = {Udbs};
        final String groupBy = null;
        final String having = null;
        final String orderBy = ID_COLUMN + " ASC";

        SafeCursor cursor = dbHelper.query(TABLE_NAME, ALL_COLUMNS,
                selection, selectionArgs, groupBy, having, orderBy);
        try {
            if (null == cursor) {
                return null;
            }

            ArrayList<RewardAmount> dfis = new ArrayList<RewardAmount>();
            while (cursor.moveToNext()) {
                RewardAmount dfi = readCursor(cursor);
                dfis.add(dfi);
            }

            return dfis;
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
     * Writes udbs, reward id and blob. _id is left out so the database assigns it, and ID_COLUMN
     * is passed as the helper's null-column argument. The helper's result is returned unchanged.
     */
    public long addItem(RewardAmount item) {
        Logger.d(TAG, "addItem()");

        ContentValues cv = new ContentValues();
        cv.put(UDBS_COLUMN, item.udbs);
        cv.put(REWARD_ID_COLUMN, item.rewardId);
        cv.put(UDT_COLUMN, item.udt);

        long ret = dbHelper.insert(TABLE_NAME, ID_COLUMN, cv);

        return ret;
    }

    /**
     * Deletes every row for this udbs and returns the helper's count of removed rows.
     */
    public int delByUdbs(String Udbs) {
        Logger.d(TAG, "delAll()", Udbs);

        String where = UDBS_COLUMN + "=?";
        String[] whereArgs = {Udbs};

        return dbHelper.delete(TABLE_NAME, where, whereArgs);
    }

    public int delAll() {
        Logger.d(TAG, "delAll()");

        return dbHelper.delete(TABLE_NAME, null, null);
    }

    /**
     * Counts all rows by opening an _id-only cursor and reading its row count. A result of 0 means
     * either an empty table or a failed query.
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

    public int getCountByUdbs(String Udbs) {
        final String selection = UDBS_COLUMN + "=?";
        final String[] selectionArgs = {Udbs};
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
     * Expects the cursor to sit on a row of an ALL_COLUMNS query, and does not move it.
     */
    private RewardAmount readCursor(SafeCursor cursor) {
        RewardAmount item = new RewardAmount();

        item.rowId = cursor.getLong(0);
        item.udbs = cursor.getString(1);
        item.rewardId = cursor.getString(2);
        item.udt = cursor.getBlob(3);

        return item;
    }

}
