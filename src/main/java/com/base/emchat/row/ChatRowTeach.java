/*
 * Shows an education article card with a title and summary, and opens the article's web page when
 * tapped. During onSetUpView the fields are parsed from a "dis" JSON string into eduEntity. That
 * string comes from the emMessage attribute of the same name when messageType is 0, or is nested
 * inside mKChat's ext content JSON when it is 1. onBubbleClick later reads the URL from the same
 * eduEntity, so it relies on onSetUpView having run first. Only http and https URLs are opened.
 */
package com.base.emchat.row;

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

import unnamed.SkinManager;
import unnamed.Logger;
import unnamed.WebPageLauncher;
import unnamed.StringUtils;

/**
 * 教育文章卡片消息
 *
 */
public class ChatRowTeach extends EaseChatRow {
    protected TextView teachNameView;
    protected TextView fileNameView;
    protected ImageView recipleView;
    /**
     * Per-row holder filled by onSetUpView and read by onBubbleClick; its fields stay unset when
     * parsing fails.
     */
    protected EduEntity eduEntity = new EduEntity();

    public ChatRowTeach(Context context, MessageEntity message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        if (messageType == 0) {
            if (EaseCommonUtils.isTeachType(emMessage)) { // 教育文章类型
                // Received messages use the received layout and all others the sent one; nothing
                // is inflated unless the message is a teach type, or a messageType 1 chat of type
                // 8.
                int layout_id = emMessage.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_teach : R.layout.ease_row_sent_teach;
                inflater.inflate(layout_id, this);
            }
        } else if (messageType == 1
                && mChatItem.type == 8L) { // 教育文章
            int layout_id = isFromLocalUser() ? R.layout.ease_row_sent_teach : R.layout.ease_row_received_teach;
            inflater.inflate(layout_id, this);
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
            String dis = null;
            try {
                dis = emMessage.getStringAttribute("dis");
                // Fields are read in order and getString throws on a missing key. A "dis" that has
                // a title but no "summary" therefore keeps the title but never sets the URL, and a
                // tap then does nothing. "cover" is optional, because optString does not throw.
                JSONObject json = new JSONObject(dis);
                eduEntity.setTitle(json.getString("title"));
                eduEntity.setCover(json.optString("cover"));
                eduEntity.setSummary(json.getString("summary"));
                eduEntity.setUrl(json.getString("url"));
            } catch (Exception e) {
            }

            // The title and summary views keep their layout text when the parsed value is empty.
            if (!StringUtils.isEmpty(eduEntity.getTitle())) {// 教育文件标题
                teachNameView.setText(eduEntity.getTitle());
            }

            if (!StringUtils.isEmpty(eduEntity.getSummary())) {// 内容摘要
                fileNameView.setText(eduEntity.getSummary());
            }

            handleSendMessage();
        } else if (messageType == 1) {
            if (StringUtils.isEmpty(mKChat.getExtContent())) {
                return;
            }
            String dis = null;
            try {
                JSONObject base = new JSONObject(mKChat.getExtContent());
                // Here "dis" is itself a JSON string nested inside the ext content, hence the
                // second parse.
                dis = base.getString("dis");
                JSONObject json = new JSONObject(dis);
                eduEntity.setTitle(json.getString("title"));
                eduEntity.setCover(json.optString("cover"));
                eduEntity.setSummary(json.getString("summary"));
                eduEntity.setUrl(json.getString("url"));
            } catch (Exception e) {
            }

            if (!StringUtils.isEmpty(eduEntity.getTitle())) {// 教育文件标题
                teachNameView.setText(eduEntity.getTitle());
            }

            if (!StringUtils.isEmpty(eduEntity.getSummary())) {// 内容摘要
                fileNameView.setText(eduEntity.getSummary());
            }

            // This path reads no send status, so the progress views are simply hidden.
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            if (percentageView != null) {
                percentageView.setVisibility(View.INVISIBLE);
            }
        }
        // The icon is always the skin's default drawable, on both paths.
        recipleView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_zxtile_default));
    }

    /**
     * Same status mapping as the other rows but without a percentage view: only INPROGRESS shows
     * the progress bar, and only FAIL and unlisted statuses show the status view.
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
            if (EaseCommonUtils.isTeachType(emMessage)) {
                String teachUrl = eduEntity.getUrl();
                Logger.d("EaseChatRow", "onBubbleClick teachUrl", teachUrl);
                // The isEmpty check runs first, so isWebUrl never calls trim on a null URL.
                if (!StringUtils.isEmpty(teachUrl) && isWebUrl(teachUrl)) {
                    WebPageLauncher.open(context, "详情", teachUrl);
                }
            }
        } else if (messageType == 1) {
            // This path does no type check, because onInflateView already limited messageType 1
            // rows to chat type 8.
            if (!StringUtils.isEmpty(eduEntity.getUrl()) && isWebUrl(eduEntity.getUrl())) {
                //相应点击事件
                WebPageLauncher.open(context, "详情", eduEntity.getUrl());
            }
        }
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }


}
