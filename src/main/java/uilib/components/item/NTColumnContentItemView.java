/*
 * Row view for one subscription term: a title, a line with the relative time and view count, and
 * preview, document and listen icons whose visibility depends on a mode flag. setTerm clears the
 * row if it was bound before, stores the click listener and sets the term as the tag, then calls
 * showTerm. showTerm fills the texts, picks the icons for the flag and wires the document icon to
 * report the term to the listener. The touch overrides only pass through to the superclass.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.media.music.service.AudioPlayService;
import com.belnora.zyj.R;

import cyviro.model.KModelSubscribe;

import uilib.components.NTTextView;

import unnamed.PriceFormatter;
import unnamed.PageUtil;
import unnamed.ViewInflater;
import unnamed.DateUtil;
import unnamed.StringUtils;

public class NTColumnContentItemView extends LinearLayout {

    /**
     * The five child views are found once in initView and reused on every setTerm.
     */
    private NTTextView titleView;
    private NTTextView describeView;
    private ImageView docView;
    private NTTextView previewView;
    private ImageView listenView;


    /**
     * Replaced on each setTerm; it may be null, and taps on the document icon then do nothing.
     */
    private TermClickListener listener;

    public interface TermClickListener{
        void onClick(KModelSubscribe.KTerm term);
    }

    public NTColumnContentItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTColumnContentItemView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        return result;
    }

    private void initView(Context context){
        LinearLayout.LayoutParams lpRoot = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpRoot.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(lpRoot);
        setOrientation(VERTICAL);

        LinearLayout root = (LinearLayout) ViewInflater.inflate(R.layout.layout_list_item_two_textview, null);

        titleView = root.findViewById(R.id.tv_title);
        describeView = root.findViewById(R.id.tv_describe);
        docView = root.findViewById(R.id.iv_doc);
        previewView = root.findViewById(R.id.tv_preview);
        listenView = root.findViewById(R.id.iv_listen);

        LinearLayout.LayoutParams lpItem = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpItem.gravity = Gravity.CENTER_VERTICAL;
        addView(root, lpItem);
    }

    private void showTerm(KModelSubscribe.KTerm term, int flag, AudioPlayService audioService) {
        // A null term resets the texts and hides all three icons, which setTerm uses to wipe a
        // reused row. The document icon's click listener is left in place.
        if (term == null) {
            titleView.setText("");
            describeView.setText("");
            previewView.setVisibility(GONE);
            docView.setVisibility(GONE);
            listenView.setVisibility(GONE);
            return;
        }
        // An empty title leaves whatever text the view already had.
        if (!StringUtils.isEmpty(term.getTitle())) {
            titleView.setText(term.getTitle());
        }

        // describeView gets the relative time, two spaces, then the view count with a fixed
        // suffix. A count of 35, for example, yields "35" plus that suffix after the time.
        String countText = term.getTermSum().getViewCount() + "阅读";
        String timeAgo = PriceFormatter.formatTimeAgo(System.currentTimeMillis(), term.getTimeStamp());
        describeView.setText(timeAgo + "  " + countText);

        // Flag 1 sets the preview and document icons from the term, and 2 sets the document icon
        // and the listen animation. Flag 3 always shows the preview icon and sets the document
        // icon and the listen animation. Flag 4 replaces the description with the author and an
        // MM-dd date and hides preview and document. Any other flag, such as the 0 used for reset,
        // changes no icons, and views a case does not touch keep their previous state.
        switch (flag) {
            case 1:
                if (term.getPreview()) {
                    previewView.setVisibility(VISIBLE);
                } else {
                    previewView.setVisibility(GONE);
                }
                if (term.getWithDraft()) {
                    docView.setVisibility(VISIBLE);
                } else {
                    docView.setVisibility(GONE);
                }
                break;
            case 2:
                if (term.getWithDraft()) {
                    docView.setVisibility(VISIBLE);
                } else {
                    docView.setVisibility(GONE);
                }
                // PageUtil updates the listen icon from the term and the audio service passed in.
                PageUtil.updatePlayAnimation(listenView,term,audioService);
                break;
            case 3:
                previewView.setVisibility(VISIBLE);
                if (term.getWithDraft()) {
                    docView.setVisibility(VISIBLE);
                } else {
                    docView.setVisibility(GONE);
                }
                PageUtil.updatePlayAnimation(listenView,term,audioService);
                break;
            case 4:
                describeView.setText(term.getSubscribeAuthor() + " " +
                        DateUtil.formatTime(term.getTimeStamp(), "MM-dd"));
                previewView.setVisibility(GONE);
                docView.setVisibility(GONE);
                PageUtil.updatePlayAnimation(listenView,term,audioService);
                break;
        }
        // The listener is attached on every show and captures this term, so a tap reports the term
        // most recently shown. The listener field is read at click time.
        docView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onClick(term);
                }
            }
        });
    }

    public void setTerm(KModelSubscribe.KTerm term, int flag,
                        TermClickListener onClickListener, AudioPlayService audioService) {
        // A non-null tag means the row has shown a term before, so the row is reset first.
        if (getTag()!=null){
            showTerm(null, 0, null);
        }
        this.listener = onClickListener;
        // The tag is set before showTerm and, within this view, serves only as the bound marker
        // checked above.
        this.setTag(term);
        showTerm(term, flag,audioService);
    }

}
