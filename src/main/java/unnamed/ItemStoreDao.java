package unnamed;

import android.content.Context;

/** The stored card search history (table card_search_history), which a cache clear empties. */
public class ItemStoreDao {
    private static final String TABLE_NAME = "card_search_history";

    private final AppDatabaseHelper dbHelper;

    public ItemStoreDao(Context context) {
        dbHelper = new AppDatabaseHelper(context);
    }

    /** Removes every row; returns how many. */
    public int deleteAll() {
        return dbHelper.delete(TABLE_NAME, (String) null, (String[]) null);
    }
}
