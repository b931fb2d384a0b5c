/*
 * Maps image URLs to file names in the bm_map table. saveItem keeps at most one row per URL
 * through its own calls: getItemByUrl finds an existing row, deleteItem removes it by _id, and
 * insertItem writes a fresh row. Because the row is replaced rather than updated, the saved entry
 * gets a new _id. updateItem is the separate path that keeps an item's _id. Readers close the
 * cursor in finally and log failures, returning null or 0. readItem reads by position in COLUMNS
 * order.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

public class ImageCacheDao {
    public static final String TABLE_NAME = "bm_map";
    public static final String ID = "_id";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_FILE_NAME = "fn";

    private static final String TAG = "ImageCacheDao";

    /**
     * readItem relies on this order: 0 is _id, 1 is url, 2 is file name.
     */
    private final String[] COLUMNS = { ID, COLUMN_URL, COLUMN_FILE_NAME };

    private AppDatabaseHelper dbWrapper;

    /**
     * The constructor
     */
    public ImageCacheDao(Context context) {
        dbWrapper = new AppDatabaseHelper(context);
    }

    /**
     * Gets the first item
     */
    public ImageCacheItem getFirstItem() {
        ImageCacheItem item = null;
        // No selection and no ORDER BY, so which row counts as first depends on the database, not
        // on this query.
        SafeCursor cursor = dbWrapper.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
        if (null == cursor) {
            if (null != cursor) cursor.close();
            return null;
        }

        try {
            // An empty table returns null here. The cursor is still closed in finally.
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
     * Gets the item specified by the url
     */
    public ImageCacheItem getItemByUrl(String url) {
        Logger.d(TAG, "getItem()", "url", url);

        ImageCacheItem item = null;
        // The url is bound as a parameter and must match exactly. Only the first matching row is
        // read.
        SafeCursor cursor = dbWrapper.query(TABLE_NAME, COLUMNS, COLUMN_URL+"=?", new String[]{ url }, null, null, null);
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
     * Returns true only when the new insert gives a row id above 0. The old row is deleted before
     * that insert, so if the insert then fails (for example -1), the URL is left with no row at
     * all.
     */
    public boolean saveItem(ImageCacheItem item) {
        ImageCacheItem memory = getItemByUrl(item.url);
        if (null != memory) {
            // Deleting the found row first keeps duplicate URLs from building up through this
            // method. It removes only the single row getItemByUrl returned.
            deleteItem(memory.id);
        }

        long row_id = insertItem(item);
        if (row_id > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Insert an item
     * @param item the item to insert
     *
     * @return the row ID of the newly inserted row, or - 1 if an error
     * occurred
     */
    private long insertItem(ImageCacheItem item) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_URL, item.url);
        values.put(COLUMN_FILE_NAME, item.fileName);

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
     * Deletes the item specified by the ID
     *
     * @param id the item's ID
     * @return the number of rows affected
     */
    public int deleteItem(long id) {
        Logger.d(TAG, "delItem()", "id", id);

        // The id is bound as its decimal text; for example, id 42 gives "42".
        return dbWrapper.delete(TABLE_NAME, ID+"=?", new String[] { Long.toString(id) });
    }

    /**
     * Updates the table with the item's values
     *
     * @return the result of the update
     */
    public long updateItem(ImageCacheItem item) {
        Logger.d(TAG, "updateItem()");


        ContentValues values = new ContentValues();

        // _id is written back with the same value the WHERE clause matches, so the row keeps its
        // id. If item.id has no row, nothing is changed.
        values.put(ID, item.id);
        values.put(COLUMN_URL, item.url);
        values.put(COLUMN_FILE_NAME, item.fileName);

        return dbWrapper.update(TABLE_NAME, values, ID+"=?", new String[] { Long.toString(item.id) });
    }

    /**
     * Gets the count of the items in the table
     *
     * @return the count of the items
     */
    public int getCount() {
        int count = 0;
        SafeCursor cursor = dbWrapper.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
        if (null == cursor) {
            if (null != cursor) cursor.close();
            return count;
        }

        try {
            // Only the number of cursor rows is used; the fetched columns are not read.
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

    public ArrayList<ImageCacheItem> getAllItems() {
        // No ORDER BY is given, so the list order is whatever the database returns.
        SafeCursor cursor = dbWrapper.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
        if (null == cursor) {
            if (null != cursor) cursor.close();
            return null;
        }

        ArrayList<ImageCacheItem> list = null;
        try {
            list = new ArrayList<ImageCacheItem>();

            // An empty table gives an empty list. null comes back only for a null cursor or a
            // Throwable during reading.
            while (cursor.moveToNext()) {
                ImageCacheItem item = readItem(cursor);
                list.add(item);
            }
        } catch (Throwable t) {
            Logger.error("Log", t);
            // Rows read before a failure are discarded.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    private ImageCacheItem readItem(SafeCursor cursor) {
        ImageCacheItem item = new ImageCacheItem();

        item.id = cursor.getLong(0);
        item.url = cursor.getString(1);
        item.fileName = cursor.getString(2);

        return item;
    }

    /**
     * Plain holder. id defaults to 0 and url and fileName to null until set or read.
     */
    public static class ImageCacheItem {
        public long id;
        public String url;
        public String fileName;
    }
}
