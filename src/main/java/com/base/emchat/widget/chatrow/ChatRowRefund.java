/*
 * Renders a refund notice in the chat list, either for an SDK message (emMessage) or for a stored
 * chat item (mChatItem/mKChat), and opens the refund detail screen when tapped. onInflateView
 * picks a received or sent layout from the message direction or sender. onFindViewById binds the
 * text and icon views from that layout, and onSetUpView fills in a fixed notice text and icon.
 * Send status is shown on the progress and status views only for SDK messages; chat items always
 * hide both. The refund id is read only at click time, from a message attribute or from the item's
 * JSON ext content.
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
import com.belnora.zyj.ui.activity.RefundDetailActivity;

import org.json.JSONObject;

import uilib.frame.BaseActivity;

import unnamed.ActivityUtil;
import unnamed.Logger;
import unnamed.SkinManager;
import unnamed.StringUtils;

/**
 * 退款消息
 */
public class ChatRowRefund extends EaseChatRow {

	protected TextView contentView;
	protected ImageView iconView;

	public ChatRowRefund(Context context, MessageEntity message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
		// 0: 环信消息, 1: KChat 消息
		if (messageType == MessageEntity.TYPE_EM_MESSAGE) {
			// SDK messages that are not refund messages return here without inflating any layout.
			if(EaseCommonUtils.isRefundType(emMessage)){
				inflater.inflate(emMessage.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_refund : R.layout.ease_row_sent_refund, this);
			} else {
				return;
			}
		} else if (messageType == MessageEntity.TYPE_CHAT_ITEM) {
			// Chat items qualify only when chatType is 11; any other item inflates nothing.
			if(mChatItem.chatType == 11){
				inflater.inflate(!isFromLocalUser() ? R.layout.ease_row_received_refund : R.layout.ease_row_sent_refund, this);
			} else {
				return;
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
		contentView.setText("已为您退还本次咨询费，款项将于24小时内转入您的微信钱包");
		iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_zxtile_tk));
		if (messageType == MessageEntity.TYPE_EM_MESSAGE) {
			handleSendMessage();
		} else if (messageType == MessageEntity.TYPE_CHAT_ITEM) {
			if(progressBar != null)
				progressBar.setVisibility(View.INVISIBLE);
			if(statusView != null)
				statusView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * handle send message
	 */
	protected void handleSendMessage() {
		setMessageSendCallback();
		// Maps the current send status onto the views: SUCCESS hides both, FAIL shows only the
		// status view, INPROGRESS shows only the progress bar, and any unlisted status is treated
		// like FAIL. The null checks cover layouts that lack these views.
		switch (emMessage.status()) {
		case SUCCESS:
			if(progressBar != null)
				progressBar.setVisibility(View.INVISIBLE);
			if(statusView != null)
				statusView.setVisibility(View.INVISIBLE);
			break;
		case FAIL:
			if(progressBar != null)
				progressBar.setVisibility(View.INVISIBLE);
			if(statusView != null)
				statusView.setVisibility(View.VISIBLE);
			break;
		case INPROGRESS:
			if(progressBar != null)
				progressBar.setVisibility(View.VISIBLE);
			if(statusView != null)
				statusView.setVisibility(View.INVISIBLE);
			break;
		default:
			if(progressBar != null)
				progressBar.setVisibility(View.INVISIBLE);
			if(statusView != null)
				statusView.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onUpdateView() {
		// Refreshes by asking the adapter to rebind the whole list, not just this row.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onBubbleClick() {
		Logger.d("EaseChatRow", "onBubbleClick onMessageBubbleClick");
		if (messageType == MessageEntity.TYPE_EM_MESSAGE) {
			if(EaseCommonUtils.isRefundType(emMessage)){
				// Stays null when the attribute read throws, and goRefundDetailActivity then
				// returns without navigating.
				String refundId = null;
				try {
					refundId = emMessage.getStringAttribute("refundId");
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				
				// 查看退款详情
				goRefundDetailActivity(refundId);
			}
		} else if (messageType == MessageEntity.TYPE_CHAT_ITEM) {
			if (StringUtils.isEmpty(mKChat.getExtContent())) {
				return;
			}

			String refundId = null;
			try {
				// Malformed JSON or a missing refundId key is swallowed silently, which leaves
				// refundId null.
				JSONObject extJsonObject = new JSONObject(mKChat.getExtContent());
				refundId = extJsonObject.getString("refundId");
			} catch (Exception e) {

			}

			goRefundDetailActivity(refundId);
		}
	}
	
	private void goRefundDetailActivity(String refundId){
		// A null or blank id never opens the detail screen.
		if (StringUtils.isBlank(refundId)) {
			return;
		}

		Intent i = new Intent(getContext(), RefundDetailActivity.class);
		i.putExtra("show.id", BaseActivity.SHOW_LOADING);
		i.putExtra("id", refundId);

		ActivityUtil.startActivity(getContext(), i);
	}
}
