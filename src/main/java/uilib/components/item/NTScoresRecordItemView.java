/*
 * A RelativeLayout row inflated from layout_recipelrecord_item with type, name, time and judge
 * text views and an icon. init adds the layout and wires a click handler on the icon only.
 * bindPoint stores a KPoint in the view tag and then calls checkPoint, which returns without
 * changing any view. An icon tap is forwarded to the ScoresRecordListener only when the tag holds
 * a KRecipelRecord.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelPoint;
import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;

import unnamed.PriceFormatter;
import unnamed.ViewInflater;
import unnamed.Logger;

public class NTScoresRecordItemView extends RelativeLayout {


    public NTScoresRecordItemView(Context context) {
        super(context);
        init(context);
    }

    public NTScoresRecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean b = super.dispatchTouchEvent(ev);
        Logger.log("CheckClick", "NTRecipelRecordItemView dispatchTouchEvent", b, PriceFormatter.actionToString(ev.getAction()));
        return b;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTRecipelRecordItemView onTouchEvent", b, PriceFormatter.actionToString(event.getAction()));
        return b;
    }

    private void init(Context context) {
        RelativeLayout ll = (RelativeLayout) ViewInflater.inflate(R.layout.layout_recipelrecord_item, null);
        NTTextView mTextType = (NTTextView) ll.findViewById(R.id.recipelrecord_type);
        NTTextView mTextName = (NTTextView) ll.findViewById(R.id.recipelrecord_name);
        NTTextView mTextTime = (NTTextView) ll.findViewById(R.id.recipelrecord_time);
        NTTextView mTextJudge = (NTTextView) ll.findViewById(R.id.recipelrecord_judge);
        ImageView mIconView = (ImageView) ll.findViewById(R.id.recipelrecord_icon);
        // mClickListener is a field initializer, and Java runs those before the constructor body
        // that calls init. So the handler is already non-null here, even though it is declared
        // further down.
        mIconView.setOnClickListener(mClickListener);
        this.addView(ll);
    }
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The switch handles only the icon id; taps on any other view that receives this
            // handler do nothing.
            switch (id) {
                case R.id.recipelrecord_icon:
                    if (mListener != null && getTag() instanceof KModelRecipel.KRecipelRecord) {
                        // The record passed to the listener is read from the view tag at click
                        // time. Nothing is sent without a listener or while the tag holds a point.
                        mListener.onRecipelRecordClick((KModelRecipel.KRecipelRecord) getTag());
                    }
                    break;
            }
        }
    };


    /**
     * Can be called at any time, because the click handler reads mListener only when a tap
     * happens.
     */
    public void setIRecipelRecordViewOnClick(ScoresRecordListener listener) {
        this.mListener = listener;
    }


    /**
     * Clears through checkPoint when a tag is already set, then replaces the tag with the point. A
     * KPoint tag fails the KRecipelRecord check in the click handler.
     */
    public void bindPoint(KModelPoint.KPoint point, boolean attach) {
        Object tag = getTag();
        if (tag != null) {
            checkPoint(null, attach);
        }
        setTag(point);

        checkPoint(point, attach);
    }

    /**
     * A null point returns at once. For a non-null point the method also ends without changing any
     * view.
     */
    private void checkPoint(KModelPoint.KPoint point, boolean attach) {
        if (point == null) {
            return;
        }
    }

    private ScoresRecordListener mListener;

    /**
     * The click handler calls onRecipelRecordClick with the record taken from the view tag.
     */
    public interface ScoresRecordListener {
        void onRecipelRecordClick(KModelRecipel.KRecipelRecord recipelRecord);
    }
}
