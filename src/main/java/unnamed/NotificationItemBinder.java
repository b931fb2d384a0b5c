/*
 * Binds a NotificationItemModel to an NTNotificationItemView under view type 23. bindView writes
 * to the view only while the model is dirty, and refresh sets the flag again.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTNotificationItemView;

public class NotificationItemBinder extends ItemBinder
{
	private NotificationItemModel model;

	public NotificationItemBinder(NotificationItemModel item)
	{
		super();
		this.viewType = 23;
		this.model =  item;
		this.itemModel = item;
	}

	@Override
	public boolean bindView(View view)
	{
		// A view of any other class returns false and leaves the model's dirty flag set.
		if (!(view instanceof NTNotificationItemView))
		{
		    return false;
		}

		NTNotificationItemView itemView = (NTNotificationItemView) view;

		if (this.model.isDirty()) {
			switch (model.getPadding()) {
			case 0:
				itemView.setVisibility(View.VISIBLE);
				// The model's type is passed together with the notification in a single call.
				itemView.setNotification(model.getNotification(), model.getType());
				break;
			case 4:
				itemView.setVisibility(View.INVISIBLE);
				break;
			case 8:
				itemView.setVisibility(View.GONE);
				break;
			}
			model.setDirty(false);
		}

        return true;
	}

	public NotificationItemModel getModel() {
	    return this.model;
	}

    @Override
    public void refresh() {
        model.setDirty(true);
    }
}
