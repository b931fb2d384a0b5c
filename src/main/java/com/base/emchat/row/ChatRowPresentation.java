/*
 * Renders a health-report chat message with fixed text and icon and opens the report editor when
 * tapped. messageType 0 reads the Hyphenate EMMessage and shows its send status; messageType 1
 * relies on chatType and a JSON extContent and hides the send indicators. Both click paths extract
 * presentationId and pass it to goEditHealthReportActivity, which starts the editor with a request
 * code.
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
import com.belnora.zyj.ui.activity.EditHealthReportActivity;

import org.json.JSONObject;

import uilib.frame.BaseActivity;

import unnamed.ActivityUtil;
import unnamed.Logger;
import unnamed.SkinManager;
import unnamed.StringUtils;

public class ChatRowPresentation extends EaseChatRow {

    /**
     * Used in onSetUpView without null checks, so both presentation layouts must contain
     * tv_content and iv_icon.
     */
    protected TextView contentView;
    protected ImageView iconView;

    public ChatRowPresentation(Context context, MessageEntity message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        if (messageType == 0) {
            if (EaseCommonUtils.isPresentationType(emMessage)) {
                inflater.inflate(emMessage.direct() ==
                                EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_prsentation : R.layout.ease_row_sent_presentaion,
                        this);
            }
        }else if(messageType == 1) {
            // 10: health report message
            if(mChatItem.chatType == 10L) {
                inflater.inflate(isFromLocalUser() ? R.layout.ease_row_sent_presentaion : R.layout.ease_row_received_prsentation,
                        this);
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
        // Text and icon are identical for sent and received bubbles and for both message types;
        // only the indicator handling below differs.
        contentView.setText("为您订阅了一份健康简报，请查阅。祝您身体健康");
        iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_zxtile_jkjb));
        if (messageType == 0) {
            handleSendMessage();
        }else if(messageType == 1) {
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

        // SUCCESS hides both indicators, INPROGRESS shows only the spinner, and FAIL plus every
        // other status show only the status view.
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
        // Notifies the constructor's adapter, so every visible row is rebound, not just this one.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        Logger.d("EaseChatRow" , "onBubbleClick onMessageBubbleClick");
        // Direction plays no part here: sent and received bubbles both open the editor with the
        // same id.
        if (messageType == 0) {
            if (EaseCommonUtils.isPresentationType(emMessage)) {
                String presentationId = null;
                try{
                    // The one-argument overload throws HyphenateException when the attribute is
                    // missing; the catch leaves presentationId null and the helper then returns
                    // without navigating.
                    presentationId = emMessage.getStringAttribute("presentationId");
                }catch (HyphenateException e){
                    e.printStackTrace();
                }
                goEditHealthReportActivity(presentationId);
            }
        }else if(messageType == 1) {
            // This path does not recheck chatType; it depends only on extContent holding a
            // presentationId.
            if(StringUtils.isEmpty(mKChat.getExtContent()))
                return;

            String presentationId = null;
            try{
                JSONObject jsonObject = new JSONObject(mKChat.getExtContent());
                // Invalid JSON or a missing key throws and the empty catch leaves the id null;
                // e.g. extContent "{}" ends with no navigation.
                presentationId = jsonObject.getString("presentationId");

            }catch (Exception ex){

            }
            goEditHealthReportActivity(presentationId);
        }
    }

    private void goEditHealthReportActivity(String strId){
        if(StringUtils.isNullOrEmpty(strId)){
            return;
        }

        Intent intent = new Intent(getContext(), EditHealthReportActivity.class);
        intent.putExtra("type.page", 0);
        intent.putExtra("show.id", 0);
        intent.putExtra("id", strId);
        // The cast requires the row's context to be a BaseActivity, otherwise it throws
        // ClassCastException; the editor is started with request code 20 and the id under the id
        // extra.
        ActivityUtil.startActivityResult((BaseActivity) getContext(), intent, 20);

    }


}
