/*
 * Renders a list row of a bordered image, title, subtitle and detail text with a trailing switch,
 * all bound from a DlSwitchItem. The create methods each keep the view they return in a field that
 * bindData writes into, so binding must follow creation. No row-level click listener is set here.
 * The switch carries its own listener, which copies the switch's state into the bound item and
 * passes the item, with the value 1, to the item's listener.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uilib.components.NTSwitchCheckBox;
import uilib.components.NtBorderImageView;

import unnamed.ItemViewFactory;
import unnamed.DlSwitchItem;

public class NTDLSwitchItemView extends NTAbsListRelativeItem<DlSwitchItem> {
    private NtBorderImageView borderImage;
    private TextView titleText;
    /**
     * This field is protected, unlike the other view fields, so subclasses can reach the subtitle.
     */
    protected TextView subtitleText;
    private TextView detailText;
    private NTSwitchCheckBox switchBox;

    public NTDLSwitchItemView(Context context) {
        super(context);
    }

    public NTDLSwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean bindData(DlSwitchItem t) {
        applyBorder(borderImage, t.getBgResource(), t.getBorderResource(), t.getBorderPadding());
        titleText.setText(t.getTitle());
        subtitleText.setText(t.getSubtitle());
        detailText.setText(t.getDetail());
        switchBox.setChecked(t.isChecked());
        // The item's enabled flag governs only the switch, not the rest of the row.
        switchBox.setEnabled(t.isEnabled());
        return true;
    }

    @Override
    protected View createBorderImage() {
        borderImage = new NtBorderImageView(getContext());
        return borderImage;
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

    @Override
    protected View createDetailText() {
        detailText = ItemViewFactory.getInstance().createDetailText();
        return detailText;
    }

    @Override
    protected View createAccessory() {
        switchBox = new NTSwitchCheckBox(getContext());
        // The listener reads the bound item through data at click time. It therefore acts on
        // whatever item was bound last, not the one present when the switch was created.
        switchBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's state is synced from the switch; the listener is told only when one
                // is set.
                data.setChecked(switchBox.isChecked());
                if (data.getListener() != null) {
                    data.getListener().onClick(data, 1);
                }
            }
        });

        return switchBox;
    }

    @Override
    protected RelativeLayout.LayoutParams createLayoutParams() {
        return new RelativeLayout.LayoutParams(ItemViewFactory.getInstance().getMediumIconSize(), ItemViewFactory.getInstance()
                .getMediumIconSize());
    }

}
