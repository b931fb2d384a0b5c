/*
 * Shows one points entry as a row with a summary title, a signed point value and a formatted time.
 * Each constructor calls init, which inflates the row layout and caches the three text views.
 * setItem stores the entry as the view's tag and binds it. The sign and text style of the value
 * depend on whether the entry is a gain. Touch events pass to LinearLayout and are logged with
 * their result.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelPoint;

import uilib.components.NTTextView;

import unnamed.DateUtil;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;

public class NTPointItemView extends LinearLayout {
    private NTTextView titleView;
    private NTTextView valueView;
    private NTTextView timeView;

    public NTPointItemView(Context context) {
        super(context);
        init(context);
    }
    public NTPointItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result=super.dispatchTouchEvent(event);
        // The result from LinearLayout is logged and then returned as is, so touch behaviour
        // matches a plain LinearLayout.
        Logger.log("CheckClick","NTPointItemView dispatchTouchEvent",result, PriceFormatter.actionToString(event.getAction()));
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result=super.onTouchEvent(event);
        Logger.log("CheckClick","NTPointItemView onTouchEvent",result, PriceFormatter.actionToString(event.getAction()));
        return result;
    }

    private void init(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(params);
        setOrientation(LinearLayout.VERTICAL);
        // Inflated without a parent; the three looked-up views are the only ones this class writes
        // to later.
        LinearLayout content = (LinearLayout) ViewInflater.inflate(R.layout.layout_wallet_item, null);
        titleView = (NTTextView) content.findViewById(R.id.wallet_item_something);
        valueView = (NTTextView) content.findViewById(R.id.wallet_item_value);
        timeView=(NTTextView)content.findViewById(R.id.wallet_item_time);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params1.gravity = Gravity.CENTER;
        addView(content, params1);
    }

    private void bindPoint(KModelPoint.KPoint data) {
        // A null entry returns at once and clears no text, so a reused row keeps its old values
        // until a new entry is bound.
        if (data == null) return;
        long currentTime = System.currentTimeMillis();
        // The timestamp is shown as year-month-day followed by hour and minute, using DateUtil
        // with the given pattern string.
        timeView.setText(DateUtil.formatTime(data.getTimestamp(),"yyyy-MM-dd kk:mm"));
        titleView.setText(data.getSummary());
        // getPlus picks both sign and style: for a point value of 20, a gain shows "+20" in style
        // f24_blue, and any other entry shows "-20" in style f24_common.
        if (data.getPlus()) {
            valueView.setTextStyleByName("f24_blue");
            valueView.setText("+" + data.getPoint());
        } else {
            valueView.setTextStyleByName("f24_common");
            valueView.setText("-" + data.getPoint());
        }
    }

    public void setItem(KModelPoint.KPoint data) {
        // Unbinding with null changes nothing because bindPoint returns early; the tag is then
        // replaced with the new entry.
        if (this.getTag() != null) {
            bindPoint(null);
        }
        this.setTag(data);
        bindPoint(data);
    }

}
