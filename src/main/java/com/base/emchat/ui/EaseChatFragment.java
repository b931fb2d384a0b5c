package com.base.emchat.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.emchat.domain.MessageEntity;
import com.base.emchat.row.EaseCustomChatRowProvider;
import com.base.emchat.utils.EaseCommonUtils;
import com.base.emchat.widget.chatrow.EaseChatRow;
import com.base.emchat.widget.chatrow.EaseChatRowImage;
import com.base.emchat.widget.chatrow.EaseChatRowText;
import com.belnora.zyj.R;
import com.belnora.zyj.dao.ChatDao;
import com.google.protobuf.GeneratedMessage;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;

import unnamed.Base64Codec;
import unnamed.EventCenter;
import unnamed.Logger;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.StringUtils;

/**
 * One conversation: its messages (stored chat items and live messages, oldest first), the input
 * menu and the "add me" button. Arguments: "userId" (the other side), "chatType" (3 a
 * consultation, 4 an app user, 1 a group, 5 a chat room), "KPatient" (optional).
 */
public class EaseChatFragment extends Fragment {
    protected static final String TAG = "EaseChatFragment";
    /** Posted with the record when a prescription was written from this chat. */
    private static final int EVENT_RECIPEL_FROM_CHAT = 10104;
    private static final String HISTORY_LIMIT = "200";

    protected int chatType;
    protected String toChatUsername;
    /** Whether the other side is the doctor's own patient; others get the "add me" button. */
    protected boolean isPrivateDoc = true;
    protected KModelCell.KPatient mKPatient;
    protected KModelBase.KChatUser mKChatUser;
    /** The message whose context menu is open. */
    protected MessageEntity contextMenuMessage;
    protected ClipboardManager clipboard;
    protected EaseChatInputMenu inputMenu;
    protected ListView listView;
    protected EMConversation conversation;
    protected EaseChatFragmentListener chatFragmentListener;
    protected EaseCustomChatRowProvider chatRowProvider;
    protected MessageAdapter messageAdapter;
    protected EaseChatExtendMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener =
            new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
                @Override
                public void onClick(int itemId, View view) {
                    if (chatFragmentListener != null) {
                        chatFragmentListener.onExtendMenuItemClick(itemId, view);
                    }
                    inputMenu.hideExtendMenu();
                }
            };

    private final Observer recipelObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int event, Object... args) {
            if (event == EVENT_RECIPEL_FROM_CHAT && args.length > 0 && args[0] instanceof KModelRecipel.KRecipelRecord) {
                final KModelRecipel.KRecipelRecord record = (KModelRecipel.KRecipelRecord) args[0];
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        sendRecipelByVisit(record);
                    }
                }));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        chatType = args.getInt("chatType", 3);
        toChatUsername = args.getString("userId");
        if (args.get("KPatient") instanceof KModelCell.KPatient) {
            mKPatient = (KModelCell.KPatient) args.get("KPatient");
        }

        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button addMe = new Button(context);
        addMe.setId(R.id.bt_addme);
        addMe.setText("添加为我的患者");
        root.addView(addMe, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inputMenu = new EaseChatInputMenu(context);
        root.addView(inputMenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        setUpView();
    }

    protected void setUpView() {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
        conversation.markAllMessagesAsRead();
        if (chatFragmentListener != null) {
            chatRowProvider = chatFragmentListener.onSetCustomChatRowProvider();
        }
        messageAdapter = new MessageAdapter();
        listView.setAdapter(messageAdapter);
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }
        });
        registerExtendMenuItem();
        inputMenu.init();
        EventCenter.getInstance().addListener(EVENT_RECIPEL_FROM_CHAT, recipelObserver);
        refreshMessages();
    }

    /** A message of this conversation that comes while it shows is read at once and shown. */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                String chatId = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
                if (conversation != null && conversation.conversationId().equals(chatId)) {
                    conversation.markAllMessagesAsRead();
                    refreshMessages();
                    return;
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        // Checked again on return, e.g. after the user was added as a patient.
        refreshPrivateDocStatus();
        if (messageAdapter != null) {
            conversation.markAllMessagesAsRead();
            refreshMessages();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(recipelObserver);
    }

    /**
     * Registers the extend menu items: the base chat's picture, whose item id 12 the host takes
     * as its file item (ChatFragment picks a picture from the gallery and sends it).
     */
    protected void registerExtendMenuItem() {
        inputMenu.registerExtendMenuItem(R.string.attach_picture, R.drawable.ease_chat_image_selector, 12,
                extendMenuItemClickListener);
    }

    /**
     * Works out isPrivateDoc. Only consultations (chat type 3) need the other side to be the
     * doctor's patient: without a known patient it is looked up by user name, and this runs again
     * when one is found.
     */
    protected void refreshPrivateDocStatus() {
        if (chatType != 3 || (mKPatient != null && !StringUtils.isEmpty(mKPatient.getId()))) {
            isPrivateDoc = true;
            return;
        }
        isPrivateDoc = false;
        if (StringUtils.isEmpty(toChatUsername)) {
            return;
        }
        KModelRecipel.CSGetPatient req = KModelRecipel.CSGetPatient.newBuilder()
                .setUserName(toChatUsername).setWithAdvisory(false).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetPatient, req, false, new NetworkCallback() {
            @Override
            public void onFinish(int seq, KCore.ECmd cmd, int retCode, int dataRetCode, String msg, GeneratedMessage data) {
                if (retCode != 0 || dataRetCode != 0 || data == null) {
                    Logger.error(TAG, "refreshPrivateDocStatus()", retCode, dataRetCode, msg);
                    return;
                }
                final KModelCell.KPatient patient = ((KModelRecipel.SCGetPatient) data).getPatient();
                if (patient == null || StringUtils.isEmpty(patient.getId())) {
                    return;
                }
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        mKPatient = patient;
                        refreshPrivateDocStatus();
                    }
                }));
            }
        });
    }

    /** Shows or hides the text input row. */
    protected void setChatInputPrimaryMenuVisible(int visibility) {
        if (inputMenu != null) {
            inputMenu.setPrimaryMenuVisible(visibility);
        }
    }

    public void setChatFragmentListener(EaseChatFragmentListener chatFragmentListener) {
        this.chatFragmentListener = chatFragmentListener;
    }

    public KModelCell.KPatient getPatient() {
        return mKPatient;
    }

    /** The other side's chat profile, when it becomes known. */
    public void updateChatUser(KModelBase.KChatUser user) {
        mKChatUser = user;
    }

    /** Sends a prescription record written from this chat; subclasses say how. */
    protected void sendRecipelByVisit(KModelRecipel.KRecipelRecord recipelRecord) {
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        sendMessage(EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toChatUsername));
    }

    /** Sends the picture a picker returned, as a content or file uri. */
    protected void sendFileByUri(Uri uri) {
        String path = null;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    }
                } finally {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        if (path == null || !new File(path).exists()) {
            Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        sendMessage(EMMessage.createImageSendMessage(path, false, toChatUsername));
    }

    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        if (chatFragmentListener != null) {
            chatFragmentListener.onSetMessageAttributes(message);
        }
        if (chatType == 1) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 5) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        refreshMessages();
    }

    /**
     * Reloads the list: this user's stored chat items of the conversation and its live messages,
     * ordered by time, and shows the last.
     */
    protected void refreshMessages() {
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                final List<MessageEntity> entities = new ArrayList<>();
                String userId = NetworkEngine.getInstance().getUserId2().getUserId();
                Context context = getActivity();
                if (!StringUtils.isEmpty(userId) && context != null) {
                    List<ChatDao.ChatItem> items = new ChatDao(context).getItems(
                            Base64Codec.encode(userId.getBytes()), toChatUsername, HISTORY_LIMIT);
                    if (items != null) {
                        for (ChatDao.ChatItem item : items) {
                            entities.add(new MessageEntity(MessageEntity.TYPE_CHAT_ITEM, item, item.timestamp));
                        }
                    }
                }
                for (EMMessage message : conversation.getAllMessages()) {
                    entities.add(new MessageEntity(MessageEntity.TYPE_EM_MESSAGE, message, message.getMsgTime()));
                }
                Collections.sort(entities, new Comparator<MessageEntity>() {
                    @Override
                    public int compare(MessageEntity lhs, MessageEntity rhs) {
                        return lhs.getTime() < rhs.getTime() ? -1 : (lhs.getTime() == rhs.getTime() ? 0 : 1);
                    }
                });
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        messageAdapter.setMessages(entities);
                        listView.setSelection(messageAdapter.getCount() - 1);
                    }
                }));
            }
        }));
    }

    private final EaseChatRow.MessageListItemClickListener itemClickListener = new EaseChatRow.MessageListItemClickListener() {
        @Override
        public boolean onBubbleClick(MessageEntity message) {
            return chatFragmentListener != null && chatFragmentListener.onMessageBubbleClick(message);
        }

        @Override
        public void onBubbleLongClick(MessageEntity message) {
            contextMenuMessage = message;
            if (chatFragmentListener != null) {
                chatFragmentListener.onMessageBubbleLongClick(message);
            }
        }

        @Override
        public void onUserAvatarClick(String username) {
            if (chatFragmentListener != null) {
                chatFragmentListener.onAvatarClick(username);
            }
        }

        @Override
        public void onUserAvatarLongClick(String username) {
            if (chatFragmentListener != null) {
                chatFragmentListener.onAvatarLongClick(username);
            }
        }
    };

    /**
     * Rows of the message list. View types 0 and 1 are received and sent text, 2 and 3 received
     * and sent pictures or videos, and 3 + n the custom row type n of the provider.
     */
    protected class MessageAdapter extends BaseAdapter {
        private List<MessageEntity> messages = new ArrayList<>();

        void setMessages(List<MessageEntity> messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public MessageEntity getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 4 + (chatRowProvider != null ? chatRowProvider.getCustomChatRowTypeCount() : 0);
        }

        @Override
        public int getItemViewType(int position) {
            MessageEntity message = getItem(position);
            if (chatRowProvider != null) {
                int type = chatRowProvider.getCustomChatRowType(message);
                if (type > 0) {
                    return 3 + type;
                }
            }
            if (message.getMessageType() == MessageEntity.TYPE_EM_MESSAGE) {
                EMMessage emMessage = (EMMessage) message.getMessage();
                int sent = emMessage.direct() == EMMessage.Direct.SEND ? 1 : 0;
                if (emMessage.getType() == EMMessage.Type.IMAGE || emMessage.getType() == EMMessage.Type.VIDEO) {
                    return 2 + sent;
                }
                return sent;
            }
            ChatDao.ChatItem item = (ChatDao.ChatItem) message.getMessage();
            String userName = NetworkEngine.getInstance().getUserId2().getUserName();
            return userName != null && userName.equalsIgnoreCase(item.fromUser) ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageEntity message = getItem(position);
            EaseChatRow row = (EaseChatRow) convertView;
            if (row == null) {
                int viewType = getItemViewType(position);
                if (viewType > 3) {
                    row = chatRowProvider.getCustomChatRow(message, position, this);
                }
                if (row == null) {
                    row = viewType == 2 || viewType == 3 ? new EaseChatRowImage(getActivity(), message, position, this)
                            : new EaseChatRowText(getActivity(), message, position, this);
                }
            }
            row.setUpView(message, position, itemClickListener);
            return row;
        }
    }

    /** What the hosting chat screen decides. */
    public interface EaseChatFragmentListener {
        /** Adds the screen's attributes to a message about to be sent. */
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /** Returns true when it took the click. */
        boolean onMessageBubbleClick(MessageEntity message);

        void onMessageBubbleLongClick(MessageEntity message);

        /** Returns true when it handled the item itself. */
        boolean onExtendMenuItemClick(int itemId, View view);

        /** The provider of custom rows, or null. */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }
}
