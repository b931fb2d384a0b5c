/*
 * Shows an image or a video message as a picture read from this device, with its send progress.
 * The base constructor calls onInflateView and then onFindViewById; each bind calls onSetUpView.
 * onSetUpView takes the image's local path or the video's local thumbnail, looks it up in the
 * shared cache by that path, and scales and stores it on a miss. It also registers a send callback
 * whose events call onUpdateView, which refreshes the whole adapter, so the row is bound again
 * with the message's current status.
 */
package com.base.emchat.widget.chatrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.emchat.domain.MessageEntity;
import com.base.emchat.model.EaseImageCache;
import com.base.emchat.utils.EaseImageUtils;
import com.belnora.zyj.R;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;

/**
 * The row of an image or video message: shows the picture (a video's thumbnail) kept on this
 * machine, scaled and cached by path.
 */
public class EaseChatRowImage extends EaseChatRow {
    /**
     * Has no initializer, so the value set in onFindViewById during the super constructor is kept
     * once that constructor returns.
     */
    private ImageView imageView;

    public EaseChatRowImage(Context context, MessageEntity message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Runs inside the base constructor after bindMessage, so isFromLocalUser can already read
        // the message to pick the sent or received layout.
        inflater.inflate(isFromLocalUser() ? R.layout.ease_row_sent_picture : R.layout.ease_row_received_picture, this);
    }

    @Override
    protected void onFindViewById() {
        imageView = (ImageView) findViewById(R.id.image);
        percentageView = (TextView) findViewById(R.id.percentage);
    }

    @Override
    protected void onSetUpView() {
        String path = null;
        if (emMessage.getBody() instanceof EMImageMessageBody) {
            path = ((EMImageMessageBody) emMessage.getBody()).getLocalUrl();
        } else if (emMessage.getBody() instanceof EMVideoMessageBody) {
            path = ((EMVideoMessageBody) emMessage.getBody()).getLocalThumb();
        }
        // Path is the cache key: a second bind of the same message reuses the decoded bitmap
        // without reading the file.
        Bitmap bitmap = path == null ? null : EaseImageCache.getInstance().get(path);
        if (bitmap == null && path != null) {
            bitmap = EaseImageUtils.getScaleBitmap(path);
            if (bitmap != null) {
                // Only a decoded bitmap is cached, so a path that failed to decode is tried again
                // on the next bind.
                EaseImageCache.getInstance().put(path, bitmap);
            }
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // Shown when the body has no local path or the file could not be decoded.
            imageView.setImageResource(R.drawable.ic_error);
        }
        setMessageSendCallback();
        EMMessage.Status status = emMessage.status();
        // Progress bar and percentage show only while the status is INPROGRESS.
        boolean sending = status == EMMessage.Status.INPROGRESS;
        progressBar.setVisibility(sending ? View.VISIBLE : View.GONE);
        percentageView.setVisibility(sending ? View.VISIBLE : View.GONE);
        // The text is set even when hidden, so it is current when the view becomes visible.
        percentageView.setText(emMessage.progress() + "%");
        statusView.setVisibility(status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onUpdateView() {
        // Refreshes every visible row, not just this one.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
    }
}
