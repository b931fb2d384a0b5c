package com.belnora.zyj.ui.view.tags;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The view of one tag in a TagListView; it holds the tag it shows. */
public class TagView extends TextView {
    private Tag tag;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Tag getTagItem() {
        return tag;
    }

    void bind(Tag tag) {
        this.tag = tag;
        setText(tag.getTitle());
        setSelected(tag.isChecked());
        if (tag.getBackgroundResId() != 0) {
            setBackgroundResource(tag.getBackgroundResId());
        }
    }
}
