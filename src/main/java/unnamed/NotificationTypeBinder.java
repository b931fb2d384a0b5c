/*
 * Binds an IndexedItemModel's item and position to an NTNotificationTypeItemView under view type
 * 31, and uses the model's dirty flag to skip repeat binds.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTNotificationTypeItemView;

public class NotificationTypeBinder extends ItemBinder
{
    private IndexedItemModel model;

    public NotificationTypeBinder(IndexedItemModel item)
    {
        super();
        this.viewType = 31;
        this.model =  item;
        this.itemModel = item;
    }
    @Override
    public boolean bindView(View view)
    {
        if (!(view instanceof NTNotificationTypeItemView))
        {
            return false;
        }

        NTNotificationTypeItemView itemView = (NTNotificationTypeItemView) view;

        if (this.model.isDirty()) {
            switch (model.getPadding()) {
            case 0:
                itemView.setVisibility(View.VISIBLE);
                // The position is read from the model only on a dirty bind, so a changed position
                // shows only after the model is updated and refresh is called.
                itemView.setData(this.model.getItem(), model.getPosition());
                break;
            case 4:
                itemView.setVisibility(View.INVISIBLE);
                break;
            case 8:
                itemView.setVisibility(View.GONE);
                break;
            }
            // Cleared whatever the padding value was, including values that match no case.
            model.setDirty(false);
        }

        return true;
    }

    public IndexedItemModel getModel() {
        return this.model;
    }

    @Override
    public void refresh() {
        model.setDirty(true);
    }
}
