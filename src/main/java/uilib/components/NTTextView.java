/*
 * TextView that takes its style and several attributes through the app's own helpers. The XML
 * constructor applies an optional named style from a custom "styletype" attribute, then resolves
 * android text, hint, background and the four compound drawables by their raw resource ids through
 * ViewInflater. Named styles map to ids through StyleResources and are reapplied only when the id
 * changes. Touch handling calls the movement method itself, so taps on clickable spans are
 * detected while the default TextView handling still runs.
 */
package uilib.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import unnamed.ClickableSpanMovement;
import unnamed.ViewInflater;
import unnamed.StyleResources;
import unnamed.Logger;

public class NTTextView extends TextView {
    private static final String TAG = "NTTextView";

    private Context context;
    /**
     * -1 means no style is applied yet, so the first valid setTextStyleByName always applies its
     * style.
     */
    private int styleTypeId = -1;
    public static final String STYLE_TYPE_ATTR = "styletype";

    public NTTextView(Context context) {
        super(context);
        this.context = context;
    }

    public NTTextView(Context context, String styleName) {
        super(context);
        this.context = context;
        setTextStyleByName(styleName);
    }

    public NTTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        String styleTypeAttrName = STYLE_TYPE_ATTR;
        // Read from the app's own namespace, not android:; an absent or empty value leaves the
        // default style.
        String styleType = attrs.getAttributeValue("http://com.belnora.zyj", styleTypeAttrName);
        Logger.info(TAG, "NTTextView styleType " + styleType);
        if (styleType != null && !styleType.equals("")) {
            setTextStyleByName(styleType);
        }

        int i;
        // An attribute that is not a numeric "@" reference yields 0 and keeps whatever the
        // TextView constructor already set.
        i = getSystemAttrId(attrs, "text");
        if (i > 0) {
            setText(ViewInflater.getString(context, i));
        }
        i = getSystemAttrId(attrs, "hint");
        if (i > 0) {
            setHint(ViewInflater.getString(context, i));
        }

        Drawable d;
        int backgroundID = getSystemAttrId(attrs, "background");
        Logger.info(TAG, "NTTextView backgroundID " + backgroundID);
        if (backgroundID > 0) {
            // The background id may name a drawable or a color: a drawable lookup that throws
            // NotFoundException falls back to a color, and if that also fails, the background from
            // the super constructor stays.
            try {
                d = ViewInflater.getDrawable(context, backgroundID);
                Logger.info(TAG, "NTTextView backgroundID " + backgroundID + " d " + d);
                setBackgroundDrawable(d);
            } catch (Resources.NotFoundException e) {
                // not a drawable, try it as a color
                try {
                    int color = ViewInflater.getColor(context, backgroundID);
                    Logger.info(TAG, "NTTextView backgroundID " + backgroundID + " color " + color);
                    setBackgroundColor(color);
                } catch (Resources.NotFoundException e1) {
                }
            }
        }
        int drawableTopID = getSystemAttrId(attrs, "drawableTop");
        Drawable drawableTop = null;
        if (drawableTopID > 0) {
            drawableTop = ViewInflater.getDrawable(context, drawableTopID);
        }
        int drawableBottomID = getSystemAttrId(attrs, "drawableBottom");
        Drawable drawableBottom = null;
        if (drawableBottomID > 0) {
            drawableBottom = ViewInflater.getDrawable(context, drawableBottomID);
        }
        int drawableRightID = getSystemAttrId(attrs, "drawableRight");
        Drawable drawableRight = null;
        if (drawableRightID > 0) {
            drawableRight = ViewInflater.getDrawable(context, drawableRightID);
        }
        int drawableLeftID = getSystemAttrId(attrs, "drawableLeft");
        Drawable drawableLeft = null;
        if (drawableLeftID > 0) {
            drawableLeft = ViewInflater.getDrawable(context, drawableLeftID);
        }
        // All four sides are set in one call, so a side whose attribute did not resolve here ends
        // up with no drawable, replacing what the super constructor loaded.
        setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop,
                drawableRight, drawableBottom);
    }

    public void dimBackground(){
        // mutate gives this view its own drawable state, so the alpha of 50 out of 255 does not
        // dim other views that share the same resource.
        if (null != getBackground()){
            getBackground().mutate().setAlpha(50);
        }
    }

    /** dimBackground under the names the resource rows use for their overlay texts. */
    public void setBackgroundAlpha() {
        dimBackground();
    }

    /**
     * Same effect as setBackgroundAlpha.
     */
    public void initStyle() {
        dimBackground();
    }

    /**
     * Reads an android: attribute given as a "@id" reference and returns the id, or 0.
     */
    private int getSystemAttrId(AttributeSet attrs, String targetName) {
        String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", targetName);
        Logger.info("TextView", targetName + " TextView getSystemAttrID text " + text);
        int id = 0;
        // Parses the digits after "@", so "@123" gives 123; a named reference such as "@string/x"
        // throws NumberFormatException, which is logged, and 0 is returned.
        if (text != null && text.startsWith("@")) {
            try {
                id = Integer.valueOf((String) text.subSequence(1, text.length()));
                Logger.info("TextView", targetName + " TextView getSystemAttrID id: " + id);
            } catch (NumberFormatException ex) {
                Logger.error("TextView", "TextView getSystemAttrID NumberFormatException id: ", ex);
            }
        }
        return id;
    }

    public void setTextStyleByName(String styleName) {
        int styleTypeId = StyleResources.lookupStyleId(styleName);
        // An unknown name is an error, not a no-op: lookupStyleId returns -1 and this throws.
        if (styleTypeId == -1) {
            throw new RuntimeException("unsupported style name:" + styleName);
        }
        // A repeat of the current id skips reapplying the style.
        if (this.styleTypeId != styleTypeId) {
            this.styleTypeId = styleTypeId;
            Logger.info(TAG, "setTextStyleByName()", "styleName", styleName, "styleTypeId", styleTypeId);
            ViewInflater.applyTextStyle(context, this, this.styleTypeId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no movement method, the default TextView handling is enough.
        if (this.getMovementMethod() == null) {
            return super.onTouchEvent(event);
        }

        MovementMethod originMethod = this.getMovementMethod();
        // Cleared so the super call below does not run the original method again; the original is
        // called directly instead.
        this.setMovementMethod(null);
        boolean mt, ot;
        mt = originMethod.onTouchEvent(this, (Spannable) this.getText(), event);
        // On a handled ACTION_DOWN the original method sees the event a second time; if it handles
        // it again, ClickableSpanMovement is installed so super.onTouchEvent routes this event
        // through it.
        if (mt && event.getAction() == MotionEvent.ACTION_DOWN) {
            mt = originMethod.onTouchEvent(this, (Spannable) this.getText(), event);
            Logger.debug(TAG, "onTouchEvent()", "mt", mt);
            if (mt) {
                this.setMovementMethod(new ClickableSpanMovement());
            }
        }
        ot = super.onTouchEvent(event);
        // The original method is restored for the next event, and focus is turned off because
        // setting a movement method can make a TextView focusable.
        this.setMovementMethod(originMethod);
        this.setFocusable(false);
        Logger.debug(TAG, "onTouchEvent()", mt || ot);
        // The event counts as consumed if either the movement method or the default handling took
        // it.
        return mt || ot;
    }
}
