/*
 * Renders a single-line list row with a small bordered icon, a title, and detail text at the
 * trailing end, all bound from an SlLittleIconItem. The create methods store their views in fields
 * that bindData writes, so creation must come before binding. The row adds no click behaviour of
 * its own.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uilib.components.NtBorderImageView;

import unnamed.ItemViewFactory;
import unnamed.SlLittleIconItem;

public class NTSLLittleIconSimpleTextView extends NTAbsListRelativeItem<SlLittleIconItem> {

    private NtBorderImageView borderImage;
    private TextView titleText;
    private TextView detailText;

    public NTSLLittleIconSimpleTextView(Context context) {
        super(context);
    }

    public NTSLLittleIconSimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createBorderImage() {
        borderImage = new NtBorderImageView(getContext());
        return borderImage;
    }

    @Override
    protected View createTitleText() {
        titleText = ItemViewFactory.getInstance().createTitleText();
        return titleText;
    }

    // the detail text sits in the accessory slot
    @Override
    protected View createAccessory() {
        detailText = ItemViewFactory.getInstance().createDetailText();
        return detailText;
    }

    @Override
    protected RelativeLayout.LayoutParams createLayoutParams() {
        // The small icon size from the factory sets both sides. This is what separates this row
        // from the medium-icon single-line rows.
        return new RelativeLayout.LayoutParams(ItemViewFactory.getInstance().getSmallIconSize(), ItemViewFactory.getInstance()
                .getSmallIconSize());
    }

    @Override
    protected boolean bindData(SlLittleIconItem t) {
        // Border background, border drawable and padding all come from the item and are applied
        // through the inherited applyBorder.
        applyBorder(borderImage, t.getBgResource(), t.getBorderResource(), t.getBorderPadding());
        titleText.setText(t.getTitle());
        detailText.setText(t.getDetail());
        return true;
    }

}
