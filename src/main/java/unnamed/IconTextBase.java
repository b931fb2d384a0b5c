package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * A row of an icon, a title and a subtitle; subclasses add their own elements in the other slots.
 * With a subtitle the two texts take the two lines (slots 2 and 3), else the title is one line
 * (slot 1).
 */
public abstract class IconTextBase extends ElementItemModel {

    protected IconTextBase(short type) {
        super(type);
    }

    protected void setContent(Drawable icon, Bitmap bitmap, CharSequence title, CharSequence subtitle) {
        setIcon3(icon, bitmap, 1);
        TextElement titleElement = new TextElement(UiDimens.getInstance().createTitle(title));
        if (subtitle == null || subtitle.length() == 0) {
            R[1] = titleElement;
        } else {
            R[2] = titleElement;
            R[3] = new TextElement(UiDimens.getInstance().createPlainSubtitleText(subtitle));
        }
    }
}
