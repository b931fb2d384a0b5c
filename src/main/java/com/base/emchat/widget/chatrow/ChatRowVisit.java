/*
 * Shows a follow-up visit form message whose text depends on the side it sits on. Sent rows show
 * an invitation to fill in the form plus an icon, and received rows show a completed-form note
 * with a prompt to view it. For SDK messages the side comes from the message direction; for chat
 * items it comes from isFromLocalUser(), with local-user items treated as sent. Tapping a received
 * row opens the visit detail for a visitId read from the message attribute or the JSON ext
 * content. Tapping a sent row opens the example form, and no id is passed.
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
import com.belnora.zyj.ui.activity.FollowUpVisitDetailActivity;
import com.belnora.zyj.ui.activity.FollowUpVisitExampleActivity;

import org.json.JSONObject;

import uilib.frame.BaseActivity;

import unnamed.ActivityUtil;
import unnamed.Logger;
import unnamed.SkinManager;
import unnamed.StringUtils;

/**
 * 随访单消息
 */
public class ChatRowVisit extends EaseChatRow {

	protected TextView mTextViewContent;
	protected TextView mTextViewViewView;
	protected ImageView mImageViewIcon;

	public ChatRowVisit(Context context, MessageEntity message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
		if (messageType == MessageEntity.TYPE_EM_MESSAGE) {
			if (EaseCommonUtils.isVisitType(emMessage)) {
				inflater.inflate(emMessage.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_zyj_type
						: R.layout.ease_row_sent_zyj_type, this);
			} else {
				return;
			}
		} else if (messageType == MessageEntity.TYPE_CHAT_ITEM) {
			// Chat items qualify only when chatType is 7; otherwise nothing is inflated.
			if (mChatItem.chatType == 7) {
				inflater.inflate(!isFromLocalUser() ? R.layout.ease_row_received_zyj_type
						: R.layout.ease_row_sent_zyj_type, this);
			} else {
				return;
			}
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
		if (messageType == MessageEntity.TYPE_EM_MESSAGE) {
			// The received branch sets no icon, so the icon stays as the layout defines it.
			if (emMessage.direct() == EMMessage.Direct.RECEIVE) {
				mTextViewContent.setText("我已填写完随访复诊单");
				mTextViewViewView.setText("请点击查看");
			} else {
				mTextViewContent.setText("为了解您的诊后情况，给您发了一份随访复诊单，请点击填写。");
				mImageViewIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_zxtile_sffz));
			}

			// 显示发送时的状态
			handleSendMessage();
		} else if (messageType == MessageEntity.TYPE_CHAT_ITEM) {
			// Mirrors the SDK branch, with isFromLocalUser() standing for the sent direction. Chat
			// items always hide the progress and status views.
			if (isFromLocalUser()) {
				mTextViewContent.setText("为了解您的诊后情况，给您发了一份随访复诊单，请点击填写。");
				mImageViewIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_zxtile_sffz));
			} else {
				mTextViewContent.setText("我已填写完随访复诊单");
				mTextViewViewView.setText("请点击查看");
			}
			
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
		// SUCCESS hides both views, FAIL and any unlisted status show only the status view, and
		// INPROGRESS shows only the progress bar.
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
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onBubbleClick() {
		Logger.d("EaseChatRow", "onBubbleClick onMessageBubbleClick");

		if (messageType == MessageEntity.TYPE_EM_MESSAGE) {
			if (EaseCommonUtils.isVisitType(emMessage)) {
				String visitId = null;
				// A failed attribute read leaves visitId null. Only the received branch uses the
				// id, and goFollowUpVisitDetailActivity ignores an empty one.
				try {
					visitId = emMessage.getStringAttribute("visitId");
				} catch (HyphenateException e) {
					e.printStackTrace();
				}

				Logger.d("EaseChatRow", "onBubbleClick visitId", visitId);

				// 查看随访单详情
				if (emMessage.direct() == EMMessage.Direct.RECEIVE) {
					goFollowUpVisitDetailActivity(visitId);
				} else {
					goFollowUpVisitExampleActivity();
				}

			}
		} else if (messageType == MessageEntity.TYPE_CHAT_ITEM) {
			if (StringUtils.isEmpty(mKChat.getExtContent())) {
				return;
			}

			String visitId = null;
			try {
				// A parse failure is logged and leaves visitId null, which matters only on the
				// received branch.
				JSONObject extJsonObject = new JSONObject(mKChat.getExtContent());
				visitId = extJsonObject.getString("visitId");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (isFromLocalUser()) {
				goFollowUpVisitExampleActivity();
			} else {
				goFollowUpVisitDetailActivity(visitId);
			}
		}
	}
	
	/**
	 * 打开随访单详情
	 * 
	 * @param visitId
	 */
	private void goFollowUpVisitDetailActivity(String visitId){
		// A null or empty id returns without opening the detail screen.
		if (StringUtils.isEmpty(visitId)) {
			return;
		}

		Intent i = new Intent(context, FollowUpVisitDetailActivity.class);
		i.putExtra("id", visitId);
		i.putExtra("show.id", BaseActivity.SHOW_LOADING);
		i.putExtra("is_from_send", true);

		ActivityUtil.startActivity(context, i);
	}
	
	/**
	 * 打开随访单示例
	 */
	private void goFollowUpVisitExampleActivity(){
		// Carries only the extra_from_chat flag; no visit id is passed to the example screen.
		Intent i = new Intent(context, FollowUpVisitExampleActivity.class);
		i.putExtra("extra_from_chat", true);

		ActivityUtil.startActivity(context, i);
	}

}
