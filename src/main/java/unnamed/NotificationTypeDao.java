/*
 * Keeps notification rows in the nt_type_cache table with the same column layout and 1/0 flag
 * encoding as NotificationItemDao, but single-row lookups use the notification id alone, with no
 * user filter. addItemIfAbsent calls getItem before addItem, so it inserts only when no row in the
 * table has that notification id, whatever the user. Beyond insert, update, replace and delete it
 * counts rows whose switched or read flag is 0 and fetches the first row of the table. queryItems
 * returns one user's rows newest timestamp first up to a given size. Cursors are closed in finally
 * blocks, and read errors are logged and returned as null or 0.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

public class NotificationTypeDao {

    private static final String tag = "NotificationTypeDao";
    public static final String tableName = "nt_type_cache";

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
     * Row holder; the two booleans are stored as 1 or 0.
     */
    public static class NotificationType {

        public long id;
        public String userId = "";
        public long type;
        public String notificationId = "";
        public long timestamp;
        public byte[] data;
        public boolean switched;
        public boolean read;
    }

    public NotificationTypeDao(Context con) {
        this.dbHelper = new AppDatabaseHelper(con);
    }
 
    /**
     * All fields except id are written, so the database assigns the row id; the helper's insert
     * result is returned.
     */
    public long addItem(NotificationType item) {

        Logger.d(tag, "addItem()", item.notificationId);

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(userIdColumn, item.userId);
        values.put(typeColumn, item.type);
        values.put(notificationIdColumn, item.notificationId);
        values.put(timestampColumn, item.timestamp);
        values.put(dataColumn, item.data);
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
     * Matches on notification id alone, so rows with that id are removed whatever their user.
     */
    public int deleteItem(String notificationId) {
        Logger.d(tag, "delItem()", "notificationId", notificationId);
        return dbHelper.delete(
                tableName,
                notificationIdColumn + "=?",
                new String[]{notificationId});
    }

    /**
     * Rewrites every column of the row whose _id equals item.id; nothing changes when no row has
     * that id.
     */
    @Deprecated
    public long updateItem(NotificationType item) {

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

        long count = dbHelper.update(tableName, values, idColumn + "=?",
                new String[]{String.valueOf(item.id)});

        return count;
    }

    /**
     * Writes the id along with every other column, so the replace targets the row carrying
     * item.id.
     */
    public long replaceItem(NotificationType item) {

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

        long count = dbHelper.replace(tableName, idColumn, values);

        return count;
    }

    /**
     * 获得第一条消息
     */
    public NotificationType getFirstItem() {


        // No filter and no sort order, so which row is first is up to the database; null for an
        // empty table, a missing cursor or a read error.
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
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            NotificationType retItem = cursorToItem(cursor);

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
     * Matches on notification id only; addItemIfAbsent uses the result to decide whether to
     * insert.
     */
    public NotificationType getItem(String notificationId
    ) {

        Logger.d(tag, "getItem()", notificationId);

        String selection = notificationIdColumn + "=?";
        String[] selectionArgs = {
                notificationId,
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

            NotificationType retItem = cursorToItem(cursor);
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
     * Counts every row in the table by fetching only ids; 0 when there is no cursor or the count
     * throws.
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
            Logger.error(tag, e);
        } finally {
            if (null != c)
                c.close();
        }
        return cnt;
    }


    /**
     * Counts rows whose switched column is 0, passing "0" as a bound argument; rows with the flag
     * at 1 are left out.
     */
    public int getUnShowSize() {

        String selection = switchedColumn + "=?";
        String[] selectionArgs = {
                "0",
        };

        SafeCursor c = dbHelper.query(
                tableName, //
                idColumns, //
                selection, //
                selectionArgs, //
                null, //
                null, //
                null //
        );
        if (null == c) {
            if (null != c)
                c.close();
            return 0;
        }
        try {
            // The count is read twice, once for the log and once for the return; both reads come
            // from the same open cursor.
            Logger.d(tag, "getUnShowSize()", c.getCount());
            return c.getCount();
        } catch (Throwable e) {
            Logger.error(tag, e);
        } finally {
            if (null != c)
                c.close();
        }
        return 0;
    }

    /**
     * Same as getUnShowSize but counts rows whose read column is 0.
     */
    public int getUnReadSize() {

        String selection = readColumn + "=?";
        String[] selectionArgs = {
                "0",
        };

        SafeCursor c = dbHelper.query(
                tableName, //
                idColumns, //
                selection, //
                selectionArgs, //
                null, //
                null, //
                null //
        );
        if (null == c) {
            if (null != c)
                c.close();
            return 0;
        }
        try {
            Logger.d(tag, "getUnReadSize()", c.getCount());
            return c.getCount();
        } catch (Throwable e) {
            Logger.error(tag, e);
        } finally {
            if (null != c)
                c.close();
        }
        return 0;
    }

    /**
     * The subquery takes up to itemCount ids from the whole table with no user filter and no ORDER
     * BY, so which rows are deleted is up to the database. The result is whatever boolean execSql
     * returns.
     */
    public boolean deleteOldestItems(int itemCount) {
        Logger.d(tag, "delOldestItem()", itemCount);
        String idSql = "select " + idColumn + " from " + tableName + " limit + " + itemCount;
        String delSql = "delete from " + tableName + " where " + idColumn + " in (" + idSql + ")";

        boolean flag = dbHelper.execSql(delSql);

        return flag;
    }

    /**
     * Returns true without writing when any row already has this notification id; otherwise
     * inserts and returns true only for a new row id above 0.
     */
    public boolean addItemIfAbsent(NotificationType item) {

        NotificationType localItem = getItem(item.notificationId);
        if (null != localItem) {
            return true;
        } else {
            long count = addItem(item);
            return count > 0 ? true : false;
        }
    }

    /**
     * 查询消息通知
     */
    public ArrayList<NotificationType> queryItems(String userId, int size) {

        // Returns one user's rows newest first, at most size of them; an empty list when none
        // match, null for no cursor or a read error.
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

            ArrayList<NotificationType> resultList = new ArrayList<NotificationType>();

            while (cursor.moveToNext()) {

                NotificationType item = cursorToItem(cursor);

                resultList.add(item);

                // The check follows the add, so size 0 or less still yields one row when any
                // match.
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
     * Reads by position, so the cursor must come from an allColumns query; flags are true only for
     * a stored 1.
     */
    private NotificationType cursorToItem(SafeCursor cursor) {

        NotificationType item = new NotificationType();

        item.id = cursor.getLong(0);
        item.userId = cursor.getString(1);
        item.type = cursor.getLong(2);
        item.notificationId = cursor.getString(3);
        item.timestamp = cursor.getLong(4);
        item.data = cursor.getBlob(5);
        item.switched = 1 == cursor.getLong(6);
        item.read = 1 == cursor.getLong(7);
        return item;
    }
}
