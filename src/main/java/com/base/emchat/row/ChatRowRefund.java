/*
 * Renders a refund-notice chat message with fixed text and icon and opens refund details when
 * tapped. messageType 0 works from the Hyphenate EMMessage, showing its send status and reading
 * refundId as a message attribute; messageType 1 works from chatType 11 and a JSON extContent and
 * hides the send indicators. Both click paths converge on goRefundDetailActivity, which skips
 * navigation when the id is empty.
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
import com.belnora.zyj.ui.activity.RefundDetailActivity;

import org.json.JSONObject;

import unnamed.ActivityUtil;
import unnamed.Logger;
import unnamed.SkinManager;
import unnamed.StringUtils;

public class ChatRowRefund extends EaseChatRow {

    /**
     * Used in onSetUpView without null checks, so both refund layouts must provide tv_content and
     * iv_icon.
     */
    protected TextView contentView;
    protected ImageView iconView;

    public ChatRowRefund(Context context, MessageEntity message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        if (messageType == 0) {
            if (EaseCommonUtils.isRefundType(emMessage)) {
                inflater.inflate(emMessage.direct() ==
                                EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_refund : R.layout.ease_row_sent_refund,
                        this);
            }
        }else if(messageType == 1) {
            // 11: refund message
            if(mChatItem.chatType == 11L) {
                inflater.inflate(isFromLocalUser() ? R.layout.ease_row_sent_refund : R.layout.ease_row_received_refund,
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
        // The same text and skinned icon apply for either direction and either message type.
        contentView.setText("已为您退还本次咨询费，款项将于24小时内转入您的微信钱包");
        iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_zxtile_tk));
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

        // SUCCESS hides both indicators; INPROGRESS shows only the spinner; FAIL and any other
        // status show only the status view.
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
        // Rebinds the entire list via the adapter passed to the constructor.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        Logger.d("EaseChatRow" , "onBubbleClick onMessageBubbleClick");
        if (messageType == 0) {
            if (EaseCommonUtils.isRefundType(emMessage)) {
                String refundId = null;
                try{
                   // The one-argument getStringAttribute throws HyphenateException if refundId is
                   // absent; the catch prints it and refundId stays null.
                   refundId = emMessage.getStringAttribute("refundId");
                }catch (HyphenateException e){
                    e.printStackTrace();
                }
                goRefundDetailActivity(refundId);
            }
        }else if(messageType == 1) {
            // Without extContent there is nothing to parse, so the tap is ignored; chatType is not
            // rechecked on this path.
            if(StringUtils.isEmpty(mKChat.getExtContent()))
                return;

            String refundId = null;
            try{
                JSONObject jsonObject = new JSONObject(mKChat.getExtContent());
                // A parse failure or missing refundId is swallowed and leaves refundId null; e.g.
                // extContent "{}" opens nothing.
                refundId = jsonObject.getString("refundId");
            }catch (Exception ex){

            }
            goRefundDetailActivity(refundId);
        }
    }

    private void goRefundDetailActivity(String strId){
        // Both message types pass through this guard, so an empty id from either path returns
        // before any intent is created.
        if(StringUtils.isNullOrEmpty(strId))
            return;

        // Uses getContext() rather than a stored context, passing the id under the id extra with
        // show.id fixed at 0.
        Intent intent = new Intent(getContext(), RefundDetailActivity.class);
        intent.putExtra("show.id", 0);
        intent.putExtra("id", strId);
        ActivityUtil.startActivity2(getContext(), intent);
    }
}
