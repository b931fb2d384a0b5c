/*
 * Shows a system notice whose tip text is HTML, and turns each link in it into an in-app action
 * chosen by a numeric action code. onSetUpView reads action and tip from message attributes for
 * SDK messages, or from the JSON ext content for chat items. showActionTip then renders the tip
 * through getClickableHtml, which replaces every URLSpan with a ClickableSpan built in
 * setLinkClickable. Action 3 opens the add-patient screen, and action 4 shows a visit type picker
 * that sends the choice to the server. Other codes only restyle the links, and tapping the bubble
 * itself only logs.
 */
package com.base.emchat.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.emchat.domain.MessageEntity;
import com.base.emchat.utils.EaseCommonUtils;
import com.belnora.zyj.R;
import com.belnora.zyj.enump.VisitType;
import com.belnora.zyj.ui.activity.AddPatientActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import cyviro.model.KModelBase;

import unnamed.AlertDialogs;
import unnamed.ActivityUtil;
import unnamed.ClickableSpanMovement;
import unnamed.NetworkEngine;
import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.ServerRequests;
import unnamed.SkinManager;
import unnamed.StringUtils;

/**
 * 系统消息
 */
public class ChatRowSystem extends EaseChatRow {

	protected TextView mTextViewContent;

	public ChatRowSystem(Context context, MessageEntity message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
		// 0 is an SDK message and 1 a chat item. A chat item qualifies only when getTypeValue() is
		// 9, and a message that does not match inflates nothing.
		if (messageType == 0) {
			if (EaseCommonUtils.isSystemType(emMessage)) {
				inflater.inflate(R.layout.ease_row_system_type, this);
			} else {
				return;
			}
		} else if (messageType == 1) {
			if (mKChat.getTypeValue() == 9) {
				inflater.inflate(R.layout.ease_row_system_type, this);
			} else {
				return;
			}
		}
	}

	@Override
	protected void onFindViewById() {
		percentageView = (TextView) findViewById(R.id.percentage);
		mTextViewContent = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	protected void onSetUpView() {
        int action = 0;
        String tip = null;
        if (messageType == 0) {
            // Missing attributes fall back to action 0 and an empty tip, and showActionTip ignores
            // an empty tip.
            action = emMessage.getIntAttribute("action", 0);
            tip = emMessage.getStringAttribute("tip", "");;

            showActionTip(action, tip);
            handleSendMessage();
        } else if (messageType == 1) {
            // Returning here also skips hiding the progress and percentage views below.
            if (StringUtils.isEmpty(mKChat.getExtContent())) {
                return;
            }

            // tip is read before action. A missing tip leaves both unset. A missing action leaves
            // it at 0, which matches no case in showActionTip, so the text is not replaced.
            try {
                JSONObject extJsonObject = new JSONObject(mKChat.getExtContent());
                tip = extJsonObject.getString("tip");
                action = extJsonObject.getInt("action");
            } catch (Exception e) {

            }

            showActionTip(action, tip);
        }

        // Runs after handleSendMessage, so even an INPROGRESS message ends with these two views
        // hidden. Only the status view keeps the visibility that handleSendMessage chose.
        if(progressBar != null){
            progressBar.setVisibility(View.INVISIBLE);
        }

        if(percentageView != null){
            percentageView.setVisibility(View.INVISIBLE);
        }
	}

	/**
	 * 按动作类型显示带可点击链接的提示
	 */
	private void showActionTip(int action, String tip) {
		if (StringUtils.isEmpty(tip)) {
			return;
		}

		// Only codes 1 to 6 set the text; any other code leaves the content view unchanged. Each
		// case pairs the spanned text with a ClickableSpanMovement on the view.
		switch (action) {
		case 1:
			mTextViewContent.setText(getClickableHtml(tip, 1));
			mTextViewContent.setMovementMethod(new ClickableSpanMovement());
			break;
		case 2:
			mTextViewContent.setText(getClickableHtml(tip, 2));
			mTextViewContent.setMovementMethod(new ClickableSpanMovement());
			break;
		case 3:
			mTextViewContent.setText(getClickableHtml(tip, 3));
			mTextViewContent.setMovementMethod(new ClickableSpanMovement());
			break;
		case 4:
			mTextViewContent.setText(getClickableHtml(tip, 4));
			mTextViewContent.setMovementMethod(new ClickableSpanMovement());
			break;
		case 5:
			mTextViewContent.setText(getClickableHtml(tip, 5));
			mTextViewContent.setMovementMethod(new ClickableSpanMovement());
			break;
		case 6:
			mTextViewContent.setText(getClickableHtml(tip, 6));
			mTextViewContent.setMovementMethod(new ClickableSpanMovement());
			break;
		}
	}

	/**
	 * 设置连接点击后行为
	 * 
	 * @param spannableStringBuilder
	 * @param urlSpan
	 * @param action
	 */
	private void setLinkClickable(final SpannableStringBuilder spannableStringBuilder, final URLSpan urlSpan, final int action) {
		// Start and end are read before removeSpan, because a removed span no longer reports its
		// position. The replacement covers the same range, so the link text stays but its href is
		// never opened.
		int start = spannableStringBuilder.getSpanStart(urlSpan);
		int end = spannableStringBuilder.getSpanEnd(urlSpan);
		int flags = spannableStringBuilder.getSpanFlags(urlSpan);
		spannableStringBuilder.removeSpan(urlSpan);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				// Only actions 3 and 4 react to a click. For 1, 2, 5 and 6 the link is styled but
				// does nothing.
				if (action == 3) {
					Intent i = new Intent(getContext(), AddPatientActivity.class);
					i.putExtra("KUserInfo", NetworkEngine.getInstance().getUserInfo());
					i.putExtra("add.patient.type", 213);
					i.putExtra("extra_from_chat", true);

					ActivityUtil.startActivity(getContext(), i);
				} else if (action == 4) {
					// Seven choices, in the order VisitType 1, 2, 11, 20, 21, 22 and 0, each shown
					// by its note text.
					String[] visitTypeNames = { VisitType.valueOf(1).getNote(), VisitType.valueOf(2).getNote(),
							VisitType.valueOf(11).getNote(), VisitType.valueOf(20).getNote(), VisitType.valueOf(21).getNote(),
							VisitType.valueOf(22).getNote(), VisitType.valueOf(0).getNote(), };

					AlertDialogs.showListDialog(getContext(), "设置发送随访复诊", visitTypeNames, new AlertDialogs.SelectionListener() {
						@Override
						public void confirm(String selectedValue) {
							// 保存到服务器
							KModelBase.KPair kv = KModelBase.KPair.newBuilder().setKey("KUserSet.visitType")
									.setValue(String.valueOf(PriceFormatter.parseValue(selectedValue)))
									.build();

							// The selected label is run through PriceFormatter.parseValue and
							// stored as text under KUserSet.visitType, then sent as a one-element
							// list.
							List<KModelBase.KPair> kvs = new ArrayList<KModelBase.KPair>();
							kvs.add(kv);

							// 向服务器请求设置KUserSet
							ServerRequests.updateUserSet2(kvs);
						}
					}, null);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Keeps the default link drawing, then forces the skin's blue color and removes
				// the underline.
				super.updateDrawState(ds);
				ds.setColor(SkinManager.getInstance().getColor(R.color.blue_text));
				ds.setUnderlineText(false);
			}
		};
		spannableStringBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * 
	 * @param str
	 * @param action
	 */
	private CharSequence getClickableHtml(String str, int action) {
		// Html.fromHtml yields a Spanned, which is copied into a SpannableStringBuilder so its
		// spans can be swapped. For example, a tip with one anchor gets one ClickableSpan over the
		// anchor text, and a tip with no anchors comes back unchanged.
		Spanned spannedHtml = Html.fromHtml(str);
		SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);

		URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
		for (final URLSpan span : urls) {
			setLinkClickable(clickableHtmlBuilder, span, action);
		}

		return clickableHtmlBuilder;
	}

	/**
	 * handle send message
	 */
	protected void handleSendMessage() {
		setMessageSendCallback();
		// Same status mapping as the other chat rows, plus the percentage view. INPROGRESS shows
		// it with emMessage.progress() and a percent sign, so 40 becomes 40%.
		switch (emMessage.status()) {
		case SUCCESS:
			if(progressBar != null)
				progressBar.setVisibility(View.INVISIBLE);
			if(percentageView != null)
				percentageView.setVisibility(View.INVISIBLE);
			if(statusView != null)
				statusView.setVisibility(View.INVISIBLE);
			break;
		case FAIL:
			if(progressBar != null)
				progressBar.setVisibility(View.INVISIBLE);
			if(percentageView != null)
				percentageView.setVisibility(View.INVISIBLE);
			if(statusView != null)
				statusView.setVisibility(View.VISIBLE);
			break;
		case INPROGRESS:
			if(progressBar != null)
				progressBar.setVisibility(View.VISIBLE);
			if(percentageView != null) {
				percentageView.setVisibility(View.VISIBLE);
				percentageView.setText(emMessage.progress() + "%");
			}
			if(statusView != null)
				statusView.setVisibility(View.INVISIBLE);
			break;
		default:
			if(progressBar != null)
				progressBar.setVisibility(View.INVISIBLE);
			if(percentageView != null)
				percentageView.setVisibility(View.INVISIBLE);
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
		// The bubble has no action of its own; only the links inside the tip respond to taps.
		Logger.d("EaseChatRow", "onBubbleClick onMessageBubbleClick");
	}
}
