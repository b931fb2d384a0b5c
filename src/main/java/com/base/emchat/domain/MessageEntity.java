package com.base.emchat.domain;

/**
 * One entry of the chat list: a live chat message (type 0, an EMMessage) or a stored chat item
 * (type 1, a ChatDao.ChatItem).
 */
public class MessageEntity {
    public static final int TYPE_EM_MESSAGE = 0;
    public static final int TYPE_CHAT_ITEM = 1;

    private final int messageType;
    private final Object message;
    private final long time;

    public MessageEntity(int messageType, Object message, long time) {
        this.messageType = messageType;
        this.message = message;
        this.time = time;
    }

    public int getMessageType() {
        return messageType;
    }

    public Object getMessage() {
        return message;
    }

    /** When the message was sent, in milliseconds. */
    public long getTime() {
        return time;
    }
}
