/*
 * Builds a notification row with both side paddings set to 0. The notification and a click
 * listener go into a NotificationTopicCompactItemModel, which a NotificationTopicBinder in binder
 * slot 1 reads. Apart from the padding and the binder class, the setup matches
 * NotificationTopicItem.
 */
package unnamed;

import cyviro.model.KModelCell;

import uilib.components.item.NTNotificationTopicView;

public class NotificationTopicCompactItem extends ElementItemModel {

    private NotificationTopicCompactItemModel model;

    public NotificationTopicCompactItem(KModelCell.KNotification notification, NTNotificationTopicView.NotificationClickListener listener) {
        super((short) 13, 5);
        bindData(notification, listener);
    }

    private void bindData(KModelCell.KNotification notification, NTNotificationTopicView.NotificationClickListener listener) {
        setTag(notification);
        setPaddingLeft(0);
        setPaddingRight(0);
        this.model = new NotificationTopicCompactItemModel(notification, listener);
        NotificationTopicBinder binder = new NotificationTopicBinder(model);
        this.binders[1] = binder;
    }

    public KModelCell.KNotification getNotification() {
        return model.getNotification();
    }

    /**
     * Forwards to the model; the listener given at construction stays in place.
     */
    public void setNotification(KModelCell.KNotification notification, boolean changed) {
        model.setNotification(notification, changed);
    }

    public interface Callback {
        void call();
    }

}
