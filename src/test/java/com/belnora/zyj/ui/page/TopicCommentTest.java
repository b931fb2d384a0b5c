package com.belnora.zyj.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import server.LocalBackend;
import server.Store;

/**
 * A signed-in doctor opens a topic from the home tab, writes a comment and sends it: the comment
 * shows in the page's list and the backend keeps it, and the comment earns the doctor points. The
 * list runs in floor order, for a second doctor too, whose reply to a comment names the doctor it answers.
 */
@RunWith(PhoneRunner.class)
public class TopicCommentTest {

    private static final String PHONE = "13912340089";
    private static final String TEXT = "望舌十法";
    private static final String COMMENT = "舌苔薄白";

    @Test
    public void doctorCommentsOnTopic() throws Exception {
        Store store = LocalBackend.get().store();
        store.put("topicCategory", "21", KModelBase.KPair.newBuilder().setKey("21").setValue("关注").build());
        store.put("topicCategory", "2", KModelBase.KPair.newBuilder().setKey("2").setValue("推荐").build());
        store.putString("pointRule", "5", "2");
        Phone phone = Phone.start();
        phone.signUp(PHONE);
        phone.tap("tab_add");
        phone.tap("topic_type_post");
        phone.type("knife", TEXT);
        phone.tap("发布");
        phone.waitIdle();
        assertTrue(phone.screen().contains("toast: 发帖成功"));
        phone.tap("bar_top_2_title_value_bt");
        phone.waitIdle();
        String opened = phone.screen();
        assertEquals("com.belnora.zyj.ui.activity.ShowTopicActivity", phone.top().getClass().getName());
        assertFalse(opened, opened.contains("toast:"));

        comment(phone, COMMENT);
        // the new comment is the row under the topic
        phone.swipe("up");
        String page = phone.screen();
        assertEquals(page, "com.belnora.zyj.ui.activity.ShowTopicActivity", phone.top().getClass().getName());
        assertTrue(page, page.contains("\"" + COMMENT + "\""));
        String userId = store.getString("phone", PHONE);
        String topicId = store.keys("topic", null).get(0);
        KModelCell.KComment kept = store.list("comment", topicId, KModelCell.KComment.parser()).get(0);
        assertEquals(COMMENT, kept.getContent());
        assertEquals(userId, kept.getCommenter().getUserId());
        assertEquals("2", store.getString("point", userId));

        // a plain post opens in ShowTopicPage's outer form: its comments run in floor order, oldest first,
        // when opened, and after a post into the list by another doctor, the new one last
        comment(phone, "脉浮紧");
        phone.back();
        Community.signOut(phone);
        Community.signUpAnother(phone, "13912340620", "Doctor Wang");
        phone.tap("tab_community");
        phone.tap("推荐");
        phone.waitIdle();
        phone.swipe("down");
        phone.waitIdle();
        assertTrue(phone.screen(), Community.scrollTo(phone, TEXT));
        phone.tap("bar_top_2_title_value_bt");
        phone.waitIdle();
        assertEquals("1楼 2楼", Community.floors(phone));
        comment(phone, "宜麻黄汤");
        // the page scrolls to it
        assertTrue(phone.screen(), phone.screen().contains("\"3楼，"));
        assertEquals("1楼 2楼 3楼", Community.floors(phone));
        assertTrue(phone.screen(), Community.shows(phone, "宜麻黄汤") && Community.shows(phone, "Doctor Wang"));

        // a reply to the first doctor's comment names that doctor after 回复
        for (int i = 0; i < 10 && !Community.shows(phone, COMMENT); i++) {
            phone.swipe("down");
        }
        // its row, not its text, which a tap selects
        phone.tap("bar_top_2_title_value_bt");
        phone.type("et_comment", "同意");
        phone.tap("bt_send");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.scrollTo("\"4楼，"));
        assertTrue(phone.screen(), phone.screen().contains("bar_top_2_title_value_to  NTTextView  \"Doctor Li\""));
    }

    private static void comment(Phone phone, String text) throws Exception {
        phone.tap("ll_topic_comment");
        phone.type("et_comment", text);
        phone.tap("bt_send");
        phone.waitIdle();
    }
}
