/*
 * Seeds the local backend's store with two topic categories, a topic and an action topic, then
 * starts the app and registers a new doctor through the screens. It checks that registration lands
 * on MainActivity. It then checks that the home tab shows the seeded channel and topic, and that
 * the tab_dynamic tab shows 课堂 with the seeded action's title. The store writes come before
 * Phone.start, and register walks the screens in the order the app opens them, reading the SMS
 * code back from the phone's log.
 */
package com.belnora.zyj.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;
import server.LocalBackend;
import server.Store;

/**
 * A newly registered doctor's main page: the home tab shows the backend's channels and topics,
 * and the course tab the backend's classroom page.
 */
@RunWith(PhoneRunner.class)
public class MainPage3Test {

    private static final String PHONE = "13900002222";

    @Test
    public void homeAndCourseTabsShowWhatTheBackendAnswers() throws Exception {
        // what the backend holds before the app starts: two channels, a topic and an action
        Store store = LocalBackend.get().store();
        store.put("topicCategory", "2", KModelBase.KPair.newBuilder().setKey("2").setValue("推荐").build());
        store.put("topicCategory", "6", KModelBase.KPair.newBuilder().setKey("6").setValue("医案").build());
        store.put("topic", "7001", KModelCell.KTopic.newBuilder().setId("7001").setSummary("望舌十法")
                .setTimeStamp(System.currentTimeMillis()).setTopicCg(KModelCell.ETopicCategory.ETC_YiAn)
                .setPublisherId(KRegist.KUserId.newBuilder().setUserId("9").setNickName("王大夫")).build());
        store.put("actionTopic", "8001", KModelTopic.KActionTopic.newBuilder()
                .setKtopic(KModelCell.KTopic.newBuilder().setId("8001"))
                .setAction(KModelTopic.KAction.newBuilder().setTitle("经方研习班").setAddress("杭州")).build());

        Phone phone = Phone.start();
        register(phone);
        // Registration only counts as finished when the top activity is the main page, compared by
        // its full class name.
        assertEquals("com.belnora.zyj.ui.main.MainActivity", phone.top().getClass().getName());

        // Each assertion passes phone.screen() as its message, so a failure prints the current
        // screen dump.
        assertTrue(phone.screen(), Community.shows(phone, "医案"));
        assertTrue(phone.screen(), Community.scrollTo(phone, "望舌十法"));

        // After the tab switch, waitIdle lets the tab's page load before its text is checked.
        phone.tap("tab_dynamic");
        phone.waitIdle();
        assertTrue(phone.screen(), Community.shows(phone, "课堂"));
        assertTrue(phone.screen(), Community.scrollTo(phone, "经方研习班"));
    }

    /** Registers by phone and SMS code, then fills in the identity page the app opens next. */
    private static void register(Phone phone) throws Exception {
        // Two left swipes come before the start-now button can be tapped.
        phone.swipe("left");
        phone.swipe("left");
        phone.tap("layout_start_now_click");
        phone.waitIdle();
        phone.tap("zyj_regist_button");
        phone.waitIdle();
        phone.type("regist_phone_value", PHONE);
        phone.tap("regist_phone_checkcode_get");
        phone.waitIdle();
        // The pattern expects a log line such as "SMS code for 13900002222 (abc): 123456", and
        // group 1 captures "123456". PHONE is all digits, so pasting it into the pattern adds no
        // regex metacharacters.
        Matcher code = Pattern.compile("SMS code for " + PHONE + " \\(\\w+\\): (\\d+)").matcher(phone.log());
        // If no code line is found, the failure message is the whole log.
        assertTrue(phone.log(), code.find());
        phone.type("regist_phone_checkcode_value", code.group(1));
        phone.type("regist_phone_password_value", "secret1");
        phone.tap("phone_regist_button");
        phone.waitIdle();
        // The avatar is taken from the local album and confirmed with the top-right button before
        // the identity fields are filled.
        phone.tap("user_avatar");
        phone.tap("从本地相册");
        phone.waitIdle();
        phone.tap("right_top_textbutton");
        phone.waitIdle();
        phone.type("et_nickname", "李医生");
        // Each picker is opened first, then its option is tapped by its visible text.
        phone.tap("tv_select_identity");
        phone.tap("医师");
        phone.tap("tv_select_degree");
        phone.tap("主治医师");
        phone.tap("bt_enter_into_zyj");
        phone.waitIdle();
    }
}
