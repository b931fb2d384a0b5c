/*
 * Builds a tappable row with an icon, a styled title, a plain subtitle and a trailing arrow image.
 * Its reported view type follows selected: 29 while selected, and 4 otherwise. Title and subtitle
 * accessors forward to the TextElements created in init.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class TextItem extends ElementItemModel {

    private TextElement title;
    private TextElement subtitle;
    private boolean selected = false;

    public TextItem(Bitmap icon, CharSequence title, CharSequence subtitle) {
        super((short) 4, 2);
        init(null, icon, title, subtitle);
    }

    public TextItem(Drawable icon, CharSequence title, CharSequence subtitle) {
        super((short) 4, 2);
        init(icon, null, title, subtitle);
    }

    /**
     * Icon data is set after init, which passed neither a drawable nor a bitmap to setIcon3.
     */
    public TextItem(ExpandImageModel model, CharSequence title, CharSequence subtitle) {
        super((short) 4, 2);
        init(null, null, title, subtitle);
        setIconData(model);
    }

    /**
     * Overrides the type given to super. After setSelected(true) this returns 29; after
     * setSelected(false) it returns 4.
     */
    @Override
    public short getType() {
        if (selected)
            return 29;
        return 4;

    }

    private void init(Drawable icon, Bitmap bitmap, CharSequence title, CharSequence subtitle) {
        setCustomHeight(UiDimens.getInstance()
                .getSize53());
        setIcon3(icon, bitmap, 1);
        this.title = new TextElement(UiDimens.getInstance()
                .createStyledText(title, true,
                        "F_List_SubTitle_Normal"));
        // Unlike SwitchTextItem, the title goes at index 1 here, and indexes 2 to 4 are not
        // assigned.
        R[1] = this.title;
        this.subtitle = new TextElement(UiDimens.getInstance()
                .createPlainSubtitleText(subtitle));
        R[5] = this.subtitle;

        ExpandImageModel expandImageModel = new ExpandImageModel(
                ViewInflater.getDrawable(null,
                        com.belnora.zyj.R.drawable.content_icon_arrow));
        ExpandImageBinder expandImageBinder = new ExpandImageBinder(
                expandImageModel);
        R[6] = expandImageBinder;
    }

    public CharSequence getTitle() {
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

    public boolean isSelected() {
        return selected;
    }

    /**
     * Deselecting clears the background and resets the height; selecting only sets the height.
     */
    public void setSelected(boolean value) {
        selected = value;
        if (value) {
            setHeight(UiDimens.getInstance().getSize40());
        } else {
            setBackground((Drawable) null);
            resetHeight();
        }
    }
}
