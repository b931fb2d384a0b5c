// Stand-in for the Easemob chat SDK's EMChatManager: keeps the signed-in user's conversations in memory; sending stores the message and reports success.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    /** Conversations by user, then by conversation id. */
    private final Map<String, Map<String, EMConversation>> byUser = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    EMChatManager() {
    }

    private synchronized Map<String, EMConversation> conversations() {
        String user = EMClient.getInstance().getCurrentUser();
        Map<String, EMConversation> map = byUser.get(user);
        if (map == null) {
            map = new LinkedHashMap<>();
            byUser.put(user, map);
        }
        return map;
    }

    private static EMConversation.EMConversationType typeOf(EMMessage.ChatType chatType) {
        if (chatType == EMMessage.ChatType.GroupChat) {
            return EMConversation.EMConversationType.GroupChat;
        }
        if (chatType == EMMessage.ChatType.ChatRoom) {
            return EMConversation.EMConversationType.ChatRoom;
        }
        return EMConversation.EMConversationType.Chat;
    }

    /**
     * Stores the message in its conversation and, on the main thread's next turn, marks it sent
     * and tells its callback, so a callback set right after this call is still told.
     */
    public void sendMessage(final EMMessage message) {
        getConversation(message.getTo(), typeOf(message.getChatType()), true).appendMessage(message);
        message.setStatus(EMMessage.Status.INPROGRESS);
        handler.post(new Runnable() {
            @Override
            public void run() {
                message.setProgress(100);
                message.setStatus(EMMessage.Status.SUCCESS);
                if (message.callback != null) {
                    message.callback.onSuccess();
                }
            }
        });
    }

    public EMConversation getConversation(String id) {
        synchronized (this) {
            return conversations().get(id);
        }
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (this) {
            Map<String, EMConversation> map = conversations();
            EMConversation conversation = map.get(id);
            if (conversation == null && createIfNotExists) {
                conversation = new EMConversation(id, type);
                map.put(id, conversation);
            }
            return conversation;
        }
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations());
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        EMConversation conversation = conversations().remove(id);
        if (conversation != null && deleteMessages) {
            conversation.clearAllMessages();
        }
        return conversation != null;
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public synchronized void markAllConversationsAsRead() {
        for (EMConversation conversation : conversations().values()) {
            conversation.markAllMessagesAsRead();
        }
    }

    /** Copies the file at remoteUrl (a local path, or a url this machine can open) to localPath on a worker thread. */
    public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers,
                             final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in;
                    if (new File(remoteUrl).isFile()) {
                        in = new FileInputStream(remoteUrl);
                    } else {
                        URLConnection connection = new URL(remoteUrl).openConnection();
                        if (headers != null) {
                            for (Map.Entry<String, String> header : headers.entrySet()) {
                                connection.setRequestProperty(header.getKey(), header.getValue());
                            }
                        }
                        in = connection.getInputStream();
                    }
                    OutputStream out = new FileOutputStream(localPath);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                } catch (Exception e) {
                    callback.onError(400, e.toString());
                    return;
                }
                callback.onSuccess();
            }
        }, "em-download").start();
    }
}
