/*
 * Holds the title, icon resource, badge count, click listener and enabled flag for a menu row,
 * raising the inherited dirty flag when a value changes.
 */
package unnamed;

import android.view.View;

public class MenuItemModel extends BaseModel {
    private String title;
    private int iconRes;
    /**
     * Starts at 0 because the constructor does not take a badge.
     */
    private int badge;
    private View.OnClickListener clickListener;
    /**
     * Defaults to false; it is written through setEnabled2 and read through isEnabled4.
     */
    private boolean enabled4;


    public MenuItemModel(String title, int iconRes, View.OnClickListener clickListener) {
        super();
        this.title = title;
        this.iconRes = iconRes;
        this.clickListener = clickListener;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The title and listener setters mark dirty every time, while the icon, badge and enabled
     * setters compare first and skip equal values.
     */
    public void setTitle(String title) {
        this.title = title;
        this.dirty = true;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        if (this.iconRes != iconRes) {
            this.iconRes = iconRes;
            this.dirty = true;
        }
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.dirty = true;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        if (this.badge != badge) {
            this.badge = badge;
            this.dirty = true;
        }
    }

    public boolean isEnabled4() {
        return enabled4;
    }

    public void setEnabled2(boolean enabled2) {
        if (this.enabled4 != enabled2) {
            this.enabled4 = enabled2;
            this.dirty = true;
        }
    }
}
