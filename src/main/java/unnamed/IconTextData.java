/*
 * Holds the content of an icon-and-text row of view type 32: a main icon, a title, a subtitle, an
 * optional second icon and a boolean flag. Both constructors run init, which sets the row height
 * and a white background and hides the row before it stores the content. The four-argument
 * constructor then sets flag to true. Unlike the value models beside it, its setters assign fields
 * directly and never mark anything dirty.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class IconTextData extends BaseItemModel {

    private boolean flag = false;
    private Drawable icon;
    private Drawable icon2;
    private CharSequence subtitle;
    private CharSequence title;

    public IconTextData(Drawable icon, CharSequence title, CharSequence subtitle) {
        super((short) 32);
        init(icon, title, subtitle, null);
    }

    public IconTextData(Drawable icon, CharSequence title, CharSequence subtitle, Drawable drawable) {
        super((short) 32);
        init(icon, title, subtitle, drawable);
        flag = true;
    }


    protected void init(Drawable icon, CharSequence title, CharSequence subtitle, Drawable icon2) {
        setCustomHeight(UiDimens.getInstance().getSize53());
        setBackground(new ColorDrawable(ViewInflater.getColor(null, com.belnora.zyj.R.color.white)));
        // The row starts hidden and stays so until setVisible(true) is called on it.
        setVisible(false);
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.icon2 = icon2;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }

    public Drawable getIcon2() {
        return icon2;
    }

    public void setIcon2(Drawable icon2) {
        this.icon2 = icon2;
    }
}
