/*
 * Stores and reads chat messages in the chat_items table through an AppDatabaseHelper built from
 * the given Context. addItem maps each ChatItem field to its column. Reads query with the COLUMNS
 * projection and turn each row back into a ChatItem with fromCursor, which depends on that
 * projection's order. Rows are scoped by user and conversation, and addItemIfAbsent calls getItem
 * with user, conversation and message id before inserting, so a message already stored is not
 * added again. Every query closes its cursor before returning and reports read failures as null or
 * zero rather than throwing.
 */
package com.belnora.zyj.dao;

import android.content.ContentValues;
import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.AppDatabaseHelper;
import unnamed.SafeCursor;
import unnamed.Logger;

public class ChatDao {
    public static final String TABLE_NAME = "chat_items";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_USER_ID_BASE64 = "udbs";
    public static final String COLUMN_CONVERSATION_ID = "cnid";
    public static final String COLUMN_CHAT_TYPE = "cttp";
    public static final String COLUMN_ADVISORY_ID = "ayid";
    public static final String COLUMN_MESSAGE_ID = "meid";
    public static final String COLUMN_TIMESTAMP = "tp";
    public static final String COLUMN_FROM_USER = "fmur";
    public static final String COLUMN_TO_USER = "tour";
    public static final String COLUMN_EXT_CONTENT = "etct";
    public static final String COLUMN_CHAT_DATA = "ctdt";

    private static final String TAG = "ChatDao";

    // Column order here matches the fixed indices read in fromCursor()
    private final String[] COLUMNS = new String[]{
            COLUMN_ID,
            COLUMN_USER_ID_BASE64,
            COLUMN_CONVERSATION_ID,
            COLUMN_CHAT_TYPE,
            COLUMN_ADVISORY_ID,
            COLUMN_MESSAGE_ID,
            COLUMN_TIMESTAMP,
            COLUMN_FROM_USER,
            COLUMN_TO_USER,
            COLUMN_EXT_CONTENT,
            COLUMN_CHAT_DATA,
    };
    /**
     * Projection holding only _id, used by getCount, which needs the number of rows and not their
     * contents.
     */
    private final String[] ID_COLUMNS = new String[]{
            COLUMN_ID
    };
    private AppDatabaseHelper dbHelper;

    public ChatDao(Context context) {
        this.dbHelper = new AppDatabaseHelper(context);
    }

    /**
     * Inserts every field except id, so the _id column is left for the database to fill. The
     * helper's insert result is returned unchanged, and addItemIfAbsent counts only a positive
     * value as success.
     */
    public long addItem(ChatItem item) {

        Logger.d(TAG, "addItem()");

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_USER_ID_BASE64, item.userIdBase64);
        cv.put(COLUMN_CONVERSATION_ID, item.conversationId);
        cv.put(COLUMN_CHAT_TYPE, item.chatType);
        cv.put(COLUMN_ADVISORY_ID, item.advisoryId);
        cv.put(COLUMN_MESSAGE_ID, item.messageId);
        cv.put(COLUMN_TIMESTAMP, item.timestamp);
        cv.put(COLUMN_FROM_USER, item.fromUser);
        cv.put(COLUMN_TO_USER, item.toUser);
        cv.put(COLUMN_EXT_CONTENT, item.extContent);
        cv.put(COLUMN_CHAT_DATA, item.chatData);

        return dbHelper.insert(TABLE_NAME, COLUMN_ID, cv);
    }

    /**
     * Returns one user's messages in one conversation, ordered by _id ascending. limit goes
     * straight to the query, so "20" yields the 20 matching rows with the smallest _id. The result
     * is an empty list when nothing matches, and null when no cursor is given or reading a row
     * throws, so callers must handle both.
     */
    public ArrayList<ChatItem> getItems(String userIdBase64, String conversationId, String limit) {

        SafeCursor cursor = dbHelper.query(TABLE_NAME, COLUMNS,
                COLUMN_USER_ID_BASE64 + "=? and " + COLUMN_CONVERSATION_ID + "=?",
                new String[]{userIdBase64, conversationId},
                null,
                null,
                COLUMN_ID + " ASC", limit);

        ArrayList<ChatItem> itemList;

        if (null == cursor) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        try {
            itemList = new ArrayList<ChatItem>();
            while (cursor.moveToNext()) {
                ChatItem item = fromCursor(cursor);
                itemList.add(item);
            }
        } catch (Throwable t) {
            Logger.logThrowable("Log", t);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return itemList;
    }

    /**
     * Same as getItems, with an extra timestamp < timeStamp filter. The order is still _id
     * ascending, so a limit of "10" returns the ten matching rows with the smallest _id.
     */
    public ArrayList<ChatItem> getItemsBefore(String userIdBase64, String conversationId, String limit, String timeStamp) {

        SafeCursor cursor = dbHelper.query(TABLE_NAME, COLUMNS,
                COLUMN_USER_ID_BASE64 + "=? and " + COLUMN_CONVERSATION_ID + "=? and " + COLUMN_TIMESTAMP + "<?",
                new String[]{userIdBase64, conversationId, timeStamp},
                null,
                null,
                COLUMN_ID + " ASC", limit);

        ArrayList<ChatItem> itemList;

        if (null == cursor) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        try {
            itemList = new ArrayList<ChatItem>();
            while (cursor.moveToNext()) {
                ChatItem item = fromCursor(cursor);
                itemList.add(item);
            }
        } catch (Throwable t) {
            Logger.logThrowable("Log", t);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return itemList;
    }

    /**
     * Reads columns by position, so it only works on cursors queried with COLUMNS; a cursor from
     * ID_COLUMNS has only index 0.
     */
    private ChatItem fromCursor(SafeCursor cursor) {
        ChatItem item = new ChatItem();
        item.id = cursor.getLong(0);
        item.userIdBase64 = cursor.getString(1);
        item.conversationId = cursor.getString(2);
        item.chatType = cursor.getLong(3);
        item.advisoryId = cursor.getString(4);
        item.messageId = cursor.getString(5);
        item.timestamp = cursor.getLong(6);
        item.fromUser = cursor.getString(7);
        item.toUser = cursor.getString(8);
        item.extContent = cursor.getString(9);
        item.chatData = cursor.getBlob(10);

        return item;
    }

    /**
     * Holder for one row. userIdBase64 and conversationId start as empty strings, while the other
     * reference fields start null.
     */
    public static class ChatItem implements Serializable {
        public long id;
        public String userIdBase64 = "";
        public String conversationId = "";
        public long chatType;
        public String advisoryId;
        public String messageId;
        public long timestamp;
        public String fromUser;
        public String toUser;
        public String extContent;
        public byte[] chatData;
    }

    /**
     * Returns the first row matching user, conversation and message id. It returns null when no
     * cursor is given, when nothing matches or when reading throws. No order is given, so if
     * duplicates exist, which one comes back is not fixed.
     */
    public ChatItem getItem(String userIdBase64, String conversationId, String messageId) {
        Logger.d(TAG, "getItem()", userIdBase64);
        SafeCursor cursor = dbHelper.query(TABLE_NAME, COLUMNS,
                COLUMN_USER_ID_BASE64 + "=? and " + COLUMN_CONVERSATION_ID + "=? and " + COLUMN_MESSAGE_ID + "=?",
                new String[]{userIdBase64, conversationId, messageId},
                null, null, null);
        try {
            if (null == cursor) {
                Logger.d(TAG, "getItem() null == cursor");
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            ChatItem item = fromCursor(cursor);
            Logger.d(TAG, "getItem() first");

            return item;
        } catch (Throwable t) {
            Logger.logThrowable("Log", t);
            return null;
        } finally {
            if (null != cursor) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * Returns true both when the message was already stored and when a new row was inserted, so
     * true does not tell which happened. It returns false only when the insert result is not
     * positive.
     */
    public boolean addItemIfAbsent(ChatItem item) {
        ChatItem existing = getItem(item.userIdBase64, item.conversationId, item.messageId);

        if (existing != null) {
            return true;
        }

        return addItem(item) > 0;
    }

    /**
     * Counts rows across all users and conversations by taking the row count of an _id-only query.
     * It returns 0 when no cursor is given or counting throws.
     */
    public int getCount() {
        SafeCursor cursor = dbHelper.query(TABLE_NAME, ID_COLUMNS, null, null, null, null, null);
        int count = 0;
        try {
            if (cursor == null) {
                return 0;
            }

            count = cursor.getCount();
        } catch (Throwable t) {
            Logger.logThrowable("Log", t);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return count;
    }


    /**
     * Null selection and arguments remove every row in the table, and the helper's delete result
     * is returned.
     */
    public int deleteAll() {
        Logger.d(TAG, "delAll()");
        return dbHelper.delete(TABLE_NAME, (String) null, (String[]) null);
    }
}
