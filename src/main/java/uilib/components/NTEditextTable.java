/*
 * TextView styled as an input label, with a left or right selector background. The attribute
 * constructor reads bgtype (default left), applies the input text style, resolves an android:text
 * resource reference by hand and pads 15dp horizontally and 12dp vertically. The code constructor
 * pads 18dp on all sides and sets no background.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.belnora.zyj.R;

import unnamed.ImageUtils2;
import unnamed.ViewInflater;

public class NTEditextTable extends TextView {

    public static final String BG_TYPE_ATTR = "bgtype";

    public static final int BG_TYPE_LEFT = 1;
    public static final int BG_TYPE_RIGHT = 2;

    public NTEditextTable(Context context) {
        super(context);
        ViewInflater.applyTextStyle(context, this, R.style.F_Input_Normal);
        this.setGravity(Gravity.CENTER);
        this.setPadding(ImageUtils2.dpToPx(context, 18), ImageUtils2.dpToPx(context, 18),
                ImageUtils2.dpToPx(context, 18), ImageUtils2.dpToPx(context, 18));
    }

    public NTEditextTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setGravity(Gravity.CENTER);
        // A bgtype other than BG_TYPE_LEFT or BG_TYPE_RIGHT leaves the background as inflated.
        applyBgType(attrs.getAttributeIntValue("http://com.belnora.zyj",BG_TYPE_ATTR, BG_TYPE_LEFT));
        ViewInflater.applyTextStyle(context, this, R.style.F_Input_Normal);
        String value = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        if (value != null) {
            // 只管显示，不需要转换
            if (value.startsWith("@")) {
                try {
                    // For a raw value such as "@123", the digits after "@" are parsed as a string
                    // id and looked up; a reference that is not numeric is left to the platform's
                    // own text handling.
                    int sid = Integer.valueOf((String) value.subSequence(1, value.length()));
                    setText(ViewInflater.getString(context, sid));
                } catch (NumberFormatException nfe) {
                    // ignore
                }
            }
        }
        this.setPadding(ImageUtils2.dpToPx(context, 15), ImageUtils2.dpToPx(context, 12),
                ImageUtils2.dpToPx(context, 15), ImageUtils2.dpToPx(context, 12));
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Negative ids are ignored; other ids are looked up through ViewInflater instead of the
        // platform's own lookup.
        if (resid >= 0) {
            super.setBackgroundDrawable(ViewInflater.getDrawable(getContext(), resid));
        }
    }

    /**
     * Accepts only BG_TYPE_LEFT or BG_TYPE_RIGHT; any other value keeps the current background.
     */
    public void setBGType(int type) {
        applyBgType(type);
    }

    private void applyBgType(int type) {
        switch (type) {
            case BG_TYPE_LEFT:
                this.setBackgroundDrawable(
                        ViewInflater.getSelectorDrawable(getContext(), R.drawable.editext_left_lable_selector));
                break;
            case BG_TYPE_RIGHT:
                this.setBackgroundDrawable(
                        ViewInflater.getSelectorDrawable(getContext(), R.drawable.editext_right_lable_selector));
                break;
            default:
                break;
        }
    }

}
