package unnamed;

import android.graphics.Bitmap;

/**
 * A one-line row of an icon and a title with a check box at the right edge; list dialogs check
 * the first row of their list.
 */
public class RecipelListItem extends ElementItemModel {
    private final TextElement title;
    private final CheckBoxBinder checkBox;

    public RecipelListItem(Bitmap icon, CharSequence title) {
        super((short) 90, 2);
        setIcon3(null, icon, 1);
        this.title = new TextElement(UiDimens.getInstance().createTitle(title));
        binders[1] = this.title;
        SwitchModel switchModel = new SwitchModel();
        // The box only shows the state; the row takes the taps.
        switchModel.setEnabled(false);
        checkBox = new CheckBoxBinder(switchModel);
        binders[6] = checkBox;
    }

    public CharSequence getTitle() {
        return title.getData().getTitle();
    }

    public boolean isChecked() {
        return checkBox.getModel().isChecked();
    }

    public void setChecked(boolean checked) {
        checkBox.getModel().setChecked(checked);
    }
}
