/*
 * Keeps history rows that link a udbs to a recipelId and a bookId with a byte payload, in the
 * recipel_his table, through an AppDatabaseHelper that each instance creates. getItem matches on
 * all three keys, and insertIfAbsent uses that match to skip a triple that already exists before
 * calling addItem. getItems lists one udbs's rows with the highest _id first. Single rows can be
 * rewritten or removed by _id with updateItem and deleteItem. Reads map rows to RecipelHistoryItem
 * through fromCursor and return null or 0 when the query gives a null cursor or throws.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

public class RecipelHistoryDao {

	private static final String TAG = "RecipelHistoryDao";

	public static final String TABLE_NAME = "recipel_his";

	public static final String ID_COLUMN = "_id";
	public static final String UDBS_COLUMN = "recipeludbs";
	public static final String RECIPEL_ID_COLUMN = "recipelid";
	public static final String BOOK_ID_COLUMN = "bookid";
	public static final String DT_COLUMN = "recipeldt";

	// 用于获取所有columns
	private final String[] COLUMNS = { ID_COLUMN, UDBS_COLUMN, RECIPEL_ID_COLUMN, BOOK_ID_COLUMN,
			DT_COLUMN };
	// 用于获取所有COUNT
	private final String[] ID_COLUMNS = { ID_COLUMN };

	private AppDatabaseHelper dbHelper;

	public RecipelHistoryDao(final Context context) {
		this.dbHelper = new AppDatabaseHelper(context);
	}

	/**
	 * 获取第一条
	 */
	public RecipelHistoryItem getFirst() {

		// There is no where clause or sort, so this is whichever row the query yields first, for
		// any udbs.
		SafeCursor cursor = this.dbHelper
				.query(TABLE_NAME, this.COLUMNS, null, null, null,
						null, null);

		if (null == cursor) {

			return null;
		}
		try {

			if (!cursor.moveToFirst()) {

				return null;
			}

			return fromCursor(cursor);
		} catch (Throwable ex) {

			Logger.error("Log", ex);
		}
		finally {
			if (cursor != null) cursor.close();
		}

		return null;

	}
	
	/**
	 * 根据udbs、recipelId和bookId获取一条记录
	 * 
	 * @param udbs
	 * @param recipelId
	 * @param bookId
	 */
	public RecipelHistoryItem getItem(final String udbs, final String recipelId, final String bookId) {

		Logger.d(TAG, "getItem()", udbs, recipelId);

		// udbs is part of the filter, so a row saved under a different udbs with the same
		// recipelId and bookId is not found.
		SafeCursor cursor = this.dbHelper.query(
				TABLE_NAME,
				this.COLUMNS,
				UDBS_COLUMN + "=? and " + RECIPEL_ID_COLUMN + "=? and " + BOOK_ID_COLUMN + "=?",
				new String[] {
						udbs, recipelId, bookId }, null, null, null);

		try {
			if (null == cursor) {
				Logger.d(TAG, "getItem() null == cursor");
				return null;
			}

			// If several rows share the triple, only the first one is returned.
			if (!cursor.moveToFirst()) {

				return null;
			}

			RecipelHistoryItem item = fromCursor(cursor);

			Logger.d(TAG, "getItem() first");

			return item;
		}
		catch (Throwable ex) {

			Logger.error("Log", ex);

			return null;
		}
		finally {
			if (cursor != null) cursor.close();
		}
	}

	/**
	 * 已存在或添加成功返回true，否则false。
	 * 
	 * @param item
	 */
	public boolean insertIfAbsent(final RecipelHistoryItem item) {

		// Nothing is added when this udbs already has this recipelId and bookId, and true is
		// returned. An existing row keeps its old dt.
		RecipelHistoryItem i = this.getItem(item.udbs, item.recipelId, item.bookId);
		if (null != i) {

			return true;
		}

		long id = this.addItem(item);

		// For example, an insert returning -1 gives false, and one returning 12 gives true.
		return id <= 0 ? false : true;

	}

	public long addItem(RecipelHistoryItem item) {
		Logger.d(TAG, "addItem()", item.recipelId);

		ContentValues cv = new ContentValues();
		cv.put(UDBS_COLUMN, item.udbs);
		cv.put(RECIPEL_ID_COLUMN, item.recipelId);
		cv.put(BOOK_ID_COLUMN, item.bookId);
		// The dt payload is written as given, including null when the item has none.
		cv.put(DT_COLUMN, item.dt);

		return this.dbHelper.insert(TABLE_NAME, ID_COLUMN,
				cv);
	}

	/**
	 * 删除用户所有行
	 * 
	 * @param udbs
	 */
	public int deleteItems(final String udbs) {
		Logger.d(TAG, "delAll()", udbs);
		// This filters on udbs, as getItem does.
		return this.dbHelper.delete(TABLE_NAME, UDBS_COLUMN
				+ "=?", new String[] { udbs });
	}

	/**
	 * 删除所有行。
	 */
	public int deleteAll() {
		Logger.d(TAG, "delAll()");
		return this.dbHelper.delete(TABLE_NAME, null, null);
	}

	public int deleteItem(final long id) {
		Logger.d(TAG, "delItem()", "id", id);
		// The id is bound as its decimal string, so deleteItem(3) removes only the row whose _id
		// is 3.
		return this.dbHelper.delete(TABLE_NAME, ID_COLUMN + "=?",
				new String[] { Long.toString(id) });
	}

	public long updateItem(RecipelHistoryItem item) {
		Logger.d(TAG, "updateItem()");

		ContentValues cv = new ContentValues();
		cv.put(ID_COLUMN, item.id);
		cv.put(UDBS_COLUMN, item.udbs);
		cv.put(RECIPEL_ID_COLUMN, item.recipelId);
		cv.put(BOOK_ID_COLUMN, item.bookId);
		cv.put(DT_COLUMN, item.dt);

		// The where clause uses item.id, so an item left at the default id 0, as after new
		// RecipelHistoryItem(), matches no row unless some row has _id 0.
		return this.dbHelper.update(
				TABLE_NAME, cv, ID_COLUMN + "=?",
				new String[] { Long.toString(item.id) });
	}

	public int getCount() {

		SafeCursor cursor = this.dbHelper.query(TABLE_NAME,
				this.ID_COLUMNS, null, null, null,
				null, null);

		if (null == cursor) {
			return 0;
		}

		try {
			// Counts rows for every udbs value, since no where clause is given.
			return cursor.getCount();
		}
		catch (Throwable ex) {

			Logger.error("Log", ex);

			return 0;
		}
		finally {
			if (cursor != null) cursor.close();
		}
	}

	/**
	 * 根据用户账号从数据库拉取所有历史。
	 * 
	 * @param udbs
	 */
	public ArrayList<RecipelHistoryItem> getItems(final String udbs) {

		SafeCursor cursor = this.dbHelper.query(TABLE_NAME,
				this.COLUMNS, UDBS_COLUMN + "=?",
				new String[] { udbs }, null, null, ID_COLUMN
						+ " DESC");

		// A null result means the query failed; a udbs with no rows gives an empty list instead.
		if (null == cursor) {
			return null;
		}

		try {

			ArrayList<RecipelHistoryItem> list = new ArrayList<RecipelHistoryItem>();

			// Each pass maps the current row to a new item, so the list keeps the query's _id DESC
			// order.
			while (cursor.moveToNext()) {

				RecipelHistoryItem item = this.fromCursor(cursor);
				list.add(item);
			}

			return list;
		}
		catch (Throwable ex) {

			Logger.error("Log", ex);

			return null;
		}
		finally {
			if (cursor != null) cursor.close();
		}
	}

	private RecipelHistoryItem fromCursor(final SafeCursor cursor) {
		RecipelHistoryItem item = new RecipelHistoryItem();

		// Indexes 0 to 4 follow the order of COLUMNS, so that array and these reads must change
		// together.
		item.id = cursor.getLong(0);
		item.udbs = cursor.getString(1);
		item.recipelId = cursor.getString(2);
		item.bookId = cursor.getString(3);
		// Column 4 is the dt payload, read as a blob into a byte array.
		item.dt = cursor.getBlob(4);

		return item;
	}

	public static class RecipelHistoryItem {

		public long id;
		public String udbs = "";
		public String recipelId = "";
		public String bookId = "";
		public byte[] dt;
	}
}
