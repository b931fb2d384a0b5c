/*
 * Keeps a per-user cache of cell list entries in the "celllt_ch" table, with each row keyed by a
 * user key and a client timestamp and carrying a data blob and a 1/0 synced flag. saveItem removes
 * any synced row with the same key and timestamp, then inserts the new one. The lookup and paging
 * queries return only rows whose flag is 1, newest first where ordered. Every read maps cursor
 * columns by position through readItem. Each query closes its cursor in a finally block and turns
 * a null cursor or a caught exception into null or 0.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

/**
 * Cell列表缓存
 * 
 */
public class CellListCacheDao {

	private static final String tag = "CellListCacheDao";

	/**
	 * COLUMN_IN holds 1 or 0 from CellListItem.synced. getItem, queryLatestItems and
	 * queryItemsBefore match only rows where it is 1, while getFirstItem and queryItems ignore it.
	 */
	public static final String TABLE_NAME = "celllt_ch";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_UDBS = "celludbs";
	public static final String COLUMN_CELL_ID = "cellid";
	public static final String COLUMN_TMSP = "celltmsp";
	public static final String COLUMN_CTMSP = "cellctmsp";
	public static final String COLUMN_DT = "celldt";
	public static final String COLUMN_IN = "cellin";

	private final String[] idColumns = { COLUMN_ID };
	/**
	 * readItem reads indexes 0 to 6 in this order, so a new column has to be added here and in
	 * readItem at the same position.
	 */
	private final String[] columns = { COLUMN_ID, COLUMN_UDBS, COLUMN_CELL_ID,
			COLUMN_TMSP, COLUMN_CTMSP, COLUMN_DT, COLUMN_IN };

	private ZyjCacheDbHelper dbHelper;

	public CellListCacheDao(Context context) {
		dbHelper = new ZyjCacheDbHelper(context);
	}

	/**
	 * The id is filled only when a row is read back. insertItem never writes it, so the database
	 * assigns _id.
	 */
	public static class CellListItem {

		public long id;

		public String userKey = "";

		public String cellId = "";

		public long timeStamp;

		public long clientTimeStamp;

		public byte[] data;

		public boolean synced;
	}

	/**
	 * Returns whichever row the unordered query yields first, from any user and with either flag.
	 * It returns null when the table is empty, the cursor is null, or reading throws, and the
	 * exception is logged.
	 */
	public CellListItem getFirstItem() {
		SafeCursor cursor = dbHelper.query(TABLE_NAME, columns, null, null, null,
				null, null);
		if (null == cursor) {
			if (null != cursor) {
				cursor.close();
			}
			return null;
		}

		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			return readItem(cursor);
		} catch (Throwable t) {
			Logger.exception("Log", t);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 从缓存中获得Cell的现有数据
	 * 
	 * @param userName
	 * @param ctTimestamp
	 * @return
	 */
	public CellListItem getItem(String userName, long ctTimestamp) {
		Logger.debug(tag, "getItem()", userName, ctTimestamp);

		// All three must match: the user key, the exact client timestamp, and flag 1. A row with
		// the same key and timestamp but flag 0 is not found here.
		SafeCursor cursor = dbHelper.query(TABLE_NAME, columns, COLUMN_UDBS
				+ "=? and " + COLUMN_CTMSP + "=? and " + COLUMN_IN + "=?",
				new String[] { userName, Long.toString(ctTimestamp), "1" },
				null, null, null);
		try {
			if (null == cursor) {
				Logger.debug(tag, "getItem() null == cursor");
				return null;
			}

			if (!cursor.moveToFirst()) {
				return null;
			}
			CellListItem item = readItem(cursor);
			Logger.debug(tag, "getItem() first");
			return item;
		} catch (Throwable t) {
			Logger.exception("Log", t);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 保存缓存
	 * 
	 * @param item
	 * @return 保存失败{@code false};保存成功{@code true}
	 */
	public boolean saveItem(CellListItem item) {
		// Replacement is a delete followed by an insert. Because getItem sees only rows flagged 1,
		// an existing row flagged 0 with the same key and timestamp stays, and the new row is
		// added beside it.
		CellListItem origin = getItem(item.userKey, item.clientTimeStamp);
		if (null != origin) {
			// 删除原本缓存
			deleteItem(origin.id);
		}
		// A positive row id from the insert counts as success. Any other value gives false, even
		// though the old row may already have been deleted.
		return insertItem(item) > 0;
	}

	/**
	 * 插入缓存的cell数据
	 * 
	 * @param item
	 * @return
	 */
	private long insertItem(CellListItem item) {
		Logger.debug(tag, "addItem()", item.cellId);
		ContentValues values = new ContentValues();
		values.put(COLUMN_UDBS, item.userKey);
		values.put(COLUMN_CELL_ID, item.cellId);
		values.put(COLUMN_TMSP, item.timeStamp);
		values.put(COLUMN_CTMSP, item.clientTimeStamp);
		values.put(COLUMN_DT, item.data);
		// readItem turns this back into a boolean by comparing it with 1.
		values.put(COLUMN_IN, item.synced ? 1 : 0);
		return dbHelper.insert(TABLE_NAME, COLUMN_ID, values);
	}

	/**
	 * 清空某个用户的cell列表缓存
	 * 
	 * @param userName
	 * @return
	 */
	public int deleteAllOf(String userName) {
		Logger.debug(tag, "delAll()", userName);
		return dbHelper
				.delete(TABLE_NAME, COLUMN_UDBS + "=?", new String[] { userName });

	}

	/**
	 * 清空列表缓存
	 * 
	 * @return
	 */
	public int deleteAll() {
		Logger.debug(tag, "delAll()");
		return dbHelper.delete(TABLE_NAME, null, null);
	}

	/**
	 * 删除
	 * 
	 * @param id
	 * @return
	 */
	public int deleteItem(long id) {
		Logger.debug(tag, "delItem()", "id", id);
		return dbHelper
				.delete(TABLE_NAME, COLUMN_ID + "=?", new String[] { Long.toString(id) });
	}

	/**
	 * Rewrites the row whose _id equals item.id. COLUMN_IN is not among the values, so the stored
	 * synced flag keeps its previous value.
	 */
	public long updateItem(CellListItem item) {
		Logger.debug(tag, "updateItem()");
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, item.id);
		values.put(COLUMN_UDBS, item.userKey);
		values.put(COLUMN_CELL_ID, item.cellId);
		values.put(COLUMN_TMSP, item.timeStamp);
		values.put(COLUMN_CTMSP, item.clientTimeStamp);
		values.put(COLUMN_DT, item.data);
		return dbHelper.update(TABLE_NAME, values, COLUMN_ID + "=?",
				new String[] { Long.toString(item.id) });
	}

	/**
	 * Counts the rows of every user by fetching only ids. It also returns 0 for a null cursor or a
	 * caught exception, so 0 does not tell an empty table from a failure.
	 */
	public int getCount() {
		SafeCursor cursor = dbHelper.query(TABLE_NAME, idColumns, null, null,
				null, null, null);
		if (null == cursor) {
			if (null != cursor) {
				cursor.close();
			}
			return 0;
		}
		try {
			return cursor.getCount();
		} catch (Throwable t) {
			Logger.exception("Log", t);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * 查询某用户的全部缓存
	 * 
	 * @param userName
	 * @return
	 */
	public ArrayList<CellListItem> queryItems(String userName) {
		// Returns every row of the user, flagged or not, in the order the query yields. The list
		// is empty when nothing matches, and null only for a null cursor or an exception.
		SafeCursor cursor = dbHelper.query(TABLE_NAME, columns,
				COLUMN_UDBS + "=?", new String[] { userName }, null, null,
				null);
		try {
			if (null == cursor) {
				return null;
			}

			ArrayList<CellListItem> items = new ArrayList<CellListItem>();
			while (cursor.moveToNext()) {
				CellListItem item = readItem(cursor);
				items.add(item);
			}
			return items;
		} catch (Throwable t) {
			Logger.exception("Log", t);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Returns synced rows with the newest client timestamp first and stops once the list reaches
	 * maxCount. For example, maxCount 3 with 5 matches returns the 3 newest. The size check runs
	 * after adding, so maxCount 0 still returns one row if any match.
	 */
	public ArrayList<CellListItem> queryLatestItems(String userName, int maxCount) {
		Logger.debug(tag, "queryItemsBiggestTimestamp()", userName, maxCount);

		SafeCursor cursor = dbHelper.query(TABLE_NAME, columns, COLUMN_UDBS
				+ "=? and " + COLUMN_IN + "=?",
				new String[] { userName, "1" }, null, null, COLUMN_CTMSP
						+ " DESC");
		try {
			if (null == cursor) {
				return null;
			}
			ArrayList<CellListItem> items = new ArrayList<CellListItem>();
			while (cursor.moveToNext()) {
				CellListItem item = readItem(cursor);
				items.add(item);
				if (items.size() >= maxCount) {
					break;
				}
			}
			return items;
		} catch (Throwable t) {
			Logger.exception("Log", t);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 找到时间戳小于这个的信息,根据时间降序
	 * 
	 * @param userName
	 * @param timestamp
	 * @param maxCount
	 * @return
	 */
	public ArrayList<CellListItem> queryItemsBefore(String userName,
			long timestamp, int maxCount) {
		Logger.debug(tag, "queryItemsSmallerThanTimestamp()", userName, timestamp,
				maxCount);

		// The comparison is strict. Passing the oldest client timestamp from the previous page
		// gives the next page without repeats, but other rows sharing exactly that timestamp are
		// skipped too.
		SafeCursor cursor = dbHelper
				.query(TABLE_NAME, columns, COLUMN_UDBS + "=? and " + COLUMN_CTMSP
						+ "<? and " + COLUMN_IN + "=?", new String[] {
						userName, Long.toString(timestamp),
						"1" }, null, null, COLUMN_CTMSP + " DESC");
		try {
			if (null == cursor) {
				return null;
			}

			ArrayList<CellListItem> items = new ArrayList<CellListItem>();
			while (cursor.moveToNext()) {
				CellListItem item = readItem(cursor);
				items.add(item);
				if (items.size() >= maxCount) {
					break;
				}
			}
			return items;
		} catch (Throwable t) {
			Logger.exception("Log", t);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * The projection must be `columns`. This reads positions 0 to 6 without looking up column
	 * names.
	 */
	private CellListItem readItem(SafeCursor cursor) {
		CellListItem item = new CellListItem();
		int index = 0;
		item.id = cursor.getLong(index++);
		item.userKey = cursor.getString(index++);
		item.cellId = cursor.getString(index++);
		item.timeStamp = cursor.getLong(index++);
		item.clientTimeStamp = cursor.getLong(index++);
		item.data = cursor.getBlob(index++);
		// Any stored value other than 1 reads as false.
		item.synced = cursor.getLong(index++) == 1;
		return item;
	}
}
