package com.belnora.zyj.ui.page;

import static com.belnora.zyj.ui.page.Community.post;
import static com.belnora.zyj.ui.page.Community.shows;
import static com.belnora.zyj.ui.page.Community.signOut;
import static com.belnora.zyj.ui.page.Community.signUpAnother;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.protobuf.MessageLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import console.Phone;
import console.PhoneRunner;
import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import server.BackendServer;
import server.LocalBackend;

/**
 * Notifications: what a second doctor does to the first one's topic and to the first one (a
 * comment, a like, an @ in a new topic, a follow) reaches the first doctor's phone as the push the
 * app handles; the doctor opens it and finds each in its list, and empties one.
 */
@RunWith(PhoneRunner.class)
public class NotificationsTest {

    private static final String LI = "13912340301";
    private static final String WANG = "13912340302";

    @Test
    public void anotherDoctorsCommentLikeMentionAndFollowArriveAsPushes() throws Exception {
        Phone phone = Phone.start();
        phone.signUp(LI);
        signOut(phone);
        signUpAnother(phone, WANG, "Doctor Wang");
        post(phone, "舌诊要点第一讲");
        BackendServer backend = LocalBackend.get();
        String li = backend.store().getString("phone", LI);
        String topic = backend.store().keys("userTopic", backend.store().getString("phone", WANG)).get(0);
        topic = topic.substring(topic.indexOf('/') + 1);

        // Doctor Li, on his own phone, comments on the topic, likes it, names Doctor Wang in a topic and follows him
        onOtherPhone(li, KCore.ECmd.Cmd_CSAddComToTopic, KModelCell.CSAddComToTopic.newBuilder().setTopicId(topic)
                .setCommentRaw(KModelCell.KComment.newBuilder().setContent("讲得很清楚").setType(KModelCell.EAttachType.EAT_Text)).build());
        onOtherPhone(li, KCore.ECmd.Cmd_CSLikeIt, KModelCell.CSLikeIt.newBuilder().setTopicId(topic).build());
        onOtherPhone(li, KCore.ECmd.Cmd_CSCreateShareTopic, KModelCell.CSCreateShareTopic.newBuilder()
                .setTopicType(KModelCell.ETopicType.ETT_TopicBody).setBody("@Doctor Wang 请看这个医案").build());
        onOtherPhone(li, KCore.ECmd.Cmd_CSFollow, KModelBase.CSFollow.newBuilder().setUserName(
                backend.store().get("user", backend.store().getString("phone", WANG), KModelBase.KUserInfo.parser()).getUserName()).build());

        // the pushes come; the newest shows in the status bar, and a tap opens the notifications
        Notification shown = null;
        for (int i = 0; i < 20 && (shown == null || !"Doctor Li关注了你".contentEquals(shown.extras.getCharSequence(Notification.EXTRA_TEXT))); i++) {
            Thread.sleep(300);
            phone.waitIdle();
            List<Notification> all = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            shown = all.isEmpty() ? null : all.get(all.size() - 1);
        }
        assertEquals("Doctor Li关注了你", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        shown.contentIntent.send();
        phone.waitIdle();
        phone.follow();
        assertEquals(phone.screen(), "NotificaionActivity", phone.top().getClass().getSimpleName());
        // its list is not pulled to refresh, and shows no refresh header
        assertFalse(phone.screen(), phone.screen().contains("正在刷新"));

        phone.tap("评论");
        phone.waitIdle();
        assertTrue(phone.screen(), shows(phone, "讲得很清楚"));
        phone.back();
        phone.swipe("up");
        phone.tap("点赞");
        phone.waitIdle();
        assertTrue(phone.screen(), shows(phone, "赞了这条动态"));
        phone.tap("清空");
        phone.tap("dialog_button_one");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("view_default_empty") && !shows(phone, "赞了这条动态"));
        phone.back();
        phone.tap("我的粉丝");
        phone.waitIdle();
        assertTrue(phone.screen(), shows(phone, "Doctor Li"));
        phone.back();
        phone.swipe("down");
        phone.tap("@我的");
        phone.waitIdle();
        assertTrue(phone.screen(), shows(phone, "@Doctor Wang 请看这个医案"));
        // what was emptied stays empty
        phone.back();
        phone.swipe("up");
        phone.tap("点赞");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("view_default_empty"));
    }

    /** What another doctor's phone sends, signed in as that doctor: one command, answered without error. */
    private static void onOtherPhone(String userId, KCore.ECmd cmd, MessageLite request) throws Exception {
        BackendServer backend = LocalBackend.get();
        backend.store().putString("session", "other-phone", userId);
        KCore.ServerKing answer = backend.serve(KCore.ClientKing.newBuilder()
                .setHeader(KCore.KHeader.newBuilder().setGuid("other-phone").setUserId(userId))
                .addClientItems(KCore.ClientItem.newBuilder().setCmd(cmd).setSeqNo(1).setData(request.toByteString())).build());
        assertEquals(cmd + " " + answer.getServerItems(0).getDataRetString(), 0, answer.getServerItems(0).getDataRetCode());
    }
}
