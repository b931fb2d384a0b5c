/*
 * Shows one row of a points history: a summary, a timestamp and a signed point value. setItem
 * stores the item as the view tag and binds its fields into views inflated once in initUi. The
 * touch overrides only trace events and return the superclass result.
 */
package uilib.components.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelPoint;

import uilib.components.NTTextView;

import unnamed.DateUtil;
import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.ViewInflater;

public class NTPointItemView extends LinearLayout {

    private final static String TAG = "NTPointItemView";

    /**
     * item layout
     */
    private LinearLayout itemLayout;
    /**
     * 积分内容
     */
    private NTTextView somethingText;
    /**
     * +/-x积分
     */
    private NTTextView valueText;
    /**
     * 时间
     */
    private NTTextView timeText;


    public NTPointItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context);
    }
    public NTPointItemView(Context context) {
        super(context);
        initUi(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = super.dispatchTouchEvent(event);
        Logger.trace("CheckClick", "NTPointItemView dispatchTouchEvent", ret, PriceFormatter.motionActionName(event.getAction()));
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        Logger.trace("CheckClick", "NTPointItemView onTouchEvent", ret, PriceFormatter.motionActionName(event.getAction()));
        return ret;
    }

    /**
     * Fills the parent, centered vertically and stacked vertically. It then adds the inflated row
     * layout, centered, as its only child.
     */
    private void initUi(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);
        LinearLayout inflatelayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_wallet_item, null);
        itemLayout = (LinearLayout) inflatelayout.findViewById(R.id.layout_wallet_item);
        somethingText = (NTTextView) inflatelayout.findViewById(R.id.wallet_item_something);
        valueText = (NTTextView) inflatelayout.findViewById(R.id.wallet_item_value);
        timeText = (NTTextView) inflatelayout.findViewById(R.id.wallet_item_time);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.CENTER;
        addView(inflatelayout, layoutParams1);
    }

    /**
     * A null item only logs, so the earlier texts stay on screen until the next non-null bind.
     */
    private void bindPoint(final KModelPoint.KPoint item) {
        if (item == null) {
            Logger.d(TAG, "initWithItem() item null");
        } else {
            Logger.d(TAG, "initWithItem()", "pointId", item.getPointId());
            System.currentTimeMillis();
            // The timestamp is formatted with the pattern "yyyy-MM-dd kk:mm".
            timeText.setText(DateUtil.formatTime(item.getTimestamp(),"yyyy-MM-dd kk:mm"));
            somethingText.setText(item.getSummary());
            // The sign comes from getPlus, and getPoint is appended after it as it is. With
            // getPlus true and 20 points, the row shows "+20" in style f24_blue. With getPlus
            // false it shows "-20" in style f24_common.
            if(item.getPlus()){//+
                valueText.setTextStyleByName("f24_blue");
                valueText.setText("+" + item.getPoint());
            }else{//-
                valueText.setTextStyleByName("f24_common");
                valueText.setText("-" + item.getPoint());
            }
        }

    }
    /**
     * Binding null first only logs, so the new item's bind does all the visible updating.
     */
    public void setItem(KModelPoint.KPoint item) {
        Logger.d(TAG, "setItem()");
        if (getTag() != null) {
            bindPoint((KModelPoint.KPoint) null);
        }
        setTag(item);
        bindPoint(item);
    }
}
