// Stand-in for the Easemob chat SDK's EMChatManager: keeps the signed-in user's conversations in memory. Where the
// setting zyj.chat.address (host:port) names the chat service stand-in (the backend stand-in's server.ChatServer), a
// message sent goes there, and while a user is signed in their messages are fetched from it every 300 ms: the history at
// sign-in, then each new one, which the message listeners are told of. Without the setting, a send is kept here and
// reports success.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    /** Conversations by user, then by conversation id. */
    private final Map<String, Map<String, EMConversation>> byUser = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    /** Per user, the last message fetched from the chat service. */
    private final Map<String, Long> fetched = new LinkedHashMap<>();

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
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    call(System.getProperty("zyj.chat.address"), "send", message.toLine());
                } catch (IOException e) {
                    error = e.toString();
                }
                final String failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        message.setProgress(failure == null ? 100 : 0);
                        message.setStatus(failure == null ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
                        if (message.callback != null) {
                            if (failure == null) {
                                message.callback.onSuccess();
                            } else {
                                message.callback.onError(300, failure);
                            }
                        }
                    }
                });
            }
        }, "em-send").start();
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Fetches the user's messages from the chat service while they stay signed in (from
     * EMClient.login); ends when the service can't be reached or the setting names another.
     */
    void receive(final String user) {
        final String address = System.getProperty("zyj.chat.address");
        if (address == null) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // while the user is signed in and the setting still names this service
                    while (user.equals(EMClient.getInstance().getCurrentUser()) && address.equals(System.getProperty("zyj.chat.address"))) {
                        fetch(address, user);
                        Thread.sleep(300);
                    }
                } catch (IOException | InterruptedException e) {
                    // the chat service is gone (the backend stand-in stopped)
                }
            }
        }, "em-receive");
        thread.setDaemon(true);
        thread.start();
    }

    private void fetch(String address, String user) throws IOException {
        Long after;
        synchronized (this) {
            after = fetched.get(user);
        }
        String answer = call(address, "fetch", "user=" + URLEncoder.encode(user, "UTF-8") + "&after=" + (after == null ? 0 : after));
        final List<EMMessage> received = new ArrayList<>();
        synchronized (this) {
            if (!user.equals(EMClient.getInstance().getCurrentUser())) {
                return;
            }
            for (String line : answer.split("\n")) {
                if (line.isEmpty()) {
                    continue;
                }
                EMMessage message = EMMessage.fromLine(line, user);
                fetched.put(user, Long.parseLong(line.substring(line.lastIndexOf("&seq=") + 5, line.lastIndexOf("&read="))));
                boolean sent = message.direct() == EMMessage.Direct.SEND;
                EMConversation conversation = getConversation(sent ? message.getTo() : message.getFrom(), typeOf(message.getChatType()), true);
                if (conversation.find(message.getMsgId()) == null) {
                    conversation.appendMessage(message);
                    if (!sent) {
                        received.add(message);
                    }
                }
            }
        }
        if (!received.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (EMMessageListener listener : listeners) {
                        listener.onMessageReceived(received);
                    }
                }
            });
        }
    }

    /** Tells the chat service that the user read a conversation, on a worker thread. */
    void reportRead(final String peer) {
        final String user = EMClient.getInstance().getCurrentUser();
        if (user == null || System.getProperty("zyj.chat.address") == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    call(System.getProperty("zyj.chat.address"), "read", "user=" + URLEncoder.encode(user, "UTF-8") + "&peer=" + URLEncoder.encode(peer, "UTF-8"));
                } catch (IOException e) {
                    // the next sign-in shows the messages unread again
                }
            }
        }, "em-read").start();
    }

    /** A request to the chat service at address; its answer, or "" where no service is set. */
    private static String call(String address, String path, String form) throws IOException {
        if (address == null) {
            return "";
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + address + "/chat/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        if (c.getResponseCode() != 200) {
            throw new IOException("chat service: " + c.getResponseCode());
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                answer.write(buf, 0, n);
            }
        }
        return answer.toString("UTF-8");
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
