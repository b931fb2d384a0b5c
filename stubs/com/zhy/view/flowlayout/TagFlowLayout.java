// Stand-in for com.zhy.view.flowlayout.TagFlowLayout (flowlayout-lib): tags from a TagAdapter that a tap checks or unchecks.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Set;
import java.util.TreeSet;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = tagView(adapter, i);
            tag.setDuplicateParentStateEnabled(true);
            CheckableTagView tagView = new CheckableTagView(getContext());
            tagView.addView(tag);
            addView(tagView, generateDefaultLayoutParams());
        }
        bindClicks();
    }

    private <T> View tagView(TagAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
        bindClicks();
    }

    /** Positions of the checked tags. */
    public Set<Integer> getSelectedList() {
        Set<Integer> selected = new TreeSet<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (((CheckableTagView) getChildAt(i)).isChecked()) {
                selected.add(i);
            }
        }
        return selected;
    }

    // Tags take taps only while a listener is set, so a read-only tag row leaves them to its parent.
    private void bindClicks() {
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            View tagView = getChildAt(i);
            // Without a listener a tap checks nothing here, unlike the library's TagFlowLayout,
            // which checks and unchecks tags on tap whether or not a listener is set.
            if (onTagClickListener == null) {
                tagView.setOnClickListener(null);
                tagView.setClickable(false);
                continue;
            }
            // A tap toggles with no cap on how many tags are checked, unlike the library, whose
            // max_select setting can limit the checked count.
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CheckableTagView) v).toggle();
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }
}
