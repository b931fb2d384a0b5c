package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for bar_items_count in the database opened by AppDatabaseHelper: how often each banner
 * item (KNtItem id) was shown, kept until CommonEngine has reported it.
 */
public class StatPointStore {
    private static final String TAG = "StatPointStore";

    public static final String TABLE_NAME = "bar_items_count";
    public static final String ID_COLUMN = "_id";
    public static final String POINT_ID_COLUMN = "baritemid";
    public static final String COUNT_COLUMN = "baritemcount";

    private final String[] ALL_COLUMNS = {ID_COLUMN, POINT_ID_COLUMN, COUNT_COLUMN};

    private AppDatabaseHelper dbHelper;

    public static class StatPointRecord {
        public long rowId;
        public String pointId;
        public long count;
    }

    public StatPointStore(Context context) {
        dbHelper = new AppDatabaseHelper(context);
    }

    /** The record of one item, or null when there is none or reading fails. */
    public StatPointRecord getRecord(String pointId) {
        List<StatPointRecord> records = query(POINT_ID_COLUMN + "=?", new String[]{pointId});
        return records.isEmpty() ? null : records.get(0);
    }

    /** Every record, lowest _id first; empty when there are none or reading fails. */
    public List<StatPointRecord> getAllRecords() {
        return query(null, null);
    }

    public long insertRecord(StatPointRecord record) {
        Logger.d(TAG, "insertRecord()", record.pointId, record.count);
        ContentValues cv = new ContentValues();
        cv.put(POINT_ID_COLUMN, record.pointId);
        cv.put(COUNT_COLUMN, record.count);
        return dbHelper.insert(TABLE_NAME, ID_COLUMN, cv);
    }

    /** Writes the record's count to the rows of its item. */
    public int updateRecord(StatPointRecord record) {
        Logger.d(TAG, "updateRecord()", record.pointId, record.count);
        ContentValues cv = new ContentValues();
        cv.put(COUNT_COLUMN, record.count);
        return dbHelper.update(TABLE_NAME, cv, POINT_ID_COLUMN + "=?", new String[]{record.pointId});
    }

    public int deleteRecord(String pointId) {
        Logger.d(TAG, "deleteRecord()", pointId);
        return dbHelper.delete(TABLE_NAME, POINT_ID_COLUMN + "=?", new String[]{pointId});
    }

    public int deleteAll() {
        Logger.d(TAG, "deleteAll()");
        return dbHelper.delete(TABLE_NAME, null, null);
    }

    private List<StatPointRecord> query(String selection, String[] selectionArgs) {
        List<StatPointRecord> records = new ArrayList<StatPointRecord>();
        SafeCursor cursor = dbHelper.query(TABLE_NAME, ALL_COLUMNS, selection, selectionArgs, null, null,
                ID_COLUMN + " ASC");
        if (cursor == null) {
            return records;
        }
        try {
            while (cursor.moveToNext()) {
                StatPointRecord record = new StatPointRecord();
                record.rowId = cursor.getLong(0);
                record.pointId = cursor.getString(1);
                record.count = cursor.getLong(2);
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }
}
