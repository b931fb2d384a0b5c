/*
 * Shows the text of a live message, or the msg of a stored item's parsed KChat. Only a sent live
 * message gets its send state: progress while sending, the status icon on failure.
 */
package com.base.emchat.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.emchat.domain.MessageEntity;
import com.belnora.zyj.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * The plain text row, used for every message that no custom row takes.
 */
public class EaseChatRowText extends EaseChatRow {
    private TextView contentView;

    public EaseChatRowText(Context context, MessageEntity message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Runs from the base constructor after the message is bound, so the sent or received
        // layout follows the first message.
        inflater.inflate(isFromLocalUser() ? R.layout.ease_row_sent_message : R.layout.ease_row_received_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onSetUpView() {
        if (messageType == MessageEntity.TYPE_EM_MESSAGE) {
            // A live message whose body is not text shows an empty string.
            contentView.setText(emMessage.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) emMessage.getBody()).getMessage() : "");
            handleTextMessage();
        } else {
            // mKChat was set in bindMessage; when the item had no chat data or it failed to parse,
            // this is the default instance's msg.
            contentView.setText(mKChat.getMsg());
            // Stored items have no send state, so both views are hidden, also clearing what a
            // recycled row last showed.
            progressBar.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
        }
    }

    /** Shows the send state of a sent message: progress while sending, the status icon on failure. */
    protected void handleTextMessage() {
        // Received messages return before any send callback is registered.
        if (emMessage.direct() != EMMessage.Direct.SEND) {
            progressBar.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            return;
        }
        setMessageSendCallback();
        EMMessage.Status status = emMessage.status();
        progressBar.setVisibility(status == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.GONE);
        statusView.setVisibility(status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onUpdateView() {
        // Rebinds the visible rows, which reads the new status again through handleTextMessage.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
    }
}
