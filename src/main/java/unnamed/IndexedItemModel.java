/*
 * Holds a notification item plus the row position fixed at construction, raising the inherited
 * dirty flag when the item changes.
 */
package unnamed;

import com.belnora.zyj.model.ZYJData;

public class IndexedItemModel extends BaseModel {
    private ZYJData.NotificationItem item;
    private int position;

    public IndexedItemModel(ZYJData.NotificationItem item, int position) {
        this.item = item;
        this.position = position;
    }

    /**
     * A new reference or changed=true sets dirty; nothing in this class clears it again.
     */
    public void setItem(ZYJData.NotificationItem item, boolean changed) {
        if (this.item != item) {
            this.item = item;
            this.dirty = true;
        }
        if (changed) {
            this.dirty = true;
        }
    }

    public ZYJData.NotificationItem getItem() {
        return item;
    }

    public int getPosition() {
        return position;
    }
}
