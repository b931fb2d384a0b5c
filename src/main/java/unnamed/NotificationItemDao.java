/*
 * Caches notification rows per user in the nt_item2_cache table, each holding a type, a
 * notification id, a timestamp, a byte payload and two flags. The flags are written as 1 or 0 and
 * read back as true only when the stored value is exactly 1. getItem looks a row up by the pair of
 * user id and notification id, and addItemIfAbsent and updateItemData call it first, so those two
 * only insert or rewrite based on that pair. List queries return one user's rows newest timestamp
 * first, capped at a given size, while deleteOldestItems trims by smallest timestamp. Cursors are
 * closed in finally blocks and read errors are logged and returned as null or 0.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

public class NotificationItemDao {

    private static final String tag = "NotificationItemDao";
    public static final String tableName = "nt_item2_cache";

    public static final String idColumn = "_id";
    public static final String userIdColumn = "ntudbs";
    public static final String typeColumn = "nttype";
    public static final String notificationIdColumn = "ntid";
    public static final String timestampColumn = "ntstmp";
    public static final String dataColumn = "ntdata";
    public static final String switchedColumn = "ntswed";
    public static final String readColumn = "ntread";

    private AppDatabaseHelper dbHelper;

    /**
     * Order must match the positions 0 to 7 used in cursorToItem.
     */
    private final String[] allColumns = {
            idColumn,
            userIdColumn,
            typeColumn,
            notificationIdColumn,
            timestampColumn,
            dataColumn, // 데이터: byt type
            switchedColumn, // 0,1
            readColumn, // 0,1
    };

    private final String[] idColumns = {
            idColumn,
    };

    /**
     * Row holder; switched and read are stored as 1 or 0 in the table.
     */
    public static class NotificationItem {

        public long id;
        public String userId = "";
        public long type;
        public String notificationId = "";
        public long timestamp;
        public byte[] data;
        public boolean switched;
        public boolean read;
    }

    public NotificationItemDao(Context con) {
        this.dbHelper = new AppDatabaseHelper(con);
    }

    /**
     * Every field except id is written, so the database assigns the row id; the helper's insert
     * result is returned.
     */
    public long addItem(NotificationItem item) {

        Logger.d(tag, "addItem()", item.notificationId);

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(userIdColumn, item.userId);
        values.put(typeColumn, item.type);
        values.put(notificationIdColumn, item.notificationId);
        values.put(timestampColumn, item.timestamp);
        values.put(dataColumn, item.data);
        // Stored as 1/0 because cursorToItem turns a flag into true only when it reads exactly 1.
        values.put(switchedColumn, item.switched ? 1 : 0);
        values.put(readColumn, item.read ? 1 : 0);

        // Insert the new row, returning the primary key value of the new row
        long newRowId = dbHelper.insert(tableName, idColumn, values);

        return newRowId;
    }

    public int deleteAll() {
        Logger.d(tag, "delAll()");
        return dbHelper.delete(tableName, null, null);
    }

    /**
     * Matches on notification id alone, so rows with that id are removed for every user, not just
     * one.
     */
    public int deleteItem(String notificationId) {
        Logger.d(tag, "delItem()", "notificationId", notificationId);
        return dbHelper.delete(
                tableName,
                notificationIdColumn + "=?",
                new String[]{notificationId});
    }

    /**
     * Rewrites every column of the row whose _id equals item.id and returns the helper's count; if
     * no row has that id nothing changes.
     */
    public long updateItem(NotificationItem item) {

        Logger.d(tag, "updateItem()", item.id, item.notificationId, item.switched, item.read);

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        values.put(idColumn, item.id);
        values.put(userIdColumn, item.userId);
        values.put(typeColumn, item.type);
        values.put(notificationIdColumn, item.notificationId);
        values.put(timestampColumn, item.timestamp);
        values.put(dataColumn, item.data);
        values.put(switchedColumn, item.switched ? 1 : 0);
        values.put(readColumn, item.read ? 1 : 0);

        long count = dbHelper.update(tableName, values, idColumn + "=?", new String[]{String.valueOf(item.id)});

        return count;
    }

    /**
     * Puts the id in the values, so the replace hits the row carrying item.id; updateItemData
     * relies on this by passing an item read back from the table, whose id is the stored one.
     */
    public long replaceItem(NotificationItem item) {

        Logger.d(tag, "replaceItem()", item.id, item.notificationId);

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        values.put(idColumn, item.id);
        values.put(userIdColumn, item.userId);
        values.put(typeColumn, item.type);
        values.put(notificationIdColumn, item.notificationId);
        values.put(timestampColumn, item.timestamp);
        values.put(dataColumn, item.data);
        values.put(switchedColumn, item.switched ? 1 : 0);
        values.put(readColumn, item.read ? 1 : 0);

        long count = dbHelper.replace(tableName, notificationIdColumn, values);

        return count;
    }

    /**
     * Both user id and notification id must match; the first matching row is returned, or null for
     * no cursor, no match or a read error.
     */
    public NotificationItem getItem(String userId,
            String notificationId
    ) {

        Logger.d(tag, "getItem()", notificationId);

        String selection = userIdColumn + "=? and " + notificationIdColumn + "=?";
        String[] selectionArgs = {
                userId, notificationId,
        };

        SafeCursor cursor = dbHelper.query(
                tableName, //
                allColumns, //
                selection, //
                selectionArgs, //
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

            NotificationItem retItem = cursorToItem(cursor);
            Logger.d(tag, "getItem() first");

            return retItem;

        } catch (Throwable t) {
            Logger.error(tag, t);
        } finally {

            if (null != cursor)
                cursor.close();
        }

        return null;
    }

    /**
     * Counts one user's rows by fetching only their ids and taking the cursor's row count; 0 when
     * there is no cursor or the count throws.
     */
    public int getCount(String userId) {

        SafeCursor c = dbHelper.query(
                tableName, //
                idColumns, //
                userIdColumn + "=? ", //
                new String[]{userId}, //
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
            Logger.error(tag, e);
        } finally {
            if (null != c)
                c.close();
        }
        return cnt;
    }

    /**
     * The subquery picks this user's itemCount ids with the smallest timestamps and the outer
     * delete removes them; with timestamps 10, 20 and 30 and itemCount 2, the rows at 10 and 20
     * go. Since SQLite treats a negative LIMIT as no limit, itemCount -1 removes all of the user's
     * rows.
     */
    public boolean deleteOldestItems(String userId, int itemCount) {
        Logger.d(tag, "delOldestItem()", itemCount);
        String idSql = "select " + idColumn + " from " + tableName + " where " + userIdColumn + "=? order by "
                + timestampColumn + " asc limit " + itemCount;

        // True whenever the helper reports zero or more deleted rows, so deleting nothing still
        // gives true.
        boolean flag = dbHelper.delete(tableName, idColumn + " in (" + idSql + ")", new String[]{userId}) >= 0;

        return flag;
    }

    /**
     * Returns true without writing when the user id and notification id pair already exists;
     * otherwise it inserts and returns true only when the new row id is above 0.
     */
    public boolean addItemIfAbsent(NotificationItem item) {

        NotificationItem localItem = getItem(item.userId, item.notificationId);
        if (null != localItem) {
            return true;
        } else {
            long count = addItem(item);
            return count > 0 ? true : false;
        }
    }

    /**
     * Only the payload is taken from item; every other column keeps its stored value. The lookup
     * uses the userId argument, not item.userId, and returns false when no row matches.
     */
    public boolean updateItemData(String userId, NotificationItem item) {

        NotificationItem localItem = getItem(userId, item.notificationId);
        if (null != localItem) {
            localItem.data = item.data;
            long count = replaceItem(localItem);
            return count > 0 ? true : false;

        } else {
            return false;
        }
    }

    /**
     * The type is bound as its decimal string; unlike deleteOldestItems this returns true only
     * when at least one row was deleted.
     */
    public boolean deleteItemsOfType(String userId, int type) {
        String selection = userIdColumn + "=? and " + typeColumn + "=?";
        String[] selectionArgs = {
                userId, "" + type
        };

        int cnt = dbHelper.delete(
                tableName, //
                selection, //
                selectionArgs //
        );
        return cnt > 0;
    }


    /**
     * 查询消息通知
     */
    public ArrayList<NotificationItem> queryItems(String userId, int size) {

        // Returns one user's rows newest first, at most size of them; an empty list when none
        // match, null when there is no cursor or a read error.
        Logger.d(tag, "queryItems()", size);

        // Sort order
        String filter = userIdColumn + "=?";

        String sortOrder = timestampColumn + " DESC";

        SafeCursor cursor = dbHelper.query(
                tableName, //
                allColumns, //
                filter, //
                new String[]{userId}, //
                null, //
                null, //
                sortOrder//
        );

        try {
            if (null == cursor) {
                return null;
            }

            ArrayList<NotificationItem> resultList = new ArrayList<NotificationItem>();

            while (cursor.moveToNext()) {

                NotificationItem item = cursorToItem(cursor);

                resultList.add(item);

                // The check runs after the add, so size 3 over 5 matching rows gives the 3 newest,
                // and size 0 or less still returns one row when any exist.
                if (resultList.size() >= size) {
                    break;
                }
            }

            return resultList;

        } catch (Throwable t) {
            Logger.error(tag, t);
        } finally {

            if (null != cursor)
                cursor.close();
        }

        return null;
    }

    /**
     * 查询消息通知
     */
    public ArrayList<NotificationItem> queryItemsByType(String userId, String type, int size) {

        // Same as queryItems but also filters on the type column, which is bound here as the given
        // string.
        Logger.d(tag, "queryItems()", size);

        // Sort order
        String filter = userIdColumn + "=? and " + typeColumn + "=?";

        String sortOrder = timestampColumn + " DESC";

        SafeCursor cursor = dbHelper.query(
                tableName, //
                allColumns, //
                filter, //
                new String[]{userId, type}, //
                null, //
                null, //
                sortOrder//
        );

        try {
            if (null == cursor) {
                return null;
            }

            ArrayList<NotificationItem> resultList = new ArrayList<NotificationItem>();

            while (cursor.moveToNext()) {

                NotificationItem item = cursorToItem(cursor);

                resultList.add(item);

                // Same cap as in queryItems: stops once size rows are collected, and still keeps
                // one row when size is 0 or less.
                if (resultList.size() >= size) {
                    break;
                }
            }

            return resultList;

        } catch (Throwable t) {
            Logger.error(tag, t);
        } finally {

            if (null != cursor)
                cursor.close();
        }

        return null;
    }

    /**
     * Reads by position, so the cursor must come from an allColumns query.
     */
    private NotificationItem cursorToItem(SafeCursor cursor) {

        NotificationItem item = new NotificationItem();

        item.id = cursor.getLong(0);
        item.userId = cursor.getString(1);
        item.type = cursor.getLong(2);
        item.notificationId = cursor.getString(3);
        item.timestamp = cursor.getLong(4);
        item.data = cursor.getBlob(5);
        // Any stored value other than 1 reads back as false.
        item.switched = 1 == cursor.getLong(6);
        item.read = 1 == cursor.getLong(7);
        return item;
    }

}
