/*
 * Renders a teaching-content card with a title and summary, and opens its page in an in-app web
 * view when tapped. onSetUpView parses a JSON description into the eduEntity field. For SDK
 * messages it comes from the "dis" attribute; for chat items it comes from a "dis" string nested
 * in the ext content. onBubbleClick later reads the url from that same field, and opens it only if
 * isWebUrl accepts its scheme as http or https. SDK messages also show their send status on the
 * progress and status views.
 */
package com.base.emchat.widget.chatrow;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.emchat.domain.EduEntity;
import com.base.emchat.domain.MessageEntity;
import com.base.emchat.utils.EaseCommonUtils;
import com.hyphenate.chat.EMMessage;
import com.belnora.zyj.R;

import org.json.JSONObject;

import unnamed.ActivityUtil2;
import unnamed.Logger;
import unnamed.SkinManager;
import unnamed.StringUtils;

/**
 * 教学推送消息
 */
public class ChatRowTeach extends EaseChatRow {

	/**
	 * Filled by onSetUpView and read by onBubbleClick, so a click after a parse that never reached
	 * "url" finds no url and does nothing.
	 */
	protected EduEntity eduEntity = new EduEntity();
	
	protected TextView teachNameView;
	protected TextView fileNameView;
	protected ImageView recipleView;

	public ChatRowTeach(Context context, MessageEntity message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
		if (messageType == 0) {
			if(EaseCommonUtils.isTeachType(emMessage)){
				inflater.inflate(emMessage.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_teach : R.layout.ease_row_sent_teach, this);
			} else {
				return;
			}
		} else if (messageType == 1) {
			// Chat items qualify only when chatType is 8; anything else inflates nothing.
			if(mChatItem.chatType == 8){
				inflater.inflate(!isFromLocalUser() ? R.layout.ease_row_received_teach : R.layout.ease_row_sent_teach, this);
			} else {
				return;
			}
		}
	}

	@Override
	protected void onFindViewById() {
		teachNameView = (TextView) findViewById(R.id.tv_teach_name);
		fileNameView = (TextView) findViewById(R.id.tv_file_name);
		recipleView = (ImageView) findViewById(R.id.iv_reciple);
	}

	@Override
	protected void onSetUpView() {
		if (messageType == 0) {
			try {
				// "dis" holds a JSON string that is parsed again. Keys are read in order and a
				// missing key stops the rest. For example, with no "summary", url stays unset; a
				// missing "cover" is read as empty.
				String dis = emMessage.getStringAttribute("dis");
				JSONObject extJsonObject = new JSONObject(dis);
				eduEntity.setTitle(extJsonObject.getString("title"));
				eduEntity.setCover(extJsonObject.optString("cover"));
				eduEntity.setSummary(extJsonObject.getString("summary"));
				eduEntity.setUrl(extJsonObject.getString("url"));
			} catch (Exception e) {
			}
			
			// Title and summary replace the layout text only when they are non-empty.
			if(!StringUtils.isEmpty(eduEntity.getTitle())){
				teachNameView.setText(eduEntity.getTitle());
			}
			
			if(!StringUtils.isEmpty(eduEntity.getSummary())){
				fileNameView.setText(eduEntity.getSummary());
			}

			// 显示发送时的状态
			handleSendMessage();
		} else if (messageType == 1) {
			if (StringUtils.isEmpty(mKChat.getExtContent())) {
				return;
			}
			
			try {
				// Two levels of JSON: the ext content holds "dis" as a string, which is parsed
				// again with the same stop-at-first-missing-key behaviour.
				JSONObject extJsonObject = new JSONObject(mKChat.getExtContent());
				
				String dis = extJsonObject.getString("dis");
				JSONObject disJsonObject = new JSONObject(dis);
				eduEntity.setTitle(disJsonObject.getString("title"));
				eduEntity.setCover(disJsonObject.optString("cover"));
				eduEntity.setSummary(disJsonObject.getString("summary"));
				eduEntity.setUrl(disJsonObject.getString("url"));

			} catch (Exception e) {

			}
			
			if(!StringUtils.isEmpty(eduEntity.getTitle())){
				teachNameView.setText(eduEntity.getTitle());
			}
			
			if(!StringUtils.isEmpty(eduEntity.getSummary())){
				fileNameView.setText(eduEntity.getSummary());
			}
			
			if(progressBar != null)
				progressBar.setVisibility(View.INVISIBLE);

			if(percentageView != null)
				percentageView.setVisibility(View.INVISIBLE);
		}
		
		// The parsed cover is not read in this class; the icon is always the skin's default
		// drawable.
		recipleView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_zxtile_default));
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
		if (messageType == 0) {
			if(EaseCommonUtils.isTeachType(emMessage)){
				// 是教学推送类型
				String teachUrl = eduEntity.getUrl();
				Logger.d("EaseChatRow", "onBubbleClick teachUrl", teachUrl);

				// 打开查看教学详情，地址为空或不是网页地址则不跳转
				if (StringUtils.isEmpty(teachUrl) || !isWebUrl(teachUrl)) {
					return;
				}

				ActivityUtil2.openWebPage(context, true, "详情", teachUrl);
			}
		} else if (messageType == 1) {
			// Unlike the SDK path, this path has no type check; the url comes from the eduEntity
			// parsed during setup.
			if (StringUtils.isEmpty(eduEntity.getUrl()) || !isWebUrl(eduEntity.getUrl())) {
				return;
			}

			ActivityUtil2.openWebPage(context, true, "详情", eduEntity.getUrl());
		}
	}

	private boolean isWebUrl(String url) {
		// Trims the string, then compares the scheme without regard to case. A string starting
		// with "HTTPS:" passes and one starting with "ftp:" fails. A string with no scheme gets a
		// null scheme and also fails.
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
}
