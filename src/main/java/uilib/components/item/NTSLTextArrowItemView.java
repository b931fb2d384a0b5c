/*
 * Renders a single-line list row of title and detail text with a trailing arrow icon, bound from
 * an SlTextArrowItem. It overrides neither createBorderImage nor createLayoutParams and never
 * calls applyBorder, so the row carries no bordered image. bindData only sets the two texts,
 * through the fields the create methods saved.
 */
package uilib.components.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnora.zyj.R;

import unnamed.ItemViewFactory;
import unnamed.SlTextArrowItem;
import unnamed.ViewInflater;

public class NTSLTextArrowItemView extends NTAbsListRelativeItem<SlTextArrowItem> {

    private TextView titleText;
    private TextView detailText;

    public NTSLTextArrowItemView(Context context) {
        super(context);
    }

    public NTSLTextArrowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean bindData(SlTextArrowItem t) {
        titleText.setText(t.getTitle());
        detailText.setText(t.getDetail());
        return true;
    }

    @Override
    protected View createTitleText() {
        titleText = ItemViewFactory.getInstance().createTitleText();
        return titleText;
    }

    @Override
    protected View createDetailText() {
        detailText = ItemViewFactory.getInstance().createDetailText();
        return detailText;
    }

    @Override
    protected View createAccessory() {
        // The arrow drawable is loaded once at creation and not held in a field, since no bind
        // changes it.
        ImageView arrowView = new ImageView(getContext());
        Drawable arrowDrawable = ViewInflater.loadDrawable(getContext(), R.drawable.content_icon_arrow);
        arrowView.setImageDrawable(arrowDrawable);
        return arrowView;
    }

}
