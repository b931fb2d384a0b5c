/*
 * Renders a prescription chat message bubble with send indicators; a tap only logs. onInflateView
 * picks the sent or received layout by EMMessage direction for messageType 0, or by
 * isFromLocalUser when chatType is 6 for messageType 1. onSetUpView sets fixed text and icon on
 * the sent side only, then either runs handleSendMessage, which also shows send progress as a
 * percentage, or hides the indicators for messageType 1.
 */
package com.base.emchat.row;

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

public class ChatRowReciple extends EaseChatRow {

    protected ImageView mImageViewIcon;
    protected TextView mTextViewContent;
    protected TextView mTextViewViewView;

    public ChatRowReciple(Context context, MessageEntity message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        if (messageType == 0) {
            if (EaseCommonUtils.isRecipleType(emMessage)) {
                inflater.inflate(emMessage.direct() ==
                                EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_zyj_type : R.layout.ease_row_sent_zyj_type,
                        this);
            }
        }else if(messageType == 1) {
            // 6: prescription message
            if(mChatItem.chatType == 6L) {
                inflater.inflate(isFromLocalUser() ? R.layout.ease_row_sent_zyj_type : R.layout.ease_row_received_zyj_type,
                        this);
            }
        }
    }

    @Override
    protected void onFindViewById() {
        mTextViewContent = (TextView) findViewById(R.id.tv_content);
        mTextViewViewView = (TextView) findViewById(R.id.tv_view);
        // percentageView is an inherited field that only this row assigns here, so
        // handleSendMessage can show progress text; it stays null if the layout lacks
        // R.id.percentage.
        percentageView = (TextView) findViewById(R.id.percentage);
        mImageViewIcon = (ImageView) findViewById(R.id.iv_icon);
    }

    @Override
    protected void onSetUpView() {
        if (messageType == 0) {
            // Only sent bubbles get text and icon; received bubbles keep what the layout defines.
            // The icon is set straight from resources, not through SkinManager.
            if (emMessage.direct() != EMMessage.Direct.RECEIVE) {
                if(mTextViewContent != null) {
                    mTextViewContent.setText("为了您的健康，使用此方前请详细阅读相关内容及条例。");
                }
                if(mImageViewIcon != null) {
                    mImageViewIcon.setImageResource(R.drawable.icon_zxtile_ckf);
                }
            }

            handleSendMessage();
        }else if(messageType == 1) {

            if(isFromLocalUser()) {
                if (mTextViewContent != null) {
                    mTextViewContent.setText("为了您的健康，使用此方前请详细阅读相关内容及条例。");
                }
                if (mImageViewIcon != null) {
                    mImageViewIcon.setImageResource(R.drawable.icon_zxtile_ckf);
                }
            }

            // messageType 1 shows no send status: spinner and percentage are hidden, while
            // statusView keeps whatever visibility its layout gives it.
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            if (percentageView != null) {
                percentageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 显示或隐藏图标，并设置事件
     */
    protected void handleSendMessage() {
        setMessageSendCallback();

        switch (emMessage.status()) {
            case SUCCESS:
                if (progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);

                if (percentageView != null)
                    percentageView.setVisibility(View.INVISIBLE);

                if (statusView != null)
                    statusView.setVisibility(View.INVISIBLE);
                break;
            case FAIL:
                if (progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);

                if (percentageView != null)
                    percentageView.setVisibility(View.INVISIBLE);

                if (statusView != null)
                    statusView.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);

                // The text comes from emMessage.progress(); a progress of 45 shows as "45%". It is
                // visible only in INPROGRESS and hidden in every other case.
                if (percentageView != null) {
                    percentageView.setVisibility(View.VISIBLE);
                    percentageView.setText(emMessage.progress() + "%");
                }
                if (statusView != null)
                    statusView.setVisibility(View.INVISIBLE);
                break;
            // Any status not listed above, such as CREATE, is shown the same way as FAIL.
            default:
                if (progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);

                if (percentageView != null)
                    percentageView.setVisibility(View.INVISIBLE);

                if (statusView != null)
                    statusView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onUpdateView() {
        // Refreshes through the adapter given to the constructor, so the whole list rebinds.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        // A tap only writes a debug log; no screen is opened for either message type.
        Logger.d("EaseChatRow" , "onBubbleClick onMessageBubbleClick");
    }
}
