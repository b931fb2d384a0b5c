package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;

/**
 * Clock-in on a subject: a topic posted under 针灸 is the day's clock-in. A second doctor opens the
 * subject from the home tab's 推荐 list and asks for the clock-in card before having one (told so),
 * then posts there too and gets the card: one day, ahead of no one.
 */
@RunWith(PhoneRunner.class)
public class ClockInTest {

    @Test
    public void doctorClocksInByPostingUnderASubjectAndSeesTheCard() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912341807");
        post(phone, "今日针灸打卡");
        RedPacketTest.signUpAgain(phone, "13912341808");

        openSubject(phone);
        phone.tap("ll_card");
        phone.waitIdle();
        String none = phone.screen();
        assertTrue(none, none.contains("toast: 您尚未打卡"));
        phone.back();
        phone.waitIdle();

        post(phone, "足三里取穴心得");
        openSubject(phone);
        phone.tap("ll_card");
        phone.waitIdle();
        String card = phone.screen();
        assertEquals("com.belnora.zyj.ui.activity.TranslucenceShadeActivity", phone.top().getClass().getName());
        assertTrue(card, card.contains("tv_continuousDay  NTTextView  \"1\"") && card.contains("tv_overCount  NTTextView  \"0%\"")
                && card.contains("tv_des  NTTextView  \"在#针灸#完成打卡\"") && card.contains("tv_name  NTTextView  \"Doctor Wang\""));
    }

    private static void post(Phone phone, String text) throws Exception {
        phone.tap("tab_add");
        phone.tap("topic_type_post");
        if (phone.screen().contains("放弃草稿")) {
            phone.tap("放弃草稿");
        }
        phone.type("knife", text);
        phone.tap("ib_ah");
        phone.waitIdle();
        phone.type("title_edit_text", "针");
        phone.tap("right_top_textbutton");
        phone.waitIdle();
        phone.tap("针灸");
        phone.waitIdle();
        phone.tap("发布");
        phone.waitIdle();
    }

    private static void openSubject(Phone phone) throws Exception {
        phone.tap("tab_community");
        phone.tap("推荐");
        phone.waitIdle();
        phone.swipe("down");
        phone.waitIdle();
        for (int i = 0; i < 10 && !phone.screen().contains("\"#针灸#\""); i++) {
            phone.swipe("up");
        }
        phone.tap("#针灸#");
        phone.waitIdle();
    }
}
