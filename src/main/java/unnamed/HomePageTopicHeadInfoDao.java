/*
 * Stores rows of HOMEPAGE_TOPIC_HEAD_INFO, each holding a udbs key, a topic id and a byte-array
 * payload, through an AppDatabaseHelper built for each instance. Every read method queries, moves
 * a SafeCursor, turns rows into HomePageTopicHeadItem through readItem, and closes the cursor in a
 * finally block. A Throwable raised while reading is logged, and the caller then gets null, or 0
 * from getCount, instead of an exception. Writes build ContentValues and go straight to the
 * helper, with no lookup first. readItem reads columns by position, so it is tied to the order of
 * COLUMNS.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

public class HomePageTopicHeadInfoDao {
    public static final String TABLE_NAME = "HOMEPAGE_TOPIC_HEAD_INFO";
    public static final String ID = "_id";
    public static final String COLUMN_UDBS = "HomePageTopicHeadInfoudbs";
    public static final String COLUMN_TOPIC_ID = "homePageTopicHeadInfoId";
    public static final String COLUMN_UDT = "HomePageTopicHeadInfoudt";


    private static final String TAG = "HomePageTopicHeadInfoDao";

    /**
     * readItem reads positions 0 to 3 as id, udbs, topic id and payload, so any change to this
     * order has to be made there as well.
     */
    private final String[] COLUMNS = { ID, COLUMN_UDBS, COLUMN_TOPIC_ID,COLUMN_UDT};
    /**
     * Counting needs only a row count, so this projection fetches nothing but the id.
     */
    private final String[] ID_COLUMNS = {ID};

    private AppDatabaseHelper dbWrapper;

    /**
     * The constructor
     */
    public HomePageTopicHeadInfoDao(Context context) {
        // Each DAO instance constructs its own AppDatabaseHelper from the given context.
        dbWrapper = new AppDatabaseHelper(context);
    }

    /**
     * Gets the first item
     */
    public HomePageTopicHeadInfoDao.HomePageTopicHeadItem getFirstItem() {
        HomePageTopicHeadInfoDao.HomePageTopicHeadItem item = null;
        // The query has no selection and no ORDER BY, so the first row is whichever one the
        // database returns first, not a guaranteed oldest or newest.
        SafeCursor cursor = dbWrapper.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
        if (null == cursor) {
            if (null != cursor) cursor.close();
            return null;
        }



        try {
            // An empty table makes this false and returns null. The finally block still closes the
            // cursor.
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
     * Looks up by exact udbs and returns only the first matching row. With no ORDER BY, the query
     * does not fix which duplicate that is; getItemsByUdbs returns all of them in _id order.
     */
    public HomePageTopicHeadInfoDao.HomePageTopicHeadItem getItemByUdbs(String udbs) {
        Logger.d(TAG, "getItem()", udbs);


        HomePageTopicHeadInfoDao.HomePageTopicHeadItem item = null;
        // udbs is bound as a parameter rather than concatenated, so quotes in the value cannot
        // change the SQL.
        SafeCursor cursor = dbWrapper.query(TABLE_NAME, COLUMNS, COLUMN_UDBS+"=? ", new String[]{ udbs }, null, null, null);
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
     * Adds an item{@link HomePageTopicHeadInfoDao.HomePageTopicHeadItem}
     *
     * @return the row ID of the newly inserted row, or - 1 if an error
     * occurred
     */
    public  long addItem(HomePageTopicHeadInfoDao.HomePageTopicHeadItem item) {
        Logger.d(TAG, "addItem()");

        ContentValues values = new ContentValues();

        values.put(COLUMN_UDBS, item.udbs);
        values.put(COLUMN_TOPIC_ID, item.topicId);
        values.put(COLUMN_UDT, item.data);
        // Nothing checks for an existing row with the same udbs, so calling this twice for one
        // udbs stores two rows. deleteByUdbs removes both.
        return dbWrapper.insert(TABLE_NAME, ID, values);
    }


    /**
     * Deletes the items with the given udbs
     *
     * @return the number of rows affected
     */
    public int deleteByUdbs(String udbs) {
        Logger.d(TAG, "delAll()", udbs);

        // Removes every row whose udbs matches, not only the one getItemByUdbs would return.
        return dbWrapper.delete(TABLE_NAME, COLUMN_UDBS+"=?", new String[]{udbs});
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

    public ArrayList<HomePageTopicHeadItem> getItemsByUdbs(String udbs) {
        // Ordering by ascending _id makes the list order repeatable across calls.
        SafeCursor cursor = dbWrapper.query(TABLE_NAME, COLUMNS, COLUMN_UDBS+"=?", new String[]{udbs}, null, null, "_id ASC");
        if (null == cursor) {
            if (null != cursor) cursor.close();
            return null;
        }

        ArrayList<HomePageTopicHeadInfoDao.HomePageTopicHeadItem> list = null;
        try {
            list = new ArrayList<HomePageTopicHeadItem>();

            // moveToNext starts from before the first row, so no separate moveToFirst is needed.
            // When nothing matches, an empty list is returned, not null.
            while (cursor.moveToNext()) {
                HomePageTopicHeadInfoDao.HomePageTopicHeadItem item = readItem(cursor);
                list.add(item);
            }
        } catch (Throwable t) {
            Logger.error("Log", t);
            // A failure partway through throws away the rows already read and returns null.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }


    /**
     * Columns are read by index in COLUMNS order: 0 is _id, 1 is udbs, 2 is topic id, 3 is the
     * payload blob.
     */
    private HomePageTopicHeadItem readItem(SafeCursor cursor) {
        HomePageTopicHeadInfoDao.HomePageTopicHeadItem item = new HomePageTopicHeadInfoDao.HomePageTopicHeadItem();
        item.id = cursor.getLong(0);
        item.udbs = cursor.getString(1);
        item.topicId = cursor.getString(2);
        item.data = cursor.getBlob(3);
        return item;
    }

    /**
     * Plain holder. udbs and topicId start as empty strings, while id starts at 0 and data at null
     * until they are set or read.
     */
    public static class HomePageTopicHeadItem {
        public long id;
        public String udbs ="";
        public String topicId = "";
        public byte[] data;
    }


}
