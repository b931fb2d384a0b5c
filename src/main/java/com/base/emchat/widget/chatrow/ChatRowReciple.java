/*
 * Renders a chat bubble for a stored chat item with chatType 6 or an EMMessage that
 * EaseCommonUtils.isRecipleType accepts, testing messageType against the literals 1 and 0. Only
 * the sent side has content set here: a fixed reminder text and a drawable icon. The received side
 * keeps what its layout defines. In the EMMessage case handleSendMessage drives the progress bar,
 * the percentage text and the status view from the send status; in the chat-item case the progress
 * bar and percentage are hidden. Tapping the bubble only writes a debug log.
 */
package com.base.emchat.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.emchat.domain.MessageEntity;
import com.base.emchat.utils.EaseCommonUtils;
import com.hyphenate.chat.EMMessage;
import com.belnora.zyj.R;

import unnamed.Logger;

/**
 * 处方
 * 当前类名 ChatRowReciple
 */
public class ChatRowReciple extends EaseChatRow {
    protected TextView mTextViewContent;
    protected TextView mTextViewViewView;
    protected ImageView mImageViewIcon;


    public ChatRowReciple(Context context, MessageEntity message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // messageType is compared with the literals 1 and 0 here. When chatType is not 6, or the
        // message does not match, no layout is inflated.
        if (messageType == 1) {
            if (mChatItem.chatType == 6L) {
                inflater.inflate(!isFromLocalUser() ? R.layout.ease_row_received_zyj_type : R.layout.ease_row_sent_zyj_type, this);
            }
        } else if (messageType == 0) {
            if (EaseCommonUtils.isRecipleType(emMessage)) {
                inflater.inflate(emMessage.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_zyj_type : R.layout.ease_row_sent_zyj_type, this);
            }
        }
    }

    @Override
    protected void onFindViewById() {
        mTextViewContent = (TextView) findViewById(R.id.tv_content);
        mTextViewViewView = (TextView) findViewById(R.id.tv_view);
        // percentageView is a base-class field; it is bound here so that handleSendMessage can
        // show the send progress as a number.
        percentageView = (TextView) findViewById(R.id.percentage);
        mImageViewIcon = (ImageView) findViewById(R.id.iv_icon);
    }

    @Override
    protected void onSetUpView() {
        // In the literal-1 branch the status view is never touched; only the progress bar and the
        // percentage are hidden.
        if (messageType == 1) {
            if (!isFromLocalUser()) {
            } else {
                if (mTextViewContent != null) {
                    mTextViewContent.setText("为了您的健康，使用此方前请详细阅读相关内容及条例。");
                }
                if (mImageViewIcon != null) {
                    mImageViewIcon.setImageResource(R.drawable.icon_zxtile_ckf);
                }
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            if (percentageView != null) {
                percentageView.setVisibility(View.INVISIBLE);
            }

        } else if (messageType == 0) {
            //判断是否本地用户发送
            if (emMessage.direct() == EMMessage.Direct.RECEIVE) {
            } else {
                if (mTextViewContent != null) {
                    mTextViewContent.setText("为了您的健康，使用此方前请详细阅读相关内容及条例。");
                }
                if (mImageViewIcon != null) {
                    mImageViewIcon.setImageResource(R.drawable.icon_zxtile_ckf);
                }
            }
            handleSendMessage();
        }

    }

    /**
     * Follows the other rows' mapping, except that the percentage text is visible only while
     * INPROGRESS. Every other status hides it.
     */
    protected void handleSendMessage() {
        setMessageSendCallback();
        switch (emMessage.status()) {
            case CREATE:
            case FAIL:
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                if (percentageView != null) {
                    percentageView.setVisibility(View.INVISIBLE);
                }
                if (statusView != null) {
                    statusView.setVisibility(View.VISIBLE);
                }
                break;
            case SUCCESS:
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                if (percentageView != null) {
                    percentageView.setVisibility(View.INVISIBLE);
                }
                if (statusView != null) {
                    statusView.setVisibility(View.INVISIBLE);
                }
                break;
            case INPROGRESS:
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (percentageView != null) {
                    percentageView.setVisibility(View.VISIBLE);
                    // Appends a percent sign to emMessage.progress(), so a progress of 45 shows as
                    // 45%.
                    percentageView.setText(emMessage.progress() + "%");
                }
                if (statusView != null) {
                    statusView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                if (percentageView != null) {
                    percentageView.setVisibility(View.INVISIBLE);
                }
                if (statusView != null) {
                    statusView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onUpdateView() {
        // Refreshes the whole list through the adapter rather than only this row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {

        Logger.d("EaseChatRow", "onBubbleClick onMessageBubbleClick");

    }


}
