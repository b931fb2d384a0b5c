/*
 * Inflates a layout resource into itself, taking the resource id from the android:tag attribute
 * written as @ followed by a decimal id. Construction fails when no usable id is found.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.ViewInflater;
import unnamed.Logger;

public final class NTInclude extends LinearLayout { public static final String LAYOUT = "layout"; private int layoutResource; public NTInclude(Context context, AttributeSet attrs) {
        // Logs every attribute by index, name and value; attrs must not be null.
        super(context, attrs); layoutResource = 0; int countAttributes = attrs.getAttributeCount(); for (int i = 0; i < countAttributes; i++) {
            Logger.info("QInclude", "QInclude attr: " + i + " " + attrs.getAttributeName(i) + " "
                    + attrs.getAttributeValue(i));
        }
        String mLayoutText = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "tag"); if (mLayoutText != null && mLayoutText.startsWith("@")) {
            Logger.info("QInclude", "QInclude layoutText: " + mLayoutText);
            try {
                // The text after @ is parsed as an integer, so "@123" gives 123. A non-numeric
                // value is logged and leaves the id at 0, and inflateLayout then throws.
                layoutResource = Integer.valueOf((String)mLayoutText.subSequence(1, mLayoutText.length())); Logger.info("QInclude", "QInclude mLayoutResource: " + layoutResource);
            } catch (NumberFormatException e) {
                Logger.error("QInclude", "QInclude" + e.getMessage());
            }
        }
        inflateLayout();
    }

    public void inflateLayout() {
        // Inflates only while the id is non-zero and the view has no child, so a second call
        // throws the same exception.
        if (layoutResource != 0 && getChildCount() == 0) {
            View view = ViewInflater.inflate(getContext(), layoutResource, this, true); Logger.info("QInclude", "QInclude inflate view " + view);
        } else {
            throw new IllegalArgumentException("QInclude must have a valid @layout");
        }
    }

    public int getLayoutResource() {
        return layoutResource;
    }

    /**
     * Only stores the id; nothing is inflated until inflateLayout runs.
     */
    public void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }
}
