/*
 * Renders an inquiry-form chat message as a bubble and opens a matching screen when it is tapped.
 * Each hook branches on messageType: 0 works from the Hyphenate EMMessage (direction, send status,
 * attributes), while 1 works from chatType, isFromLocalUser and a JSON extContent string.
 * onInflateView picks the sent or received layout, onFindViewById looks up the views that layout
 * produced, and onSetUpView fills fixed text and icons and sets the send indicators. onBubbleClick
 * extracts ids and passes them to one of two navigation helpers: the sent side leads to the
 * template screen and the received side to patient information.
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
import com.belnora.zyj.ui.activity.InquiryTemplateInfoActivity;
import com.belnora.zyj.ui.activity.PatientInformationActivity;

import org.json.JSONObject;

import unnamed.ActivityUtil;
import unnamed.Logger;
import unnamed.SkinManager;
import unnamed.StringUtils;

public class ChatRowInquiry extends EaseChatRow {

    /**
     * Looked up in onFindViewById; each can be null when no layout was inflated or the layout
     * lacks that id, which is why every use below is null-checked.
     */
    protected ImageView mImageViewIcon;
    protected TextView mTextViewContent;
    protected TextView mTextViewViewView;

    public ChatRowInquiry(Context context, MessageEntity message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Inflates only when the message is of this row's kind; otherwise nothing is added and the
        // later findViewById calls return null. A received message gets the received layout, any
        // other direction the sent one.
        if (messageType == 0) {
            if (EaseCommonUtils.isInquiryType(emMessage)) {
                inflater.inflate(emMessage.direct() ==
                                EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_zyj_type : R.layout.ease_row_sent_zyj_type,
                        this);
            }
        }else if(messageType == 1){
            // 5: inquiry message
            if(mChatItem.chatType == 5L) {
                // isFromLocalUser takes the place of direct() here: local messages get the sent
                // layout, all others the received one.
                inflater.inflate(isFromLocalUser() ? R.layout.ease_row_sent_zyj_type : R.layout.ease_row_received_zyj_type,
                        this);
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
        if (messageType == 0) {
            // Received bubbles get two fixed text lines and keep the layout's icon; sent bubbles
            // get one fixed text and a skinned icon from SkinManager, leaving tv_view as the
            // layout sets it.
            if (emMessage.direct() == EMMessage.Direct.RECEIVE) {
                if(mTextViewContent != null) {
                    mTextViewContent.setText("我已填完问诊单");
                }
                if(mTextViewViewView != null) {
                    mTextViewViewView.setText("请点击查看");
                }
            }else {
                if(mTextViewContent != null) {
                    mTextViewContent.setText("为了更准确地了解您的情况，请如实、详尽地填写此问诊单。");
                }
                if(mImageViewIcon != null) {
                    mImageViewIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_zxtile_wzd));
                }
            }
            // Send status is rendered only for messageType 0, from emMessage.status(); the
            // messageType 1 branch below hides both indicators unconditionally instead.
            handleSendMessage();
        }else if(messageType == 1){
            if(!isFromLocalUser()) {
                if(mTextViewContent != null) {
                    mTextViewContent.setText("我已填完问诊单");
                }
                if(mTextViewViewView != null) {
                    mTextViewViewView.setText("请点击查看");
                }
            }else {
                if(mTextViewContent != null) {
                    mTextViewContent.setText("为了更准确地了解您的情况，请如实、详尽地填写此问诊单。");
                }
                if(mImageViewIcon != null) {
                    mImageViewIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_zxtile_wzd));
                }
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            if (statusView != null) {
                statusView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 显示或隐藏图标，并设置事件
     */
    protected void handleSendMessage() {
        setMessageSendCallback();

        // INPROGRESS shows only the spinner, SUCCESS hides both, and FAIL plus any unlisted status
        // (for example CREATE, via default) show only the status view.
        switch (emMessage.status()) {
            case SUCCESS:
                if (progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);

                if (statusView != null)
                    statusView.setVisibility(View.INVISIBLE);
                break;
            case FAIL:
                if (progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);

                if (statusView != null)
                    statusView.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);

                if (statusView != null)
                    statusView.setVisibility(View.INVISIBLE);
                break;
            default:
                if (progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);

                if (statusView != null)
                    statusView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onUpdateView() {
        // Refreshes the whole list through the adapter passed to the constructor rather than
        // rebinding just this row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        Logger.d("EaseChatRow" , "onBubbleClick onMessageBubbleClick");
        // Both paths end in the same two helpers; they differ only in where the ids come from
        // (message attributes versus extContent JSON) and in how direction is decided.
        if (messageType == 0) {
            if (EaseCommonUtils.isInquiryType(emMessage)) {
                String inquiryID = null;
                String tmpId = null;
                int tmpType = 0;
                // inquiryID falls back to null when missing. tmpId and tmpType share one try block;
                // if tmpId is missing, tmpType is never read and they stay null and 0.
                try{
                    inquiryID = emMessage.getStringAttribute("inquiryID", null);
                    tmpId = emMessage.getStringAttribute("tmpId");
                    tmpType = emMessage.getIntAttribute("tmpType");
                }catch (HyphenateException e){
                    e.printStackTrace();
                }
                Logger.d("EaseChatRow","onBubbleClick inquiryID",inquiryID);
                // Received bubbles open patient information by inquiryID; sent bubbles open the
                // template by tmpId and tmpType. Either helper does nothing when its id is empty.
                if (emMessage.direct() == EMMessage.Direct.RECEIVE) {
                    goPatientInformationActivity(inquiryID);
                } else {
                    goInquiryTemplateInfoActivity(tmpId, tmpType);
                }
            }
        }else if(messageType == 1) {
            if (mChatItem.chatType == 5L) {
                // Without a payload there are no ids to navigate with, so the tap is ignored.
                if (StringUtils.isEmpty(mKChat.getExtContent()))
                    return;

                String inquiryID = null;
                String tmpId = null;
                int tmpType = 0;
                try{
                    // Invalid JSON or a missing tmpId or tmpType leaves the remaining values at null
                    // and 0; a missing inquiryID stays null. The helpers then return without
                    // navigating when the id they need is empty.
                    JSONObject jsonObject = new JSONObject(mKChat.getExtContent());
                    // Read before tmpId so a payload lacking tmpId still yields inquiryID; e.g.
                    // {"inquiryID":"a1"} gives inquiryID "a1", tmpId null and tmpType 0, and a tap
                    // on the received side still opens patient information.
                    inquiryID = jsonObject.optString("inquiryID", null);
                    tmpId = jsonObject.getString("tmpId");
                    tmpType = jsonObject.getInt("tmpType");

                }catch (Exception ex){

                }

                if(isFromLocalUser()) {
                    goInquiryTemplateInfoActivity(tmpId, tmpType);
                }else {
                    goPatientInformationActivity(inquiryID);
                }

            }
        }
    }

    /**
     * 跳转问诊单
     * @param tmpId
     * @param tmpType
     */
    private void goInquiryTemplateInfoActivity(String tmpId, int tmpType ){
        // tmpType is not checked, so a template opens with type 0 whenever tmpType was never read.
        if(StringUtils.isEmpty(tmpId))
            return;

        Intent intent = new Intent(context, InquiryTemplateInfoActivity.class);
        intent.putExtra("show.id", 0);
        intent.putExtra("v0", tmpId);
        intent.putExtra("extra_from_chat", true);
        intent.putExtra("type.page", tmpType);
        ActivityUtil.startActivity2(context, intent);
    }

    /**
     * 跳转 问诊单
     * @param inquiryId
     */
    private void goPatientInformationActivity(String inquiryId){
        // An empty inquiryId returns before any intent is built; otherwise the id travels as the
        // v1 extra alongside show.id fixed at 0 and is_from_send set true.
        if(StringUtils.isEmpty(inquiryId))
            return;

        Intent intent = new Intent(context, PatientInformationActivity.class);
        intent.putExtra("show.id", 0);
        intent.putExtra("v1", inquiryId);
        intent.putExtra("is_from_send", true);
        ActivityUtil.startActivity2(context, intent);
    }

}
