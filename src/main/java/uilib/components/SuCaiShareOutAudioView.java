/*
 * Shows an audio link as a frame holding the resource's title. setResource stores the resource as
 * this view's tag, makes the frame visible and sets the title text, ignoring a null resource.
 * Click handling is attached to the inner frame, not to this view, through setClickListener.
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

public class SuCaiShareOutAudioView extends LinearLayout {
    private FrameLayout frame;
    private NTTextView titleView;

    public SuCaiShareOutAudioView(Context context) {
        super(context);
        initView(context);
    }

    public SuCaiShareOutAudioView(Context context, AttributeSet attrs) {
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

    private void setData(KModelCell.KResource sucai) {
        // 音频
        frame.setVisibility(View.VISIBLE);

        setAudioLinkByRes(sucai.getTitle());
    }

    /**
     * Inflates the layout without a parent and adds it at match-parent width.
     */
    private void initView(Context context) {
        LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER;
        this.setLayoutParams(llp);
        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout root = (LinearLayout) ViewInflater.inflate(R.layout.layout_sucai_share_out_audio, null);

        frame = (FrameLayout) root.findViewById(R.id.sucai_audio_link_frame);

        titleView = (NTTextView) root.findViewById(R.id.tv_audio_link_title);

        addView(root, llp);
    }

    private void setAudioLinkByRes(String title) {
        titleView.setText(title);
    }

    /**
     * A null tag keeps the frame's existing tag; the listener is replaced on every call.
     */
    public void setClickListener(OnClickListener iClick, Object tag) {
        if (tag != null) {
            frame.setTag(tag);
        }
        frame.setOnClickListener(iClick);
    }
}
