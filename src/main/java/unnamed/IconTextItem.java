/*
 * Builds a view-type-11 row with an icon, a title, a subtitle and a clickable button whose text
 * and count live in a TextItemModel. The Bitmap and Drawable constructors wrap the button title
 * and count in a new model. The third constructor takes a prepared model and an ExpandImageModel
 * icon. The value, title and data accessors all read and write that button model, not the row text
 * set through setContent.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class IconTextItem extends IconTextBase {

    private ButtonBinder buttonBinder;

    public IconTextItem(Bitmap icon, CharSequence title, CharSequence subtitle, int count,
                        CharSequence buttonTitle) {
        super((short) 11);
        init(null, icon, title, subtitle, new TextItemModel(buttonTitle, count));
    }

    public IconTextItem(Drawable icon, CharSequence title, CharSequence subtitle, int count,
                        CharSequence buttonTitle) {
        super((short) 11);
        init(icon, null, title, subtitle, new TextItemModel(buttonTitle, count));
    }

    public IconTextItem(ExpandImageModel icon, CharSequence title, CharSequence subtitle,
                        TextItemModel data) {
        super((short) 11);
        setIconData(icon);
        init(null, null, title, subtitle, data);
    }

    private void init(Drawable drawable1, Bitmap bitmap, CharSequence title, CharSequence subtitle,
                      TextItemModel data) {
        setCustomHeight(UiDimens.getInstance().getSize53());
        setContent(drawable1, bitmap, title, subtitle);
        buttonBinder = new ButtonBinder(data);
        buttonBinder.setClickable(true);
        // The binder stored at index 6 is the same one every accessor below reaches through
        // buttonBinder.getModel().
        R[6] = buttonBinder;
    }

    public int getValue() {
        return buttonBinder.getModel().getCount();
    }

    public void setValue(int value) {
        buttonBinder.getModel().setCount(value);
    }

    /**
     * Returns the button's text, not the row title passed to the constructor.
     */
    public CharSequence getTitle() {
        return buttonBinder.getModel().getTitle();
    }

    public void setTitle(CharSequence text) {
        buttonBinder.getModel().setTitle(text);
    }

    public TextItemModel getData() {
        return buttonBinder.getModel();
    }

}
