/*
 * Shows a single section title on a segmented background, built directly on RelativeLayout instead
 * of the shared item base. Both constructors build the title view through initView, and accept
 * then writes the item's title into it.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import unnamed.ItemFilter;
import unnamed.ListItem;
import unnamed.TitleLineItem;
import unnamed.TextViewFactory;
import unnamed.ImageUtils2;
import unnamed.ViewInflater;

/**
 * Section title line built directly on RelativeLayout and ItemFilter rather than on the shared
 * item base.
 */
public class NTTitleLineItemView extends RelativeLayout implements ItemFilter<ListItem> {
    private TextView titleText;

    public NTTitleLineItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTTitleLineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        ViewInflater.applyBackground(this, R.drawable.content_segmentation);

        // The text view is styled by the key F_List_Title and kept to one line. It spans the full
        // width and is inset 13 dp from the left, converted to pixels for the layout params.
        titleText = TextViewFactory.createTextView("F_List_Title");
        titleText.setId(1);
        titleText.setSingleLine();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ImageUtils2.dpToPx(context, 13.0F);
        addView(titleText, params);
    }

    @Override
    public boolean accept(ListItem t) {
        // The item must be a TitleLineItem; any other ListItem makes this cast throw
        // ClassCastException.
        TitleLineItem temp = (TitleLineItem) t;
        titleText.setText(temp.getTitle());
        return true;
    }

}
