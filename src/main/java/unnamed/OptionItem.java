package unnamed;

import android.graphics.Bitmap;

/** A checkable option row of a list dialog: a RecipelListItem without an icon. */
public class OptionItem extends RecipelListItem {
    public OptionItem(CharSequence title) {
        super((Bitmap) null, title);
    }
}
