package com.belnora.zyj.ui.page;

import static com.belnora.zyj.ui.page.Community.post;
import static com.belnora.zyj.ui.page.Community.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;
import server.LocalBackend;
import server.Store;

/**
 * What a doctor does on a topic page, from the app's start: likes, comments and their likes,
 * deleting, the word size, reporting another doctor's topic.
 */
@RunWith(PhoneRunner.class)
public class TopicActionsTest {

    @Test
    public void doctorLikesCommentsAndDeletesOwnTopic() throws Exception {
        Store store = LocalBackend.get().store();
        Phone phone = Phone.start();
        phone.signUp("13912340101");
        post(phone, "舌诊要点第一讲");
        post(phone, "脉诊心得浮沉迟数");
        String userId = store.getString("phone", "13912340101");
        String newest = store.keys("topic", null).get(1);

        // the 关注 page lists the doctor's own topics, newest first: a like on the first row counts
        phone.tap("ll_praise");
        phone.waitIdle();
        assertEquals(phone.screen(), "1", ((TextView) phone.find("tv_praise")).getText().toString());
        assertTrue(store.contains("like", newest + "/" + userId));

        phone.tap("bar_top_2_title_value_bt");
        phone.waitIdle();
        // with no comment yet, the page asks for one under the topic
        assertTrue(phone.screen(), Community.scrollTo(phone, "发表评论"));
        phone.tap("发表评论");
        phone.type("et_comment", "舌苔薄白");
        phone.tap("bt_send");
        phone.waitIdle();
        phone.swipe("up");
        phone.tap("bar_top_2_title_right_right_value");
        phone.waitIdle();
        assertEquals(phone.screen(), "1", ((TextView) phone.find("bar_top_2_title_right_value")).getText().toString());

        // the doctor's own comment offers 删除评论; the row then shows it deleted
        phone.tap("1楼");
        phone.tap("删除评论");
        phone.tap("dialog_button_one");
        phone.waitIdle();
        assertTrue(phone.screen(), Community.scrollTo(phone, "该评论已删除"));
        assertTrue(store.list("comment", newest, KModelCell.KComment.parser()).get(0).getDeleted());

        phone.tap("@icon_menu_more");
        phone.tap("删除");
        phone.tap("dialog_button_one");
        phone.waitIdle();
        String screen = phone.screen();
        assertTrue(screen, screen.contains("toast: 删除成功"));
        assertTrue(store.get("topic", newest, KModelCell.KTopic.parser()).getDeleted());
        // the older topic is the one the doctor's profile still counts
        assertEquals(1, store.count("userTopic", userId));
        assertFalse(phone.top().getClass().getSimpleName().equals("ShowTopicActivity"));
    }

    @Test
    public void wordSizeFromTheMenuSizesEveryTopicPage() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912340102");
        post(phone, "舌诊要点第一讲");
        phone.tap("bar_top_2_title_value_bt");
        phone.waitIdle();
        float before = ((TextView) phone.find("sucai_text_value")).getTextSize();
        phone.tap("@icon_menu_more");
        phone.tap("显示模式");
        phone.tap("特大");
        phone.waitIdle();
        float after = ((TextView) phone.find("sucai_text_value")).getTextSize();
        assertEquals(23f / 17f, after / before, 0.01f);

        // a topic opened later has its text at the size chosen
        phone.back();
        phone.tap("bar_top_2_title_value_bt");
        phone.waitIdle();
        assertEquals(after, ((TextView) phone.find("sucai_text_value")).getTextSize(), 0.01f);
    }

    @Test
    public void shareToWeixinReachesTheNotInstalledWeixin() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912340105");
        post(phone, "舌诊要点第一讲");
        phone.tap("bar_top_2_title_value_bt");
        phone.waitIdle();
        phone.tap("@icon_menu_more");
        phone.tap("微信");
        phone.waitIdle();
        // the share link is asked for, then WeChat (the stand-in: not installed) gets nothing
        assertTrue(phone.log(), phone.log().contains("share http://127.0.0.1:"));
        assertEquals("ShowTopicActivity", phone.top().getClass().getSimpleName());
    }

    @Test
    public void anotherDoctorReportsATopicOnce() throws Exception {
        Store store = LocalBackend.get().store();
        Phone phone = Phone.start();
        phone.signUp("13912340103");
        post(phone, "舌诊要点第一讲");
        Community.signOut(phone);
        Community.signUpAnother(phone, "13912340104", "Doctor Wang");
        phone.tap("tab_community");
        phone.tap("推荐");
        phone.waitIdle();
        phone.swipe("down");
        phone.waitIdle();
        assertTrue(phone.screen(), Community.scrollTo(phone, "舌诊要点第一讲"));
        phone.tap("bar_top_2_title_value_bt");
        phone.waitIdle();

        // someone else's topic offers 举报: a reason is needed, the typed one is kept with it
        phone.tap("@icon_menu_more");
        phone.tap("举报");
        phone.tap("提交");
        String none = phone.screen();
        assertTrue(none, none.contains("toast: 请选择举报原因！"));
        phone.tap("广告");
        phone.type("et_content", "盗用他人病例");
        phone.tap("bt_submit");
        phone.waitIdle();
        String sent = phone.screen();
        assertTrue(sent, sent.contains("toast: 举报成功,感谢您的反馈！"));
        String topicId = store.keys("topic", null).get(0);
        KModelTopic.CSReportTopic kept = store.get("topicReport", topicId + "/" + store.getString("phone", "13912340104"),
                KModelTopic.CSReportTopic.parser());
        assertEquals(2, kept.getReportTopicsCount());
        assertEquals("盗用他人病例", kept.getReportTopics(1).getIntro());

        phone.tap("@icon_menu_more");
        phone.tap("举报");
        phone.tap("广告");
        phone.tap("bt_submit");
        phone.waitIdle();
        String again = phone.screen();
        assertTrue(again, again.contains("toast: 您已举报过该帖子"));
    }
}
