package com.base.emchat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatEngine;
import unnamed.Logger;
import unnamed.StringUtils;

/**
 * The app's hold on the chat service: signs the current user in and out of EMClient and counts
 * unread chat messages. MainApplication calls init() once at start.
 */
public class EMChatEngine {
    private static final String TAG = "EMChatEngine";

    private static class InstanceHolder {
        static final EMChatEngine INSTANCE = new EMChatEngine();
    }

    public static EMChatEngine getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private volatile boolean inited;

    private EMChatEngine() {
    }

    public synchronized void init(Context context) {
        inited = true;
    }

    public boolean getInited() {
        return inited;
    }

    /**
     * Signs userName in, after signing out another user that is still signed in. The chat account
     * is the app's user name, and the same name is given as its password.
     */
    public void loginEmchat(final String userName) {
        if (StringUtils.isEmpty(userName)) {
            return;
        }
        if (userName.equals(EMClient.getInstance().getCurrentUser())) {
            return;
        }
        if (EMClient.getInstance().isLoggedInBefore()) {
            EMClient.getInstance().logout(true, null);
        }
        EMClient.getInstance().login(userName, userName, new EMCallBack() {
            @Override
            public void onSuccess() {
                Logger.debug(TAG, "loginEmchat() success", userName);
            }

            @Override
            public void onError(int code, String error) {
                Logger.error(TAG, "loginEmchat() failed", userName, code, error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public void loginOutEmchat() {
        if (!EMClient.getInstance().isLoggedInBefore()) {
            return;
        }
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                Logger.debug(TAG, "loginOutEmchat() success");
            }

            @Override
            public void onError(int code, String error) {
                Logger.error(TAG, "loginOutEmchat() failed", code, error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Unread messages as {all, patient chats, system messages}: a conversation whose last message
     * is a system message ("type" "sys") counts as system.
     */
    public List<Integer> getUnreadMsgTotalNum() {
        int chat = 0;
        int sys = 0;
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            int unread = conversation.getUnreadMsgCount();
            EMMessage last = conversation.getLastMessage();
            if (last != null && ChatEngine.isSysMessage(last)) {
                sys += unread;
            } else {
                chat += unread;
            }
        }
        List<Integer> counts = new ArrayList<Integer>();
        counts.add(chat + sys);
        counts.add(chat);
        counts.add(sys);
        return counts;
    }
}
