/*
 * Shows a list of Tag items as TagView children that FlowLayout wraps into rows. setTags and
 * addTag keep the tags list and the child views in step, each child at the same index as its tag.
 * A tap on a child goes to the listener set by setOnTagClickListener. That listener is read at tap
 * time, so one set after the tags still gets taps. The stored text colour is applied to tags added
 * later too.
 */
package com.belnora.zyj.ui.view.tags;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.belnora.zyj.R;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/** Tags in rows that wrap; a tap on one reports the view and its tag. */
public class TagListView extends FlowLayout {

    public interface OnTagClickListener {
        void onTagClick(TagView view, Tag tag);
    }

    private final List<Tag> tags = new ArrayList<Tag>();
    private OnTagClickListener listener;
    private int textColor = Color.parseColor("#333333");

    public TagListView(Context context) {
        super(context);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /** The text colour of the tags (a colour value). */
    public void setTagViewTextColorRes(int color) {
        // Stored so that later addTag calls use it; the loop recolours existing children and
        // assumes each one was added by addTag.
        textColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            ((TagView) getChildAt(i)).setTextColor(color);
        }
    }

    public List<Tag> getTags() {
        return tags;
    }

    /** Replaces the shown tags. */
    public void setTags(List<? extends Tag> list) {
        removeAllViews();
        tags.clear();
        // A null list leaves the view empty.
        if (list == null) {
            return;
        }
        for (Tag tag : list) {
            addTag(tag);
        }
    }

    public void addTag(Tag tag) {
        tags.add(tag);
        final TagView view = new TagView(getContext());
        // Padding in dp turned into pixels and truncated: with density 2, h is 20 px and v is 8
        // px.
        float density = getResources().getDisplayMetrics().density;
        int h = (int) (10 * density);
        int v = (int) (4 * density);
        view.setPadding(h, v, h, v);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setTextColor(textColor);
        // The default background is set before bind, so a tag with its own nonzero background
        // overrides it.
        view.setBackgroundResource(R.drawable.bt_card_tag_bc);
        view.bind(tag);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagClick(view, view.getTagItem());
                }
            }
        });
        MarginLayoutParams lp = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no left margin, the gap between tags in a row is h, and the gap between rows is 2v.
        lp.setMargins(0, v, h, v);
        addView(view, lp);
    }
}
