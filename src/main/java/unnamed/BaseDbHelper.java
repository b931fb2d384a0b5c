package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The open helper the DAOs share. Each call opens the database if needed, runs one statement and
 * returns its result; on failure it logs and returns null, -1 or false instead of throwing.
 */
public abstract class BaseDbHelper extends SQLiteOpenHelper {
	private static final String TAG = "BaseDBHelper";

	public BaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/** Creates the tables of a new database file. */
	protected abstract void onCreateTable(SQLiteDatabase db);

	/** Runs each time the database is opened. */
	protected abstract void onOpenDatabase(SQLiteDatabase db);

	@Override
	public void onCreate(SQLiteDatabase db) {
		onCreateTable(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		onOpenDatabase(db);
	}

	public SafeCursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
	}

	public SafeCursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		try {
			return new SafeCursor(getReadableDatabase().query(table, columns, selection, selectionArgs,
					groupBy, having, orderBy, limit));
		} catch (RuntimeException e) {
			Logger.error(TAG, "query()", table, e);
			return null;
		}
	}

	/** @return the new row id, or -1 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		try {
			return getWritableDatabase().insert(table, nullColumnHack, values);
		} catch (RuntimeException e) {
			Logger.error(TAG, "insert()", table, e);
			return -1;
		}
	}

	/** Inserts the row, or replaces the row with the same key. @return the row id, or -1 */
	public long replace(String table, String nullColumnHack, ContentValues values) {
		try {
			return getWritableDatabase().replace(table, nullColumnHack, values);
		} catch (RuntimeException e) {
			Logger.error(TAG, "replace()", table, e);
			return -1;
		}
	}

	/** @return the number of rows changed, or -1 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		try {
			return getWritableDatabase().update(table, values, whereClause, whereArgs);
		} catch (RuntimeException e) {
			Logger.error(TAG, "update()", table, e);
			return -1;
		}
	}

	/** @return the number of rows deleted, or -1 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		try {
			return getWritableDatabase().delete(table, whereClause, whereArgs);
		} catch (RuntimeException e) {
			Logger.error(TAG, "delete()", table, e);
			return -1;
		}
	}

	/** Runs one statement that returns no rows. @return whether it ran */
	public boolean execSQL(String sql) {
		try {
			getWritableDatabase().execSQL(sql);
			return true;
		} catch (RuntimeException e) {
			Logger.error(TAG, "execSQL()", sql, e);
			return false;
		}
	}

	public boolean execSql(String sql) {
		return execSQL(sql);
	}
}
