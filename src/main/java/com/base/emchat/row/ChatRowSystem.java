/*
 * Renders a system tip row whose text is HTML and whose links trigger in-app actions.
 * onInflateView picks the layout and onFindViewById binds the content and percentage views.
 * onSetUpView reads an action code and a tip from emMessage attributes when messageType is 0, or
 * from the JSON in mKChat's ext content when it is 1. showActionTip passes the tip through
 * getClickableHtml, which swaps every URLSpan for a ClickableSpan built in setLinkClickable, so
 * tapping a link runs the action in the app. Send-state views are updated from emMessage status
 * only on the messageType 0 path, through handleSendMessage.
 */
package com.base.emchat.row;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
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
import com.belnora.zyj.ui.activity.AddPatientActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import cyviro.model.KModelBase;

import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.ClickableSpanMovement;
import unnamed.ActivityUtil;
import unnamed.PriceFormatter;
import unnamed.ServerRequests;
import unnamed.OptionDialog;
import unnamed.Logger;
import unnamed.VisitTypeOption;
import unnamed.StringUtils;

/**
 * 系统提示消息，显示一段文字提示
 *
 */
public class ChatRowSystem extends EaseChatRow {
    /**
     * Holds the rendered tip; its links only respond to taps because showActionTip also installs
     * ClickableSpanMovement on it.
     */
    protected TextView mTextViewContent;

    public ChatRowSystem(Context context, MessageEntity message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // The system layout is inflated only for a messageType 0 message that EaseCommonUtils
        // flags as a system type, or for a messageType 1 chat whose type value is 9; any other
        // combination inflates nothing here.
        if (messageType == 0) {
            if (EaseCommonUtils.isSystemType(emMessage)) { // 如果是系统信息 切换UI显示
                inflater.inflate(R.layout.ease_row_system_type, this);
            }
        } else if (messageType == 1
                && mKChat.getTypeValue() == 9) {
            inflater.inflate(R.layout.ease_row_system_type, this);
        }
    }

    @Override
    protected void onFindViewById() {
        // Both views come from ease_row_system_type; percentageView is null-checked before every
        // use in this class.
        percentageView = (TextView) findViewById(R.id.percentage);
        mTextViewContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void onSetUpView() {
        if (messageType == 0) {

            // 内容区域提示
            int action = emMessage.getIntAttribute("action", 0);
            // Missing attributes fall back to action 0 and an empty tip, and showActionTip draws
            // nothing for an empty tip.
            String actionTip = emMessage.getStringAttribute("tip", "");
            showActionTip(action, actionTip);

            // Only the messageType 0 path calls this, since it reads emMessage.status().
            handleSendMessage();
        } else if (messageType == 1) {
            // An empty ext content returns here, before the progress and percentage views below
            // are hidden.
            if (StringUtils.isEmpty(mKChat.getExtContent())) {
                return;
            }

            String tip = null;
            int action = 0;
            try {
                // The ext content is expected to look like {"tip":"<a
                // href='x'>添加病历</a>","action":3}. If "tip" is missing, getString throws before
                // "action" is read, so tip stays null and nothing is drawn. If only "action" is
                // missing, action stays 0, which showActionTip also ignores.
                JSONObject json = new JSONObject(mKChat.getExtContent());
                tip = json.getString("tip");
                action = json.getInt("action");
            } catch (Exception e) {
            }
            showActionTip(action, tip);
        }

        // This runs after either path, so a messageType 0 tip in the INPROGRESS state also ends
        // with the progress views hidden.
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (percentageView != null) {
            percentageView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 显示本次会话的提示
     */
    private void showActionTip(int action, String actionTip) {
        // A null or empty tip leaves the text view as the layout defined it.
        if (StringUtils.isEmpty(actionTip)) { // 无提示信息
            return;
        }

        // Codes 1 to 6 render the same way. Only codes 3 and 4 get tap behaviour in
        // setLinkClickable; the other four produce blue, non-underlined links that do nothing when
        // tapped. Any other code, including 0, sets no text.
        switch (action) {
            case 1:
                mTextViewContent.setText(getClickableHtml(actionTip, 1));
                mTextViewContent.setMovementMethod(new ClickableSpanMovement());
                break;
            case 2:
                mTextViewContent.setText(getClickableHtml(actionTip, 2));
                mTextViewContent.setMovementMethod(new ClickableSpanMovement());
                break;
            case 3:
                // 添加病历
                mTextViewContent.setText(getClickableHtml(actionTip, 3));
                mTextViewContent.setMovementMethod(new ClickableSpanMovement());
                break;
            case 4:
                mTextViewContent.setText(getClickableHtml(actionTip, 4));
                mTextViewContent.setMovementMethod(new ClickableSpanMovement());
                break;
            case 5:
                mTextViewContent.setText(getClickableHtml(actionTip, 5));
                mTextViewContent.setMovementMethod(new ClickableSpanMovement());
                break;
            case 6:
                mTextViewContent.setText(getClickableHtml(actionTip, 6));
                mTextViewContent.setMovementMethod(new ClickableSpanMovement());
                break;
            default:
                break;
        }
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same range, carrying the action code into
     * the tap handler.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan, final int action) {
        // Start and end are read before removeSpan, because a detached span reports -1 for both
        // and the later setSpan could not place the replacement.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens AddPatientActivity with the current user info, add type 213 and a flag
                // marking entry from the chat screen.
                if (action == 3) { // 添加病历
                    Intent intent = new Intent(getContext(), AddPatientActivity.class);
                    intent.putExtra("KUserInfo", NetworkEngine.getInstance().getUserInfo());// 当前用户信息
                    intent.putExtra("add.patient.type", 213);
                    intent.putExtra("extra_from_chat", true);// 从聊天界面进入
                    ActivityUtil.startActivity2(getContext(), intent);
                } else if (action == 4) {// 发送随访复诊单
                    // The dialog lists the labels for visit type values 1, 2, 11, 20, 21, 22 and
                    // 0, in that order.
                    String[] datas = new String[]{
                            VisitTypeOption.fromValue(1).getLabel(),
                            VisitTypeOption.fromValue(2).getLabel(),
                            VisitTypeOption.fromValue(11).getLabel(),
                            VisitTypeOption.fromValue(20).getLabel(),
                            VisitTypeOption.fromValue(21).getLabel(),
                            VisitTypeOption.fromValue(22).getLabel(),
                            VisitTypeOption.fromValue(0).getLabel()};
                    // The chosen label is mapped back to its number by PriceFormatter.parseVisitType and
                    // sent as the single pair "KAdvisorySet.visitType".
                    OptionDialog.show(getContext(), "设置发送随访复诊", datas, new OptionDialog.OnConfirmListener() {
                        @Override
                        public void confirm(String name) {
                            KModelBase.KPair pair = KModelBase.KPair.newBuilder()
                                    .setKey("KAdvisorySet.visitType")
                                    .setValue(String.valueOf(PriceFormatter.parseVisitType(name))).build();
                            // A new one-element list is built on each confirm, so every choice
                            // sends just that single setting.
                            List<KModelBase.KPair> pairs = new ArrayList<>();
                            pairs.add(pair);
                            ServerRequests.updateUserSet2(pairs);
                        }
                    }, null);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {// 修改样式
                // super applies the default link colour and underline first; both are then
                // overridden with the skin's blue_text colour and no underline.
                super.updateDrawState(ds);
                ds.setColor(SkinManager.getInstance().getColor(R.color.blue_text));
                ds.setUnderlineText(false);
            }
        };
        clickableHtmlBuilder.removeSpan(urlSpan);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from stretching over text inserted at either
        // edge.
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private CharSequence getClickableHtml(String html, int action) {
        // Html.fromHtml turns each <a href> into a URLSpan; a tip without anchors comes back as
        // styled text with nothing to click.
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        // The spans are collected into an array before the loop, so removing and adding spans
        // inside setLinkClickable does not affect the iteration.
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span, action);
        }
        return clickableHtmlBuilder;
    }

    /**
     * Maps emMessage.status() to the visibility of progressBar, percentageView and statusView,
     * each null-checked because a layout may lack it.
     */
    protected void handleSendMessage() {
        setMessageSendCallback();
        switch (emMessage.status()) {
            case SUCCESS: // 发送成功
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                if (percentageView != null) {
                    percentageView.setVisibility(View.INVISIBLE);
                }
                if (statusView != null) {
                    statusView.setVisibility(View.INVISIBLE);
                }
                break;
            case FAIL: // 发送失败
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                if (percentageView != null) {
                    percentageView.setVisibility(View.INVISIBLE);
                }
                if (statusView != null) {
                    statusView.setVisibility(View.VISIBLE);
                }
                break;
            case INPROGRESS: // 发送中
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (percentageView != null) {
                    percentageView.setVisibility(View.VISIBLE);
                    // For example, a progress of 40 is shown as "40%".
                    percentageView.setText(emMessage.progress() + "%");
                }
                if (statusView != null) {
                    statusView.setVisibility(View.INVISIBLE);
                }
                break;
            // Any status other than the three above is shown like FAIL, with the status view
            // visible.
            default:
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                if (percentageView != null) {
                    percentageView.setVisibility(View.INVISIBLE);
                }
                if (statusView != null) {
                    statusView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onUpdateView() {
        // Refreshes the whole adapter, not just this row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        // A bubble tap only logs; link taps are handled by the ClickableSpans set in
        // setLinkClickable.
        Logger.d("EaseChatRow", "onBubbleClick onMessageBubbleClick");
    }

}
