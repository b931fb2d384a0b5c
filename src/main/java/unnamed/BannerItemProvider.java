package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for bar_items in the database opened by AppDatabaseHelper: the banner items (KNtItem bytes)
 * last fetched by CommonEngine, in the order they were added.
 */
public class BannerItemProvider {
    private static final String TAG = "BannerItemProvider";

    public static final String TABLE_NAME = "bar_items";
    public static final String ID_COLUMN = "_id";
    public static final String DATA_COLUMN = "baritemudt";

    private final String[] ALL_COLUMNS = {ID_COLUMN, DATA_COLUMN};

    private AppDatabaseHelper dbHelper;

    public static class BannerItem {
        public long rowId;
        /** A KModelCell.KNtItem as bytes. */
        public byte[] data;
    }

    public BannerItemProvider(Context context) {
        dbHelper = new AppDatabaseHelper(context);
    }

    public long addItem(BannerItem item) {
        Logger.d(TAG, "addItem()");
        ContentValues cv = new ContentValues();
        cv.put(DATA_COLUMN, item.data);
        return dbHelper.insert(TABLE_NAME, ID_COLUMN, cv);
    }

    /** Every item, lowest _id first; empty when there are none or reading fails. */
    public List<BannerItem> loadItems() {
        List<BannerItem> items = new ArrayList<BannerItem>();
        SafeCursor cursor = dbHelper.query(TABLE_NAME, ALL_COLUMNS, null, null, null, null, ID_COLUMN + " ASC");
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                BannerItem item = new BannerItem();
                item.rowId = cursor.getLong(0);
                item.data = cursor.getBlob(1);
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    public int deleteAll() {
        Logger.d(TAG, "deleteAll()");
        return dbHelper.delete(TABLE_NAME, null, null);
    }
}
