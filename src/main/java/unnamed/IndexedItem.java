/*
 * Presents a ZYJData.NotificationItem as a row. bindData tags the row with the item, clears the
 * right padding, builds an IndexedItemModel from the item and its position, and sets a
 * NotificationTypeBinder in binder slot 1.
 */
package unnamed;

import com.belnora.zyj.model.ZYJData;

public class IndexedItem extends ElementItemModel {
    public static final int TYPE_PRIMARY = 1001;

    private IndexedItemModel model;

    public IndexedItem(ZYJData.NotificationItem item, int position) {
        super((short) 13, 5);
        bindData(item, position);
    }

    private void bindData(ZYJData.NotificationItem item, int position) {
        setTag(item);
        setPaddingRight(0);
        this.model = new IndexedItemModel(item, position);
        NotificationTypeBinder binder = new NotificationTypeBinder(model);
        this.binders[1] = binder;
    }

    public ZYJData.NotificationItem getItem() {
        return model.getItem();
    }

    /**
     * The position stays as built; only the item can be replaced through the model.
     */
    public void setItem(ZYJData.NotificationItem item, boolean changed) {
        model.setItem(item, changed);
    }

    public interface Callback {
        void call();
    }

}
