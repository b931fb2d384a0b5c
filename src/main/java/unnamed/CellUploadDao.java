/*
 * Records cell upload entries per user in the "cellul" table. The currentUser field is shared
 * state set through setCurrentUser. Every method except setCurrentUser, getCurrentUser and
 * getCount first checks it and returns false, null or -1 while it is empty, and per-user queries
 * and deletes filter on it. addUploadItem works as a replace-by-timestamp: it deletes the current
 * user's row with the item's timestamp, then inserts. Three row readers each map a different
 * narrower or full projection by position, so each projection array must stay in step with its
 * reader.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

/**
 * 保存cell上传记录
 * 
 * 改变当前用户{@code setCurrentUser(String);}
 * 
 */
public class CellUploadDao {

	private static final String tag = "CellUploadDao";

	public static final String TABLE_NAME = "cellul";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_UID = "u_id";
	public static final String COLUMN_CELL_ID = "cell_id";
	public static final String COLUMN_TYPE = "cell_type";
	public static final String COLUMN_TS = "cell_ts";
	public static final String COLUMN_SUCC = "ct_succ";
	public static final String COLUMN_DEL = "cd_del";

	/**
	 * readItem pairs with columns, readCellId with cellIdColumns, and readTimestamp with
	 * timeColumns. Each reads by index, so reordering an array without changing its reader shifts
	 * every field.
	 */
	private final String[] idColumns = { COLUMN_ID };
	private final String[] columns = { COLUMN_ID, COLUMN_UID, COLUMN_CELL_ID,
			COLUMN_TYPE, COLUMN_TS, COLUMN_SUCC, COLUMN_DEL };
	private final String[] cellIdColumns = { COLUMN_ID, COLUMN_CELL_ID,
			COLUMN_TS };
	private final String[] timeColumns = { COLUMN_ID, COLUMN_TS };

	private AppDatabaseHelper dbHelper;
	/** 属性user id */
	private String currentUser = "";

	public CellUploadDao(Context context) {
		dbHelper = new AppDatabaseHelper(context);
	}

	/**
	 * The name is stored as given. Later calls use it both as the gate for work and as the value
	 * matched against COLUMN_UID.
	 */
	public void setCurrentUser(String userName) {
		currentUser = userName;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/**
	 * 添加或替换UploadItem
	 * 
	 * @param item
	 *            如果为null,返回false
	 * @return
	 */
	public boolean addUploadItem(CellUploadItem item) {
		// Without a current user, nothing is looked up, deleted or inserted.
		if (StringUtils.isEmpty(currentUser)) {
			Logger.error(tag, new Object[] { "checkAddUplodaItem() 未设置当前账号" });
			return false;
		}

		if (null == item) {
			return false;
		}

		// The lookup and the delete use currentUser, while the insert stores item.userId. If those
		// differ, the current user's row with this timestamp is removed and the new row is filed
		// under item.userId.
		CellUploadItem origin = getItemByTimestamp(item.timestamp);
		if (null != origin) {
			// 删除旧有记录并添加
			Logger.debug(tag, "addUplodaItem()", "del", deleteItem(
					origin.timestamp));
		}

		// The result reflects only the insert. The earlier delete count is merely logged.
		boolean ret = insertItem(item);
		Logger.debug(tag, "addUplodaItem()", "ret", ret);
		return ret;
	}

	/**
	 * 获得当前用户指定时间戳的记录
	 * 
	 * @param timestamp
	 * @return
	 */
	public CellUploadItem getItemByTimestamp(long timestamp) {
		Logger.debug(tag, "getItem()", "timestamp", timestamp);
		if (StringUtils.isEmpty(currentUser)) {
			Logger.error(tag, new Object[] { "getItem() 未设置当前账号" });
			return null;
		}

		// Only the first matching row is returned, even if several rows share this user and
		// timestamp.
		SafeCursor cursor = dbHelper.query(TABLE_NAME, columns, COLUMN_UID
				+ "=? and " + COLUMN_TS + "=?", new String[] { currentUser,
				Long.toString(timestamp) }, null, null, null);
		CellUploadItem item;
		try {
			if (null == cursor) {
				Logger.debug(tag, "getItem() null == cursor");
				return null;
			}

			if (!cursor.moveToFirst()) {
				return null;
			}
			item = readItem(cursor);
			Logger.debug(tag, "getItem() first");
			return item;
		} catch (Throwable t) {
			Logger.exception(tag, t);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 添加一条记录
	 * 
	 * @param item
	 * @return
	 */
	public boolean insertItem(CellUploadItem item) {
		if (StringUtils.isEmpty(currentUser)) {
			Logger.error(tag, new Object[] { "addItem() 未设置当前账号" });
			return false;
		}
		Logger.debug(tag, "addItem()", currentUser);

		ContentValues values = new ContentValues();
		// Null ids are stored as "", so later equality queries match them as empty strings instead
		// of SQL NULL.
		values.put(COLUMN_UID, null == item.userId ? ""
				: item.userId);
		values.put(COLUMN_CELL_ID, null == item.cellId ? "" : item.cellId);
		values.put(COLUMN_TYPE, item.cellType);
		values.put(COLUMN_TS, item.timestamp);
		values.put(COLUMN_SUCC, item.uploadSucceed ? 1 : 0);
		values.put(COLUMN_DEL, item.deleted ? 1 : 0);
		// Success means the insert returned a positive row id.
		return dbHelper.insert(TABLE_NAME, COLUMN_ID, values) > 0;
	}

	/**
	 * 清空全部记录
	 * 
	 * @return
	 */
	public int deleteAll() {
		Logger.debug(tag, "delAll()");
		if (StringUtils.isEmpty(currentUser)) {
			Logger.error(tag, new Object[] { "delAll() 未设置当前账号" });
			return -1;
		}

		// The current-user check only gates the call. The delete has no where clause, so rows of
		// every user are removed, and -1 signals an unset user rather than a count.
		return dbHelper.delete(TABLE_NAME, null, null);
	}

	/**
	 * 查询当前用户上传成功的条目
	 * 
	 * @return
	 */
	public ArrayList<CellUploadItem> queryItemsOfUploadSucceed() {
		Logger.debug(tag, "queryItemsOfUploadSucceed()");
		if (StringUtils.isEmpty(currentUser)) {
			Logger.error(tag, new Object[] { "queryItemsOfUploadSucceed() 未设置当前账号" });
			return null;
		}
		// Only _id and cell_ts are fetched, so in the returned items userId and cellId stay "" and
		// uploadSucceed stays false, although every row matched flag 1.
		SafeCursor cursor = dbHelper.query(TABLE_NAME, timeColumns, COLUMN_UID
				+ "=? and " + COLUMN_SUCC + "=?", new String[] { currentUser,
				"1" }, null, null, null);
		try {
			if (null == cursor) {
				return null;
			}

			ArrayList<CellUploadItem> items = new ArrayList<CellUploadItem>();
			while (cursor.moveToNext()) {
				CellUploadItem item = readTimestamp(cursor);
				items.add(item);
			}
			return items;
		} catch (Throwable t) {
			Logger.exception(tag, t);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 删除上传成功的条目
	 * 
	 * @return
	 */
	public int deleteItemsOfSucceed() {
		Logger.debug(tag, "delItemsOfSucceed()");
		if (StringUtils.isEmpty(currentUser)) {
			Logger.error(tag, new Object[] { "delItemsOfSucceed() 未设置当前账号" });
			return -1;
		}
		// The filter is the success flag alone, so succeeded rows of all users are removed, not
		// just the current user's.
		return dbHelper.delete(TABLE_NAME, COLUMN_SUCC + "=?", new String[] { "1" });
	}

	/**
	 * 删除指定时间戳cell
	 * 
	 * @param timestamp
	 * @return
	 */
	public int deleteItem(long timestamp) {
		Logger.debug(tag, "delItem()", "resTimestamp", timestamp);
		if (StringUtils.isEmpty(currentUser)) {
			Logger.error(tag, new Object[] { "delItem() 未设置当前账号" });
			return -1;
		}
		// Removes every row of the current user with this timestamp and returns how many went. It
		// returns -1 when no user is set.
		return dbHelper.delete(TABLE_NAME, COLUMN_UID + "=? and " + COLUMN_TS + "=?",
				new String[] { currentUser, Long.toString(timestamp) });
	}

	/**
	 * Writes all seven columns including _id, so the helper's replace targets the row with that
	 * id. Unlike insertItem, null userId or cellId values are passed through without turning them
	 * into "".
	 */
	public long replaceItem(CellUploadItem item) {
		Logger.debug(tag, "replaceItem()");
		if (StringUtils.isEmpty(currentUser)) {
			Logger.error(tag, new Object[] { "replaceItem() 未设置当前账号" });
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, item.id);
		values.put(COLUMN_UID, item.userId);
		values.put(COLUMN_CELL_ID, item.cellId);
		values.put(COLUMN_TYPE, item.cellType);
		values.put(COLUMN_TS, item.timestamp);
		values.put(COLUMN_SUCC, item.uploadSucceed ? 1 : 0);
		values.put(COLUMN_DEL, item.deleted ? 1 : 0);
		return dbHelper.replace(TABLE_NAME, COLUMN_ID, values);
	}

	@Deprecated
	private long updateItem(CellUploadItem item) {
		Logger.debug(tag, "updateItem()");
		if (StringUtils.isEmpty(currentUser)) {
			Logger.error(tag, new Object[] { "updateItem() 未设置当前账号" });
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, item.id);
		values.put(COLUMN_UID, item.userId);
		values.put(COLUMN_CELL_ID, item.cellId);
		values.put(COLUMN_TS, item.timestamp);
		values.put(COLUMN_SUCC, item.uploadSucceed ? 1 : 0);
		return dbHelper.update(TABLE_NAME, values, null, null);
	}

	@SuppressWarnings("unused")
	private int getCount() {
		SafeCursor cursor = dbHelper.query(TABLE_NAME, idColumns, COLUMN_UID
				+ "=?", new String[] { currentUser }, null, null,
				COLUMN_ID + " DESC");
		if (null == cursor) {
			if (null != cursor) {
				cursor.close();
			}
			return 0;
		}
		try {
			int count = cursor.getCount();
			return count;
		} catch (Throwable t) {
			Logger.exception(tag, t);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * 查询当前用户全部记录
	 * 
	 * @return
	 */
	public ArrayList<CellUploadItem> queryItems() {
		Logger.debug(tag, "queryItems()");

		if (StringUtils.isEmpty(currentUser)) {
			Logger.error(tag, new Object[] { "queryItems() 未设置当前账号" });
			return null;
		}

		// Oldest timestamp first, covering both succeeded and pending rows.
		SafeCursor cursor = dbHelper.query(TABLE_NAME, columns, COLUMN_UID
				+ "=?", new String[] { currentUser }, null, null, COLUMN_TS
				+ " ASC");
		try {
			if (null == cursor) {
				return null;
			}
			ArrayList<CellUploadItem> items = new ArrayList<CellUploadItem>();
			while (cursor.moveToNext()) {
				CellUploadItem item = readItem(cursor);
				items.add(item);
			}
			return items;
		} catch (Throwable t) {
			Logger.exception(tag, t);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 查询当前用户全部cell id
	 * 
	 * @return
	 */
	public ArrayList<String> queryCellIdList() {
		Logger.debug(tag, "queryCellIdList()");

		if (StringUtils.isEmpty(currentUser)) {
			Logger.error(tag, new Object[] { "queryCellIdList() 未设置当前账号" });
			return null;
		}

		// Yields one string per row, so a cell id with several upload rows appears that many
		// times, and succeeded rows are included.
		SafeCursor cursor = dbHelper.query(TABLE_NAME, cellIdColumns, COLUMN_UID
				+ "=?", new String[] { currentUser }, null, null, null);
		try {
			if (null == cursor) {
				Logger.debug(tag, "queryCellIdList() cursor null");
				return null;
			}
			ArrayList<String> items = new ArrayList<String>();
			while (cursor.moveToNext()) {
				CellUploadItem item = readCellId(cursor);
				items.add(item.cellId);
			}
			return items;
		} catch (Throwable t) {
			Logger.exception(tag, t);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 查询指定cellid待上传的item
	 * 
	 * @param cellId
	 * @return
	 */
	public ArrayList<CellUploadItem> queryItemsByCellId(String cellId) {
		Logger.debug(tag, "queryItemsBy()", cellId);

		if (StringUtils.isEmpty(currentUser)) {
			Logger.error(tag, new Object[] { "queryItemsBy() 未设置当前账号" });
			return null;
		}

		// Returns only pending rows of the current user for this cell, meaning the success flag is
		// 0, oldest first.
		SafeCursor cursor = dbHelper.query(TABLE_NAME, columns, COLUMN_UID
				+ "=? and " + COLUMN_CELL_ID + "=? and " + COLUMN_SUCC + "=?",
				new String[] { currentUser, cellId, "0" }, null, null,
				COLUMN_TS + " ASC");
		try {
			if (null == cursor) {
				return null;
			}
			ArrayList<CellUploadItem> itemList = new ArrayList<CellUploadItem>();
			while (cursor.moveToNext()) {
				CellUploadItem item = readItem(cursor);
				itemList.add(item);
			}
			return itemList;
		} catch (Throwable t) {
			Logger.exception(tag, t);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Indexes 0 to 6 follow `columns`. Any value other than 1 in the two flag columns reads as
	 * false.
	 */
	private CellUploadItem readItem(SafeCursor cursor) {
		CellUploadItem item = new CellUploadItem();
		int index = 0;
		item.id = cursor.getLong(index++);
		item.userId = cursor.getString(index++);
		item.cellId = cursor.getString(index++);
		item.cellType = cursor.getInt(index++);
		item.timestamp = cursor.getLong(index++);
		item.uploadSucceed = 1 == cursor.getInt(index++);
		item.deleted = 1 == cursor.getInt(index++);
		return item;
	}

	private CellUploadItem readCellId(SafeCursor cursor) {
		CellUploadItem item = new CellUploadItem();
		int index = 0;
		item.id = cursor.getLong(index++);
		item.cellId = cursor.getString(index++);
		item.timestamp = cursor.getLong(index++);
		return item;
	}

	private CellUploadItem readTimestamp(SafeCursor cursor) {
		CellUploadItem item = new CellUploadItem();
		int index = 0;
		item.id = cursor.getLong(index++);
		item.timestamp = cursor.getLong(index++);
		return item;
	}

	/**
	 * The id is set only when read back. insertItem ignores it, and replaceItem uses it as the
	 * key.
	 */
	public static class CellUploadItem {

		public long id;

		public String userId = "";

		public String cellId = "";

		public int cellType;

		public long timestamp;

		public boolean uploadSucceed = false;

		public boolean deleted = false;

		public CellUploadItem() {
		}

		/**
		 * Leaves id 0, cellType 0 and deleted false. The userId passed here is what insertItem
		 * stores, regardless of currentUser.
		 */
		public CellUploadItem(String userId, String cellId,
				long timestamp, boolean uploadSucceed) {
			this.userId = userId;
			this.cellId = cellId;
			this.timestamp = timestamp;
			this.uploadSucceed = uploadSucceed;
		}
	}
}
