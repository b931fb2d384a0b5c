package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

/**
 * Stores one data blob per day value in table lot_items.
 */
public class LotsDao {
    public static final String TABLE_NAME = "lot_items";
    public static final String ID = "_id";
    public static final String COLUMN_LOT_DAY = "lotday";
    public static final String COLUMN_LOT_DATA = "lotdata";

    private static final String TAG = "LotsDao";

    private final String[] COLUMNS = { ID, COLUMN_LOT_DAY, COLUMN_LOT_DATA };
    private final String[] ID_COLUMNS = { ID };

    private AppDatabaseHelper dbWrapper;

    /**
     * The constructor
     */
    public LotsDao(Context context) {
        dbWrapper = new AppDatabaseHelper(context);
    }

    /**
     * Adds an item{@link LotItem}
     *
     * @return the row ID of the newly inserted row, or - 1 if an error
     * occurred
     */
    public  long addItem(LotItem item) {
        Logger.d(TAG, "addItem()");

        ContentValues values = new ContentValues();
        values.put(COLUMN_LOT_DAY, item.day);
        values.put(COLUMN_LOT_DATA, item.data);
        return dbWrapper.insert(TABLE_NAME, ID, values);
    }

    /**
     * Deletes all of the items in the table
     *
     * @return the number of rows affected
     */
    public int deleteAll() {
        Logger.d(TAG, "delAll()");

        return dbWrapper.delete(TABLE_NAME, (String) null, (String[]) null);
    }

    /**
     * Gets the count of the items in the table
     *
     * @return the count of the items
     */
    public int getCount() {
        int count = 0;
        SafeCursor cursor = dbWrapper.query(TABLE_NAME, ID_COLUMNS, null, null, null, null, null);
        if (null == cursor) {
            if (null != cursor) cursor.close();
            return count;
        }

        try {
            count = cursor.getCount();
        } catch (Throwable t) {
            Logger.error("Log", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    public ArrayList<LotItem> getAllItems() {
        // Newest rows come first, by descending _id.
        SafeCursor cursor = dbWrapper.query(TABLE_NAME, COLUMNS, null, null, null, null, ID+" DESC");
        if (null == cursor) {
            if (null != cursor) cursor.close();
            return null;
        }

        ArrayList<LotItem> list = null;
        try {
            list = new ArrayList<LotItem>();

            while (cursor.moveToNext()) {
                LotItem item = readItem(cursor);
                list.add(item);
            }
        } catch (Throwable t) {
            Logger.error("Log", t);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * If getItemByDay finds a row, the replace path is taken, otherwise an insert. That lookup
     * matches only item.day itself. The found row's id is copied into item before replaceItem
     * writes it.
     */
    public boolean saveItem(LotItem item) {
        boolean result = false;

        LotItem exist = getItemByDay(item.day);
        if (null != exist) {
            item.id = exist.id;
            result = (replaceItem(item) > 0 ? true : false);
        } else {
            result = (addItem(item) > 0 ? true : false);
        }

        return result;
    }

    /**
     * Replaces the item
     *
     * @return the row ID of the replaced item, or - 1 if an error occurred
     */
    public long replaceItem(LotItem item) {
        Logger.d(TAG, "replaceItem()");

        ContentValues values = new ContentValues();
        values.put(ID, item.id);
        values.put(COLUMN_LOT_DAY, item.day);
        values.put(COLUMN_LOT_DATA, item.data);

        return dbWrapper.replace(TABLE_NAME, ID, values);
    }

    public LotItem getItemByDay(long date) {
        Logger.d(TAG, "getItem()", date);

        // The bound value is the decimal text of date, for example 20 gives "20". Ascending _id
        // means the earliest-inserted row with that exact day is returned.
        SafeCursor cursor = dbWrapper.query(TABLE_NAME, COLUMNS, COLUMN_LOT_DAY+"=?", new String[]{ "" + date }, null, null, ID);
        try {
            if (null == cursor) {
                Logger.d(TAG, "getItem() null == cursor");
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            LotItem item = readItem(cursor);
            return item;
        } catch (Throwable t) {
            Logger.error("Log", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached only after a caught error.
        return null;
    }

    private LotItem readItem(SafeCursor cursor) {
        LotItem item = new LotItem();

        item.id = cursor.getLong(0);
        item.day = cursor.getLong(1);
        item.data = cursor.getBlob(2);
        return item;
    }

    public boolean deleteOldest(int count) {
        Logger.d(TAG, "delOldestItem()", count);


        // For a count of 5 the text reads "limit + 5", and SQLite reads the plus as a sign, so the
        // limit is 5. A negative count gives a negative limit, which SQLite treats as no limit, so
        // every row is deleted.
        String sql = "delete from lot_items where _id in (select _id from lot_items limit "
                + "+ " + count + ")";
        return dbWrapper.execSQL(sql);
    }

    public static class LotItem {
        public long id;
        public long day;
        public byte[] data;
    }
}
