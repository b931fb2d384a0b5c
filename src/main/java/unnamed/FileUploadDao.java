/*
 * Keeps a per-user record of attachments queued for upload in the table named by TABLE_NAME, using
 * AppDatabaseHelper for queries, inserts, replaces, updates and deletes. A caller must bind a user
 * with setCurrentUserId first. While that id is empty, most public methods return false, null or
 * -1, and their reads and deletes only touch rows whose u_id equals it. Writes turn an UploadItem
 * into ContentValues, and reads map cursor rows back by column position. For that reason each
 * projection array must stay in the same order its mapper reads: ALL_COLUMNS for cursorToItem,
 * CELL_TS_COLUMNS for cursorToCellTsItem and UPLOAD_CHECK_COLUMNS for cursorToResTsFpItem. Tags
 * are stored as one pipe-joined string and split back into a list when read.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件上传记录
 */
public class FileUploadDao {

    /** 所在类名称 */
    private static final String TAG = "FileUploadDao";

    /** 数据库表名 */
    public static final java.lang.String TABLE_NAME = "flul";

    /** PK 自增长ID */
    public static final String COL_ID = "_id"; //0
    /**
     * The trailing numbers are each column's index in ALL_COLUMNS, and cursorToItem reads by those
     * indices. u_id is the column that the user-scoped queries and deletes compare with
     * currentUserId.
     */
    public static final String COL_USER_ID = "u_id"; //1
    public static final String COL_CELL_ID = "cell_id"; //2
    public static final String COL_CELL_TS = "cell_ts"; //3
    public static final String COL_RES_TYPE = "res_type"; //4
    public static final String COL_RES_TS = "res_ts"; //5
    public static final String COL_RES_FP = "res_fp"; //6
    public static final String COL_RES_FS = "res_fs"; //7
    public static final String COL_RES_VL = "res_vl"; //8
    public static final String COL_RES_FSH = "res_fsh"; //9
    public static final String COL_RES_TXT = "res_txt"; //10
    public static final String COL_RES_TAGS = "res_tags"; //11
    /**
     * Stored as 1 or 0 by the writers below. The queries compare it with the strings "1" or "0" to
     * pick uploaded or pending rows.
     */
    public static final String COL_UP_SUCC = "up_succ"; //12

    /** 所有字段名 */
    private final String[] ALL_COLUMNS = {COL_ID, COL_USER_ID, COL_CELL_ID,
            COL_CELL_TS, COL_RES_TYPE, COL_RES_TS, COL_RES_FP, COL_RES_FS,
            COL_RES_VL, COL_RES_FSH, COL_RES_TXT, COL_RES_TAGS, COL_UP_SUCC};

    /**
     * Projection for the two counting methods, which only need the number of matching rows, not
     * their contents.
     */
    private final String[] ID_COLUMNS = {COL_ID};

    /** cell相关 */
    private final String[] CELL_TS_COLUMNS = {
            COL_ID,
            COL_CELL_ID,
            COL_CELL_TS,
            COL_RES_TS
    };

    /**
     * Projection for queryUploadedItems. cursorToResTsFpItem reads id, res_ts and res_fp at
     * indices 0, 1 and 2, so this order must not change. The same holds for CELL_TS_COLUMNS and
     * cursorToCellTsItem.
     */
    private final String[] UPLOAD_CHECK_COLUMNS = {
            COL_ID,
            COL_RES_TS,
            COL_RES_FP
    };

    /**
     * Created once per DAO instance in the constructor and shared by every method.
     */
    private AppDatabaseHelper dbHelper;
    /**
     * Starts empty, so a freshly built DAO refuses most operations until setCurrentUserId supplies
     * a value.
     */
    private String currentUserId = "";

    /**
     * Builds its own database helper from the given context; no user is bound yet.
     */
    public FileUploadDao(Context context) {
        dbHelper = new AppDatabaseHelper(context);
    }

    /**
     * 必须使用本方法，绑定当前登录用户后才能操作数据库
     * @param current
     */
    public void setCurrentUserId(String current) {
        // Stores the id as given, without checks. Later user-scoped queries and deletes match rows
        // against this value, so switching users changes which rows the DAO sees without altering
        // any stored row.
        currentUserId = current;
    }

    /**
     * 获取当前用户
     * @return
     */
    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * 添加上传的附件
     * @param item
     * @return
     */
    public boolean addUploadItem(UploadItem item) {
        // The bound-user check comes before the null-item check, so an unbound DAO returns false
        // even for a null item.
        if (StringUtils.isEmpty(currentUserId)) {
            Logger.e(TAG, new Object[]{"checkAddUplodaItem() 未设置当前账号"});
            return false;
        }
        if (null == item) {
            return false;
        }

        //判断文件当前时间戳
        UploadItem oldItem = getItemByResTs(item.resTs);
        // An existing row with the same resource timestamp for this user is removed before
        // inserting, so resTs acts as a per-user key. Adding an item with resTs 1000 twice leaves
        // one row holding the newer data. deleteItem removes every matching row, not just the one
        // that was found.
        if (null != oldItem) {
            //删除旧记录
            int rc = deleteItem(oldItem.resTs);
            Logger.d(TAG, "addUplodaItem()", "del", rc);
        }

        // The return value comes only from the insert. If the insert fails after the delete above,
        // the old row stays deleted.
        boolean result = addItem(item);

        Logger.d(TAG, "addUplodaItem()", "ret", result);

        return result;
    }

    /**
     * Returns the first row of the current user with this resource timestamp. It returns null when
     * no user is bound, nothing matches, the cursor is null or reading fails.
     */
    public UploadItem getItemByResTs(long timestamp) {
        Logger.d(TAG, "getItem()", "timestamp", timestamp);
        UploadItem result = null;

        if (StringUtils.isEmpty(currentUserId)) {
            Logger.e(TAG, new Object[]{"getItem() 未设置当前账号"});
            return null;
        }

        // The timestamp is bound as its decimal string, for example 1000 becomes "1000", to match
        // the stored integer column.
        SafeCursor cursor = dbHelper.query(
                TABLE_NAME,
                ALL_COLUMNS,
                COL_USER_ID + "=? and " + COL_RES_TS + "=?",
                new String[]{
                        currentUserId,
                        Long.toString(timestamp)
                },
                null,
                null,
                null
        );
        try {
            if (null == cursor) {
                Logger.d(TAG, "getItem() null == cursor");
            } else if(cursor.moveToFirst()){
                // Only the first matching row is mapped; any further rows with the same resTs are
                // ignored.
                result = cursorToItem(cursor);
                Logger.d(TAG, "getItem() first");
            }
        } catch (Throwable throwable) {
            Logger.e(TAG, throwable);
            // Errors are logged and swallowed, so callers cannot tell a failure apart from "not
            // found".
            result = null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Expects a non-null item; addUploadItem checks for null, but direct callers must do so
     * themselves. It does not look for existing rows with the same resTs, so calling it directly
     * can store two rows with one timestamp.
     */
    public boolean addItem(UploadItem item) {
        boolean result = true;

        if (StringUtils.isEmpty(currentUserId)) {
            Logger.e(TAG, new Object[]{"addItem() 未设置当前账号"});
            return false;
        }

        Logger.d(TAG, "addItem()", "tags size", null == item.tags ? 0 : item.tags.size());

        ContentValues values = new ContentValues();
        // The row is stored under item.userId, not currentUserId. An item whose userId differs
        // from the bound user is written but never returned by the user-scoped queries. Null
        // strings become "" here, so this path never writes null into the text columns.
        values.put(COL_USER_ID, null == item.userId ? "" : item.userId);
        values.put(COL_CELL_ID, null == item.cellId ? "" : item.cellId);
        values.put(COL_CELL_TS, item.cellTs);
        values.put(COL_RES_TYPE, item.resType);
        values.put(COL_RES_TS, item.resTs);
        values.put(COL_RES_FP, null == item.resFp ? "" : item.resFp);
        values.put(COL_RES_FS, item.resFs);
        values.put(COL_RES_VL, item.resVl);
        values.put(COL_RES_FSH, null == item.resFsh ? "" : item.resFsh);
        values.put(COL_RES_TXT, null == item.resTxt ? "" : item.resTxt);
        // A null or empty tags list is stored as "".
        values.put(COL_RES_TAGS, joinTags(item.tags));
        values.put(COL_UP_SUCC, (item.uploadSucceeded?1:0));

        // The helper's insert returns the new row id. A value of zero or less is treated as
        // failure.
        long rowId = dbHelper.insert(TABLE_NAME, COL_ID, values);
        if (rowId <= 0) {
            result = false;
        }

        return result;
    }

    /**
     * Empty or null tags are skipped. A separator follows every tag except the last index. For
     * example, ["a", "", "b"] gives "a|" after index 0, skips index 1 and gives "a|b" after index
     * 2. A tag that itself contains a pipe comes back as several tags when parsed.
     */
    private String joinTags(List<String> tagList) {
        if (null == tagList || tagList.size() <= 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int size = tagList.size();
        for (int i=0; i<size; ++i) {
            String tag = tagList.get(i);
            if (StringUtils.isEmpty(tag)) {
                continue;
            }
            builder.append(tag);
            if (i != size-1) {
                builder.append("|");
            }
        }
        return builder.toString();
    }

    /**
     * Never returns null: an empty stored string gives an empty list. For example, "a|b" splits
     * into ["a", "b"]. A trailing pipe, as in "a|b|", adds nothing, because String.split drops
     * trailing empty strings.
     */
    private ArrayList<String> parseTags(String tagString) {
        ArrayList<String> result = null;
        if (StringUtils.isEmpty(tagString)) {
            result = new ArrayList<String>();
            return result;
        }
        Logger.d(TAG, "getTags()", tagString);

        String[] tags = tagString.split("\\|");
        // Copying into a new ArrayList makes the result resizable. The list from Arrays.asList has
        // a fixed size.
        result = new ArrayList<String>(Arrays.asList(tags));

        for (String tag : result) {
            Logger.d(TAG, "getTags()", tag);
        }

        return result;
    }

    /**
     * A bound user is required, but the delete has no selection, so it removes the rows of every
     * user in the table. It returns the deleted row count, or -1 when unbound.
     */
    public int deleteAll() {
        Logger.d(TAG, "delAll()");
        if (StringUtils.isEmpty(currentUserId)) {
            Logger.e(TAG, new Object[]{"delAll() 未设置当前账号"});
            return -1;
        }
        int rc = dbHelper.delete(TABLE_NAME, (String) null, (String[]) null);
        return rc;
    }

    /**
     * 查询已经上传的附件
     * @return
     */
    public ArrayList<UploadItem> queryUploadedItems() {
        // The returned items carry only id, resTs and resFp from the narrow projection. Every
        // other field keeps its UploadItem default.
        Logger.d(TAG, "queryItemsOfUploadSucceed()");
        if (StringUtils.isEmpty(currentUserId)) {
            Logger.e(TAG, new Object[]{"queryItemsOfUploadSucceed() 未设置当前账号"});
            return null;
        }

        ArrayList<UploadItem> result = null;
        SafeCursor cursor = dbHelper.query(
                TABLE_NAME,
                UPLOAD_CHECK_COLUMNS,
                COL_USER_ID + "=? and " + COL_UP_SUCC + "=?",
                new String[] {currentUserId, Integer.toString(1)},
                null,
                null,
                null
        );

        // A null cursor yields null, unlike an empty result, which yields an empty list.
        if (null == cursor) {
            if (null != cursor) {
                cursor.close();
            }
            return null;
        }

        try {
            // The list is created before iterating, so a query with no matching rows returns an
            // empty list rather than null.
            result = new ArrayList<UploadItem>();
            while (cursor.moveToNext()) {
                UploadItem item = cursorToResTsFpItem(cursor);
                result.add(item);
            }
        } catch (Throwable throwable) {
            Logger.e(TAG, throwable);
            // Any read error discards rows gathered so far. null therefore means unbound, no
            // cursor, or failure.
            result = null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 删除已经上传的附件
     * @return
     */
    public int deleteUploadedItems() {
        // Removes only the bound user's rows marked as uploaded (up_succ 1). Pending rows and
        // other users' rows stay. It returns the count, or -1 when unbound.
        Logger.d(TAG, "delItemsOfSucceed()");
        if (StringUtils.isEmpty(currentUserId)) {
            Logger.e(TAG, new Object[]{"delItemsOfSucceed() 未设置当前账号"});
            return -1;
        }
        int rc = dbHelper.delete(
                TABLE_NAME,
                COL_USER_ID + "=? and " + COL_UP_SUCC + "=?",
                new String[]{currentUserId, Integer.toString(1)}
        );

        return rc;
    }

    /**
     * Removes every row of the bound user with this resource timestamp, which can be more than
     * one. It returns the count, or -1 when unbound.
     */
    public int deleteItem(long resTimestamp) {
        Logger.d(TAG, "delItem()", "resTimestamp", resTimestamp);
        if (StringUtils.isEmpty(currentUserId)) {
            Logger.e(TAG, new Object[]{"delItem() 未设置当前账号"});
            return -1;
        }
        int rc = dbHelper.delete(
                TABLE_NAME,
                COL_USER_ID + "=? and " + COL_RES_TS + "=?",
                new String[]{currentUserId, Long.toString(resTimestamp)}
        );
        return rc;
    }

    /**
     * Includes _id, so the replace is keyed on the primary key that the item already holds. Unlike
     * addItem, string fields are put as given, so a null field is written as null. The row also
     * takes item.userId rather than currentUserId.
     */
    public long replaceItem(UploadItem item) {
        Logger.d(TAG, "replaceItem()");
        if (StringUtils.isEmpty(currentUserId)) {
            Logger.e(TAG, new Object[]{"replaceItem() 未设置当前账号"});
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put(COL_ID, item.id);
        values.put(COL_USER_ID, item.userId);
        values.put(COL_CELL_ID, item.cellId);
        values.put(COL_CELL_TS, item.cellTs);
        values.put(COL_RES_TYPE, item.resType);
        values.put(COL_RES_TS, item.resTs);
        values.put(COL_RES_FP, item.resFp);
        values.put(COL_RES_FS, item.resFs);
        values.put(COL_RES_VL, item.resVl);
        values.put(COL_RES_FSH, item.resFsh);
        values.put(COL_RES_TXT, item.resTxt);
        values.put(COL_RES_TAGS, joinTags(item.tags));
        values.put(COL_UP_SUCC, (item.uploadSucceeded?1:0));

        // Returns whatever the helper's replace returns; only the unbound case returns -1
        // directly.
        return dbHelper.replace(TABLE_NAME, COL_ID, values);
    }


    /**
     * 无条件更新记录
     * @param item
     */
    @Deprecated
    public long updateItem(UploadItem item) {
        // Marked deprecated. The update below passes no selection, so these values, including _id,
        // are applied to every row of the table, for all users.
        Logger.d(TAG, "updateItem()");
        if (StringUtils.isEmpty(currentUserId)) {
            Logger.e(TAG, new Object[]{"updateItem() 未设置当前账号"});
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put(COL_ID, item.id);
        values.put(COL_USER_ID, item.userId);
        values.put(COL_CELL_ID, item.cellId);
        values.put(COL_CELL_TS, item.cellTs);
        values.put(COL_RES_TYPE, item.resType);
        values.put(COL_RES_TS, item.resTs);
        values.put(COL_RES_FP, item.resFp);
        values.put(COL_RES_FS, item.resFs);
        values.put(COL_RES_VL, item.resVl);
        values.put(COL_RES_FSH, item.resFsh);
        values.put(COL_RES_TXT, item.resTxt);
        values.put(COL_RES_TAGS, joinTags(item.tags));
        values.put(COL_UP_SUCC, (item.uploadSucceeded?1:0));

        long rc = dbHelper.update(
                TABLE_NAME,
                values,
                null,
                null
        );

        return rc;
    }

    /**
     * 统计当前用户共有多少条记录
     * @return
     */
    private int countItems() {
        // There is no bound-user check. With an empty id, it counts the rows stored with an empty
        // user id, which addItem writes when item.userId is null. The ASC ordering does not affect
        // the count.
        int result = 0;

        SafeCursor cursor = dbHelper.query(
                TABLE_NAME,
                ID_COLUMNS,
                COL_USER_ID + "=?",
                new String[]{currentUserId},
                null,
                null,
                COL_ID + " ASC"
        );
        try {
            if (null == cursor) {
                if (null != cursor) {
                    cursor.close();
                }
                return result;
            }
            // Only the row count is used; no row is read.
            result = cursor.getCount();
        } catch (Throwable throwable) {
            Logger.e(TAG, throwable);
            result = 0;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 统计当前用户共有多少条记录未上传
     * @return
     */
    public int countUnuploadedItems() {
        // Unlike most methods here, there is no bound-user check. It returns 0 when the cursor is
        // null or reading fails, so 0 does not always mean nothing is pending.
        int result = 0;

        SafeCursor cursor = dbHelper.query(
                TABLE_NAME,
                ID_COLUMNS,
                COL_USER_ID + "=? and " + COL_UP_SUCC + " =?",
                new String[]{currentUserId, Integer.toString(0)},
                null,
                null,
                COL_ID + " ASC"
        );
        try {
            if (null == cursor) {
                if (null != cursor) {
                    cursor.close();
                }
                return result;
            } else {
                result = cursor.getCount();
            }
        } catch (Throwable throwable) {
            Logger.e(TAG, throwable);
            result = 0;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 查询所有记录
     * @return
     */
    public ArrayList<UploadItem> queryItems() {
        // Returns every row of the bound user, fully mapped and in ascending _id order. It returns
        // an empty list when none exist and null when unbound, with no cursor, or on error.
        Logger.d(TAG, "queryItems()");

        if (StringUtils.isEmpty(currentUserId)) {
            Logger.e(TAG, new Object[]{"queryItems() 未设置当前账号"});
            return null;
        }

        ArrayList<UploadItem> result = null;
        SafeCursor cursor = dbHelper.query(
                TABLE_NAME,
                ALL_COLUMNS,
                COL_USER_ID + "=?",
                new String[]{currentUserId},
                null,
                null,
                COL_ID + " ASC"
        );
        try {
            if (null == cursor) {
                if (null != cursor) {
                    cursor.close();
                }
                return null;
            }
            result = new ArrayList<UploadItem>();
            while (cursor.moveToNext()) {
                UploadItem item = cursorToItem(cursor);
                result.add(item);
            }
        } catch (Throwable throwable) {
            Logger.e(TAG, throwable);
            result = null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 获取所有cell client timestamp
     * @return
     */
    public ArrayList<Long> queryCellClientTimestamps() {
        // Adds one entry per row, so the list is not deduplicated. Three resources stored under
        // cell timestamp 500 give [500, 500, 500].
        Logger.d(TAG, "queryCellClientTimestampList()");
        if (StringUtils.isEmpty(currentUserId)) {
            Logger.e(TAG, new Object[]{"queryCellClientTimestampList() 未设置当前账号"});
            return null;
        }

        ArrayList<Long> result = null;

        SafeCursor cursor = dbHelper.query(
                TABLE_NAME,
                CELL_TS_COLUMNS,
                COL_USER_ID + "=?",
                new String[]{currentUserId},
                null,
                null,
                null
        );
        try {
            if (null == cursor) {
                Logger.d(TAG, "queryCellClientTimestampList() cursor null");
                return null;
            }
            result = new ArrayList<Long>();
            while (cursor.moveToNext()) {
                // The mapper fills id, cellId, cellTs and resTs, but only cellTs is kept in the
                // result.
                UploadItem item = cursorToCellTsItem(cursor);
                result.add(item.cellTs);
            }
        } catch (Throwable throwable) {
            Logger.e(TAG, throwable);
            result = null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 获取所有未上传时的cell client timestamp
     * @return
     */
    public ArrayList<Long> queryUnuploadedCellClientTimestamps() {
        // Same as queryCellClientTimestamps, limited to rows still pending (up_succ 0).
        Logger.d(TAG, "queryCellClientTimestampListOfUnUpload()");
        if (StringUtils.isEmpty(currentUserId)) {
            Logger.e(TAG, new Object[]{"queryCellClientTimestampList() 未设置当前账号"});
            return null;
        }

        ArrayList<Long> result = null;

        SafeCursor cursor = dbHelper.query(
                TABLE_NAME,
                CELL_TS_COLUMNS,
                COL_USER_ID + "=? and " + COL_UP_SUCC + "=?",
                new String[]{currentUserId, "0"},
                null,
                null,
                null
        );
        try {
            if (null == cursor) {
                Logger.d(TAG, "queryCellClientTimestampListOfUnUpload() cursor null");
                return null;
            }
            result = new ArrayList<Long>();
            while (cursor.moveToNext()) {
                UploadItem item = cursorToCellTsItem(cursor);
                result.add(item.cellTs);
            }
        } catch (Throwable throwable) {
            Logger.e(TAG, throwable);
            result = null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 查询未上传的记录
     * @param cellClientTimestamp
     * @return
     */
    public ArrayList<UploadItem> queryItemsByCellTs(long cellClientTimestamp) {
        // Selects the bound user's pending rows (up_succ 0) for one cell timestamp, sorted by
        // resource timestamp ascending. Already uploaded rows for that cell are left out.
        Logger.d(TAG, "queryItemsBy()", cellClientTimestamp);
        if (StringUtils.isEmpty(currentUserId)) {
            Logger.e(TAG, new Object[]{"queryItemsBy() 未设置当前账号"});
            return null;
        }

        ArrayList<UploadItem> result = null;
        SafeCursor cursor = dbHelper.query(
                TABLE_NAME,
                ALL_COLUMNS,
                COL_USER_ID + "=? and " + COL_CELL_TS + "=? and " + COL_UP_SUCC + "=?",
                new String[]{currentUserId, Long.toString(cellClientTimestamp), "0"},
                null,
                null,
                COL_RES_TS + " ASC"
        );
        try {
            if (null == cursor) {
                if (null != cursor) {
                    cursor.close();
                }
                return null;
            }
            result = new ArrayList<UploadItem>();
            while (cursor.moveToNext()) {
                UploadItem item = cursorToItem(cursor);
                result.add(item);
            }
        } catch (Throwable throwable) {
            Logger.e(TAG, throwable);
            result = null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Reads by position and relies on the cursor having been built with ALL_COLUMNS.
     * uploadSucceeded is true only when the stored value is exactly 1; any other value reads as
     * false.
     */
    private UploadItem cursorToItem(SafeCursor cursor) {
        UploadItem result = new UploadItem();
        result.id = cursor.getLong(0);
        result.userId = cursor.getString(1);
        result.cellId = cursor.getString(2);
        result.cellTs = cursor.getLong(3);
        result.resType = cursor.getInt(4);
        result.resTs = cursor.getLong(5);
        result.resFp = cursor.getString(6);
        result.resFs = cursor.getLong(7);
        result.resVl = cursor.getInt(8);
        result.resFsh = cursor.getString(9);
        result.resTxt = cursor.getString(10);
        result.tags = parseTags(cursor.getString(11));
        result.uploadSucceeded = (1 == cursor.getInt(12));

        return result;
    }

    /**
     * Expects the CELL_TS_COLUMNS order: id, cell_id, cell_ts, res_ts. Fields outside that
     * projection keep their defaults.
     */
    private UploadItem cursorToCellTsItem(SafeCursor cursor) {
        UploadItem result = new UploadItem();
        //记录id
        result.id = cursor.getLong(0);

        //cell id
        result.cellId = cursor.getString(1);
        //cell ts
        result.cellTs = cursor.getLong(2);

        //res ts
        result.resTs = cursor.getLong(3);

        return result;
    }

    /**
     * Expects the UPLOAD_CHECK_COLUMNS order: id, res_ts, res_fp.
     */
    private UploadItem cursorToResTsFpItem(SafeCursor cursor) {
        UploadItem result = new UploadItem();
        //记录id
        result.id = cursor.getLong(0);

        //文件ts
        result.resTs = cursor.getLong(1);

        //文件fp
        result.resFp = cursor.getString(2);

        return result;
    }

    /**
     * 上传文件item
     */
    public static class UploadItem {

        /**
         * id is 0 until the item is read from the table. String fields default to "" and tags
         * defaults to null, which joinTags stores as "".
         */
        public long id;
        public String userId = "";
        public String cellId = "";
        public long cellTs;
        public int resType;
        public long resTs;
        public String resFp = "";
        public long resFs;
        public int resVl;
        public String resFsh = "";
        public String resTxt = "";
        public List<String> tags;
        public boolean uploadSucceeded; //是否上传成功

        public UploadItem() {
        }

        /**
         * Leaves id at 0 and resFp at its "" default, because neither is a parameter. Passing null
         * for a string argument replaces its "" default with null.
         */
        public UploadItem(String userId, String cellId, long cellTs,
                          int resType, long resTs, long resFs, int resVl,
                          String resFsh, String resTxt, List<String> tags,
                          boolean uploadSucceeded) {
            this.userId = userId;
            this.cellId = cellId;
            this.cellTs = cellTs;
            this.resType = resType;
            this.resTs = resTs;
            this.resFs = resFs;
            this.resVl = resVl;
            this.resFsh = resFsh;
            this.resTxt = resTxt;
            this.tags = tags;
            this.uploadSucceeded = uploadSucceeded;
        }
    }
}
