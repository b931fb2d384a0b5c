/*
 * Shows a follow-up visit form card whose wording and tap target depend on who sent it. For
 * messageType 0 the direction comes from emMessage.direct() and the form id from the "visitId"
 * attribute. For messageType 1 the direction comes from isFromLocalUser() and the id from the JSON
 * in mKChat's ext content. A received card says the form was filled in and opens
 * FollowUpVisitDetailActivity for that id; a sent card invites the reader to fill it in and opens
 * FollowUpVisitExampleActivity.
 */
package com.base.emchat.row;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.emchat.domain.MessageEntity;
import com.base.emchat.utils.EaseCommonUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FollowUpVisitDetailActivity;
import com.belnora.zyj.ui.activity.FollowUpVisitExampleActivity;

import org.json.JSONObject;

import unnamed.SkinManager;
import unnamed.ActivityUtil;
import unnamed.Logger;
import unnamed.StringUtils;

/**
 * 随访复诊单消息
 *
 */
public class ChatRowVisit extends EaseChatRow {
    /**
     * mTextViewViewView holds the tap hint and is written only for received cards.
     */
    protected TextView mTextViewContent, mTextViewViewView;
    protected ImageView mImageViewIcon;

    public ChatRowVisit(Context context, MessageEntity message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        if (messageType == 0) {
            if (EaseCommonUtils.isVisitType(emMessage)) { // 随访类型
                // Nothing is inflated unless the message is a visit type, or a messageType 1 chat
                // of type 7; the layout side follows the message direction.
                int layout_id = emMessage.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_zyj_type : R.layout.ease_row_sent_zyj_type;
                inflater.inflate(layout_id, this);
            }
        } else if (messageType == 1
                && mChatItem.type == 7L) {// 随访卡片
            int layout_id = isFromLocalUser() ? R.layout.ease_row_sent_zyj_type : R.layout.ease_row_received_zyj_type;
            inflater.inflate(layout_id, this);
        }
    }

    @Override
    protected void onFindViewById() {
        mTextViewContent = (TextView) findViewById(R.id.tv_content);
        mTextViewViewView = (TextView) findViewById(R.id.tv_view);
        percentageView = (TextView) findViewById(R.id.percentage);
        mImageViewIcon = (ImageView) findViewById(R.id.iv_icon);
    }

    @Override
    protected void onSetUpView() {
        if (messageType == 0) {
            // Received cards set the content and hint text, and sent cards set the content text
            // and the visit icon; whatever is not set keeps its layout value.
            if (emMessage.direct() == EMMessage.Direct.RECEIVE) {
                mTextViewContent.setText("我已填写完随访复诊单");
                mTextViewViewView.setText("请点击查看");
            } else {
                mTextViewContent.setText("为了解您的诊后情况，给您发了一份随访复诊单，请点击填写。");
                mImageViewIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_zxtile_sffz));
            }

            handleSendMessage();
        } else if (messageType == 1) {
            //  聊天列表卡片页面显示，不是自己，显示已填写复诊单，否则显示发送了复诊单
            if (!isFromLocalUser()) {
                mTextViewContent.setText("我已填写完随访复诊单");
                mTextViewViewView.setText("请点击查看");
            } else {
                mTextViewContent.setText("为了解您的诊后情况，给您发了一份随访复诊单，请点击填写。");
                mImageViewIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_zxtile_sffz));
            }

            // This path reads no send status, so the progress and status views are simply hidden.
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            if (statusView != null) {
                statusView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only INPROGRESS shows the progress bar, and the status view is shown for FAIL and any
     * unlisted status.
     */
    protected void handleSendMessage() {
        setMessageSendCallback();
        switch (emMessage.status()) {
            case SUCCESS: // 发送成功
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                if (statusView != null) {
                    statusView.setVisibility(View.INVISIBLE);
                }
                break;
            case FAIL: // 发送失败
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                if (statusView != null) {
                    statusView.setVisibility(View.VISIBLE);
                }
                break;
            case INPROGRESS: // 发送中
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
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        Logger.d("EaseChatRow", "onBubbleClick onMessageBubbleClick");
        if (messageType == 0) {
            if (EaseCommonUtils.isVisitType(emMessage)) { // 随访类型
                // 从扩展字段获取，复诊单id
                String visitId = null;
                try {
                    // A missing attribute throws HyphenateException and leaves visitId null, so a
                    // tap on a received card opens nothing.
                    visitId = emMessage.getStringAttribute("visitId");
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }

                Logger.d("EaseChatRow", "onBubbleClick visitId", visitId);

                if (emMessage.direct() == EMMessage.Direct.RECEIVE) { // 接收的消息
                    goFollowUpVisitDetailActivity(visitId);
                } else { //  发送的消息
                    goFollowUpVisitExampleActivity();
                }
            }
        } else if (messageType == 1) {
            // An empty ext content makes the tap do nothing, even on a card the local user sent.
            if (!StringUtils.isEmpty(mKChat.getExtContent())) {
                // 从扩展字段获取，复诊单id
                String visitId = null;
                JSONObject base;
                try {
                    base = new JSONObject(mKChat.getExtContent());
                    // For example, ext content {"visitId":"123"} gives "123"; a missing key is
                    // caught and leaves visitId null.
                    visitId = base.getString("visitId");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 相应点击事件
                if (isFromLocalUser()) {
                    goFollowUpVisitExampleActivity();
                } else {
                    goFollowUpVisitDetailActivity(visitId);
                }
            }
        }
    }

    private void goFollowUpVisitDetailActivity(String visitId) {
        // A null or empty id opens nothing; otherwise the id is passed along with show.id 0 and
        // is_from_send true.
        if (!StringUtils.isEmpty(visitId)) {
            Intent intent = new Intent(context, FollowUpVisitDetailActivity.class);
            intent.putExtra("id", visitId);
            intent.putExtra("show.id", 0);
            intent.putExtra("is_from_send", true);
            ActivityUtil.startActivity2(context, intent);
        }
    }

    private void goFollowUpVisitExampleActivity() {
        // Needs no id; it only marks entry from the chat screen.
        Intent intent = new Intent(context, FollowUpVisitExampleActivity.class);
        intent.putExtra("extra_from_chat", true);
        ActivityUtil.startActivity2(context, intent);
    }

}
