/*
 * Stores byte blobs in the qadoctor_items table under ids that the database assigns. addItem
 * inserts a blob, getCount counts rows and getItem reads back the first row, with no filter or
 * order in either query. Read errors are logged and returned as 0 or null, and cursors are closed
 * in finally blocks.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

public class QaDoctorDao {

    private static final String tag = "QaDoctorDao";
    public static final String tableName = "qadoctor_items";

    public static final String idColumn = "_id";
    public static final String dataColumn = "qadoctordata";

    private AppDatabaseHelper dbHelper;

    /**
     * Order must match positions 0 and 1 read in cursorToItem.
     */
    private final String[] allColumns = {
            idColumn,
            dataColumn, // byte[] type 数据
    };

    private final String[] idColumns = {
            idColumn,
    };

    public static class QaDoctorItem {

        public long id;
        public byte[] data;
    }

    public QaDoctorDao(Context con) {
        this.dbHelper = new AppDatabaseHelper(con);
    }

    /**
     * Only the blob is written, so each call adds a new row rather than overwriting an earlier
     * one.
     */
    public long addItem(QaDoctorItem item) {

        Logger.d(tag, "addItem()");

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(dataColumn, item.data);

        // Insert the new row, returning the primary key value of the new row
        long newRowId = dbHelper.insert(tableName, idColumn, values);

        return newRowId;
    }

    /**
     * Counts all rows by fetching only ids; 0 when there is no cursor or the count throws.
     */
    public int getCount() {

        SafeCursor c = dbHelper.query(
                tableName, //
                idColumns, //
                null, //
                null, //
                null, //
                null, //
                null //
        );
        if (null == c) {
            if (null != c)
                c.close();
            return 0;
        }
        int cnt = 0;
        try {
            return c.getCount();
        } catch (Throwable e) {
            Logger.error("Log", e);
        } finally {
            if (null != c)
                c.close();
        }
        return cnt;
    }

    /**
     * With no filter and no sort order, which row comes back is up to the database once more than
     * one row is stored; null for an empty table or a read error.
     */
    public QaDoctorItem getItem(
    ) {

        Logger.d(tag, "getItem()");

        SafeCursor cursor = dbHelper.query(
                tableName, //
                allColumns, //
                null, //
                null, //
                null, //
                null, //
                null //
        );

        try {
            if (null == cursor) {
                Logger.d(tag, "getItem() null == cursor");
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            QaDoctorItem retItem = cursorToItem(cursor);
            Logger.d(tag, "getItem() first");

            return retItem;

        } catch (Throwable t) {
            Logger.error("Log", t);
        } finally {

            if (null != cursor)
                cursor.close();
        }

        return null;
    }

    /**
     * Reads by position, so the cursor must come from an allColumns query.
     */
    private QaDoctorItem cursorToItem(SafeCursor cursor) {

        QaDoctorItem item = new QaDoctorItem();

        item.id = cursor.getLong(0);
        item.data = cursor.getBlob(1);

        return item;
    }

}
