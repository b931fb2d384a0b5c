/*
 * Shows a notification as a row that keeps its inherited padding. A NotificationTopicItemModel
 * holds the notification and click listener, and a NotificationFansBinder in binder slot 1 draws
 * it.
 */
package unnamed;

import cyviro.model.KModelCell;

import uilib.components.item.NTNotificationTopicView;

public class NotificationTopicItem extends ElementItemModel {

    private NotificationTopicItemModel model;

    public NotificationTopicItem(KModelCell.KNotification notification, NTNotificationTopicView.NotificationClickListener listener) {
        super((short) 13, 5);
        bindData(notification, listener);
    }

    private void bindData(KModelCell.KNotification notification, NTNotificationTopicView.NotificationClickListener listener) {
        setTag(notification);
        this.model = new NotificationTopicItemModel(notification, listener);
        NotificationFansBinder binder = new NotificationFansBinder(model);
        this.binders[1] = binder;
    }

    public KModelCell.KNotification getNotification() {
        return model.getNotification();
    }

    /**
     * Only the notification can be swapped; the binder and listener built in bindData stay the
     * same, and passing the same reference marks dirty only with changed=true.
     */
    public void setNotification(KModelCell.KNotification notification, boolean changed) {
        model.setNotification(notification, changed);
    }

    public interface Callback {
        void call();
    }

}
