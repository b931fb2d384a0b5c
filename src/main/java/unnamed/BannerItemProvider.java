package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The home banner items, kept in table bar_items as the bytes of their KNtItem, in the order the
 * server sent them.
 */
public class BannerItemProvider {
    private static final String TABLE_NAME = "bar_items";
    private static final String ID_COLUMN = "_id";
    private static final String ITEM_ID_COLUMN = "baritemid";
    private static final String DATA_COLUMN = "baritemudt";
    private static final String[] ALL_COLUMNS = {ID_COLUMN, ITEM_ID_COLUMN, DATA_COLUMN};

    private final AppDatabaseHelper dbHelper;

    public BannerItemProvider(Context context) {
        dbHelper = new AppDatabaseHelper(context);
    }

    /** All items by insertion order; empty when there are none or on failure. */
    public List<BannerItem> loadItems() {
        List<BannerItem> items = new ArrayList<BannerItem>();
        SafeCursor cursor = dbHelper.query(TABLE_NAME, ALL_COLUMNS, null, null, null, null, ID_COLUMN);
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                BannerItem item = new BannerItem();
                item.rowId = cursor.getLong(0);
                item.id = cursor.getString(1);
                item.data = cursor.getBlob(2);
                items.add(item);
            }
        } catch (Throwable e) {
            Logger.logException("Log", e);
        } finally {
            cursor.close();
        }
        return items;
    }

    public long addItem(BannerItem item) {
        ContentValues values = new ContentValues();
        values.put(ITEM_ID_COLUMN, item.id);
        values.put(DATA_COLUMN, item.data);
        return dbHelper.insert(TABLE_NAME, ID_COLUMN, values);
    }

    public int deleteAll() {
        return dbHelper.delete(TABLE_NAME, (String) null, (String[]) null);
    }

    public int clearAll() {
        return deleteAll();
    }

    public static class BannerItem {
        public long rowId;
        public String id;
        /** The item's KNtItem bytes. */
        public byte[] data;
    }
}
