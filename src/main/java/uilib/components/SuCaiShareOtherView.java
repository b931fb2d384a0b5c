/*
 * Shows a fixed frame for a resource with no type-specific content. setResource only stores the
 * resource as this view's tag and makes the frame visible, ignoring a null resource. Clicks are
 * attached to the inner frame through setClickListener.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelCell;

import unnamed.ViewInflater;

public class SuCaiShareOtherView extends LinearLayout {
    private FrameLayout frame;

    public SuCaiShareOtherView(Context context) {
        super(context);
        initView(context);
    }

    public SuCaiShareOtherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setResource(KModelCell.KResource sucai) {
        if (sucai == null) {
            return;
        }

        // 笔记数据对象，给点击使用
        this.setTag(sucai);

        setData(sucai);
    }

    /**
     * Reads nothing from the resource; only the frame's visibility changes.
     */
    private void setData(KModelCell.KResource sucai) {
        frame.setVisibility(View.VISIBLE);
    }

    private void initView(Context context) {
        LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER;
        this.setLayoutParams(llp);
        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout root = (LinearLayout) ViewInflater.inflate(R.layout.layout_sucai_share_other, null);
        frame = (FrameLayout) root.findViewById(R.id.sucai_other_frame);
        addView(root, llp);
    }

    /**
     * A null tag keeps the frame's current tag; the listener is replaced on each call.
     */
    public void setClickListener(OnClickListener iClick, Object tag) {
        if (tag != null) {
            frame.setTag(tag);
        }
        frame.setOnClickListener(iClick);
    }
}
