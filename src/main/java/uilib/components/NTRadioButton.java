/*
 * A radio-style NTCompoundButton whose background follows one of three types, with a toggle that
 * can only check it.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;

import com.belnora.zyj.R;

import unnamed.ViewInflater;

public class NTRadioButton extends NTCompoundButton {

    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_CIRCLE = 2;
    public static final int TYPE_RECT = 3;

    private int mType = TYPE_DEFAULT;

    public NTRadioButton(Context context) {
        super(context);
        applyBackground();
    }

    public NTRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground();
    }

    /**
     * Stores the type and reapplies the background; a value other than the three constants leaves
     * the current background in place.
     */
    public void setType(int type) {
        mType = type;
        applyBackground();
    }

    private void applyBackground() {
        switch (mType) {
            case TYPE_DEFAULT:
                ViewInflater.applyDrawable(this, R.drawable.radio_selector);
                break;
            case TYPE_RECT:
                ViewInflater.applyDrawable(this, R.drawable.radio_selector_rect);
                break;
            case TYPE_CIRCLE:
                ViewInflater.applyDrawable(this, R.drawable.radio_selector_circle);
                break;
        }
    }

    @Override
    public void toggle() {
        // Toggling an already checked button is ignored, so a click can check it but never uncheck
        // it.
        if (!isChecked()) {
            super.toggle();
        }
    }
}
