/*
 * Stores recipe history rows: an auto id, a udbs value, a recipe id and a binary data blob,
 * grouped by udbs. No user binding is needed: callers pass the udbs value to the methods that
 * filter by it, and several other methods act on the whole table. addItemIfAbsent checks getItem
 * first, so rows added through it stay unique per udbs and recipe id pair, while addItem inserts
 * without checking. Reads map cursor rows by position, so ALL_COLUMNS must keep the order that
 * cursorToItem reads.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

public class GoodRecipelHistoryDao {

    /** 所在类名称 */
    private static final String TAG = "GoodRecipelHistoryDao";

    /** 数据库表名 */
    public static final java.lang.String TABLE_NAME = "good_recipel_his";

    /** PK 自增长ID */
    public static final String COL_ID = "_id"; //0
    public static final String COL_RECIPE_UDBS = "recipeludbs"; //1
    public static final String COL_RECIPE_ID = "recipelid"; //2
    /**
     * Holds the raw byte payload, written from item.data and read back with getBlob.
     */
    public static final String COL_RECIPE_DT = "recipeldt"; //3

    /** 所有字段名 */
    private final String[] ALL_COLUMNS = {COL_ID, COL_RECIPE_UDBS, COL_RECIPE_ID,
            COL_RECIPE_DT};

    private final String[] ID_COLUMNS = {COL_ID};

    /**
     * Set only in the constructor; every query and write goes through it.
     */
    private AppDatabaseHelper dbHelper;

    /**
     * 查询表中的第一条记录
     * @return
     */
    public RecipeHistoryItem getFirstItem() {
        // The query has no ordering, so "first" is whichever row the database returns first.
        // result is never reassigned, so an exception falls through to return null, the same as an
        // empty table or a null cursor.
        RecipeHistoryItem result = null;
        SafeCursor cursor = dbHelper.query(
                TABLE_NAME,
                ALL_COLUMNS,
                null,
                null,
                null,
                null,
                null
        );

        try {
            if (null == cursor) {
                if (null != cursor) {
                    cursor.close();
                }
                return null;
            } else if (!cursor.moveToFirst()) {
                return null;
            } else {
                return cursorToItem(cursor);
            }
        } catch (Throwable throwable) {
            Logger.e("Log", throwable);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Builds its own database helper from the given context.
     */
    public GoodRecipelHistoryDao(Context context) {
        dbHelper = new AppDatabaseHelper(context);
    }

    /**
     * The match is on recipeludbs and recipeid, so a row with the same recipe id under a different
     * udbs value is not returned.
     */
    public RecipeHistoryItem getItem(String recipeludbs, String recipeid) {
        // Returns null when nothing matches, the cursor is null or reading fails. If several rows
        // share the pair, only the first is mapped.
        Logger.d(TAG, "getItem()", recipeludbs, recipeid);
        RecipeHistoryItem result = null;

        SafeCursor cursor = dbHelper.query(
                TABLE_NAME,
                ALL_COLUMNS,
                COL_RECIPE_UDBS + "=? and " + COL_RECIPE_ID + "=?", //历史记录里按照某个菜谱唯一
                new String[]{
                        recipeludbs, recipeid
                },
                null,
                null,
                null
        );
        try {
            if (null == cursor) {
                Logger.d(TAG, "getItem() null == cursor");
            } else if(cursor.moveToFirst()){
                result = cursorToItem(cursor);
                Logger.d(TAG, "getItem() first");
            }
        } catch (Throwable throwable) {
            Logger.e("Log", throwable);
            result = null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 添加菜谱成功，如果存在返回也是为true
     * @param item
     * @return
     */
    public boolean addItemIfAbsent(RecipeHistoryItem item) {
        // item must not be null. An existing row of this udbs with the same recipeId counts as
        // success, and its data is left untouched.
        RecipeHistoryItem existItem = getItem(item.udbs, item.recipeId);
        if (null != existItem) return true; //如果存在就返回true

        boolean result = true;
        // addItem returns the new row id; zero or less is reported as false.
        long rc = addItem(item);
        if (rc <=0) {
            result = false;
        }
        return result;
    }

    /**
     * Inserts without any duplicate check. data may be null, and only the udbs, recipe id and blob
     * columns are written; _id comes from the database.
     */
    public long addItem(RecipeHistoryItem item) {
        Logger.d(TAG, "addItem()", item.recipeId);
        ContentValues values = new ContentValues();
        values.put(COL_RECIPE_UDBS, item.udbs);
        values.put(COL_RECIPE_ID, item.recipeId);
        values.put(COL_RECIPE_DT, item.data);
        return dbHelper.insert(TABLE_NAME, COL_ID, values);
    }

    /**
     * 逻辑上是删除整个用户已经保存的历史菜谱
     * @param c_recipeid
     * @return
     */
    public int deleteByUdbs(String c_recipeid) {
        // The argument is matched against the udbs column, so every row of that udbs value is
        // removed, not just one recipe. It returns the count.
        Logger.d(TAG, "delAll()", c_recipeid);
        int rc = dbHelper.delete(TABLE_NAME, COL_RECIPE_UDBS + "=?", new String[]{c_recipeid});
        return rc;
    }

    /**
     * 删除所有记录
     * @return
     */
    public int deleteAll() {
        // There is no selection, so every row of the table is removed regardless of udbs.
        Logger.d(TAG, "delAll()");
        return dbHelper.delete(TABLE_NAME, (String) null, (String[]) null);
    }

    /**
     * Deletes by primary key, so at most the single row with this id; it returns the count.
     */
    public int deleteItem(long id) {
        Logger.d(TAG, "delItem()", "id", id);
        int rc = dbHelper.delete(
                TABLE_NAME,
                COL_ID + "=?",
                new String[]{Long.toString(id)}
        );
        return rc;
    }

    /**
     * 按 ID 更新记录
     */
    public long updateItem(RecipeHistoryItem item) {
        // The selection is on the item's id, and _id is rewritten with that same value. Only that
        // row changes, and the affected row count is returned.
        Logger.d(TAG, "updateItem()");

        ContentValues values = new ContentValues();
        values.put(COL_ID, item.id);
        values.put(COL_RECIPE_UDBS, item.udbs);
        values.put(COL_RECIPE_ID, item.recipeId);
        values.put(COL_RECIPE_DT, item.data);

        long rc = dbHelper.update(
                TABLE_NAME,
                values,
                COL_ID + "=?",
                new String[]{Long.toString(item.id)}
        );

        return rc;
    }

    /**
     * 统计共有多少条记录
     * @return
     */
    public int countItems() {
        // Counts the whole table, across all udbs values. It returns 0 on a null cursor or any
        // error.
        int result = 0;

        SafeCursor cursor = dbHelper.query(
                TABLE_NAME,
                ID_COLUMNS,
                null,
                null,
                null,
                null,
                null
        );
        try {
            if (null == cursor) {
                if (null != cursor) {
                    cursor.close();
                }
                return result;
            }
            result = cursor.getCount();
        } catch (Throwable throwable) {
            Logger.e("Log", throwable);
            result = 0;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }



    /**
     * Returns the rows of one udbs value, newest insertions first by descending _id. It returns an
     * empty list when none match, and null on a null cursor or error.
     */
    public ArrayList<RecipeHistoryItem> queryItemsByUdbs(String s_udbs) {
        ArrayList<RecipeHistoryItem> result = null;
        SafeCursor cursor = dbHelper.query(
                TABLE_NAME,
                ALL_COLUMNS,
                COL_RECIPE_UDBS + "=?",
                new String[]{s_udbs},
                null,
                null,
                COL_ID + " DESC"
        );
        try {
            if (null == cursor) {
                if (null != cursor) {
                    cursor.close();
                }
                return null;
            }
            result = new ArrayList<RecipeHistoryItem>();
            while (cursor.moveToNext()) {
                RecipeHistoryItem item = cursorToItem(cursor);
                result.add(item);
            }
        } catch (Throwable throwable) {
            Logger.e("Log", throwable);
            result = null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 将游标当前行转换为记录
     * @param cursor
     * @return
     */
    private RecipeHistoryItem cursorToItem(SafeCursor cursor) {
        // Reads by position, so it requires a cursor built with ALL_COLUMNS in its declared order.
        RecipeHistoryItem result = new RecipeHistoryItem();
        result.id = cursor.getLong(0);
        result.udbs = cursor.getString(1);
        result.recipeId = cursor.getString(2);
        result.data = cursor.getBlob(3);
        return result;
    }

    /**
     * 菜谱历史记录
     */
    public static class RecipeHistoryItem {

        /**
         * id stays 0 until the item is read from the table. udbs and recipeId default to "" and
         * data defaults to null.
         */
        public long id;
        public String udbs = "";
        public String recipeId = "";
        public byte[] data;

    }
}
