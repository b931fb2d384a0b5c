/*
 * Renders a list row of a bordered image, with title and subtitle stacked in the middle and detail
 * text at the trailing end, all bound from a DlTextItem. Each create method saves its view in a
 * field that bindData then fills, so bindData depends on the create hooks having run. The row has
 * no accessory control and no click handling of its own. Everything it shows is reapplied from the
 * item on each bind.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uilib.components.NtBorderImageView;

import unnamed.DlTextItem;
import unnamed.ItemViewFactory;

/**
 * 中间上下两层文字 主文字为标题，下层文字为小字
 */
public class NTDLTextItemView extends NTAbsListRelativeItem<DlTextItem> {
    private NtBorderImageView borderImage;
    private TextView titleText;
    protected TextView subtitleText;
    private TextView detailText;

    public NTDLTextItemView(Context context) {
        super(context);
    }

    public NTDLTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean bindData(DlTextItem t) {
        applyBorder(borderImage, t.getBgResource(), t.getBorderResource(), t.getBorderPadding());
        titleText.setText(t.getTitle());
        subtitleText.setText(t.getSubtitle());
        detailText.setText(t.getDetail());
        return true;
    }

    @Override
    protected View createBorderImage() {
        borderImage = new NtBorderImageView(getContext());
        return borderImage;
    }

    @Override
    protected RelativeLayout.LayoutParams createLayoutParams() {
        // Square params that use the factory's large icon size for both sides, the same size the
        // check row uses.
        return new RelativeLayout.LayoutParams(ItemViewFactory.getInstance().getLargeIconSize(), ItemViewFactory.getInstance()
                .getLargeIconSize());
    }

    @Override
    protected View createMainText() {
        titleText = ItemViewFactory.getInstance().createTitleText();
        return titleText;
    }

    @Override
    protected View createSubtitleText() {
        subtitleText = ItemViewFactory.getInstance().createSubtitleText();
        return subtitleText;
    }

    // the detail text sits in the accessory slot
    @Override
    protected View createAccessory() {
        detailText = ItemViewFactory.getInstance().createDetailText();
        return detailText;
    }

}
