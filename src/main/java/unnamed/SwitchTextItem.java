/*
 * Builds a view-type-28 row with an icon, a styled title, a plain subtitle and a checkbox at index
 * 6. Each constructor runs init; the ExpandImageModel constructor sets the icon data after init,
 * which got neither a drawable nor a bitmap. Title, subtitle, checked, enabled and value accessors
 * forward to the element and binder models created in init. extra is a plain field of this item.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class SwitchTextItem extends ElementItemModel {

    private TextElement title;
    private TextElement subtitle;
    private CheckBoxBinder checkBox;
    private boolean extra;

    public SwitchTextItem(Bitmap icon, CharSequence title, CharSequence subtitle,
                          boolean checked) {
        super((short) 28, 2);
        init(null, icon, title, subtitle, checked);
    }

    public SwitchTextItem(Drawable icon, CharSequence title, CharSequence subtitle,
                          boolean checked) {
        super((short) 28, 2);
        init(icon, null, title, subtitle, checked);
    }

    public SwitchTextItem(ExpandImageModel model, CharSequence title, CharSequence subtitle,
                          boolean checked) {
        super((short) 28, 2);
        init(null, null, title, subtitle, checked);
        setIconData(model);
    }

    private void init(Drawable icon, Bitmap bitmap, CharSequence title, CharSequence subtitle,
                      boolean checked) {
        setCustomHeight(UiDimens.getInstance()
                .getSize53());

        this.setIcon3(icon, bitmap, 1);
        // Indexes 1, 3 and 4 are set to null, which leaves the title at 2, the subtitle at 5 and
        // the checkbox at 6.
        R[1] = null;
        this.title = new TextElement(UiDimens.getInstance()
                .createStyledText(title, true,
                        "F_List_SubTitle_Normal"));
        R[2] = this.title;
        R[3] = null;
        R[4] = null;
        this.subtitle = new TextElement(UiDimens.getInstance()
                .createPlainSubtitleText(subtitle));
        R[5] = this.subtitle;

        SwitchModel switchModel = new SwitchModel();
        switchModel.setChecked(checked);
        // The switch starts disabled whatever checked is; setEnabled(true) is needed to enable it.
        switchModel.setEnabled(false);
        checkBox = new CheckBoxBinder(switchModel);
        R[6] = checkBox;
    }

    public CharSequence getTitle() {
        // This reads from the TextElement built in init, so after setTitle it returns the new text
        // rather than the constructor argument.
        return title.getData().getTitle();
    }

    public void setTitle(CharSequence title) {
        this.title.getData().setTitle(title);
    }

    public CharSequence getSubtitle() {
        return subtitle.getData().getTitle();
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle.getData().setTitle(subtitle);
    }

    public boolean isChecked() {
        return checkBox.getModel().isChecked();
    }

    public void setChecked(boolean checked) {
        checkBox.getModel().setChecked(checked);
    }

    /**
     * Returns the checkbox model's padding, not its checked state.
     */
    public int getValue() {
        return checkBox.getModel().getPadding();
    }

    public void setValue(int value) {
        checkBox.getModel().setPadding(value);
    }

    /**
     * Reads the enabled flag set in init.
     */
    public boolean isEnabled() {
        return checkBox.getModel().isEnabled();
    }

    public void setEnabled(boolean value) {
        checkBox.getModel().setEnabled(value);
    }

    public boolean isExtra() {
        return extra;
    }

    public void setExtra(boolean value) {
        extra = value;
    }
}
