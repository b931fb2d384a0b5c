/*
 * Keeps recent-history rows of udbs, termId and a byte payload in one table, through an
 * AppDatabaseHelper that each instance creates for itself. Reads turn rows into RecentItem objects
 * with fromCursor, which reads columns by position. insertIfAbsent pairs getItem with addItem, so
 * a udbs and termId pair is added only when that check finds no row. Reads close their cursor in
 * finally and turn a null cursor or any Throwable into null or 0 rather than throwing.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

public class RecentStoreDao {

	private static final String TAG = "RecentStoreDao";

	public static final String TABLE_NAME = "recent_history";

	public static final String ID_COLUMN = "_id";
	public static final String UDBS_COLUMN = "udbs";
	public static final String TERM_ID_COLUMN = "termId";
	public static final String ITEM_DATA_COLUMN = "itemdata";

	// 用于获取所有columns
	private final String[] COLUMNS = { ID_COLUMN, UDBS_COLUMN, TERM_ID_COLUMN,
			ITEM_DATA_COLUMN };
	// 用于获取所有COUNT
	private final String[] ID_COLUMNS = { ID_COLUMN };

	private AppDatabaseHelper dbHelper;

	public RecentStoreDao(final Context context) {
		this.dbHelper = new AppDatabaseHelper(context);
	}

	/**
	 * 获取第一条
	 */
	public RecentItem getFirst() {

		// With no selection or order, the row returned is whichever one the query yields first.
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
	 * 根据udbs和termId获取一条记录
	 * 
	 * @param udbs
	 * @param termId
	 */
	public RecentItem getItem(final String udbs, final String termId) {

		Logger.d(TAG, "getItem()", udbs, termId);

		// Only the first matching row is read, even if several rows share the pair.
		SafeCursor cursor = this.dbHelper.query(
				TABLE_NAME,
				this.COLUMNS,
				UDBS_COLUMN + "=? and " + TERM_ID_COLUMN + "=? ", new String[] {
						udbs, termId }, null, null, null);

		try {
			if (null == cursor) {
				Logger.d(TAG, "getItem() null == cursor");
				return null;
			}

			if (!cursor.moveToFirst()) {

				return null;
			}

			RecentItem item = fromCursor(cursor);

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

	/**
	 * 已存在或添加成功返回true，否则false。
	 * 
	 * @param item
	 */
	public boolean insertIfAbsent(final RecentItem item) {

		RecentItem i = this.getItem(item.udbs, item.termId);
		if (null != i) {

			return true;
		}

		long id = this.addItem(item);

		// Any id of 0 or below counts as failure: an insert result of -1 gives false, and 7 gives
		// true.
		return id <= 0 ? false : true;

	}

	public long addItem(RecentItem item) {
		Logger.d(TAG, "addItem()");

		ContentValues cv = new ContentValues();
		cv.put(UDBS_COLUMN, item.udbs);
		cv.put(TERM_ID_COLUMN, item.termId);
		cv.put(ITEM_DATA_COLUMN, item.itemData);

		return this.dbHelper.insert(TABLE_NAME, ID_COLUMN,
				cv);
	}

	public long replaceItem(RecentItem item) {
		Logger.d(TAG, "replaceItem()");

		ContentValues cv = new ContentValues();
		// Unlike addItem, the item's id goes into the values, so replace receives the row's _id
		// along with the new fields.
		cv.put(ID_COLUMN, item.id);
		cv.put(UDBS_COLUMN, item.udbs);
		cv.put(TERM_ID_COLUMN, item.termId);
		cv.put(ITEM_DATA_COLUMN, item.itemData);

		return this.dbHelper.replace(TABLE_NAME, ID_COLUMN,
				cv);
	}

	/**
	 * 删除指定udbs和termId的所有行
	 * 
	 * @param udbs
	 * @param termId
	 */
	public int deleteItems(final String udbs, final String termId) {
		Logger.d(TAG, "delAll()", udbs);
		return this.dbHelper.delete(TABLE_NAME, UDBS_COLUMN
				+ "=? and " + TERM_ID_COLUMN + "=? ", new String[] { udbs, termId });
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
			// A null cursor or a Throwable also gives 0, so 0 does not prove the table is empty.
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
	public ArrayList<RecentItem> getItems(final String udbs) {

		SafeCursor cursor = this.dbHelper.query(TABLE_NAME,
				this.COLUMNS, UDBS_COLUMN + "=?",
				new String[] { udbs }, null, null, ID_COLUMN
						+ " DESC");

		// null means the query failed, while a udbs with no rows gets an empty list, so callers
		// must handle both.
		if (null == cursor) {
			return null;
		}

		try {

			ArrayList<RecentItem> list = new ArrayList<RecentItem>();

			// moveToNext steps from before the first row to each row in turn, so no moveToFirst is
			// needed here.
			while (cursor.moveToNext()) {

				RecentItem item = this.fromCursor(cursor);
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

	private RecentItem fromCursor(final SafeCursor cursor) {
		RecentItem item = new RecentItem();

		// These indexes follow the order of COLUMNS (0 _id, 1 udbs, 2 termId, 3 itemdata as a
		// blob), so reordering that array means changing them too.
		item.id = cursor.getLong(0);
		item.udbs = cursor.getString(1);
		item.termId = cursor.getString(2);
		item.itemData = cursor.getBlob(3);

		return item;
	}

	public static class RecentItem {

		public long id;
		public String udbs = "";
		public String termId = "";
		public byte[] itemData;
	}
}
