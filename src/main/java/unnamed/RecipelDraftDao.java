/*
 * Keeps draft rows of a udbs value and a byte payload in the rpdft_ch table, through a
 * ZyjCacheDbHelper that each instance creates. Drafts are looked up by udbs alone, so
 * insertIfAbsent adds a draft only when none exists for that udbs. A saved draft is changed or
 * removed by its _id through updateItem or deleteItem. Reads build RecipelDraftItem objects with
 * fromCursor and return null or 0 on a null cursor or any Throwable.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

public class RecipelDraftDao {

	private static final String TAG = "RecipelDraftDao";

	public static final String TABLE_NAME = "rpdft_ch";

	public static final String ID_COLUMN = "_id";
	public static final String UDBS_COLUMN = "tpruid";
	public static final String DRAFT_DATA_COLUMN = "tprdt";

	// 用于获取所有columns
	private final String[] COLUMNS = { ID_COLUMN, UDBS_COLUMN,
			DRAFT_DATA_COLUMN };
	// 用于获取所有COUNT
	private final String[] ID_COLUMNS = { ID_COLUMN };

	private ZyjCacheDbHelper dbHelper;

	public RecipelDraftDao(final Context context) {
		this.dbHelper = new ZyjCacheDbHelper(context);
	}

	/**
	 * 获取第一条
	 */
	public RecipelDraftItem getFirst() {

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
	 * 根据udbs获取一条草稿
	 * 
	 * @param udbs
	 */
	public RecipelDraftItem getItem(final String udbs) {

		Logger.d(TAG, "getItem()", udbs);

		SafeCursor cursor = this.dbHelper.query(
				TABLE_NAME,
				this.COLUMNS,
				UDBS_COLUMN + "=?",
				new String[] {
						udbs }, null, null, null);

		try {
			if (null == cursor) {
				Logger.d(TAG, "getItem() null == cursor");
				return null;
			}

			// If several rows share a udbs, only the first one the query returns is read.
			if (!cursor.moveToFirst()) {

				return null;
			}

			RecipelDraftItem item = fromCursor(cursor);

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
	public boolean insertIfAbsent(final RecipelDraftItem item) {

		RecipelDraftItem i = this.getItem(item.udbs);
		if (null != i) {

			return true;
		}

		long id = this.addItem(item);

		// An insert result of 0 or below, such as -1, is taken as failure and gives false.
		return id <= 0 ? false : true;

	}

	/**
	 * Private, so within this class a draft is added only through insertIfAbsent, which checks
	 * udbs first.
	 */
	private long addItem(final RecipelDraftItem item) {
		Logger.d(TAG, "addItem()", item.udbs);

		ContentValues cv = new ContentValues();
		cv.put(UDBS_COLUMN, item.udbs);
		cv.put(DRAFT_DATA_COLUMN, item.draftData);

		return this.dbHelper.insert(TABLE_NAME, ID_COLUMN, cv);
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
		// The id is bound as its decimal string, e.g. 42 becomes "42", matching one row's _id.
		return this.dbHelper.delete(TABLE_NAME, ID_COLUMN + "=?",
				new String[] { Long.toString(id) });
	}

	/**
	 * @param item
	 * @return > 0 mean OK
	 */
	public long updateItem(final RecipelDraftItem item) {
		Logger.d(TAG, "updateItem()");

		ContentValues cv = new ContentValues();
		// The row is found by item.id in the where clause, and _id is set to that same value, so
		// the id itself stays unchanged.
		cv.put(ID_COLUMN, item.id);
		cv.put(UDBS_COLUMN, item.udbs);
		cv.put(DRAFT_DATA_COLUMN, item.draftData);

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

	private RecipelDraftItem fromCursor(final SafeCursor cursor) {
		RecipelDraftItem item = new RecipelDraftItem();

		// Positions 0 to 2 follow the order of COLUMNS, so reordering that array means changing
		// these indexes.
		item.id = cursor.getLong(0);
		item.udbs = cursor.getString(1);
		// Column 2 is the payload, read as a blob to fill the byte array field.
		item.draftData = cursor.getBlob(2);

		return item;
	}

	public static class RecipelDraftItem {

		public long id;
		public String udbs = "";
		public byte[] draftData;
	}

}
