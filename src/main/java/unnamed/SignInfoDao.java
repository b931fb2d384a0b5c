/*
 * Stores sign-in records in sign_info, looked up by a udbs string together with a day string.
 * addItem stores the signed flag as 1 or 0, and readCursor turns it back into a boolean. Each
 * query opens its own SafeCursor and closes it before returning, and failures are logged and
 * reported as null or 0. The trailing methods delegate straight to getItem, addItem and delAll.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

public class SignInfoDao {
    private static final String TAG = "SignInfoDao";

    public static final String TABLE_NAME = "sign_info";

    public static final String ID_COLUMN = "_id";

    public static final String UDBS_COLUMN = "udbs";

    public static final String SIGNED_COLUMN = "signed";

    public static final String TIME_STAMP_COLUMN = "timeStamp";

    public static final String TIME_COLUMN = "time";

    public static final String DAY_NUM_COLUMN = "dayNum";

    public static final String POINT_INC_COLUMN = "pointInc";

    /**
     * readCursor reads these by index 0 to 6 in exactly this order, with pointInc last at 6.
     */
    private final String[] ALL_COLUMNS = {
            ID_COLUMN,
            UDBS_COLUMN,
            SIGNED_COLUMN,
            TIME_STAMP_COLUMN,
            TIME_COLUMN,
            DAY_NUM_COLUMN,
            POINT_INC_COLUMN};

    private final String[] ID_ONLY_COLUMNS = {ID_COLUMN};

    private AppDatabaseHelper dbHelper;

    /**
     * rowId is set only when a row is read back; time holds the day string that getItem matches
     * against.
     */
    public static class SignInfo {
        public long rowId;
        public String udbs = "";
        public boolean signed;
        public long timeStamp;
        public String time;
        public long dayNum;
        public long pointInc;
    }

    public SignInfoDao(Context context) {
        dbHelper = new AppDatabaseHelper(context);
    }

    /**
     * Both udbs and the time column must equal the arguments exactly, so day must use the same
     * text form that addItem stored in time. When several rows match, only the first is returned,
     * in no set order.
     */
    public SignInfo getItem(String udbs, String day) {
        Logger.d(TAG, "getItem()", udbs);

        final String selection = UDBS_COLUMN + "=? and " + TIME_COLUMN + "=?";
        final String[] selectionArgs = {udbs, day};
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
                SignInfo item = readCursor(cursor);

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
     * signed becomes 1 for true and 0 for false because the column holds a number; _id is left to
     * the database.
     */
    public long addItem(SignInfo item) {
        Logger.d(TAG, "addItem()", item.rowId);

        ContentValues cv = new ContentValues();

        cv.put(UDBS_COLUMN, item.udbs);
        cv.put(SIGNED_COLUMN, item.signed ? 1 : 0);
        cv.put(TIME_STAMP_COLUMN, item.timeStamp);
        cv.put(TIME_COLUMN, item.time);
        cv.put(DAY_NUM_COLUMN, item.dayNum);
        cv.put(POINT_INC_COLUMN, item.pointInc);

        long ret = dbHelper.insert(TABLE_NAME, ID_COLUMN, cv);

        return ret;
    }

    /**
     * Removes every sign record for this udbs, whatever its day.
     */
    public int delByUdbs(String udbs) {
        Logger.d(TAG, "delAll()", udbs);

        String where = UDBS_COLUMN + "=?";
        String[] whereArgs = {udbs};

        return dbHelper.delete(TABLE_NAME, where, whereArgs);
    }

    /**
     * Counts every row for all users; 0 also stands for a failed query.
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
     * Reads by position, so it depends on ALL_COLUMNS keeping its order.
     */
    private SignInfo readCursor(SafeCursor cursor) {
        SignInfo item = new SignInfo();

        item.rowId = cursor.getLong(0);
        item.udbs = cursor.getString(1);
        // Only a stored 1 reads as signed; 0 or any other number gives false.
        item.signed = 1 == cursor.getLong(2);
        item.timeStamp = cursor.getLong(3);
        item.time = cursor.getString(4);
        item.dayNum = cursor.getLong(5);
        item.pointInc = cursor.getLong(6);

        return item;
    }

    public int delAll() {
        Logger.d(TAG, "delAll()");

        return dbHelper.delete(TABLE_NAME, null, null);
    }

    // Other names callers use for getItem, addItem and delAll

    public SignInfo getItem16(String udbs, String day) {
        return getItem(udbs, day);
    }

    public SignInfo getSignInfo(String udbs, String day) {
        return getItem(udbs, day);
    }

    public long addItem20(SignInfo item) {
        return addItem(item);
    }

    public long addSignInfo(SignInfo item) {
        return addItem(item);
    }

    public int delAll3() {
        return delAll();
    }
}
