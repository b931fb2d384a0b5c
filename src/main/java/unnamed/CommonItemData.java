/*
 * Carries one media item with its click listener, mode and enabled flag for a common row; only the
 * item can change after construction.
 */
package unnamed;

import com.belnora.zyj.model.ZYJData;

import uilib.components.item.NTCommonItemView;

public class CommonItemData extends BaseModel {
    private ZYJData.MediaInfo item;
    private NTCommonItemView.OnUserClickListener callback;
    private int mode;
    private boolean enabled;

    public CommonItemData(ZYJData.MediaInfo item, NTCommonItemView.OnUserClickListener callback, int mode, boolean
            enabled) {
        this.item = item;
        this.callback = callback;
        this.mode = mode;
        this.enabled = enabled;
    }

    /**
     * Marks dirty only when a different object is passed, by reference check. Handing back the
     * same item, even if its fields were changed, does not set dirty.
     */
    public void updateItem(ZYJData.MediaInfo item) {
        if (this.item != item) {
            this.item = item;
            this.dirty = true;
        }
    }

    public ZYJData.MediaInfo getItem() {
        return item;
    }

    public NTCommonItemView.OnUserClickListener getCallback() {
        return callback;
    }

    public int getMode() {
        return mode;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
