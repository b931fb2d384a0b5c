/*
 * Shows one recipe row with a name, a formatted time, and an icon whose drawable depends on a
 * view-or-edit flag. init inflates the row layout once. setKRecipel then binds each recipe and
 * stores it both as the view tag and as the value handed to the icon click listener. Every touch
 * the row dispatches or handles is logged.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelRecipel;

import unnamed.PriceFormatter;
import unnamed.DateUtil;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class NTGoodRecipelItemView extends LinearLayout { private static final String TAG = "NTGoodRecipelItemView";
    private KModelRecipel.KRecipel recipel; private NTTextView nameView; private NTTextView timeView;

    private ImageView iconView;

    private OnRecipelClickListener clickListener;

    public NTGoodRecipelItemView(Context context) {
        super(context);
        init(context);
    }

    public NTGoodRecipelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both touch overrides keep the default result and only log it, together with the formatted
     * action, under the CheckClick tag.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        Logger.info("CheckClick", TAG + " dispatchTouchEvent", result, PriceFormatter.formatAction(ev.getAction()));
        return result;
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        Logger.info("CheckClick", TAG + " onTouchEvent", result, PriceFormatter.formatAction(ev.getAction()));
        return result;
    }

    private void init(Context context) {
        RelativeLayout layout = (RelativeLayout)ViewInflater.inflate(R.layout.layout_goodrecipel_item, null);

        nameView = (NTTextView)layout.findViewById(R.id.goodrecipel_name);
        timeView = (NTTextView)layout.findViewById(R.id.goodrecipel_time);
        iconView = (ImageView)layout.findViewById(R.id.goodrecipel_icon);
        // The listener is called without a null check, so setIGoodRecipelViewOnClick must run
        // before the icon can be tapped. It receives the recipe from the latest bind.
        iconView.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                clickListener.onIconClick(recipel);
            }
        });
        addView(layout);
    }

    /**
     * A null recipe is only logged and leaves the views and the stored recipe as they were. isView
     * true shows the info icon; false shows the edit icon.
     */
    private void bindRecipel(KModelRecipel.KRecipel recipel, boolean isView) {
        if (recipel == null) {
            Logger.debug(TAG, "initWithGoodRecipel() item null");
        } else {
            Logger.debug(TAG, "initWithGoodRecipel()", "recipelId", recipel.getId(), recipel.getName(), recipel.getTimestamp());
            this.recipel = recipel;
            // An empty name clears the previous name when the row is reused.
            if (!StringUtils.isEmpty(recipel.getName())) {
                nameView.setText(recipel.getName());
            } else {
                nameView.setText("");
            }
            timeView.setText(DateUtil.formatTime(recipel.getTimestamp(), "yyyy-MM-dd kk:mm"));
            if (isView)
                iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_info_recipe_content));
            else
                iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_edit_recipe_content));
        }
    }

    public void setKRecipel(KModelRecipel.KRecipel recipel, boolean isView) {
        Logger.debug(TAG, "setKRecipelRecord()");
        // On a reused row the tag is already set, but the null bind here only logs. The real reset
        // comes from the following bind overwriting each view.
        if (getTag() != null) {
            bindRecipel(null, isView);
        }
        setTag(recipel);
        bindRecipel(recipel, isView);
    }

    public void setIGoodRecipelViewOnClick(OnRecipelClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnRecipelClickListener {
        void onRecipelClick(KModelRecipel.KRecipel recipel);

        void onIconClick(KModelRecipel.KRecipel recipel);
    }
}
