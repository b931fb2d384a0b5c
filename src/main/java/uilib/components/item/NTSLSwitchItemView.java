/*
 * Renders a single-line list row of a bordered image, title and detail text with a trailing
 * switch, all bound from an SlSwitchItem. Each create method stores its view in a field that
 * bindData fills, so binding depends on creation having run. The switch carries its own click
 * listener, and no row-level click listener is set. That listener copies the switch's state into
 * the bound item and, when the item has a listener, passes it the item with the value 1.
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
import unnamed.SlSwitchItem;

/**
 * 左侧标题和详细信息、右侧开关.
 */
public class NTSLSwitchItemView extends NTAbsListRelativeItem<SlSwitchItem> {

    private NtBorderImageView borderImage;
    private TextView titleText;
    private TextView detailText;
    private NTSwitchCheckBox switchBox;

    public NTSLSwitchItemView(Context context) {
        super(context);
    }

    public NTSLSwitchItemView(Context context, AttributeSet attrs) {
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
        switchBox = new NTSwitchCheckBox(getContext());
        switchBox.setId(4);
        // The listener reads data when the click happens, so it always acts on the most recently
        // bound item.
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

    @Override
    protected boolean bindData(SlSwitchItem t) {
        applyBorder(borderImage, t.getBgResource(), t.getBorderResource(), t.getBorderPadding());
        titleText.setText(t.getTitle());
        detailText.setText(t.getDetail());
        switchBox.setChecked(t.isChecked());
        switchBox.setEnabled(t.isEnabled());
        // Checked state, enabled flag and auto-toggle setting are all reapplied from the item on
        // each bind. As a result, a reused row keeps none of the previous item's switch settings.
        switchBox.setAutoToggleOnClick(t.isAutoToggleOnClick());
        return true;
    }

}
