/*
 * Renders a single-line list row of a bordered image, title, detail text and a trailing radio
 * button, all bound from an SlRadioItem. The create methods keep their views in fields that
 * bindData fills. The row itself listens for clicks: onClick flips the radio button, writes the
 * resulting state into the bound item, then passes on to the inherited click handling. The title
 * and radio button fields are protected so subclasses can reach them.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uilib.components.NTRadioButton;
import uilib.components.NtBorderImageView;

import unnamed.ItemViewFactory;
import unnamed.SlRadioItem;

public class NTSLRadioItemView extends NTAbsListRelativeItem<SlRadioItem> {

    private NtBorderImageView borderImage;
    protected TextView titleText;
    private TextView detailText;
    protected NTRadioButton radioButton;

    public NTSLRadioItemView(Context context) {
        super(context);
    }

    public NTSLRadioItemView(Context context, AttributeSet attrs) {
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
        radioButton = new NTRadioButton(getContext());
        radioButton.setId(4);
        // The button is neither clickable nor focusable, so taps pass to the row and only onClick
        // changes the button.
        radioButton.setClickable(false);
        radioButton.setFocusable(false);
        return radioButton;
    }

    @Override
    protected RelativeLayout.LayoutParams createLayoutParams() {
        return new RelativeLayout.LayoutParams(ItemViewFactory.getInstance().getMediumIconSize(), ItemViewFactory.getInstance()
                .getMediumIconSize());
    }

    @Override
    protected boolean bindData(SlRadioItem t) {
        applyBorder(borderImage, t.getBgResource(), t.getBorderResource(), t.getBorderPadding());
        titleText.setText(t.getTitle());
        detailText.setText(t.getDetail());
        radioButton.setChecked(t.isChecked());
        setOnClickListener(this);
        return true;
    }

    @Override
    public boolean accept(final SlRadioItem t) {
        super.accept(t);
        setOnClickListener(this);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Unlike the check row, there is no clickable test on the item here. Every tap flips the
        // button, and the item follows it.
        radioButton.toggle();
        data.setChecked(radioButton.isChecked());
        super.onClick(v);
    }
}
