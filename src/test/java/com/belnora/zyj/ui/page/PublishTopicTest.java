package com.belnora.zyj.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import server.LocalBackend;
import server.Store;

/**
 * A signed-in doctor writes a post from the main page's middle button and finds it on the home
 * tab's first page, as the backend keeps it; a post, a forward and a long article each get their
 * own row there; a forward with 同时评论 also comments on the post.
 */
@RunWith(PhoneRunner.class)
public class PublishTopicTest {

    private static final String PHONE = "13912340077";
    private static final String TEXT = "今日验案：桂枝汤加减";

    @Test
    public void doctorPublishesTopicAndSeesItOnHomeTab() throws Exception {
        // the home tab's channels, as the backend holds them before the app starts
        Store store = LocalBackend.get().store();
        store.put("topicCategory", "21", KModelBase.KPair.newBuilder().setKey("21").setValue("关注").build());
        store.put("topicCategory", "2", KModelBase.KPair.newBuilder().setKey("2").setValue("推荐").build());
        Phone phone = Phone.start();
        phone.signUp(PHONE);

        phone.tap("tab_add");
        phone.tap("topic_type_post");
        assertEquals("com.belnora.zyj.ui.activity.EditTopicActivity", phone.top().getClass().getName());
        phone.type("knife", TEXT);
        phone.tap("发布");
        phone.waitIdle();

        String home = phone.screen();
        assertEquals("com.belnora.zyj.ui.main.MainActivity", phone.top().getClass().getName());
        assertTrue(home, home.contains("toast: 发帖成功"));
        assertTrue(home, home.contains("\"" + TEXT + "\"") && home.contains("\"Doctor Li\""));

        List<String> keys = store.keys("topic", null);
        assertEquals(1, keys.size());
        KModelCell.KTopic topic = store.get("topic", keys.get(0), KModelCell.KTopic.parser());
        assertEquals(store.getString("phone", PHONE), topic.getPublisherId().getUserId());
        KModelCell.KTopicBody body = KModelCell.KTopicBody.parseFrom(topic.getData());
        assertEquals(TEXT, body.getResourceList(0).getText());
    }

    @Test
    public void postForwardAndLongArticleEachShowTheirOwnRow() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912340079");
        Community.post(phone, "望舌十法");
        // a plain post carries no red packet
        String plain = phone.screen();
        assertTrue(plain, Community.shows(phone, "望舌十法"));
        assertFalse(plain, plain.contains("\"领取\"") || plain.contains("view_redbag"));

        // another doctor forwards it to 我的动态 from its page, 同时评论 ticked as the form opens: the row
        // shows the comment and the topic forwarded
        Community.signOut(phone);
        Community.signUpAnother(phone, "13912340080", "Doctor Wang");
        phone.tap("tab_community");
        phone.tap("推荐");
        phone.waitIdle();
        phone.swipe("down");
        phone.waitIdle();
        assertTrue(phone.screen(), Community.scrollTo(phone, "望舌十法"));
        phone.tap("bar_top_2_title_value_bt");
        phone.waitIdle();
        phone.tap("@icon_menu_more");
        phone.tap("我的动态");
        phone.type("et_comment", "值得一读");
        phone.tap("bt_send");
        phone.waitIdle();
        String forward = phone.screen();
        assertTrue(forward, forward.contains("toast: 转发成功"));
        assertTrue(forward, forward.contains("tv_share_topic_comment  NTTextView  \"值得一读\"")
                && forward.contains("tv_share_topic_poster  NTTextView  \"@Doctor") && forward.contains("\"望舌十法\""));

        // its words are also a comment on the post, by Doctor Wang, of which the post's author is told
        phone.tap("ll_share_topic_bg");
        phone.waitIdle();
        assertTrue(phone.screen(), Community.scrollTo(phone, "值得一读") && Community.shows(phone, "Doctor Wang"));
        Store store = LocalBackend.get().store();
        String post = store.keys("topic", null).get(0);
        boolean told = false;
        for (KModelCell.KNotification nt : store.list("notification", store.getString("phone", "13912340079"), KModelCell.KNotification.parser())) {
            told |= nt.getSummary().equals("Doctor Wang评论了你的帖子");
        }
        assertTrue(told);
        // forwarded again with 同时评论 unticked, it gets no other comment
        phone.tap("@icon_menu_more");
        phone.tap("我的动态");
        phone.tap("cb_share");
        phone.type("et_comment", "再读");
        phone.tap("bt_send");
        phone.waitIdle();
        String again = phone.screen();
        assertTrue(again, again.contains("toast: 转发成功"));
        assertEquals(1, store.count("comment", post));

        // a long article's row shows its title over its text
        phone.tap("tab_add");
        phone.tap("long_topic_type_post");
        phone.type("et_title", "桂枝汤辨析");
        phone.type("knife", "桂枝汤证的辨析");
        phone.tap("发布");
        phone.waitIdle();
        String article = phone.screen();
        assertTrue(article, article.contains("bar_title  NTTextView  \"桂枝汤辨析\"") && Community.shows(phone, "桂枝汤证的辨析"));
    }
}
