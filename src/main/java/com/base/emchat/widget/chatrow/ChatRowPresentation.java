/*
 * Renders a health-report chat bubble for a stored chat item with chatType 10 or an EMMessage that
 * EaseCommonUtils.isPresentationType accepts, choosing the received or sent layout by direction.
 * Both directions show the same fixed text and SkinManager icon. EMMessage rows then set their
 * progress and status indicators from the send status, while chat items hide them. A tap reads
 * presentationId from the ext JSON or the message attribute and starts EditHealthReportActivity
 * for a result, so the hosting activity receives the outcome under ChatFragment's request code.
 */
package com.base.emchat.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.emchat.domain.MessageEntity;
import com.base.emchat.ui.ChatFragment;
import com.base.emchat.utils.EaseCommonUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditHealthReportActivity;

import org.json.JSONObject;

import uilib.frame.BaseActivity;

import unnamed.SkinManager;
import unnamed.ActivityUtil;
import unnamed.Logger;
import unnamed.StringUtils;

/**
 * 健康简报消息对应逻辑分层 当前类名 ChatRowPresentation
 */
public class ChatRowPresentation extends EaseChatRow {

    protected TextView contentView;
    protected ImageView iconView;

    public ChatRowPresentation(Context context, MessageEntity message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {

        // If the chat item's chatType is not 10, or the message is not a presentation, nothing is
        // inflated.
        if (messageType == MessageEntity.TYPE_CHAT_ITEM) {
            if (mChatItem.chatType == 10L) {
                inflater.inflate(!isFromLocalUser() ? R.layout.ease_row_received_prsentation : R.layout.ease_row_sent_presentaion, this);
            }
        } else if (messageType == MessageEntity.TYPE_EM_MESSAGE) {
            if (EaseCommonUtils.isPresentationType(emMessage)) {
                inflater.inflate(emMessage.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_prsentation : R.layout.ease_row_sent_presentaion, this);
            }
        }
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_content);
        iconView = (ImageView) findViewById(R.id.iv_icon);
    }

    @Override
    protected void onSetUpView() {
        // The text and icon are set the same way for either direction, before the branch on
        // message type.
        contentView.setText("为您订阅了一份健康简报，请查阅。祝您身体健康");
        iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_zxtile_jkjb));

        // Chat items have no send status to show, so both indicators are hidden.
        if (messageType == MessageEntity.TYPE_CHAT_ITEM) {
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            if (statusView != null) {
                statusView.setVisibility(View.INVISIBLE);
            }

        } else if (messageType == MessageEntity.TYPE_EM_MESSAGE) {
            handleSendMessage();
        }

    }

    /**
     * Same status mapping as the inquiry row: CREATE, FAIL and any unlisted status show the status
     * view, INPROGRESS shows the progress bar, and SUCCESS hides both.
     */
    protected void handleSendMessage() {
        setMessageSendCallback();
        switch (emMessage.status()) {
            case CREATE:
            case FAIL:
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                if (statusView != null) {
                    statusView.setVisibility(View.VISIBLE);
                }
                break;
            case SUCCESS:
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                if (statusView != null) {
                    statusView.setVisibility(View.INVISIBLE);
                }
                break;
            case INPROGRESS:
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (statusView != null) {
                    statusView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                if (statusView != null) {
                    statusView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onUpdateView() {
        // Refreshes the entire list through the adapter instead of updating just this row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {

        Logger.d("EaseChatRow", "onBubbleClick onMessageBubbleClick");
        if (messageType == MessageEntity.TYPE_CHAT_ITEM) {
            if (StringUtils.isEmpty(mKChat.getExtContent())) {
                return;
            }

            String presentationId = null;
            try {
                JSONObject json = new JSONObject(mKChat.getExtContent());
                // A missing key makes getString throw. The null that remains is then rejected by
                // the blank check in goEditHealthReportActivity.
                presentationId = json.getString("presentationId");

            } catch (Exception e) {
                // presentationId stays null
            }
            goEditHealthReportActivity(presentationId);
        } else if (messageType == MessageEntity.TYPE_EM_MESSAGE) {
            String presentationId = null;
            // Only presentation messages can open the report; for any other message the tap does
            // nothing.
            if (EaseCommonUtils.isPresentationType(emMessage)) {
                try {
                    presentationId = emMessage.getStringAttribute("presentationId");
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                goEditHealthReportActivity(presentationId);
            }
        }

    }

    /**
     * 前往健康报告界面
     */
    private void goEditHealthReportActivity(String presentationId) {
        // A blank id, from a missing field or a failed parse, stops here without starting the
        // report screen.
        if (StringUtils.isBlank(presentationId)) {
            return;
        }
        Intent intent = new Intent(getContext(), EditHealthReportActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intent.putExtra("type.page", 0);
        intent.putExtra("id", presentationId);
        // Started for a result with ChatFragment's REQUEST_CODE_SELECT_PRESENTATION (20).
        // getContext() must be a BaseActivity, or the cast throws ClassCastException.
        ActivityUtil.startActivityResult((BaseActivity) getContext(), intent, ChatFragment.REQUEST_CODE_SELECT_PRESENTATION);
    }
}
