package com.base.emchat.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.emchat.domain.MessageEntity;
import com.base.emchat.utils.EaseCommonUtils;
import com.belnora.zyj.R;
import com.belnora.zyj.dao.ChatDao;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.DateUtils;

import java.util.Date;

import cyviro.model.KModelAdvisory;

import unnamed.Logger;
import unnamed.NetworkEngine;

/**
 * Base of the chat list rows. A row shows one MessageEntity: a live message (messageType 0, in
 * emMessage) or a stored chat item (messageType 1, in mChatItem, with its KChat in mKChat).
 * Subclasses inflate their layout, find their views, fill them and handle bubble clicks; the
 * shared views (timestamp, avatar, nick, bubble, progress, status) are looked up here and may be
 * absent when a subclass inflated nothing.
 */
public abstract class EaseChatRow extends LinearLayout {
    protected static final String TAG = "EaseChatRow";

    /** Two messages closer than this share one timestamp. */
    private static final long TIMESTAMP_GAP = 30 * 1000;

    protected LayoutInflater inflater;
    protected Context context;
    protected Activity activity;
    protected BaseAdapter adapter;
    protected MessageEntity message;
    protected int position;

    protected int messageType;
    protected EMMessage emMessage;
    protected ChatDao.ChatItem mChatItem;
    protected KModelAdvisory.KChat mKChat;

    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected TextView usernickView;
    protected View bubbleLayout;
    protected ProgressBar progressBar;
    protected ImageView statusView;
    protected TextView percentageView;

    protected MessageListItemClickListener itemClickListener;

    public EaseChatRow(Context context, MessageEntity message, int position, BaseAdapter adapter) {
        super(context);
        setOrientation(VERTICAL);
        this.context = context;
        this.activity = (Activity) context;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        bindMessage(message, position);
        onInflateView();
        timeStampView = (TextView) findViewById(R.id.timestamp);
        userAvatarView = (ImageView) findViewById(R.id.iv_userhead);
        usernickView = (TextView) findViewById(R.id.tv_userid);
        bubbleLayout = findViewById(R.id.bubble);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusView = (ImageView) findViewById(R.id.msg_status);
        onFindViewById();
    }

    private void bindMessage(MessageEntity message, int position) {
        this.message = message;
        this.position = position;
        this.messageType = message.getMessageType();
        emMessage = null;
        mChatItem = null;
        mKChat = null;
        if (messageType == MessageEntity.TYPE_EM_MESSAGE) {
            emMessage = (EMMessage) message.getMessage();
        } else {
            mChatItem = (ChatDao.ChatItem) message.getMessage();
            mKChat = KModelAdvisory.KChat.getDefaultInstance();
            if (mChatItem.chatData != null) {
                try {
                    mKChat = KModelAdvisory.KChat.parseFrom(mChatItem.chatData);
                } catch (Exception e) {
                    Logger.error(TAG, "bindMessage()", e.toString());
                }
            }
        }
    }

    /**
     * Binds the row to a message (a recycled row gets its new one) and fills the shared views,
     * then the subclass's.
     */
    public void setUpView(MessageEntity message, int position, MessageListItemClickListener itemClickListener) {
        bindMessage(message, position);
        this.itemClickListener = itemClickListener;
        setUpBaseView();
        onSetUpView();
        setClickListener();
    }

    private void setUpBaseView() {
        if (timeStampView != null) {
            MessageEntity previous = position > 0 ? (MessageEntity) adapter.getItem(position - 1) : null;
            if (previous == null || Math.abs(message.getTime() - previous.getTime()) > TIMESTAMP_GAP) {
                timeStampView.setText(DateUtils.getTimestampString(new Date(message.getTime())));
                timeStampView.setVisibility(View.VISIBLE);
            } else {
                timeStampView.setVisibility(View.GONE);
            }
        }
        if (usernickView != null) {
            String nick = messageType == MessageEntity.TYPE_EM_MESSAGE
                    ? emMessage.getStringAttribute("senderName", emMessage.getFrom()) : mChatItem.fromUser;
            usernickView.setText(nick);
        }
        if (userAvatarView != null) {
            if (isFromLocalUser()) {
                EaseCommonUtils.setLocalUserAvatar(userAvatarView);
            } else if (senderName() != null) {
                EaseCommonUtils.setChatUserAvatar(senderName(), userAvatarView);
            }
        }
    }

    private void setClickListener() {
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may take the click; otherwise the row handles it.
                    if (itemClickListener == null || !itemClickListener.onBubbleClick(message)) {
                        onBubbleClick();
                    }
                }
            });
            bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleLongClick(message);
                    }
                    return true;
                }
            });
        }
        if (userAvatarView != null) {
            userAvatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarClick(senderName());
                    }
                }
            });
            userAvatarView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarLongClick(senderName());
                    }
                    return true;
                }
            });
        }
    }

    private String senderName() {
        return messageType == MessageEntity.TYPE_EM_MESSAGE ? emMessage.getFrom() : mChatItem.fromUser;
    }

    /**
     * Whether the signed-in user sent this message (a stored item compares user names without case).
     */
    protected boolean isFromLocalUser() {
        if (messageType == MessageEntity.TYPE_EM_MESSAGE) {
            return emMessage.direct() == EMMessage.Direct.SEND;
        }
        String userName = NetworkEngine.getInstance().getUserId2().getUserName();
        return userName != null && userName.equalsIgnoreCase(mChatItem.fromUser);
    }

    /**
     * Follows the sending of a live message: its progress and end update this row on the UI thread.
     */
    protected void setMessageSendCallback() {
        if (emMessage == null) {
            return;
        }
        emMessage.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                updateView();
            }

            @Override
            public void onError(int code, String error) {
                Logger.error(TAG, "send failed", code, error);
                updateView();
            }

            @Override
            public void onProgress(int progress, String status) {
                updateView();
            }
        });
    }

    private void updateView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onUpdateView();
            }
        });
    }

    /** Inflates the row's layout into this view. */
    protected abstract void onInflateView();

    /** Finds the row's own views. */
    protected abstract void onFindViewById();

    /** Called when the message's send state changes. */
    protected abstract void onUpdateView();

    /** Fills the row's views from the message. */
    protected abstract void onSetUpView();

    /** A click on the bubble that the list's listener did not take. */
    protected abstract void onBubbleClick();

    /** Clicks on a row, told to the chat screen. */
    public interface MessageListItemClickListener {
        /** Returns true when it took the click. */
        boolean onBubbleClick(MessageEntity message);

        void onBubbleLongClick(MessageEntity message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }
}
