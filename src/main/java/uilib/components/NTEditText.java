/*
 * An EditText that reads its text, hint, colours, text size and compound drawables from the
 * android attributes of its layout tag as raw resource ids, loads them through ViewInflater, and
 * picks one of four background drawables from a custom bgtype attribute. Missing values fall back
 * to fixed colours, a 16sp size and fixed padding. onLayout passes every layout pass on to an
 * optional listener.
 */
package uilib.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.belnora.zyj.R;

import unnamed.ImageUtils2;
import unnamed.Logger;
import unnamed.ViewInflater;

public class NTEditText extends EditText {

    private LayoutChangedListener layoutChangedListener = null;

    /**
     * Values 0 to 3 choose a background in setBackgroundStyle; any other value sets none, and the
     * base class background stays.
     */
    public static final String BG_TYPE_ATTR = "bgtype";

    public static final int BG_TYPE_NORMAL = 0;
    public static final int BG_TYPE_RIGHT  = 1;
    public static final int BG_TYPE_LEFT   = 2;
    public static final int BG_TYPE_DOWN   = 3;


    public static final float DEFAULT_SIZE = 40;

    public NTEditText(Context context) {
        super(context);
        // Without attributes only the normal background is set; text, colours, size and padding
        // keep the base defaults.
        initBackground(null);
    }

    public NTEditText(Context context, final AttributeSet attrs) {
        super(context, attrs);
        initBackground(attrs);

        // Each side resolves to null when its attribute is absent, so that side gets no drawable.
        setCompoundDrawablesWithIntrinsicBounds(
                getDrawableAttr(attrs, "drawableLeft"),
                getDrawableAttr(attrs, "drawableTop"),
                getDrawableAttr(attrs, "drawableRight"),
                getDrawableAttr(attrs, "drawableBottom")
        );

        int textId = getResourceIdAttr(attrs, "text");
        Logger.info("NTEditText", " NTEditText  textResID: " + textId);

        // Only a reference counts here; a literal size such as 14sp does not start with @, so it
        // yields 0 and the 16sp fallback below applies.
        int textSize = getResourceIdAttr(attrs, "textSize");
        Logger.info("NTEditText", " NTEditText  textSize: " + textSize);

        int hintId = getResourceIdAttr(attrs, "hint");
        Logger.info("NTEditText", " NTEditText  hintResID: " + hintId);

        int textColorId = getResourceIdAttr(attrs, "textColor");
        Logger.info("NTEditText", " NTEditText  textColorResID: " + textColorId);

        int hintColorId = getResourceIdAttr(attrs, "textColorHint");
        Logger.info("NTEditText", " NTEditText  textColorHintResID: " + hintColorId);

        if (textId > 0) {
            setText(ViewInflater.getString(context, textId));
        }

        if (hintId > 0) {
            setHint(ViewInflater.getString(context, hintId));
        }

        if (textColorId > 0) {
            setTextColor(ViewInflater.getColorStateList(context, textColorId));
        } else {
            setTextColor(ViewInflater.getColor(context, R.color.black_low_value));
        }

        if (textSize > 0) {
            // The dimension is already in pixels, so the pixel unit keeps it from being scaled
            // twice; the fallback 16 uses the default sp unit.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSize));
        } else {
            setTextSize(16);
        }

        if (hintColorId > 0) {
            setHintTextColor(ViewInflater.getColorStateList(context, hintColorId));
        } else {
            setHintTextColor(ViewInflater.getColor(context, R.color.disable));
        }

        // Padding of 10, 2, 5 and 2 dp is converted to pixels and set last, so it replaces any
        // padding from the layout or the background.
        setPadding(ImageUtils2.dpToPx(context, 10),
                ImageUtils2.dpToPx(context, 2),
                ImageUtils2.dpToPx(context, 5),
                ImageUtils2.dpToPx(context, 2));
    }

    private Drawable getDrawableAttr(AttributeSet attrs, final String attrName) {
        int resId = getResourceIdAttr(attrs, attrName);
        Drawable drawable = null;
        if (resId != 0) {
            drawable = ViewInflater.getDrawable(getContext(), resId);
            Logger.info("NTEditText", attrName + " NTEditText drawable " + drawable);
        }
        return drawable;
    }

    private int getResourceIdAttr(AttributeSet attrs, final String attrName) {
        int result = 0;
        String codeStr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", attrName);
        if (codeStr != null && codeStr.startsWith("@")) {
            Logger.info("NTEditText", attrName + " NTEditText  codeStr: " + codeStr);
            try {
                result = Integer.valueOf(codeStr.subSequence(1, codeStr.length()).toString());
                Logger.info("NTEditText", attrName + " NTEditText resId: " + result);
            } catch (NumberFormatException e) {
                Logger.error("NTEditText", attrName + " NTEditText e.getMessage()");
            }
        }
        return result;
    }

    private void initBackground(AttributeSet attrs) {
        if (attrs != null) {
            // bgtype is read as an integer from the custom namespace and defaults to the normal
            // style.
            setBackgroundStyle(attrs.getAttributeIntValue("http://com.belnora.zyj", BG_TYPE_ATTR, BG_TYPE_NORMAL));
        } else {
            setBackgroundStyle(BG_TYPE_NORMAL);
        }
    }

    /**
     * Negative ids are ignored; any other id is cast to int and resolved to a string through
     * ViewInflater before being set.
     */
    public void setText(long resId){
        if(resId < 0){
            return;
        }
        String text = ViewInflater.getString(getContext(), (int)resId);
        setText(text);
    }

    /**
     * Negative ids are ignored; any other id is loaded through ViewInflater instead of the base
     * class lookup.
     */
    @Override
    public void setBackgroundResource(int resId){
        if(resId < 0){
            return;
        }
        Drawable drawable = ViewInflater.getDrawable(getContext(),resId);
        super.setBackgroundDrawable(drawable);
    }

    private void setBackgroundStyle(int type) {
        switch (type) {
            case BG_TYPE_NORMAL:
                setBackgroundDrawable(ViewInflater.loadDrawable(getContext(), R.drawable.content_edittext_bg));
                break;
            case BG_TYPE_RIGHT:
                setBackgroundDrawable(ViewInflater.loadDrawable(getContext(), R.drawable.content_edittext_bg_right));
                break;
            case BG_TYPE_LEFT:
                setBackgroundDrawable(ViewInflater.loadDrawable(getContext(), R.drawable.content_edittext_bg_left));
                break;
            case BG_TYPE_DOWN:
                setBackgroundDrawable(ViewInflater.loadDrawable(getContext(), R.drawable.content_edittext_bg_down));
                break;
        }
    }

    /**
     * The listener runs after the base layout on every pass, whether or not the bounds changed.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Logger.debug("NTEditText", "OnLayoutChangedByKeyboard()", changed, left, top, right, bottom);
        if (layoutChangedListener != null) {
            layoutChangedListener.onLayoutChanged();
        }
    }

    /**
     * Passing null stops the callbacks.
     */
    public void setLayoutChangedListener(LayoutChangedListener listener) {
        this.layoutChangedListener = listener;
    }

    public interface LayoutChangedListener {
        void onLayoutChanged();
    }
}
