/*
 * Keeps a per-udbs history of drug ids in the drug_his table, each row holding a udbs string, a
 * drug id string and a byte blob. saveIfAbsent looks up the udbs and drug id pair with
 * getItemByDrugId and calls addItem only when the pair is missing, so repeated saves of one pair
 * leave a single row. Every read opens a cursor through the helper, maps rows by column position
 * in cursorToItem and closes the cursor in finally; failures are logged and reported as null or 0.
 * Deletes and updates return the helper's counts unchanged.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

public class DrugHistoryDao {
    public static final String TABLE_NAME = "drug_his";
    public static final String ID_COLUMN = "_id";
    public static final String DRUG_UDBS_COLUMN = "drugudbs";
    public static final String DRUG_ID_COLUMN = "drugid";
    public static final String DRUG_DT_COLUMN = "drugdt";
    /**
     * Filled in the constructor in the order id, udbs, drug id, date; cursorToItem depends on that
     * order.
     */
    private final String[] ALL_COLUMNS;
    private final String[] ID_ONLY_COLUMNS;
    private static final String TAG = "DrugHistoryDao";
    private AppDatabaseHelper dbHelper;

    public DrugHistoryDao(Context context) {
        ALL_COLUMNS = new String[]{ID_COLUMN, DRUG_UDBS_COLUMN, DRUG_ID_COLUMN, DRUG_DT_COLUMN};
        ID_ONLY_COLUMNS = new String[]{ID_COLUMN};
        dbHelper = new AppDatabaseHelper(context);
    }

    /**
     * Takes whatever row the unordered query yields first; null on an empty table, a missing
     * cursor or a failure.
     */
    public DrugHistoryItem getFirstItem() {
        SafeCursor cursor = dbHelper.query("drug_his", ALL_COLUMNS, null, null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }

            return null;
        }

        try {
            if (!cursor.moveToFirst()) {
                return null;
            } else {
                DrugHistoryItem item = cursorToItem(cursor);
                return item;
            }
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
     * Matches on udbs and drugId; a row stored under another udbs with the same drugId is not
     * found. Returns null when nothing matches or the read fails.
     */
    public DrugHistoryItem getItemByDrugId(String udbs, String drugId) {
        Logger.d(TAG, "getItem()", udbs, drugId);
        SafeCursor cursor = dbHelper.query("drug_his", ALL_COLUMNS, "drugudbs=? and drugid=?", new String[]{udbs, drugId}, null, null, null);

        try {
            if (cursor == null) {
                Logger.d(TAG, "getItem() null == cursor");
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            DrugHistoryItem item = cursorToItem(cursor);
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
     * Returns true when this udbs already has a row with this drugId, or when the insert returns a
     * positive row id. A result of 0 or below counts as failure. The lookup and the insert are
     * separate calls, so check and write are not one step.
     */
    public boolean saveIfAbsent(DrugHistoryItem item) {
        DrugHistoryItem exist = getItemByDrugId(item.udbsKey, item.drugId);
        if (exist != null) {
            return true;
        } else {
            return addItem(item) <= 0L ? false : true;
        }
    }

    /**
     * Inserts without checking for an existing row; saveIfAbsent is the path that skips pairs
     * already stored.
     */
    public long addItem(DrugHistoryItem item) {
        Logger.d(TAG, "addItem()", item.drugId);
        ContentValues values = new ContentValues();
        values.put(DRUG_UDBS_COLUMN, item.udbsKey);
        values.put(DRUG_ID_COLUMN, item.drugId);
        values.put(DRUG_DT_COLUMN, item.drugDate);
        return dbHelper.insert("drug_his", ID_COLUMN, values);
    }

    /**
     * Removes every row for one udbs and returns the helper's count of deleted rows.
     */
    public int deleteByUdbs(String udbs) {
        Logger.d(TAG, "delAll()", udbs);
        return dbHelper.delete("drug_his", DRUG_UDBS_COLUMN + "=?", new String[]{udbs});
    }

    public int deleteAll() {
        Logger.d(TAG, "delAll()");
        // A null selection and null arguments match every row of the table.
        return dbHelper.delete("drug_his", (String) null, (String[]) null);
    }

    /**
     * The id is bound as a text argument built with Long.toString, so 42 becomes "42".
     */
    public int deleteById(long rowId) {
        Logger.d(TAG, "delItem()", "id", rowId);
        return dbHelper.delete("drug_his", ID_COLUMN + "=?", new String[]{Long.toString(rowId)});
    }

    /**
     * Writes every column, including _id set to its own value, for the row whose _id equals
     * item.rowId. The helper's result is returned as a long.
     */
    public long updateItem(DrugHistoryItem item) {
        Logger.d(TAG, "updateItem()");
        ContentValues values = new ContentValues();
        values.put(ID_COLUMN, item.rowId);
        values.put(DRUG_UDBS_COLUMN, item.udbsKey);
        values.put(DRUG_ID_COLUMN, item.drugId);
        values.put(DRUG_DT_COLUMN, item.drugDate);
        return dbHelper.update("drug_his", values, ID_COLUMN + "=?", new String[]{Long.toString(item.rowId)});
    }

    /**
     * Counts rows across all udbs values; 0 also comes back on a missing cursor or a failure.
     */
    public int count() {
        SafeCursor cursor = dbHelper.query("drug_his", ID_ONLY_COLUMNS, null, null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }

            return 0;
        }

        try {
            return cursor.getCount();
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
     * Returns the rows for one udbs, newest first by _id. An empty list means none match; null
     * means no cursor or a read failure.
     */
    public ArrayList<DrugHistoryItem> getAllByUdbs(String udbs) {
        SafeCursor cursor = dbHelper.query("drug_his", ALL_COLUMNS, DRUG_UDBS_COLUMN + "=?", new String[]{udbs}, null, null, "_id DESC");
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }

            return null;
        }

        try {
            ArrayList<DrugHistoryItem> items = new ArrayList<DrugHistoryItem>();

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

    private DrugHistoryItem cursorToItem(SafeCursor cursor) {
        DrugHistoryItem item = new DrugHistoryItem();
        item.rowId = cursor.getLong(0);
        item.udbsKey = cursor.getString(1);
        item.drugId = cursor.getString(2);
        item.drugDate = cursor.getBlob(3);
        return item;
    }

    public static class DrugHistoryItem {
        public long rowId;
        public String udbsKey;
        public String drugId;
        public byte[] drugDate;

        /**
         * The strings start empty rather than null, so lookups built from a fresh item bind empty
         * strings, not nulls.
         */
        public DrugHistoryItem() {
            this.udbsKey = "";
            this.drugId = "";
        }
    }
}
