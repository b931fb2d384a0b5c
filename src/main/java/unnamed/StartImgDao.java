/*
 * Stores image entries in start_img_items, each holding an id string, two URLs, a URL type, a
 * validity window and two flags. saveItem looks an entry up by startImgId and either replaces the
 * stored row, reusing its _id, or inserts a new row. getActiveItem picks one entry for a given
 * moment: first by the validity window, then by the never-expires flag. delOldestItems trims the
 * table with raw SQL, while the other reads use queries whose cursors are closed in finally
 * blocks.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

public class StartImgDao {
    private static final String TAG = "startImgDao";

    public static final String TABLE_NAME = "start_img_items";

    public static final String ID_COLUMN = "_id";

    public static final String START_IMG_ID_COLUMN = "startImgId";

    public static final String URL_COLUMN = "url";

    public static final String IMG_URL_COLUMN = "imgUrl";

    public static final String URL_TYPE_COLUMN = "urlType";

    public static final String START_STAMP_COLUMN = "startStamp";

    public static final String EXPIRES_STAMP_COLUMN = "expiresStamp";

    public static final String NEVER_EXPIRES_COLUMN = "neverExpires";

    public static final String NEED_LOGO_COLUMN = "needLogo";

    /**
     * readCursor reads these by index 0 to 8 in exactly this order.
     */
    private final String[] ALL_COLUMNS = {
            ID_COLUMN,
            START_IMG_ID_COLUMN,
            URL_COLUMN,
            IMG_URL_COLUMN,
            URL_TYPE_COLUMN,
            START_STAMP_COLUMN,
            EXPIRES_STAMP_COLUMN,
            NEVER_EXPIRES_COLUMN,
            NEED_LOGO_COLUMN,
    };

    private final String[] ID_ONLY_COLUMNS = {ID_COLUMN};

    private AppDatabaseHelper dbHelper;

    /**
     * The two booleans are stored as 1 or 0; urlType is kept as a plain int.
     */
    public static class StartImg {
        public long rowId;
        public String startImgId;
        public String url;
        public String imgUrl;
        public int urlType;
        public long startStamp;
        public long expiresStamp;
        public boolean neverExpires;
        public boolean needLogo;
    }

    public StartImgDao(Context context) {
        dbHelper = new AppDatabaseHelper(context);
    }

    public long addItem(StartImg item) {
        Logger.d(TAG, "addItem()");

        ContentValues cv = new ContentValues();
        cv.put(START_IMG_ID_COLUMN, item.startImgId);
        cv.put(URL_COLUMN, item.url);
        cv.put(IMG_URL_COLUMN, item.imgUrl);
        cv.put(URL_TYPE_COLUMN, item.urlType);
        cv.put(START_STAMP_COLUMN, item.startStamp);
        cv.put(EXPIRES_STAMP_COLUMN, item.expiresStamp);
        cv.put(NEVER_EXPIRES_COLUMN, item.neverExpires ? 1 : 0);
        cv.put(NEED_LOGO_COLUMN, item.needLogo ? 1 : 0);

        long ret = dbHelper.insert(TABLE_NAME, ID_COLUMN, cv);

        return ret;
    }

    public int delAll() {
        Logger.d(TAG, "delAll()");

        return dbHelper.delete(TABLE_NAME, null, null);
    }

    /**
     * Builds raw SQL with limit joined in as text. Because limit is an int, only digits and
     * possibly a minus sign can enter the statement. For limit 3 the statement is: delete from
     * start_img_items where _id in (select _id from start_img_items limit + 3), where the + is SQL
     * unary plus. In SQLite a negative limit means no bound, so -1 would select every _id. The
     * subquery has no ORDER BY, so the database decides which rows fall within the limit. Returns
     * whatever execSQL reports.
     */
    public boolean delOldestItems(int limit) {
        Logger.d(TAG, "delOldestItem()", limit);

        final String sql = "delete from "+TABLE_NAME+" where "
            +ID_COLUMN+" in "
            +"(select "+ID_COLUMN+" from "+TABLE_NAME+" limit + "
            +limit+")";

        boolean ret = dbHelper.execSQL(sql);

        return ret;
    }

    /**
     * Orders by _id, so when several rows share a startImgId the one with the lowest _id is
     * returned. saveItem uses this lookup to find the row to replace.
     */
    public StartImg getItemByStartImgId(String id) {
        Logger.d(TAG, "getItem()", id);

        final String selection = START_IMG_ID_COLUMN + "=?";
        final String[] selectionArgs = {id};
        final String groupBy = null;
        final String having = null;
        final String orderBy = ID_COLUMN;

        SafeCursor cursor = dbHelper.query(TABLE_NAME, ALL_COLUMNS,
                selection, selectionArgs, groupBy, having, orderBy);
        try {
            if (null == cursor) {
                Logger.d(TAG, "getItem() null == cursor");
                return null;
            } else if (!cursor.moveToFirst()) {
                return null;
            } else {
                StartImg item = readCursor(cursor);
                return item;
            }
        } catch (Throwable e) {
            Logger.e("Log", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Returns every entry, highest _id first. Returns an empty list when there are none, and null
     * when no cursor comes back or an exception is caught.
     */
    public ArrayList<StartImg> getAllItems() {
        final String selection = null;
        final String[] selectionArgs = null;
        final String groupBy = null;
        final String having = null;
        final String orderBy = ID_COLUMN + " DESC";

        SafeCursor cursor = dbHelper.query(TABLE_NAME, ALL_COLUMNS,
                selection, selectionArgs, groupBy, having, orderBy);
        try {
            if (null == cursor) {
                return null;
            }

            ArrayList<StartImg> items = new ArrayList<StartImg>();
            while (cursor.moveToNext()) {
                StartImg item = readCursor(cursor);
                items.add(item);
            }

            return items;
        } catch (Throwable e) {
            Logger.e("Log", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Counts rows through an _id-only cursor; returns 0 for both an empty table and a failure.
     */
    public int getCount() {
        final String selection = null;
        final String[] selectionArgs = null;
        final String groupBy = null;
        final String having = null;
        final String orderBy = null;

        SafeCursor cursor = dbHelper.query(TABLE_NAME, ID_ONLY_COLUMNS,
                selection, selectionArgs, groupBy, having, orderBy);
        try {
            if (null == cursor) {
                return 0;
            }
            return cursor.getCount();
        } catch (Throwable e) {
            Logger.e("Log", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Picks an entry in two stages. It first looks for rows whose window covers ts: for ts = 1000,
     * a row with startStamp 900 and expiresStamp 1200 matches, but one with startStamp 1100 does
     * not. Only if that finds nothing does it query by the never-expires flag alone, with no time
     * check at all. In either stage the row with the lowest _id wins, and null means both stages
     * found nothing or a query failed.
     */
    public StartImg getActiveItem(long ts, boolean neverExpires) {
        Logger.d(TAG, "getItem()", ts, neverExpires);

        String selection = START_STAMP_COLUMN + "<=?"
            + " and " + EXPIRES_STAMP_COLUMN + ">=?";
        String[] selectionArgs = {""+ts, ""+ts};
        final String groupBy = null;
        final String having = null;
        final String orderBy = ID_COLUMN;

        SafeCursor cursor = dbHelper.query(TABLE_NAME, ALL_COLUMNS,
                selection, selectionArgs, groupBy, having, orderBy);
        try {
            if (null == cursor || 0 == cursor.getCount()) {
                // No item valid at ts: fall back to items matching the never-expires flag
                if (null != cursor) {
                    cursor.close();
                    // Clearing the reference keeps the finally block from closing this cursor a
                    // second time if the fallback query throws.
                    cursor = null;
                }
                selection = NEVER_EXPIRES_COLUMN + "=?";
                selectionArgs = new String[]{""+(neverExpires ? 1 : 0)};
                cursor = dbHelper.query(TABLE_NAME, ALL_COLUMNS,
                        selection, selectionArgs, groupBy, having, orderBy);

                if (null == cursor || 0 == cursor.getCount()) {
                    return null;
                }
            }

            // moveToFirst runs here for the log and again below; both calls leave the cursor on
            // the first row.
            Logger.d(TAG, "getItem() moveToFirst()", cursor.moveToFirst());

            if (cursor.moveToFirst()) {
                StartImg item = readCursor(cursor);
                return item;
            }
        } catch (Throwable e) {
            Logger.e("Log", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Inserts or replaces, keyed on startImgId. If a match exists, its rowId is copied into the
     * caller's item object, and replaceItem then writes that rowId back; otherwise the item is
     * inserted. Returns true only when the helper returns a positive value.
     */
    public boolean saveItem(StartImg item) {
        StartImg nItem = getItemByStartImgId(item.startImgId);

        if (null != nItem) {
            item.rowId = nItem.rowId;
            return replaceItem(item) > 0;
        } else {
            return addItem(item) > 0;
        }
    }

    /**
     * Writes the same fields as addItem plus _id, carrying the row id that saveItem copied from
     * the stored entry. START_IMG_ID_COLUMN goes in the helper's null-column argument.
     */
    public long replaceItem(StartImg item) {
        Logger.d(TAG, "replaceItem()");

        ContentValues cv = new ContentValues();

        cv.put(ID_COLUMN, item.rowId);
        cv.put(START_IMG_ID_COLUMN, item.startImgId);
        cv.put(URL_COLUMN, item.url);
        cv.put(IMG_URL_COLUMN, item.imgUrl);
        cv.put(URL_TYPE_COLUMN, item.urlType);
        cv.put(START_STAMP_COLUMN, item.startStamp);
        cv.put(EXPIRES_STAMP_COLUMN, item.expiresStamp);
        cv.put(NEVER_EXPIRES_COLUMN, item.neverExpires ? 1 : 0);
        cv.put(NEED_LOGO_COLUMN, item.needLogo ? 1 : 0);

        long ret = dbHelper.replace(TABLE_NAME, START_IMG_ID_COLUMN, cv);

        return ret;
    }


    /**
     * Maps one row by position; the two flags read true only for a stored 1.
     */
    private StartImg readCursor(SafeCursor cursor) {
        Logger.d(TAG, "getItemByCursor()");

        StartImg item = new StartImg();

        item.rowId = cursor.getLong(0);
        item.startImgId = cursor.getString(1);
        item.url = cursor.getString(2);
        item.imgUrl = cursor.getString(3);
        item.urlType = cursor.getInt(4);
        item.startStamp = cursor.getLong(5);
        item.expiresStamp = cursor.getLong(6);
        item.neverExpires = 1 == cursor.getLong(7);
        item.needLogo = 1 == cursor.getLong(8);

        return item;
    }

}
