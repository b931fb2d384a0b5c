package com.belnora.zyj.ui.page;

import static org.junit.Assert.assertEquals;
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
 * tab's first page, as the backend keeps it.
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
}
