/*
 * Keeps reply rows of a udbs, a temId and a string dt in the reply_items table, through an
 * AppDatabaseHelper that each instance creates. getItem looks up a row by udbs and temId, and
 * insertIfAbsent makes that check before addItem, so an existing pair is left as it is. Rows can
 * be removed per pair, per udbs, all at once, or by a count through deleteOldestItems. Reads map
 * rows to ReplyItem with fromCursor and yield null or 0 when the query gives a null cursor or
 * throws.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

public class ReplyDao {

	private static final String TAG = "ReplyDao";

	public static final String TABLE_NAME = "reply_items";

	public static final String ID_COLUMN = "_id";
	public static final String UDBS_COLUMN = "replyitemudbs";
	public static final String TEMID_COLUMN = "replytemid";
	public static final String DT_COLUMN = "replyitemudt";

	// 用于获取所有columns
	private final String[] COLUMNS = { ID_COLUMN, UDBS_COLUMN, TEMID_COLUMN, DT_COLUMN };
	// 用于获取所有COUNT
	private final String[] ID_COLUMNS = { ID_COLUMN };

	private AppDatabaseHelper dbHelper;

	public ReplyDao(final Context context) {
		this.dbHelper = new AppDatabaseHelper(context);
	}

	/**
	 * 获取第一条
	 */
	public ReplyItem getFirst() {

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
			if(cursor != null) cursor.close();
		}

		return null;

	}

	/**
	 * 已存在或添加成功返回true，否则false。
	 * 
	 * @param item
	 */
	public boolean insertIfAbsent(final ReplyItem item) {

		ReplyItem i = this.getItem(item.udbs, item.temId);
		if (null != i) {

			return true;
		}

		long id = this.addItem(item);

		// An insert result of 0 or below, such as -1, makes this false; an existing pair gives
		// true without writing anything.
		return id <= 0 ? false : true;

	}
	
	/**
	 * 根据udbs和temId获取一条记录
	 * 
	 * @param udbs
	 * @param temId
	 */
	public ReplyItem getItem(final String udbs, final String temId) {

		Logger.d(TAG, "getItem()", udbs, temId);

		SafeCursor cursor = this.dbHelper.query(
				TABLE_NAME,
				this.COLUMNS,
				UDBS_COLUMN + "=? and " + TEMID_COLUMN + "=? ", new String[] {
						udbs, temId }, null, null, null);

		try {
			if (null == cursor) {
				Logger.d(TAG, "getItem() null == cursor");
				return null;
			}

			if (!cursor.moveToFirst()) {

				return null;
			}

			ReplyItem item = fromCursor(cursor);

			Logger.d(TAG, "getItem() first");

			return item;
		}
		catch (Throwable ex) {

			Logger.error("Log", ex);

			return null;
		}
		finally {
			if(cursor!= null) cursor.close();
		}
	}

	public long addItem(ReplyItem item) {
		Logger.d(TAG, "addItem()");

		ContentValues cv = new ContentValues();
		cv.put(UDBS_COLUMN, item.udbs);
		cv.put(TEMID_COLUMN, item.temId);
		cv.put(DT_COLUMN, item.dt);

		return this.dbHelper.insert(TABLE_NAME, ID_COLUMN,
				cv);
	}

	public long replaceItem(ReplyItem item) {
		Logger.d(TAG, "replaceItem()");

		ContentValues cv = new ContentValues();
		// Unlike addItem, the item's id goes into the values, so replace receives the row's _id
		// along with the new fields.
		cv.put(ID_COLUMN, item.id);
		cv.put(UDBS_COLUMN, item.udbs);
		cv.put(TEMID_COLUMN, item.temId);
		cv.put(DT_COLUMN, item.dt);

		return this.dbHelper.replace(TABLE_NAME, ID_COLUMN,
				cv);
	}

	/**
	 * 删除用户所有行
	 * 
	 * @param udbs
	 */
	public int deleteItems(final String udbs) {
		Logger.d(TAG, "delAll()", udbs);
		return this.dbHelper.delete(TABLE_NAME, UDBS_COLUMN
				+ "=?", new String[] { udbs });
	}

	/**
	 * The arguments come as temId then udbs, the reverse of getItem, so swapping them at a call
	 * site matches different rows.
	 */
	public int deleteItem(final String temId, final String udbs) {
		Logger.d(TAG, "delItem()", "replyItemId", temId);
		return this.dbHelper.delete(TABLE_NAME, TEMID_COLUMN
				+ "=? and " + UDBS_COLUMN + "=?", new String[] {
						temId, udbs });
	}

	/**
	 * 删除所有行。
	 */
	public int deleteAll() {
		Logger.d(TAG, "delAll()");
		return this.dbHelper.delete(TABLE_NAME, null, null);
	}

	public int getCount() {

		SafeCursor cursor = this.dbHelper.query(TABLE_NAME,
				this.ID_COLUMNS, null, null, null,
				null, null);

		if (null == cursor) {
			return 0;
		}

		try {
			// Counts every row in the table, whatever its udbs.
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
	public ArrayList<ReplyItem> getItems(final String udbs) {

		SafeCursor cursor = this.dbHelper.query(TABLE_NAME,
				this.COLUMNS, UDBS_COLUMN + "=?",
				new String[] { udbs }, null, null, ID_COLUMN
						+ " DESC");

		if (null == cursor) {
			return null;
		}

		try {

			ArrayList<ReplyItem> list = new ArrayList<ReplyItem>();

			// Rows arrive with the highest _id first, and the list keeps that order.
			while (cursor.moveToNext()) {

				ReplyItem item = this.fromCursor(cursor);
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

	private ReplyItem fromCursor(final SafeCursor cursor) {
		ReplyItem item = new ReplyItem();

		// Indexes 0 to 3 follow the order of COLUMNS, so reordering that array means changing
		// these reads.
		item.id = cursor.getLong(0);
		item.udbs = cursor.getString(1);
		item.temId = cursor.getString(2);
		// dt is read as a string, matching the String field in ReplyItem.
		item.dt = cursor.getString(3);

		return item;
	}

	public static class ReplyItem {

		public long id;
		public String udbs = "";
		public String temId = "";
		public String dt;
	}

	/**
	 * 删除表中前limit条记录
	 * 
	 * @param limit
	 */
	public boolean deleteOldestItems(final int limit) {

		Logger.d(TAG, "delOldestItem()", limit);
		// The subquery takes the first limit ids the table yields, with no ORDER BY, and the outer
		// delete removes those rows. Because limit is an int, it is appended as digits: limit 20
		// gives "limit + 20", which deletes at most 20 rows.
		String sql = "delete from " + TABLE_NAME + " where " + ID_COLUMN + " in " + "(select "
				+ ID_COLUMN + " from " + TABLE_NAME + " limit + " + limit + ")";
		// The boolean comes straight from the helper's execSQL.
		return this.dbHelper.execSQL(sql);
	}
}
