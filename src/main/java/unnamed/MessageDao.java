package unnamed;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Unread consultation messages: the conversations whose messages are kept in chat_items for a
 * user, each with the count of messages the chat service holds unread.
 */
public class MessageDao {
    private static final String TABLE_NAME = "chat_items";
    private static final String COLUMN_USER_ID_BASE64 = "udbs";
    private static final String COLUMN_CONVERSATION_ID = "cnid";

    private final AppDatabaseHelper dbHelper;

    public static class UnreadMessage {
        public String conversationId;
        public int unreadCount;
    }

    public MessageDao(Context context) {
        dbHelper = new AppDatabaseHelper(context);
    }

    /** One entry per conversation of the user (the Base64 of its id); empty when there is none. */
    public List<UnreadMessage> queryMessages(String userIdBase64) {
        List<UnreadMessage> messages = new ArrayList<UnreadMessage>();
        SafeCursor cursor = dbHelper.query(TABLE_NAME, new String[]{COLUMN_CONVERSATION_ID},
                COLUMN_USER_ID_BASE64 + "=?", new String[]{userIdBase64}, COLUMN_CONVERSATION_ID, null, null);
        if (cursor == null) {
            return messages;
        }
        try {
            while (cursor.moveToNext()) {
                UnreadMessage message = new UnreadMessage();
                message.conversationId = cursor.getString(0);
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.conversationId);
                message.unreadCount = conversation != null ? conversation.getUnreadMsgCount() : 0;
                messages.add(message);
            }
        } finally {
            cursor.close();
        }
        return messages;
    }
}
