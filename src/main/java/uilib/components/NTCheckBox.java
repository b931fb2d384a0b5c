/*
 * A check box that picks its selector drawable by a size code. The code comes from the custom
 * "sizetype" attribute in XML, or is medium when the box is created in code. Only the medium size
 * also fixes the layout params to an 18dp square. An unknown code gets the medium drawable without
 * that fixed size.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.belnora.zyj.R;

import unnamed.ImageUtils2;
import unnamed.ViewInflater;

@SuppressWarnings("deprecation")
public class NTCheckBox extends NTCompoundButton {

    public static final int SIZE_SMALL = 1;
    public static final int SIZE_MEDIUM = 2;
    public static final int SIZE_LARGE = 3;

    public static final String ATTR_SIZE_TYPE = "sizetype";

    public NTCheckBox(Context context) {
        super(context);
        setSizeType(SIZE_MEDIUM);
    }

    public NTCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A missing attribute falls back to medium.
        setSizeType(attrs.getAttributeIntValue("http://com.belnora.zyj", ATTR_SIZE_TYPE, SIZE_MEDIUM));
    }

    public void setSizeType(int type) {
        switch (type) {
            case SIZE_SMALL:
                ViewInflater.setButtonDrawable(this, R.drawable.checkbox_small_selector);
                break;
            case SIZE_MEDIUM:
                // Only this size replaces the layout params with a plain 18×18dp set; the small
                // and large sizes leave the existing params alone.
                setLayoutParams(new ViewGroup.LayoutParams(ImageUtils2.dpToPx(getContext(), 18), ImageUtils2.dpToPx(getContext(), 18)));
                ViewInflater.setButtonDrawable(this, R.drawable.checkbox_selector);
                break;
            case SIZE_LARGE:
                ViewInflater.setButtonDrawable(this, R.drawable.checkbox_big_selector);
                break;
            default:
                // Unknown codes get the medium drawable but keep the current layout params.
                ViewInflater.setButtonDrawable(this, R.drawable.checkbox_selector);
                break;
        }
    }
}
