/*
 * Renders one chat bubble for an inquiry message. The message comes either as a stored chat item
 * with chatType 5 or as an EMMessage that EaseCommonUtils.isInquiryType accepts. The EaseChatRow
 * hooks run in turn: onInflateView picks the received or sent layout by direction, onFindViewById
 * binds the optional views, and onSetUpView fills them with fixed texts and sets the progress and
 * status indicators. For EMMessage rows those indicators follow the send status in
 * handleSendMessage. A tap reads ids from the chat item's ext JSON or from the message attributes,
 * then opens the template screen on the sender's side or the patient information screen on the
 * receiver's side.
 */
package com.base.emchat.widget.chatrow;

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
import com.belnora.zyj.ui.activity.InquiryTemplateInfoActivity;
import com.belnora.zyj.ui.activity.PatientInformationActivity;

import org.json.JSONObject;

import uilib.frame.BaseActivity;

import unnamed.SkinManager;
import unnamed.ActivityUtil;
import unnamed.Logger;
import unnamed.StringUtils;

/**
 * 问诊类型 当前类名 ChatRowInquiry
 */
public class ChatRowInquiry extends EaseChatRow {

    /**
     * Each of these may stay null, because findViewById returns null when the inflated layout
     * lacks the id or nothing was inflated; onSetUpView therefore checks each one before use.
     */
    protected TextView mTextViewContent;
    protected TextView mTextViewViewView;
    protected ImageView mImageViewIcon;

    public ChatRowInquiry(Context context, MessageEntity message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // When the type checks fail, no layout is inflated, so the row stays empty and every later
        // findViewById call returns null.
        if (messageType == MessageEntity.TYPE_CHAT_ITEM) {
            if (mChatItem.chatType == 5L) {
                inflater.inflate(!isFromLocalUser() ? R.layout.ease_row_received_zyj_type : R.layout.ease_row_sent_zyj_type, this);
            }
        } else if (messageType == MessageEntity.TYPE_EM_MESSAGE) {
            if (EaseCommonUtils.isInquiryType(emMessage)) {
                // For EMMessage rows the direction comes from the message itself: RECEIVE picks
                // the received layout, and any other direction picks the sent one.
                inflater.inflate(emMessage.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_zyj_type : R.layout.ease_row_sent_zyj_type, this);
            }
        }
    }

    @Override
    protected void onFindViewById() {
        mTextViewContent = (TextView) findViewById(R.id.tv_content);
        mTextViewViewView = (TextView) findViewById(R.id.tv_view);
        mImageViewIcon = (ImageView) findViewById(R.id.iv_icon);
    }

    @Override
    protected void onSetUpView() {
        if (messageType == MessageEntity.TYPE_CHAT_ITEM) {
            // The received bubble gets the completed-form notice plus a tap hint in tv_view. The
            // sent bubble gets the fill-in request and an icon from SkinManager, and its tv_view
            // is left as the layout defines it.
            if (!isFromLocalUser()) {
                if (mTextViewContent != null) {
                    mTextViewContent.setText("我已填完问诊单");
                }
                if (mTextViewViewView != null) {
                    mTextViewViewView.setText("请点击查看");
                }
            } else {
                if (mTextViewContent != null) {
                    mTextViewContent.setText("为了更准确地了解您的情况，请如实、详尽地填写此问诊单。");
                }
                if (mImageViewIcon != null) {
                    mImageViewIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_zxtile_wzd));
                }
            }
            // Chat items carry no send status here, so both indicators are hidden outright instead
            // of going through handleSendMessage.
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            if (statusView != null) {
                statusView.setVisibility(View.INVISIBLE);
            }

        } else if (messageType == MessageEntity.TYPE_EM_MESSAGE) {
            if (emMessage.direct() == EMMessage.Direct.RECEIVE) {
                if (mTextViewContent != null) {
                    mTextViewContent.setText("我已填完问诊单");
                }
                if (mTextViewViewView != null) {
                    mTextViewViewView.setText("请点击查看");
                }
            } else {
                if (mTextViewContent != null) {
                    mTextViewContent.setText("为了更准确地了解您的情况，请如实、详尽地填写此问诊单。");
                }
                if (mImageViewIcon != null) {
                    mImageViewIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_zxtile_wzd));
                }
            }
            // Only EMMessage rows reach this call, because handleSendMessage reads
            // emMessage.status().
            handleSendMessage();
        }
    }

    /**
     * Maps the send status to the two indicators: CREATE and FAIL show the status view, INPROGRESS
     * shows the progress bar, SUCCESS hides both, and any other status is treated like FAIL.
     * setMessageSendCallback runs before the status is read on each setup.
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
        // Asks the adapter to refresh the whole list rather than redrawing only this row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {

        Logger.d("EaseChatRow", "onBubbleClick onMessageBubbleClick");
        if (messageType == MessageEntity.TYPE_CHAT_ITEM) {
            if (mChatItem.chatType == 5L) {
                // Without ext content neither screen can be opened, so the tap is ignored.
                if (StringUtils.isEmpty(mKChat.getExtContent())) {
                    return;
                }
                String inquiryId = null;
                String tmpId = null;
                int tmpType = 0;
                try {
                    // A missing inquiryID stays null; getString and getInt throw on a missing
                    // tmpId or tmpType, so parsing stops there.
                    JSONObject json = new JSONObject(mKChat.getExtContent());
                    // inquiryID is read before the template fields, so a received row still opens
                    // when those fields are absent. For example, ext content holding only
                    // inquiryID leaves inquiryId set and tmpId null: the received side opens
                    // patient information, while the sent side stops at the empty check in
                    // goInquiryTemplateInfoActivity.
                    inquiryId = json.optString("inquiryID", null);
                    tmpId = json.getString("tmpId");
                    tmpType = json.getInt("tmpType");
                } catch (Exception e) {
                    // values parsed so far are kept, tmpType stays 0
                }
                // The sender opens the template, and the receiver opens the completed inquiry.
                if (isFromLocalUser()) {
                    goInquiryTemplateInfoActivity(tmpId, tmpType);
                } else {
                    goPatientInformationActivity(inquiryId);
                }
            }
        } else if (messageType == MessageEntity.TYPE_EM_MESSAGE) {
            if (EaseCommonUtils.isInquiryType(emMessage)) {
                String inquiryId = null;
                String tmpId = null;
                int tmpType = 0;
                try {
                    // A missing inquiryID stays null. A missing tmpId or tmpType throws and ends
                    // reading there; values already read are kept and tmpType stays 0.
                    inquiryId = emMessage.getStringAttribute("inquiryID", null);
                    tmpId = emMessage.getStringAttribute("tmpId");
                    tmpType = emMessage.getIntAttribute("tmpType");

                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                Logger.d("EaseChatRow", "onBubbleClick inquiryID", inquiryId);
                //判断是否本地用户发送
                if (emMessage.direct() == EMMessage.Direct.RECEIVE) {
                    //前往问诊单详情页
                    goPatientInformationActivity(inquiryId);
                } else {
                    //前往模板消息详情
                    goInquiryTemplateInfoActivity(tmpId, tmpType);
                }
            }
        }

    }


    /**
     * 模板消息界面
     */
    private void goInquiryTemplateInfoActivity(String tmpId, int tmpType) {
        // A tap with no template id does nothing, which covers every case where reading stopped
        // before tmpId.
        if (StringUtils.isEmpty(tmpId)) {
            return;
        }
        Intent intentInquiryTemplate = new Intent(context, InquiryTemplateInfoActivity.class);
        intentInquiryTemplate.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intentInquiryTemplate.putExtra("v0", tmpId);
        intentInquiryTemplate.putExtra("extra_from_chat", true);
        intentInquiryTemplate.putExtra("type.page", tmpType);
        ActivityUtil.startActivity(context, intentInquiryTemplate);

    }

    /**
     * 问诊单详情
     */
    private void goPatientInformationActivity(String inquiryId) {
        // An empty inquiryId, for example from a missing inquiryID field, ends the tap without
        // starting a screen.
        if (StringUtils.isEmpty(inquiryId)) {
            return;
        }
        Intent intentPatient = new Intent(context, PatientInformationActivity.class);
        intentPatient.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intentPatient.putExtra("v1", inquiryId);
        intentPatient.putExtra("is_from_send", true);
        ActivityUtil.startActivity(context, intentPatient);
    }
}
