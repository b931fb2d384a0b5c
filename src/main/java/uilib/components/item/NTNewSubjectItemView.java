/*
 * A list row for a subject topic: an image, title, summary and participant count. Unlike the other
 * rows, it finds its views by id itself and is driven through setTopic, which keeps the bound item
 * as the view's tag. bindItem passes the item's topic to bindTopic. bindTopic records the view,
 * parses the topic's data bytes into a subject message, and fills or hides each view from it.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData.CellItem;

import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;

import uilib.components.NtBorderImageView;

import unnamed.CommonEngine;
import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTNewSubjectItemView extends LinearLayout {

    private TextView titleView,contentView,sumView;
    private NtBorderImageView imageView;

    public NTNewSubjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NTNewSubjectItemView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        Logger.log("CheckClick", "NTNewTopicView dispatchTouchEvent", result, PriceFormatter.actionName(ev.getAction()));
        return result;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onTouch = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTNewTopicView onTouchEvent", onTouch, PriceFormatter.actionName(event.getAction()));
        return onTouch;
    }

    public void initView(Context context) {
        View view = ViewInflater.inflate(R.layout.layout_new_subject, null);
        imageView = (NtBorderImageView) view.findViewById(R.id.iv_img);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        sumView = (TextView) view.findViewById(R.id.tv_sum);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        addView(view, layoutParams);
    }


    /**
     * A null item only clears and hides the image. The texts keep whatever they showed.
     */
    private void bindItem(CellItem value) {
        if (value == null) {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        } else {
            bindTopic(value.topic);
        }
    }

    private void bindTopic(final KModelCell.KTopic value) {
        // The view is recorded before parsing, so even a topic whose data fails to parse is
        // counted.
        CommonEngine.getInstance().recordTopicView(value);
        final KModelTopic.KSubject sub;
        try {
            sub = KModelTopic.KSubject.parseFrom(value.getData());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            // When parsing fails, the row's texts are cleared.
            titleView.setText("");
            contentView.setText("");
            sumView.setText("");
            return;
        }
        if (sub == null) {
            return;
        }
        // Title and summary are each hidden when empty and shown otherwise, because a reused row
        // may have hidden them.
        if (!StringUtils.isEmpty(sub.getTitle())) {
            titleView.setText(sub.getTitle());
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(sub.getSummary())){
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(sub.getSummary());
        }else{
            contentView.setVisibility(View.GONE);
        }

        // For example, a talk count of 8 gives "(8人正在参与)".
        String partVal = "(" + sub.getTalkCount() + "人正在参与)";
        sumView.setText(partVal);

        // The image is loaded only when the subject has an image with a non-empty relative URL.
        // Otherwise the view stays visible with a placeholder background.
        if (sub.getImg() != null && !StringUtils.isEmpty(sub.getImg().getRelativeUrl())) {
            imageView.setVisibility(View.VISIBLE);
            String url = sub.getImg().getRelativeUrl();

            loadImage(url, imageView, 2);

        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(R.drawable.bg_pic_normal_smal);
        }
    }

    public void setTopic(final CellItem item) {
        // The tag holds the item last bound, compared by identity. Passing the same object again
        // calls clearItem, which does nothing, and returns without rebinding. A different item
        // first clears the image, then is stored and bound.
        Object tag = getTag();
        if (tag != null) {
            if (tag != item) {
                bindItem(null);
            } else {
                clearItem(item);
                return;
            }
        }
        setTag(item);
        bindItem(item);
    }

    private void clearItem(CellItem item) {

    }

    /**
     * A thin wrapper that passes the type straight to the image loader. bindTopic uses type 2.
     */
    private void loadImage(String imageUrl, NtBorderImageView view, int type) {
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), view, imageUrl, type);
    }

}
