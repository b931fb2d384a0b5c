package unnamed;

import cyviro.model.KModelAdvisory;

/** Entries of the chat history rows (NTExtraChatItemView). */
public class CellMessages {

    /** A chat message with the time text shown above its row; an empty text shows no time. */
    public static class ChatItem {
        private final KModelAdvisory.KChat chat;
        private final String timeText;

        public ChatItem(KModelAdvisory.KChat chat, String timeText) {
            this.chat = chat;
            this.timeText = timeText;
        }

        public KModelAdvisory.KChat getChat() {
            return chat;
        }

        public String getTimeText() {
            return timeText;
        }
    }
}
