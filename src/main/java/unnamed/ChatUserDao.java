/*
 * Stores chat contact records in the "chat_user" table, each row holding a udbs key, a user name
 * and an opaque data blob. saveItem upserts by looking up the row for the udbs and name pair. If
 * one exists, it copies that row's id into the item and replaces it, otherwise it inserts.
 * readItem maps columns by position, and each query closes its cursor in finally, returning null
 * or 0 on a null cursor or exception.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

/**
 * 聊天好友信息。
 * 
 */
public class ChatUserDao {

	private static final String tag = "ChatUserDao";

	public static final String TABLE_NAME = "chat_user";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_UDBS = "udbs";
	public static final String COLUMN_UN = "un";
	public static final String COLUMN_DATA = "data";

	private final String[] idColumns = { COLUMN_ID };
	/**
	 * readItem reads indexes 0 to 3 in this order.
	 */
	private final String[] columns = { COLUMN_ID, COLUMN_UDBS, COLUMN_UN,
			COLUMN_DATA };

	private AppDatabaseHelper dbHelper;

	public ChatUserDao(Context context) {
		dbHelper = new AppDatabaseHelper(context);
	}

	public static class ChatUserItem {

		public long id;

		public String udbs = "";

		public String userName = "";

		public byte[] data;
	}

	/**
	 * Returns the first row of an unordered query over all udbs values, or null when the table is
	 * empty or on failure.
	 */
	public ChatUserItem getFirstItem() {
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
	 * 从缓存中获得现有数据
	 * 
	 * @param udbs
	 * @param userName
	 * @return
	 */
	public ChatUserItem getItem(String udbs, String userName) {
		Logger.debug(tag, "getItem()", udbs, userName);

		// Only the first row matching both udbs and user name is returned.
		SafeCursor cursor = dbHelper.query(TABLE_NAME, columns, COLUMN_UDBS
				+ "=? and " + COLUMN_UN + "=? ", new String[] { udbs,
				userName, }, null, null, null);
		try {
			if (null == cursor) {
				Logger.debug(tag, "getItem() null == cursor");
				return null;
			}

			if (!cursor.moveToFirst()) {
				return null;
			}
			ChatUserItem item = readItem(cursor);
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
	public boolean saveItem(ChatUserItem item) {
		// Copying origin.id into the caller's item makes replace overwrite the existing row
		// instead of adding a second one. The caller's object is changed as a side effect.
		ChatUserItem origin = getItem(item.udbs, item.userName);
		if (null != origin) {
			// 替换原本缓存
			item.id = origin.id;
			return replaceItem(item) > 0;
		}
		return insertItem(item) > 0;
	}

	/**
	 * 插入一条记录
	 * 
	 * @param item
	 * @return
	 */
	public long insertItem(ChatUserItem item) {
		// item.id is only logged, not written, and the database assigns _id.
		Logger.debug(tag, "addItem()", item.id);
		ContentValues values = new ContentValues();
		values.put(COLUMN_UDBS, item.udbs);
		values.put(COLUMN_UN, item.userName);
		values.put(COLUMN_DATA, item.data);
		return dbHelper.insert(TABLE_NAME, COLUMN_ID, values);
	}

	public long replaceItem(ChatUserItem item) {
		Logger.debug(tag, "replaceItem()");
		ContentValues values = new ContentValues();
		// Including _id makes the helper's replace act on the row with that id.
		values.put(COLUMN_ID, item.id);
		values.put(COLUMN_UDBS, item.udbs);
		values.put(COLUMN_UN, item.userName);
		values.put(COLUMN_DATA, item.data);
		return dbHelper.replace(TABLE_NAME, COLUMN_ID, values);
	}

	/**
	 * 删除指定用户名的记录
	 * 
	 * @param userName
	 * @return
	 */
	public int deleteItemByUserName(String userName) {
		Logger.debug(tag, "delItem()", "userName", userName);
		// Matches the user name under every udbs value, not just one.
		return dbHelper.delete(TABLE_NAME, COLUMN_UN + "=?", new String[] { userName });
	}

	/**
	 * 清空指定udbs的记录
	 * 
	 * @param udbs
	 * @return
	 */
	public int deleteByUdbs(String udbs) {
		Logger.debug(tag, "delAll()", udbs);
		return dbHelper
				.delete(TABLE_NAME, COLUMN_UDBS + "=?", new String[] { udbs });
	}

	/**
	 * 清空所有记录
	 * 
	 * @return
	 */
	public int deleteAll() {
		Logger.debug(tag, "delAll()");
		return dbHelper.delete(TABLE_NAME, null, null);
	}

	/**
	 * Counts rows of all udbs values and returns 0 for a null cursor or on failure.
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
	 * 查询指定udbs的全部记录,按id降序
	 * 
	 * @param udbs
	 * @return
	 */
	public ArrayList<ChatUserItem> queryItemsByUdbs(String udbs) {
		// Ordering by descending _id puts the highest ids first, and replaceItem keeps a row's id
		// unchanged.
		SafeCursor cursor = dbHelper.query(TABLE_NAME, columns,
				COLUMN_UDBS + "=?", new String[] { udbs }, null, null,
				COLUMN_ID + " DESC");
		try {
			if (null == cursor) {
				return null;
			}

			ArrayList<ChatUserItem> items = new ArrayList<ChatUserItem>();
			while (cursor.moveToNext()) {
				ChatUserItem item = readItem(cursor);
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
	 * Positional reads follow `columns`, so any projection passed to a query that uses this must
	 * share that order.
	 */
	private ChatUserItem readItem(SafeCursor cursor) {
		ChatUserItem item = new ChatUserItem();
		int index = 0;
		item.id = cursor.getLong(index++);
		item.udbs = cursor.getString(index++);
		item.userName = cursor.getString(index++);
		item.data = cursor.getBlob(index++);
		return item;
	}
}
