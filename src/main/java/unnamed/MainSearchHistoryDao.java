package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

public class MainSearchHistoryDao {
    public static final String TABLE_NAME = "main_search_history";
    public static final String ID = "_id";
    public static final String COLUMN_UIDBS= "uidbs";
    public static final String COLUMN_SEARCH_KEY = "search_key";

    private static final String TAG = "MainSearchHistoryDao";

    private final String[] COLUMNS = { ID, COLUMN_UIDBS, COLUMN_SEARCH_KEY };
    private final String[] ID_COLUMNS = {ID};

    private AppDatabaseHelper dbWrapper;

    /**
     * The constructor
     */
    public MainSearchHistoryDao(Context context) {
        dbWrapper = new AppDatabaseHelper(context);
    }

    /**
     * Gets the first item
     */
    public SearchHistoryItem getFirstItem() {
        SearchHistoryItem item = null;
        SafeCursor cursor = dbWrapper.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
        if (null == cursor) {
            if (null != cursor) cursor.close();
            return null;
        }

        try {
            if (!cursor.moveToFirst()) {
                return null;
            }

            item = readItem(cursor);
        } catch (Throwable t) {
            Logger.error("Log", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return item;
    }



    /**
     * Both uidbs and the search key are in the selection, so a row with the same key under another
     * uidbs is not found.
     */
    public SearchHistoryItem getItemByKey(String uidbs, String key) {
        Logger.d(TAG, "getItem()", uidbs, key);


        SearchHistoryItem item = null;
        SafeCursor cursor = dbWrapper.query(TABLE_NAME, COLUMNS, COLUMN_UIDBS+"=? AND "+COLUMN_SEARCH_KEY+"=?", new String[]{ uidbs, key }, null, null, null);
        try {
            if (null == cursor) {
                Logger.d(TAG, "getItem() null == cursor");
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            item = readItem(cursor);
            Logger.d(TAG, "getItem() first");
        } catch (Throwable t) {
            Logger.error("Log", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return item;
    }

    /**
     * An existing key counts as success and nothing is written. The existing row keeps its id and
     * so keeps its place in the descending-id order of getItemsByUidbs.
     */
    public boolean saveItem(SearchHistoryItem item) {
        boolean result = false;

        SearchHistoryItem exist = getItemByKey(item.uidbs, item.searchKey);
        if (null != exist) {
            result = true;
        } else {
            // Only a positive row id counts as success.
            result = (insertItem(item) > 0 ? true : false);
        }

        return result;
    }

    /**
     * Insert an item
     * @param item the item to insert
     *
     * @return the row ID of the newly inserted row, or - 1 if an error
     * occurred
     */
    public long insertItem(SearchHistoryItem item) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_UIDBS, item.uidbs);
        values.put(COLUMN_SEARCH_KEY, item.searchKey);

        // Called directly, this inserts even when the key already exists. saveItem is the path
        // that skips duplicates.
        return dbWrapper.insert(TABLE_NAME, ID, values);
    }


    /**
     * Deletes the items with the given uidbs
     *
     * @return the number of rows affected
     */
    public int deleteByUidbs(String uidbs) {
        Logger.d(TAG, "delAll()", uidbs);

        return dbWrapper.delete(TABLE_NAME, COLUMN_UIDBS+"=?", new String[]{uidbs});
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
     * Deletes the item specified by the ID
     *
     * @param id the item's ID
     * @return the number of rows affected
     */
    public int deleteItem(long id) {
        Logger.d(TAG, "delItem()", "id", id);

        return dbWrapper.delete(TABLE_NAME, ID+"=?", new String[] { Long.toString(id) });
    }

    public int deleteByUid(long uid) {
        Logger.d(TAG, "delItem()", "id", uid);

        // uid is compared as decimal text against uidbs, so 42 matches only rows whose uidbs is
        // "42".
        return dbWrapper.delete(TABLE_NAME, COLUMN_UIDBS+"=?", new String[] { Long.toString(uid) });
    }

    /**
     * Updates the table with the item's values
     *
     * @return the result of the update
     */
    public long updateItem(SearchHistoryItem item) {
        Logger.d(TAG, "updateItem()");


        ContentValues values = new ContentValues();

        values.put(ID, item.id);
        values.put(COLUMN_UIDBS, item.uidbs);
        values.put(COLUMN_SEARCH_KEY, item.searchKey);

        return dbWrapper.update(TABLE_NAME, values, ID+"=?", new String[] { Long.toString(item.id) });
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


    public ArrayList<SearchHistoryItem> getItemsByUidbs(String uidbs) {
        Logger.d(TAG, "queryItems started");
        // The most recently inserted entries come first, by descending _id.
        SafeCursor cursor = dbWrapper.query(TABLE_NAME, COLUMNS, COLUMN_UIDBS+"=?", new String[]{uidbs}, null, null, ID+" DESC");
        Logger.d(TAG, "queryItems finished");
        ArrayList<SearchHistoryItem> list = null;
        try {
            if (null == cursor) {
            	Logger.d(TAG, "cursor is  null");
                    // A null cursor gives null rather than an empty list. Callers must handle
                    // both.
                    return null;
            }

            list = new ArrayList<SearchHistoryItem>();
            while (cursor.moveToNext()) {
                SearchHistoryItem item = readItem(cursor);
                list.add(item);
            }
        } catch (Throwable t) {
            Logger.error("Log", t);
            // A read failure drops any rows already collected and returns null.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }


    /**
     * The positions must follow COLUMNS: id, uidbs, search key.
     */
    private SearchHistoryItem readItem(SafeCursor cursor) {
        SearchHistoryItem item = new SearchHistoryItem();
        item.id = cursor.getLong(0);
        item.uidbs = cursor.getString(1);
        item.searchKey = cursor.getString(2);
        return item;
    }

    public static class SearchHistoryItem {
        public long id;
        /**
         * Both fields default to empty strings, so a new item never carries null text unless it is
         * set.
         */
        public String uidbs = "";
        public String searchKey = "";
    }


}
