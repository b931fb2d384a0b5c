/*
 * Opens the app's SQLite database under a fixed file name and schema version, and builds its
 * tables from the SQL text held in DatabaseSchema. The create hook runs one CREATE statement per
 * table. The upgrade hook replays the same list instead of stepping from oldVersion to newVersion,
 * so what an upgrade changes depends on each statement's IF NOT EXISTS clause. thread_info is the
 * one table the upgrade path rebuilds, and its rows are lost each time.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class AppDatabaseHelper extends BaseDbHelper {
	private static String DATABASE_NAME = "zyj.db";
	/**
	 * The version handed to the base constructor. onUpgrade receives the old and new versions but
	 * reads neither, so every upgrade takes the same path however large the gap is.
	 */
	public static final int DATABASE_VERSION = 34;

	public AppDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * thread_info is created without IF NOT EXISTS, so this method throws if db already holds that
	 * table; every other statement here is skipped for a table that exists.
	 */
	@Override
	protected void onCreateTable(SQLiteDatabase db) {
		Logger.d("BaseDBHelper", "onCreateTable()");
		db.execSQL(DatabaseSchema.SQL_CREATE_BM_MAP);
		db.execSQL(DatabaseSchema.SQL_CREATE_BM_MAP);
		db.execSQL(DatabaseSchema.SQL_CREATE_STAT);
		db.execSQL(DatabaseSchema.SQL_CREATE_FLUL);
		db.execSQL(DatabaseSchema.SQL_CREATE_CELLUL);
		db.execSQL(DatabaseSchema.SQL_CREATE_RECIPEL_HIS);
		db.execSQL(DatabaseSchema.SQL_CREATE_GOOD_RECIPEL_HIS);
		db.execSQL(DatabaseSchema.SQL_CREATE_BAR_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_REPLY_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_BAR_ITEMS_COUNT);
		db.execSQL(DatabaseSchema.SQL_CREATE_SIGN_INFO);
		db.execSQL(DatabaseSchema.SQL_CREATE_CARD_SEARCH_HISTORY);
		db.execSQL(DatabaseSchema.SQL_CREATE_REWARD_AMOUNTS);
		db.execSQL(DatabaseSchema.SQL_CREATE_HOMEPAGE_TOPIC_HEAD_INFO);
		db.execSQL(DatabaseSchema.SQL_CREATE_MAIN_SEARCH_HISTORY);
		db.execSQL(DatabaseSchema.SQL_CREATE_NT_ITEM2_CACHE);
		db.execSQL(DatabaseSchema.SQL_CREATE_LOT_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_START_IMG_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_RECENT_HISTORY);
		db.execSQL(DatabaseSchema.SQL_CREATE_DOWNLOADED_AUDIO);
		db.execSQL(DatabaseSchema.SQL_CREATE_THREAD_INFO);
		db.execSQL(DatabaseSchema.SQL_CREATE_EDU_TYPE_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_CHAT_USER);
		db.execSQL(DatabaseSchema.SQL_CREATE_CHAT_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_FEST_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_NOTE_ALBUM_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_TOPIC_PV_COUNT_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_CLASSROOM_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_QADOCTOR_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_ENTERAPP_ITEMS);

	}

	/**
	 * Empty, so nothing runs each time the database is opened.
	 */
	@Override
	protected void onOpenDatabase(SQLiteDatabase db) {
	}

	/**
	 * All other statements use IF NOT EXISTS, so tables already present keep their rows and their
	 * old columns. A column added to one of these CREATE strings reaches only tables created
	 * fresh, never an existing one. Tables newly added to the list are created here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.d("BaseDBHelper", "onUpgrade()");
		db.execSQL(DatabaseSchema.SQL_CREATE_BM_MAP);
		db.execSQL(DatabaseSchema.SQL_CREATE_BM_MAP);
		db.execSQL(DatabaseSchema.SQL_CREATE_STAT);
		db.execSQL(DatabaseSchema.SQL_CREATE_FLUL);
		db.execSQL(DatabaseSchema.SQL_CREATE_CELLUL);
		db.execSQL(DatabaseSchema.SQL_CREATE_RECIPEL_HIS);
		db.execSQL(DatabaseSchema.SQL_CREATE_GOOD_RECIPEL_HIS);
		db.execSQL(DatabaseSchema.SQL_CREATE_BAR_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_REPLY_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_BAR_ITEMS_COUNT);
		db.execSQL(DatabaseSchema.SQL_CREATE_SIGN_INFO);
		db.execSQL(DatabaseSchema.SQL_CREATE_CARD_SEARCH_HISTORY);
		db.execSQL(DatabaseSchema.SQL_CREATE_REWARD_AMOUNTS);
		db.execSQL(DatabaseSchema.SQL_CREATE_HOMEPAGE_TOPIC_HEAD_INFO);
		db.execSQL(DatabaseSchema.SQL_CREATE_MAIN_SEARCH_HISTORY);
		db.execSQL(DatabaseSchema.SQL_CREATE_NT_ITEM2_CACHE);
		db.execSQL(DatabaseSchema.SQL_CREATE_LOT_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_START_IMG_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_RECENT_HISTORY);
		db.execSQL(DatabaseSchema.SQL_CREATE_DOWNLOADED_AUDIO);

		// thread_info has no IF NOT EXISTS, so it is dropped and recreated
		db.execSQL(DatabaseSchema.SQL_DROP_THREAD_INFO);
		// Must follow the drop above; if it ran first, this plain CREATE would fail on the table
		// that still exists.
		db.execSQL(DatabaseSchema.SQL_CREATE_THREAD_INFO);
		db.execSQL(DatabaseSchema.SQL_CREATE_EDU_TYPE_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_CHAT_USER);
		db.execSQL(DatabaseSchema.SQL_CREATE_CHAT_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_FEST_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_NOTE_ALBUM_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_TOPIC_PV_COUNT_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_CLASSROOM_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_QADOCTOR_ITEMS);
		db.execSQL(DatabaseSchema.SQL_CREATE_ENTERAPP_ITEMS);

	}
}
