/*
 * Keeps a per-user record of audio downloads in the downloaded_audio table, reached through an
 * AppDatabaseHelper built from the given Context. addItem and replaceItem2 turn a
 * DownloadedAudioItem into column values, storing the finished and allowDown flags as 1 or 0.
 * fromCursor turns a row read with the COLUMNS projection back into an item, reading those flags
 * as true only for 1. Single-row lookups, deletes and addItemIfAbsent key on url plus user. Every
 * query closes its cursor before returning, and queries return null rather than throwing when no
 * cursor is given or a row read fails.
 */
package com.belnora.zyj.dao;

import android.content.ContentValues;
import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.AppDatabaseHelper;
import unnamed.SafeCursor;
import unnamed.Logger;

public class DownloadedAudioDao {

    public static final String TABLE_NAME = "downloaded_audio";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_SUBSCRIBE_ID = "subscribeId";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_FILENAME = "filename";
    public static final String COLUMN_LENGTH = "length";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_SUBSCRIBE_AUTHOR = "subscribeAuthor";
    public static final String COLUMN_ITEM_DATA = "itemdata";
    public static final String COLUMN_FINISHED = "finished";
    public static final String COLUMN_PROGRESS = "progress";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_TERM_ID = "termId";
    /**
     * The user key that every filtered query and the url delete match on.
     */
    public static final String COLUMN_USER_ID_BASE64 = "udbs";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_SIZE = "size";
    public static final String COLUMN_ALLOW_DOWN = "allowDown";

    private static final String TAG = "DownloadedAudioDao";

    // Column order here matches the fixed indices read in fromCursor()
    private final String[] COLUMNS = new String[]{
            COLUMN_ID,
            COLUMN_SUBSCRIBE_ID,
            COLUMN_URL,
            COLUMN_FILENAME,
            COLUMN_LENGTH,
            COLUMN_TITLE,
            COLUMN_SUBSCRIBE_AUTHOR,
            COLUMN_ITEM_DATA,
            COLUMN_FINISHED,
            COLUMN_PROGRESS,
            COLUMN_STATUS,
            COLUMN_TERM_ID,
            COLUMN_USER_ID_BASE64,
            COLUMN_TIMESTAMP,
            COLUMN_SIZE,
            COLUMN_ALLOW_DOWN
    };
    /**
     * Projection holding only _id, used by getCount, which needs the number of rows and not their
     * contents.
     */
    private final String[] ID_COLUMNS = new String[]{
            COLUMN_ID
    };
    private AppDatabaseHelper dbHelper;

    public DownloadedAudioDao(Context context) {
        this.dbHelper = new AppDatabaseHelper(context);
    }

    /**
     * Returns the first row for this user whose finished flag matches, or null. The flag is bound
     * as the text "1" or "0" to match what addItem writes. No ordering is given, so with several
     * matches which row comes back is not fixed.
     */
    public DownloadedAudioItem getItemByFinished(boolean finished, String userIdBase64) {
        Logger.d(TAG, "getItem()", finished);
        SafeCursor cursor = dbHelper.query(TABLE_NAME, COLUMNS,
                COLUMN_FINISHED + "=? and " + COLUMN_USER_ID_BASE64 + "=? ",
                new String[]{finished ? "1" + "" : "0" + "", userIdBase64},
                null, null, null);
        try {
            if (null == cursor) {
                Logger.d(TAG, "getItem() null == cursor");
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            DownloadedAudioItem item = fromCursor(cursor);
            Logger.d(TAG, "getItem() first");

            return item;
        } catch (Throwable t) {
            Logger.logThrowable("Log", t);
            return null;
        } finally {
            if (null != cursor) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * Finds a download by url and user, the same key that addItemIfAbsent and deleteItemByUrl use.
     * It returns the first row found, or null when no cursor is given, nothing matches or reading
     * throws.
     */
    public DownloadedAudioItem getItemByUrl(String url, String userIdBase64) {
        Logger.d(TAG, "getItem()", url);
        SafeCursor cursor = dbHelper.query(TABLE_NAME, COLUMNS,
                COLUMN_URL + "=? and " + COLUMN_USER_ID_BASE64 + "=? ",
                new String[]{url, userIdBase64},
                null, null, null);
        try {
            if (null == cursor) {
                Logger.d(TAG, "getItem() null == cursor");
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            DownloadedAudioItem item = fromCursor(cursor);
            Logger.d(TAG, "getItem() first");

            return item;
        } catch (Throwable t) {
            Logger.logThrowable("Log", t);
            return null;
        } finally {
            if (null != cursor) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * Checks by url and user before inserting. If a row exists it returns true even when that
     * row's other fields differ from item and nothing is written. Otherwise it returns true only
     * when the insert result is positive.
     */
    public boolean addItemIfAbsent(DownloadedAudioItem item) {
        DownloadedAudioItem existing = getItemByUrl(item.url, item.userIdBase64);

        if (existing != null) {
            return true;
        }

        return addItem(item) > 0;
    }

    /**
     * Writes every field except id, so _id is left for the database to assign. The booleans become
     * 1 or 0, matching the "1" and "0" arguments that the finished queries bind. The helper's
     * insert result is returned unchanged.
     */
    public long addItem(DownloadedAudioItem item) {

        Logger.d(TAG, "addItem()");

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SUBSCRIBE_ID, item.subscribeId);
        cv.put(COLUMN_URL, item.url);
        cv.put(COLUMN_FILENAME, item.fileName);
        cv.put(COLUMN_LENGTH, item.length);
        cv.put(COLUMN_TITLE, item.title);
        cv.put(COLUMN_SUBSCRIBE_AUTHOR, item.subscribeAuthor);
        cv.put(COLUMN_ITEM_DATA, item.itemData);
        cv.put(COLUMN_FINISHED, item.finished ? 1 : 0);
        cv.put(COLUMN_PROGRESS, item.progress);
        cv.put(COLUMN_STATUS, item.status);
        cv.put(COLUMN_TERM_ID, item.termId);
        cv.put(COLUMN_USER_ID_BASE64, item.userIdBase64);
        cv.put(COLUMN_TIMESTAMP, item.timeStamp);
        cv.put(COLUMN_SIZE, item.size);
        cv.put(COLUMN_ALLOW_DOWN, item.allowDown ? 1 : 0);

        return dbHelper.insert(TABLE_NAME, COLUMN_ID, cv);
    }

    /**
     * Unlike addItem, this writes item.id into _id, so the row is identified by the id the item
     * already carries. Every other column is taken from the item, so fields left unset on it are
     * written as well. The result is whatever the helper's replace returns.
     */
    public long replaceItem2(DownloadedAudioItem item) {

        Logger.d(TAG, "replaceItem()");

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ID, item.id);
        cv.put(COLUMN_SUBSCRIBE_ID, item.subscribeId);
        cv.put(COLUMN_URL, item.url);
        cv.put(COLUMN_FILENAME, item.fileName);
        cv.put(COLUMN_LENGTH, item.length);
        cv.put(COLUMN_TITLE, item.title);
        cv.put(COLUMN_SUBSCRIBE_AUTHOR, item.subscribeAuthor);
        cv.put(COLUMN_ITEM_DATA, item.itemData);
        cv.put(COLUMN_FINISHED, item.finished ? 1 : 0);
        cv.put(COLUMN_PROGRESS, item.progress);
        cv.put(COLUMN_STATUS, item.status);
        cv.put(COLUMN_TERM_ID, item.termId);
        cv.put(COLUMN_USER_ID_BASE64, item.userIdBase64);
        cv.put(COLUMN_TIMESTAMP, item.timeStamp);
        cv.put(COLUMN_SIZE, item.size);
        cv.put(COLUMN_ALLOW_DOWN, item.allowDown ? 1 : 0);

        return dbHelper.replace(TABLE_NAME, COLUMN_ID, cv);
    }

    // The second argument is not used; the third one is matched against the user column
    public int deleteItemByUrl(String url, String reserved, String userIdBase64) {
        Logger.d(TAG, "deleteItem()", url);
        return dbHelper.delete(TABLE_NAME, COLUMN_URL + "=? and " + COLUMN_USER_ID_BASE64 + "=? ", new String[]{url, userIdBase64});
    }

    /**
     * Deletes the row whose _id equals itemId, bound as its decimal text, so 42 becomes "42". The
     * helper's delete result is returned.
     */
    public int deleteItemById(int itemId) {
        Logger.d(TAG, "deleteItem()", "id", itemId);
        return dbHelper.delete(TABLE_NAME, COLUMN_ID + "=?", new String[]{String.valueOf(Long.toString(itemId))});
    }

    /**
     * Null selection and arguments delete the rows of every user, not only one user's downloads.
     */
    public int deleteAll() {
        Logger.d(TAG, "delAll()");
        return dbHelper.delete(TABLE_NAME, (String) null, (String[]) null);
    }

    /**
     * One download row in field form. id, length, progress and status are int while timeStamp and
     * size are long, matching how fromCursor reads them. Only userIdBase64 starts as a non-null
     * empty string.
     */
    public static class DownloadedAudioItem implements Serializable {
        public int id;
        public String subscribeId;
        public String url;
        public String fileName;
        public int length;
        public String title;
        public String subscribeAuthor;
        public byte[] itemData;
        public boolean finished;
        public int progress;
        public int status;
        public String termId;
        public String userIdBase64 = "";
        public long timeStamp;
        public long size;
        public boolean allowDown;
    }

    /**
     * Counts every row regardless of user or finished state, using the _id-only projection. It
     * returns 0 when no cursor is given or counting throws.
     */
    public int getCount() {
        SafeCursor cursor = dbHelper.query(TABLE_NAME, ID_COLUMNS, null, null, null, null, null);
        int count = 0;
        try {
            if (cursor == null) {
                return 0;
            }

            count = cursor.getCount();
        } catch (Throwable t) {
            Logger.logThrowable("Log", t);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return count;
    }

    /**
     * Returns every row for the user with the given finished flag, in no fixed order. The result
     * is an empty list when none match, and null when no cursor is given or a row read throws.
     * getItemByFinished runs the same filter but keeps only the first row.
     */
    public ArrayList<DownloadedAudioItem> getFinishedItems(boolean finished, String userIdBase64) {

        SafeCursor cursor = dbHelper.query(TABLE_NAME, COLUMNS,
                COLUMN_FINISHED + "=? and " + COLUMN_USER_ID_BASE64 + "=? ",
                new String[]{finished ? "1" + "" : "0" + "", userIdBase64},
                null, null, null);

        ArrayList<DownloadedAudioItem> itemList;

        if (null == cursor) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        try {
            itemList = new ArrayList<DownloadedAudioItem>();
            while (cursor.moveToNext()) {
                DownloadedAudioItem item = fromCursor(cursor);
                itemList.add(item);
            }
        } catch (Throwable t) {
            Logger.logThrowable("Log", t);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return itemList;
    }

    /**
     * Adds status <> status to the finished and user filter, with every argument bound as text.
     * For example, finished false and status 3 give the arguments "0", the user id and "3", which
     * select that user's unfinished rows whose status is not 3. The null and empty-list results
     * are the same as in getFinishedItems.
     */
    public ArrayList<DownloadedAudioItem> getItemsExcludingStatus(boolean finished, String userIdBase64, int status) {

        SafeCursor cursor = dbHelper.query(TABLE_NAME, COLUMNS,
                COLUMN_FINISHED + "=? AND " + COLUMN_USER_ID_BASE64 + "=? AND " + COLUMN_STATUS + "<>?",
                new String[]{(finished ? "1" : "0") + "", userIdBase64, status+""},
                null, null, null);

        ArrayList<DownloadedAudioItem> itemList;

        if (null == cursor) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        try {
            itemList = new ArrayList<DownloadedAudioItem>();
            while (cursor.moveToNext()) {
                DownloadedAudioItem item = fromCursor(cursor);
                itemList.add(item);
            }
        } catch (Throwable t) {
            Logger.logThrowable("Log", t);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return itemList;
    }

    /**
     * Returns all rows for one user, finished or not, with the same null and empty-list results as
     * the other list queries.
     */
    public ArrayList<DownloadedAudioItem> getItemsByUser(String userIdBase64) {

        SafeCursor cursor = dbHelper.query(TABLE_NAME, COLUMNS,
                COLUMN_USER_ID_BASE64 + "=? ",
                new String[]{userIdBase64},
                null, null, null);

        ArrayList<DownloadedAudioItem> itemList;

        if (null == cursor) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        try {
            itemList = new ArrayList<DownloadedAudioItem>();
            while (cursor.moveToNext()) {
                DownloadedAudioItem item = fromCursor(cursor);
                itemList.add(item);
            }
        } catch (Throwable t) {
            Logger.logThrowable("Log", t);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return itemList;
    }

    /**
     * Returns all rows of every user, with no filter and no order, and the same null and
     * empty-list results.
     */
    public ArrayList<DownloadedAudioItem> getAllItems() {

        SafeCursor cursor = dbHelper.query(TABLE_NAME, COLUMNS,
                null,
                null,
                null,
                null,
                null);

        ArrayList<DownloadedAudioItem> itemList;

        if (null == cursor) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        try {
            itemList = new ArrayList<DownloadedAudioItem>();
            while (cursor.moveToNext()) {
                DownloadedAudioItem item = fromCursor(cursor);
                itemList.add(item);
            }
        } catch (Throwable t) {
            Logger.logThrowable("Log", t);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return itemList;
    }

    /**
     * Reads by column position, so the cursor must come from the COLUMNS projection. A flag column
     * holding any value other than 1, such as 0 or 2, reads as false.
     */
    private DownloadedAudioItem fromCursor(SafeCursor cursor) {
        DownloadedAudioItem item = new DownloadedAudioItem();
        item.id = cursor.getInt(0);
        item.subscribeId = cursor.getString(1);
        item.url = cursor.getString(2);
        item.fileName = cursor.getString(3);
        item.length = cursor.getInt(4);
        item.title = cursor.getString(5);
        item.subscribeAuthor = cursor.getString(6);
        item.itemData = cursor.getBlob(7);
        item.finished = cursor.getLong(8) == 1 ? true : false;
        item.progress = cursor.getInt(9);
        item.status = cursor.getInt(10);
        item.termId = cursor.getString(11);
        item.userIdBase64 = cursor.getString(12);
        item.timeStamp = cursor.getLong(13);
        item.size = cursor.getLong(14);
        item.allowDown = cursor.getLong(15) == 1 ? true : false;

        return item;
    }
}
