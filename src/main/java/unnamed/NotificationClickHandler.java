package unnamed;

import android.content.Context;
import android.content.Intent;

import com.belnora.zyj.ui.activity.NotificaionActivity;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * What a tapped push notification with a custom action does: its payload is recorded as a
 * notification and the notification screen opens.
 */
public class NotificationClickHandler extends UmengNotificationClickHandler {
    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        MessageDispatcher.getInstance().handleNotificationJson(msg.custom);
        Intent intent = new Intent(context, NotificaionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
