/*
 * Renders a list row of a bordered image with title, subtitle and detail text and a trailing
 * checkbox, all bound from a CheckItem. Each create method keeps the view it returns in a field,
 * and bindData later writes into those fields, so the create hooks must run before any binding. A
 * tap on the row reaches onClick. onClick flips the checkbox and copies its new state into the
 * bound item, then the inherited click handling runs.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uilib.components.NTCheckBox;
import uilib.components.NtBorderImageView;

import unnamed.CheckItem;
import unnamed.ItemViewFactory;

/**
 * 边框图片、主标题、副标题、详细信息、勾选.
 */
public class NTDLCheckItemView extends NTAbsListRelativeItem<CheckItem> {
    private NtBorderImageView borderImage;
    private TextView titleText;
    private TextView subtitleText;
    private TextView detailText;
    private NTCheckBox checkBox;

    public NTDLCheckItemView(Context context) {
        super(context);
    }

    public NTDLCheckItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        // The checkbox is neither clickable nor focusable, so it does not take touches. The row's
        // own click listener, set in accept, does the toggling instead.
        checkBox = new NTCheckBox(getContext());
        checkBox.setId(5);
        checkBox.setFocusable(false);
        checkBox.setClickable(false);
        return checkBox;
    }

    @Override
    protected RelativeLayout.LayoutParams createLayoutParams() {
        // Width and height both come from the factory's large icon size, which gives square
        // params.
        return new RelativeLayout.LayoutParams(ItemViewFactory.getInstance().getLargeIconSize(), ItemViewFactory.getInstance()
                .getLargeIconSize());
    }

    @Override
    protected boolean bindData(CheckItem t) {
        applyBorder(borderImage, t.getBgResource(), t.getBorderResource(), t.getBorderPadding());
        titleText.setText(t.getTitle());
        subtitleText.setText(t.getSubtitle());
        detailText.setText(t.getDetail());
        checkBox.setChecked(t.isChecked());
        return true;
    }

    @Override
    public boolean accept(final CheckItem t) {
        super.accept(t);
        setOnClickListener(this);
        return true;
    }

    @Override
    public void onClick(View v) {
        CheckItem item = this.data;
        // Items that report themselves unclickable keep their checked state. The inherited onClick
        // still runs either way.
        if (item.isClickable()) {
            checkBox.toggle();
            item.setChecked(checkBox.isChecked());
        }
        super.onClick(v);
    }

}
