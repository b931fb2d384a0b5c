/*
 * Stores and reads rows of the note_album_items table, each pairing a user id string with a byte
 * blob, through an AppDatabaseHelper that each DAO instance creates for itself. Writes copy a
 * NoteAlbumItem into ContentValues and pass them to the helper's insert or replace, while reads
 * run a query and map rows by column position in cursorToItem. saveItem ties the two sides
 * together by looking a row up by id and then choosing replace or insert. Errors thrown while a
 * cursor is read are logged and turned into null or 0, and every cursor is closed in a finally
 * block.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

public class NoteAlbumDao {

    private static final String tag = "NoteAlbumDao";
    public static final String tableName = "note_album_items";

    public static final String idColumn = "_id";
    public static final String userIdColumn = "baritemudbs";
    public static final String dataColumn = "lotdata";
 

    private AppDatabaseHelper dbHelper;

    /**
     * The order here must match the positions 0 to 2 that cursorToItem reads, so reorder both
     * together.
     */
    private final String[] allColumns = {
            idColumn,
            userIdColumn,
            dataColumn, // 데이터: byt type
    };

    /**
     * Used by getCount so the counting query fetches only the id column instead of whole rows.
     */
    private final String[] idColumns = {
            idColumn,
    };

    /**
     * Plain row holder; id is filled only from rows read back, because addItem never writes it.
     */
    public static class NoteAlbumItem {

        public long id;
        public String userId = ""; // Base64
        public byte[] data;
 
    }

    public NoteAlbumDao(Context con) {
        this.dbHelper = new AppDatabaseHelper(con);
    }

    /**
     * Leaves the id out so the database assigns it, and returns the helper's insert result
     * unchanged; saveItem counts any value above 0 as success.
     */
    public long addItem(NoteAlbumItem item) {

        Logger.d(tag, "addItem()");

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(userIdColumn, item.userId);
        values.put(dataColumn, item.data);

        // Insert the new row, returning the primary key value of the new row
        long newRowId = dbHelper.insert(tableName, idColumn, values);

        return newRowId;
    }

    /**
     * Null where clause and args match every row, so this empties the table; the helper's row
     * count is returned.
     */
    public int deleteAll() {
        Logger.d(tag, "delAll()");
        return dbHelper.delete(tableName, null, null);
    }

    /**
     * The user id is bound as an argument, not concatenated; every row with that exact value is
     * removed, so duplicates all go together.
     */
    public int deleteItem(String userId) {
        Logger.d(tag, "delItem()", "userIdBase64", userId);
		return dbHelper.delete(
                tableName, //
                userIdColumn + "=?", //
                new String[] { userId });
    }
    
    /**
     * Counts rows by pulling only ids and reading the cursor's row count; returns 0 when the
     * helper gives no cursor or reading the count throws.
     */
    public int getCount(){
        SafeCursor c = dbHelper.query(
                tableName, //
                idColumns, //
                null, //
                null, //
                null, //
                null, //
                null //
                );
        if(null==c){
            if (null != c)
                c.close();
            return 0;
        }
        int cnt=0;
        try{
            return c.getCount();
        }catch(Throwable e){
            Logger.error("Log", e);
        }finally{
            if (null != c)
                c.close();
        }
        return cnt;
    }

    /**
     * Returns the first row whose user id matches, or null when there is no cursor, no match or a
     * read error. No sort order is given, so with duplicate user ids which row comes first is up
     * to the database.
     */
    public NoteAlbumItem getItem(String userId
            ) {

        Logger.d(tag, "getItem()", userId);

        String selection = userIdColumn + "=?";
        String[] selectionArgs = {
                userId,
        };

        SafeCursor cursor = dbHelper.query(
                tableName, //
                allColumns, //
                selection, //
                selectionArgs, //
                null, //
                null, //
                null //
                );

        // The finally block closes the cursor on every path, including the early null returns
        // below.
        try {
            if (null == cursor) {
                Logger.d(tag, "getItem() null == cursor");
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            NoteAlbumItem retItem = cursorToItem(cursor);
            Logger.d(tag, "getItem() first");

            return retItem;

        } catch (Throwable t) {
            Logger.error("Log", t);
        } finally {

            if (null != cursor)
                cursor.close();
        }

        return null;
    }

    /**
     * An empty table gives an empty list, but a missing cursor or read error gives null, so
     * callers must check for both.
     */
    public ArrayList<NoteAlbumItem> getAllItems() {

        // Sort order
        String sortOrder = idColumn + " DESC";

        SafeCursor cursor = dbHelper.query(
                tableName, //
                allColumns, //
                null, //
                null, //
                null, //
                null, //
                sortOrder//
                );

        try {
            if (null == cursor) {
                return null;
            }

            ArrayList<NoteAlbumItem> resultList = new ArrayList<NoteAlbumItem>();

            while (cursor.moveToNext()) {

                NoteAlbumItem item = cursorToItem(cursor);
                resultList.add(item);
            }

            return resultList;

        } catch (Throwable t) {
            Logger.error("Log", t);
        } finally {

            if (null != cursor)
                cursor.close();
        }

        return null;
    }

    /**
     * Upsert keyed on item.id: if a row with id 7 exists, replaceItem rewrites row 7; if none
     * does, addItem inserts a row with a new database id and item.id is left as it was. Both
     * branches report success only for a helper result above 0.
     */
    public boolean saveItem(NoteAlbumItem item) {

        NoteAlbumItem localItem = getItemById(item.id);
        if (null != localItem) {
            long count = replaceItem(item);
            return count > 0 ? true : false;
        } else {
            long count = addItem(item);
            return count > 0 ? true : false;
        }
    }

    /**
     * Unlike addItem this writes the id column too, so the replace targets the row with that id.
     */
    public long replaceItem(NoteAlbumItem item) {

        Logger.d(tag, "replaceItem()");

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(idColumn, item.id);
        values.put(userIdColumn, item.userId);
        values.put(dataColumn, item.data);

        long count = dbHelper.replace(tableName, idColumn, values);

        return count;
    }

    /**
     * Reads by position, so the cursor must come from a query using allColumns in its declared
     * order.
     */
    private NoteAlbumItem cursorToItem(SafeCursor cursor) {

        NoteAlbumItem item = new NoteAlbumItem();

        item.id = cursor.getLong(0);
        item.userId = cursor.getString(1);
        item.data = cursor.getBlob(2);
        return item;
    }
    
    /**
     * The id is bound as a string argument; the result is the first matching row ordered by id, or
     * null on no cursor, no match or a read error.
     */
    public NoteAlbumItem getItemById(
            long id
            ) {

        Logger.d(tag, "getItem()", id);

        // In SQLite "==" is the same comparison as "=".
        String selection = idColumn + "==?";
        String[] selectionArgs = {
                "" + id,
        };

        SafeCursor cursor = dbHelper.query(
                tableName, //
                allColumns, //
                selection, //
                selectionArgs, //
                null, //
                null, //
                idColumn //
                );

        try {
            if (null == cursor) {
                Logger.d(tag, "getItem() null == cursor");
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            NoteAlbumItem retItem = cursorToItem(cursor);

            return retItem;

        } catch (Throwable t) {
            Logger.error("Log", t);
        } finally {

            if (null != cursor)
                cursor.close();
        }

        return null;
    }
}
