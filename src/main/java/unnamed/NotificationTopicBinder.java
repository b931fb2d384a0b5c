/*
 * Binds a NotificationTopicCompactItemModel to an NTNotificationTopicView under view type 13,
 * handing over both the notification and the model's click listener. This happens only when the
 * model is dirty, and refresh sets the flag again for the next bind.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTNotificationTopicView;

public class NotificationTopicBinder extends ItemBinder
{
    private NotificationTopicCompactItemModel model;

    public NotificationTopicBinder(NotificationTopicCompactItemModel item)
    {
        super();
        this.viewType = 13;
        this.model =  item;
        this.itemModel = item;
    }
    @Override
    public boolean bindView(View view)
    {
        if (!(view instanceof NTNotificationTopicView))
        {
            return false;
        }

        NTNotificationTopicView itemView = (NTNotificationTopicView) view;

        if (this.model.isDirty()) {
            switch (model.getPadding()) {
            case 0:
                itemView.setVisibility(View.VISIBLE);
                itemView.setNotification(this.model.getNotification());
                // The listener is set only on the visible path, so a hidden or collapsed view
                // keeps any listener left from an earlier bind.
                itemView.setINotificationViewOnClick(this.model.getListener());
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

    public NotificationTopicCompactItemModel getModel() {
        return this.model;
    }

    @Override
    public void refresh() {
        model.setDirty(true);
    }
}
