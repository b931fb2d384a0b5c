/*
 * Stores one notification and the listener for its row and gives both to the binder through
 * getters; the listener is set once, in the constructor.
 */
package unnamed;

import cyviro.model.KModelCell;

import uilib.components.item.NTNotificationTopicView;

public class NotificationTopicItemModel extends BaseModel {
    private KModelCell.KNotification notification;
    private NTNotificationTopicView.NotificationClickListener listener;

    public NotificationTopicItemModel(KModelCell.KNotification notification, NTNotificationTopicView.NotificationClickListener listener) {
        this.notification = notification;
        this.listener = listener;
    }

    /**
     * Compares by reference: a different object sets dirty even if its content is equal, while the
     * same object sets it only when changed is true. Nothing here resets dirty.
     */
    public void setNotification(KModelCell.KNotification notification, boolean changed) {
        if (this.notification != notification) {
            this.notification = notification;
            this.dirty = true;
        }
        if (changed) {
            this.dirty = true;
        }
    }

    public KModelCell.KNotification getNotification() {
        return notification;
    }

    public NTNotificationTopicView.NotificationClickListener getListener() {
        return listener;
    }

}
