/*
 * Stores a notification and an int type fixed at construction; only the notification can change
 * afterwards.
 */
package unnamed;

import cyviro.model.KModelCell;

public class NotificationItemModel extends BaseModel {
    private KModelCell.KNotification notification;
    private int type;

    public NotificationItemModel(KModelCell.KNotification notification, int type) {
        this.notification = notification;
        this.type = type;
    }

    /**
     * Dirty is raised by a new reference or by changed=true, for example when the same object was
     * edited in place.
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

    /**
     * Returns the constructor's type, such as 1001 when a caller passed
     * NotificationItem.TYPE_PRIMARY.
     */
    public int getType() {
        return type;
    }

}
