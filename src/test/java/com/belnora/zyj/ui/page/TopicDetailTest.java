package com.belnora.zyj.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelBase;
import server.LocalBackend;
import server.Store;

/**
 * A signed-in doctor opens a topic from the home tab, keeps it as a favorite and finds it among
 * the favorites of the me tab; the plain topic's page has no forward block, a forward's page has
 * it filled. An event forwarded with 同时评论 is quoted by its title and gets the words as a comment.
 */
@RunWith(PhoneRunner.class)
public class TopicDetailTest {

    private static final String PHONE = "13912340088";
    private static final String TEXT = "望舌十法";

    @Test
    public void doctorFavoritesTopicFromHomeTab() throws Exception {
        Store store = LocalBackend.get().store();
        store.put("topicCategory", "21", KModelBase.KPair.newBuilder().setKey("21").setValue("关注").build());
        store.put("topicCategory", "2", KModelBase.KPair.newBuilder().setKey("2").setValue("推荐").build());
        Phone phone = Phone.start();
        phone.signUp(PHONE);
        phone.tap("tab_add");
        phone.tap("topic_type_post");
        phone.type("knife", TEXT);
        phone.tap("发布");
        phone.waitIdle();

        // a tap on the row: its time, beside the author's name
        phone.tap("bar_top_2_title_value_bt");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.ShowTopicActivity", phone.top().getClass().getName());
        assertTrue(phone.screen(), phone.screen().contains("\"" + TEXT + "\""));
        // a plain topic shows no forward block under its text
        assertFalse(phone.screen(), phone.shows("ll_share_topic_detail"));
        // a plain topic carries no red packet
        assertFalse(phone.screen(), phone.scrollTo("view_redbag"));
        phone.tap("tv_topic_collect");
        phone.waitIdle();
        String detail = phone.screen();
        assertTrue(detail, detail.contains("toast: 收藏成功"));
        String userId = store.getString("phone", PHONE);
        assertTrue(store.contains("favorite", userId + "/7/" + store.keys("topic", null).get(0)));

        // opened again, the topic comes from the backend marked as kept
        phone.back();
        phone.tap("bar_top_2_title_value_bt");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_topic_collect  NTTextView  \"已收藏\""));

        // forwarded to 我的动态, the forward's own page shows the forward block, filled
        phone.tap("@icon_menu_more");
        phone.tap("我的动态");
        phone.type("et_comment", "值得一读");
        phone.tap("bt_send");
        phone.waitIdle();
        phone.tap("bar_top_2_title_value_bt");
        phone.waitIdle();
        String forward = phone.screen();
        assertTrue(forward, phone.shows("ll_share_topic_detail") && forward.contains("tv_share_topic_comment  NTTextView  \"值得一读\"")
                && forward.contains("tv_share_topic_body  NTTextView  \"" + TEXT + "\"")
                && forward.contains("tv_share_topic_poster  NTTextView  \"@Doctor"));

        phone.back();
        phone.tap("tab_me");
        phone.waitIdle();
        for (int i = 0; i < 10 && !phone.screen().contains("rl_favorite"); i++) {
            phone.swipe("up");
        }
        phone.tap("rl_favorite");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.MyFavoriteActivity", phone.top().getClass().getName());
        assertTrue(phone.screen(), phone.screen().contains(TEXT));
    }

    @Test
    public void eventForwardQuotesTheEventAndCommentsOnIt() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912340089");
        phone.tap("推荐");
        phone.waitIdle();
        phone.tap("ll_activity");
        phone.waitIdle();
        phone.tap("经方研习班");
        phone.waitIdle();
        // 分享 → 我的动态, 同时评论 ticked as the form opens: the forward's row quotes the event's title
        phone.tap("分享");
        phone.tap("我的动态");
        phone.type("et_comment", "一起去听");
        phone.tap("bt_send");
        phone.waitIdle();
        String forward = phone.screen();
        assertTrue(forward, forward.contains("toast: 转发成功") && forward.contains("bar_title  NTTextView  \"经方研习班\""));
        // a tap on the quote opens the event's page, whose 评论 list holds the forward's words by their doctor
        phone.tap("ll_share_topic_bg");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_action_topic_title  NTTextView  \"经方研习班\""));
        assertTrue(phone.screen(), Community.scrollTo(phone, "一起去听") && Community.shows(phone, "Doctor Li"));
    }
}
