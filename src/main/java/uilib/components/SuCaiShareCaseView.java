/*
 * Shows a resource's title and summary in a framed card inflated from one layout. setResource
 * stores the resource as this view's tag, makes the frame visible and fills both text views.
 * Clicks are wired separately through setClickListener on the inner frame, not on this view.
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

public class SuCaiShareCaseView extends LinearLayout {
    private FrameLayout frame;
    private NTTextView titleView;
    private NTTextView chiefView;

    public SuCaiShareCaseView(Context context) {
        super(context);
        initView(context);
    }

    public SuCaiShareCaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * A null resource leaves the view untouched.
     */
    public void setResource(KModelCell.KResource sucai) {
        if (sucai == null) {
            return;
        }

        // 笔记数据对象，给点击使用
        this.setTag(sucai);

        setData(sucai);
    }

    private void setData(KModelCell.KResource sucai) {
        frame.setVisibility(View.VISIBLE);

        setTexts(sucai.getTitle(), sucai.getSummary());
    }

    private void setTexts(String title, String chief) {
        titleView.setText(title);
        chiefView.setText(chief);
    }

    /**
     * The layout is inflated without a parent and added as the only child, at match-parent width.
     */
    private void initView(Context context) {
        LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER;
        this.setLayoutParams(llp);
        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout root = (LinearLayout) ViewInflater.inflate(R.layout.layout_sucai_share_case, null);

        frame = (FrameLayout) root.findViewById(R.id.sucai_consilia_frame);
        titleView = (NTTextView) root.findViewById(R.id.tv_consilia_title);
        chiefView = (NTTextView) root.findViewById(R.id.tv_consilia_chief);

        addView(root, llp);
    }

    /**
     * A null tag keeps whatever tag the frame already had; the listener is replaced on every call.
     */
    public void setClickListener(OnClickListener iClick, Object tag) {
        if (tag != null) {
            frame.setTag(tag);
        }
        frame.setOnClickListener(iClick);
    }
}
