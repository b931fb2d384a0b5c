/*
 * Holds a notification and its click listener for the compact topic row. Only the notification can
 * be replaced afterwards, and any replacement or forced change raises the inherited dirty flag.
 */
package unnamed;

import cyviro.model.KModelCell;

import uilib.components.item.NTNotificationTopicView;

public class NotificationTopicCompactItemModel extends BaseModel {
    private KModelCell.KNotification notification;
    private NTNotificationTopicView.NotificationClickListener listener;

    public NotificationTopicCompactItemModel(KModelCell.KNotification notification, NTNotificationTopicView.NotificationClickListener listener) {
        this.notification = notification;
        this.listener = listener;
    }

    /**
     * The != check compares identity, so an equal but distinct object still counts as new; passing
     * the same object marks dirty only with changed=true.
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
