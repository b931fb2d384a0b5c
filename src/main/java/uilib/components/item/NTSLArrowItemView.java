/*
 * Renders a single-line list row of a bordered image, title, detail text and a trailing arrow
 * icon, all bound from an SlArrowItem. The title is created through createTitleText rather than
 * the createMainText hook that the two-line rows use. bindData fills the image border and both
 * texts from the item, through the fields the create methods set. The arrow is built once and
 * never changes with the data.
 */
package uilib.components.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import uilib.components.NtBorderImageView;

import unnamed.ItemViewFactory;
import unnamed.SlArrowItem;
import unnamed.ViewInflater;

public class NTSLArrowItemView extends NTAbsListRelativeItem<SlArrowItem> {

    private NtBorderImageView borderImage;
    private TextView titleText;
    private TextView detailText;

    public NTSLArrowItemView(Context context) {
        super(context);
    }

    public NTSLArrowItemView(Context context, AttributeSet attrs) {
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

    @Override
    protected View createDetailText() {
        detailText = ItemViewFactory.getInstance().createDetailText();
        return detailText;
    }

    @Override
    protected View createAccessory() {
        // The arrow is not kept in a field, since nothing after creation touches it.
        ImageView arrowView = new ImageView(getContext());
        Drawable arrowDrawable = ViewInflater.loadDrawable(getContext(), R.drawable.content_icon_arrow);
        arrowView.setImageDrawable(arrowDrawable);
        return arrowView;
    }

    @Override
    protected RelativeLayout.LayoutParams createLayoutParams() {
        // Square params sized by the factory's medium icon size on both sides.
        return new RelativeLayout.LayoutParams(ItemViewFactory.getInstance().getMediumIconSize(), ItemViewFactory.getInstance()
                .getMediumIconSize());
    }

    @Override
    protected boolean bindData(SlArrowItem t) {
        applyBorder(borderImage, t.getBgResource(), t.getBorderResource(), t.getBorderPadding());
        titleText.setText(t.getTitle());
        detailText.setText(t.getDetail());
        return true;
    }

}
