/*
 * Wraps a KModelCell.KNotification as a row built with 13 and 5. A NotificationItemModel, which
 * also carries a type value, is bound through a NotificationItemBinder in slot 1. Padding is left
 * as inherited.
 */
package unnamed;

import cyviro.model.KModelCell;

public class NotificationItem extends ElementItemModel {
    /**
     * Candidate values for the constructor's type argument; the constructor accepts any int
     * without checking it.
     */
    public static final int TYPE_PRIMARY = 1001;
    public static final int TYPE_SECONDARY = 1002;

    private NotificationItemModel model;

    public NotificationItem(KModelCell.KNotification notification, int type) {
        super((short) 13, 5);
        bindData(notification, type);
    }

    private void bindData(KModelCell.KNotification notification, int type) {
        setTag(notification);
        this.model = new NotificationItemModel(notification, type);
        NotificationItemBinder binder = new NotificationItemBinder(model);
        this.binders[1] = binder;
    }

    public KModelCell.KNotification getNotification() {
        return model.getNotification();
    }

    public void setNotification(KModelCell.KNotification notification, boolean changed) {
        model.setNotification(notification, changed);
    }

    public interface Callback {
        void call();
    }

}
