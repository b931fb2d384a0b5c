/*
 * Maps URLs to file names in the bm_map table, so a URL already recorded can be found instead of
 * stored again. saveIfAbsent checks getItemByUrl first and only then calls the private insertItem,
 * so new rows go in only through that check. The lookup and the insert are separate calls, not one
 * step. Reads close their cursor in finally and log failures, returning null or 0; update and
 * delete pass the helper's results through.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

public class FileCacheDao {
    public static final String TABLE_NAME = "bm_map";
    public static final String ID_COLUMN = "_id";
    public static final String URL_COLUMN = "url";
    public static final String FILE_NAME_COLUMN = "fn";
    /**
     * Set in the constructor as _id, url, fn; cursorToItem reads indices 0 to 2 in that order.
     */
    private final String[] ALL_COLUMNS;
    private final String[] ID_ONLY_COLUMNS;
    private static final String TAG = "FileCacheDao";
    private AppDatabaseHelper dbHelper;

    public FileCacheDao(Context context) {
        ALL_COLUMNS = new String[]{"_id", "url", "fn"};
        ID_ONLY_COLUMNS = new String[]{"_id"};
        dbHelper = new AppDatabaseHelper(context);
    }

    /**
     * Returns the first row of an unordered query, or null on an empty table, a missing cursor or
     * a failure.
     */
    public FileCacheItem getFirstItem() {
        SafeCursor cursor = dbHelper.query("bm_map", ALL_COLUMNS, null, null, null, null, null);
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
                FileCacheItem item = cursorToItem(cursor);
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
     * When several rows share a URL, only the first one found is returned; null covers no match,
     * no cursor and a read failure.
     */
    public FileCacheItem getItemByUrl(String url) {
        Logger.d(TAG, "getItem()", "url", url);
        SafeCursor cursor = dbHelper.query("bm_map", ALL_COLUMNS, "url=?", new String[]{url}, null, null, null);

        try {
            if (cursor == null) {
                Logger.d(TAG, "getItem() null == cursor");
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            FileCacheItem item = cursorToItem(cursor);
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
     * Returns true when the URL is already stored, even if its file name differs from
     * item.fileName, which is then not written. Otherwise it returns true only when insertItem
     * gives an id above 0.
     */
    public boolean saveIfAbsent(FileCacheItem item) {
        FileCacheItem exist = getItemByUrl(item.url);
        if (exist != null) {
            return true;
        } else {
            return insertItem(item) <= 0L ? false : true;
        }
    }

    /**
     * saveIfAbsent is the only caller, so every insert follows a URL lookup.
     */
    private long insertItem(FileCacheItem item) {
        ContentValues values = new ContentValues();
        values.put("url", item.url);
        values.put("fn", item.fileName);
        return dbHelper.insert("bm_map", "_id", values);
    }

    public int deleteAll() {
        Logger.d(TAG, "delAll()");
        return dbHelper.delete("bm_map", (String) null, (String[]) null);
    }

    /**
     * The row id is bound as text, so 7 becomes "7".
     */
    public int deleteById(long rowId) {
        Logger.d(TAG, "delItem()", "id", rowId);
        return dbHelper.delete("bm_map", "_id=?", new String[]{Long.toString(rowId)});
    }

    /**
     * Rewrites url and fn of the row whose _id equals item.rowId and sets _id to that same value.
     * The helper's result is returned as a long.
     */
    public long updateItem(FileCacheItem item) {
        Logger.d(TAG, "updateItem()");
        ContentValues values = new ContentValues();
        values.put("_id", item.rowId);
        values.put("url", item.url);
        values.put("fn", item.fileName);
        return dbHelper.update("bm_map", values, "_id=?", new String[]{Long.toString(item.rowId)});
    }

    /**
     * Returns 0 for an empty table, a missing cursor or a failure alike.
     */
    public int count() {
        SafeCursor cursor = dbHelper.query("bm_map", ID_ONLY_COLUMNS, null, null, null, null, null);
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
     * There is no ORDER BY, so rows come back in whatever order the query yields. An empty table
     * gives an empty list; null means no cursor or a read failure.
     */
    public ArrayList<FileCacheItem> getAll() {
        SafeCursor cursor = dbHelper.query("bm_map", ALL_COLUMNS, null, null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }

            return null;
        }

        try {
            ArrayList<FileCacheItem> items = new ArrayList<FileCacheItem>();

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

    private FileCacheItem cursorToItem(SafeCursor cursor) {
        FileCacheItem item = new FileCacheItem();
        item.rowId = cursor.getLong(0);
        item.url = cursor.getString(1);
        item.fileName = cursor.getString(2);
        return item;
    }

    public static class FileCacheItem {
        public long rowId;
        public String url;
        public String fileName;
    }
}
