/*
 * Caches one byte payload per user key, together with either a single category or the
 * all-categories flag, in the resourcelist_items table, through a ZyjCacheDbHelper that each
 * instance creates. saveItem is the write path: it finds an existing row through getItemByIsAll or
 * getItem, deletes it by _id, then inserts the new item, so a save replaces the row rather than
 * editing it. The flag is kept as 1 or 0 in isall, and fromCursor turns it back into a boolean.
 * Reads return null or 0 when the query gives a null cursor or throws.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

public class ResourceListCacheDao {

	private static final String TAG = "ResourceListCacheDao";

	public static final String TABLE_NAME = "resourcelist_items";

	public static final String ID_COLUMN = "_id";
	public static final String UDBS_COLUMN = "udbs";
	public static final String ALBUM_CATEGORY_COLUMN = "albumCategory";
	public static final String IS_ALL_COLUMN = "isall";
	public static final String DT_COLUMN = "resourceListdt";

	// 用于获取所有columns
	private final String[] COLUMNS = { ID_COLUMN, UDBS_COLUMN, ALBUM_CATEGORY_COLUMN, IS_ALL_COLUMN,
			DT_COLUMN };
	// 用于获取所有COUNT
	private final String[] ID_COLUMNS = { ID_COLUMN };

	private ZyjCacheDbHelper dbHelper;

	public ResourceListCacheDao(final Context context) {
		this.dbHelper = new ZyjCacheDbHelper(context);
	}
	
	/**
	 * 根据udbs和albumCategory获取一条记录
	 * 
	 * @param udbs
	 * @param albumCategory
	 */
	public ResourceListItem getItem(final String udbs, final String albumCategory) {

		Logger.d(TAG, "getItem()", udbs, albumCategory);

		// The isall flag is not part of this filter, so a row saved with allCategories true and a
		// matching category is also found here.
		SafeCursor cursor = this.dbHelper.query(
				TABLE_NAME,
				this.COLUMNS,
				UDBS_COLUMN + "=? and " + ALBUM_CATEGORY_COLUMN + "=?",
				new String[] {
						udbs, albumCategory }, null, null, null);

		try {
			if (null == cursor) {
				Logger.d(TAG, "getItem() null == cursor");
				return null;
			}

			if (!cursor.moveToFirst()) {

				return null;
			}

			ResourceListItem item = fromCursor(cursor);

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

	public ResourceListItem getItemByIsAll(final String udbs, final boolean isAll) {

		Logger.d(TAG, "getItem()", udbs, isAll);

		SafeCursor cursor = this.dbHelper.query(
				TABLE_NAME,
				this.COLUMNS,
				UDBS_COLUMN + "=? and " + IS_ALL_COLUMN + "=?",
				new String[] {
						udbs, "" + (isAll ? 1 : 0) }, null, null, null);

		try {
			if (null == cursor) {
				Logger.d(TAG, "getItem() null == cursor");
				return null;
			}

			if (!cursor.moveToFirst()) {

				return null;
			}

			ResourceListItem item = fromCursor(cursor);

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
	 * 保存，如果已存在就先删除旧记录再添加。
	 * 
	 * 成功返回true，失败false。
	 * 
	 * @param item
	 */
	public boolean saveItem(final ResourceListItem item) {

		ResourceListItem i;
		// With allCategories true the lookup ignores category, so a second all-categories save
		// replaces the first even when the categories differ.
		if (item.allCategories) {
			i = this.getItemByIsAll(item.userKey, item.allCategories);
		}
		else {
			i = this.getItem(item.userKey, item.category);
		}

		if (null != i) {
			// The old row is removed before the insert, and the delete's result is not checked.
			this.deleteItem(i.id);
		}

		long id = this.addItem(item);

		// An insert result of 0 or below, such as -1, gives false even though the old row has
		// already been deleted.
		return id <= 0 ? false : true;
	}

	private long addItem(final ResourceListItem item) {
		Logger.d(TAG, "addItem()", item.category);

		ContentValues cv = new ContentValues();
		cv.put(UDBS_COLUMN, item.userKey);
		cv.put(ALBUM_CATEGORY_COLUMN, item.category);
		// The boolean is stored as 1 or 0, the form that getItemByIsAll filters on and fromCursor
		// reads back.
		cv.put(IS_ALL_COLUMN, item.allCategories ? 1 : 0);
		cv.put(DT_COLUMN, item.data);

		return this.dbHelper.insert(TABLE_NAME, ID_COLUMN, cv);
	}

	/**
	 * 删除指定udbs和albumCategory的所有行
	 * 
	 * @param udbs
	 * @param albumCategory
	 */
	public int deleteItems(final String udbs, final String albumCategory) {
		Logger.d(TAG, "delAll()", udbs);
		return this.dbHelper.delete(TABLE_NAME, UDBS_COLUMN
				+ "=? and "
				+ ALBUM_CATEGORY_COLUMN + "=?", new String[] { udbs, albumCategory });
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
		return this.dbHelper.delete(TABLE_NAME, ID_COLUMN + "=?",
				new String[] { Long.toString(id) });
	}

	/**
	 * @param item
	 * @return > 0 mean OK
	 */
	public long updateItem(final ResourceListItem item) {
		Logger.d(TAG, "updateItem()");

		ContentValues cv = new ContentValues();
		cv.put(ID_COLUMN, item.id);
		cv.put(UDBS_COLUMN, item.userKey);
		cv.put(ALBUM_CATEGORY_COLUMN, item.category);
		cv.put(IS_ALL_COLUMN, item.allCategories ? 1 : 0);
		cv.put(DT_COLUMN, item.data);

		// Matches the row by item.id, so that id must still exist; once saveItem has replaced a
		// row, its old id matches nothing.
		return this.dbHelper.update(
				TABLE_NAME, cv, ID_COLUMN + "=?", new String[] { Long.toString(item.id) });
	}

	public int getCount() {

		SafeCursor cursor = this.dbHelper.query(TABLE_NAME,
				this.ID_COLUMNS, null, null, null,
				null, null);

		if (null == cursor) {
			return 0;
		}

		try {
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

	private ResourceListItem fromCursor(final SafeCursor cursor) {
		ResourceListItem item = new ResourceListItem();

		// Indexes 0 to 4 follow the order of COLUMNS, so that array and these reads must change
		// together.
		item.id = cursor.getLong(0);
		item.userKey = cursor.getString(1);
		item.category = cursor.getString(2);
		// Only a stored 1 reads as true; 0 or any other number reads as false.
		item.allCategories = cursor.getLong(3) == 1;
		item.data = cursor.getBlob(4);

		return item;
	}

	public static class ResourceListItem {

		public long id;
		public String userKey = "";
		public String category = "";
		public boolean allCategories;
		public byte[] data;
	}

}
