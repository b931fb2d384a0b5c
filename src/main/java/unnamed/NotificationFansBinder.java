/*
 * Binds the notification held by a NotificationTopicItemModel to an NTNotificationFansView under
 * view type 32, repainting only while the model's dirty flag is set.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTNotificationFansView;

public class NotificationFansBinder extends ItemBinder
{
	private NotificationTopicItemModel model;

	public NotificationFansBinder(NotificationTopicItemModel item)
	{
		super();
		this.viewType = 32;
		this.model =  item;
		this.itemModel = item;
	}
	@Override
	public boolean bindView(View view)
	{
		if (!(view instanceof NTNotificationFansView))
		{
		    return false;
		}

		NTNotificationFansView itemView = (NTNotificationFansView) view;

		if (this.model.isDirty()) {
			// With padding 0 the view is shown and filled. With 4 it is hidden and with 8 it is
			// collapsed, and neither of these sets any content.
			switch (model.getPadding()) {
			case 0:
				itemView.setVisibility(View.VISIBLE);
				itemView.setNotification(model.getNotification());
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

	public NotificationTopicItemModel getModel() {
	    return this.model;
	}

    @Override
    public void refresh() {
        model.setDirty(true);
    }
}
