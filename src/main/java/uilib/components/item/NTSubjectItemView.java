/*
 * Subject list cell that shows the title, summary and image of a KSubject. setNotification stores
 * the subject in the view tag and binds it. If a subject was already tagged, it first calls
 * bindSubject(null), which only swaps the image to a placeholder. Touch dispatch and handling are
 * passed to LinearLayout unchanged, and each result is logged with its action name.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import cyviro.model.KModelTopic.KSubject;

import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTSubjectItemView extends LinearLayout {

    private TextView titleText;
    private TextView summaryText;
    private ImageView coverView;

    public NTSubjectItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTSubjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Logs the result under the "CheckClick" tag for each event. The returned value is unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
        Logger.info("CheckClick", "NTRegistrationItemView dispatchTouchEvent", dispatchTouchEvent, PriceFormatter.actionToString(ev.getAction()));
        return dispatchTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final boolean onTouchEvent = super.onTouchEvent(event);
        Logger.info("CheckClick", "NTRegistrationItemView onTouchEvent", onTouchEvent, PriceFormatter.actionToString(event.getAction()));
        return onTouchEvent;
    }

    /**
     * Sizes this view to MATCH_PARENT, makes it vertical and adds the inflated layout_item_subject
     * as its only child.
     */
    private void initView(Context context) {
        LayoutParams params = new LayoutParams(-1, -1);
        params.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(params);
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout sView = (LinearLayout) ViewInflater.inflate(R.layout.layout_item_subject, null);
        coverView = (ImageView) sView.findViewById(R.id.iv_img);
        titleText = (TextView) sView.findViewById(R.id.tv_title);
        summaryText = (TextView) sView.findViewById(R.id.tv_content);

        LayoutParams sParams = new LayoutParams(-1, -1);
        sParams.gravity = Gravity.CENTER_VERTICAL;
        addView(sView, sParams);
    }

    /**
     * Title, summary and image are each hidden when empty, so a reused cell never shows the
     * previous subject's values. A null subject only resets the image drawable and leaves the
     * texts and visibility as they were.
     */
    private void bindSubject(KSubject subject) {

        if (subject == null) {
            coverView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_pic_normal_smal));
            return;
        }

        if ((!StringUtils.isEmpty(subject.getTitle()))) {
            titleText.setText(subject.getTitle());
            titleText.setVisibility(VISIBLE);
        } else {
            titleText.setVisibility(GONE);
        }

        if ((!StringUtils.isEmpty(subject.getSummary()))) {
            summaryText.setVisibility(View.VISIBLE);
            summaryText.setText(subject.getSummary());
        } else {
            summaryText.setVisibility(View.GONE);
        }

        // Checks getImg for null before reading its URL. When there is no URL the image view is
        // hidden rather than given a placeholder.
        if (subject.getImg() != null && !StringUtils.isEmpty(subject.getImg().getRelativeUrl())) {
            coverView.setVisibility(View.VISIBLE);
            loadImage(subject.getImg().getRelativeUrl(), coverView);
        } else {
            coverView.setVisibility(View.GONE);
        }
    }

    /**
     * Has no same-item shortcut, so every call rebinds even when the tagged subject is the one
     * passed in. Passing null stores null as the tag and leaves only the placeholder image.
     */
    public void setNotification(KSubject notification) {
        Object obj = getTag();
        if (null != obj) {
            bindSubject((KSubject) null);
        }
        setTag(notification);
        bindSubject(notification);
    }

    /**
     * Loads through GlideImageLoader with size argument 3 and no placeholder.
     */
    private void loadImage(String url, ImageView imageView) {
        GlideImageLoader.getInstance().loadImage(getContext(), imageView, url, 3);
    }
}
