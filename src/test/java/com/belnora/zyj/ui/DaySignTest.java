package com.belnora.zyj.ui;

import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import server.LocalBackend;
import server.Store;

/**
 * The day sign: the points page (我的 → 签到) shows the week's sign gifts, its sign button opens
 * today's card as the backend gives it, which signs the doctor in for the day and credits the
 * day's gift (in the points and the points record, with the next gift told), and the history
 * (历史签到) shows the cards of the days before, each with its like button.
 */
@RunWith(PhoneRunner.class)
public class DaySignTest {

    private static final String PHONE = "13912341805";

    @Test
    public void doctorSignsWithTodaysCardAndSeesThePastCards() throws Exception {
        Phone phone = Phone.start();
        phone.signUp(PHONE);
        Store store = LocalBackend.get().store();
        String userId = store.getString("phone", PHONE);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

        phone.tap("tab_me");
        phone.waitIdle();
        phone.tap("right_top_textbutton");
        phone.waitIdle();
        String week = phone.screen();
        assertTrue(week, week.contains("tv_1  NTTextView  \"+5\"") && week.contains("tv_day1  NTTextView  \"1天\"")
                && week.contains("tv_continue  NTTextView  \"今天签到可得5积分\""));
        phone.tap("tv_sign");
        phone.waitIdle();
        String card = phone.screen();
        String title = card.replaceAll("(?s).*tv_title  NTTextView  \"([^\"]*)\".*", "$1");
        assertTrue(card, card.contains(new SimpleDateFormat("MM月dd日").format(new Date())) && card.contains("tv_author  NTTextView  \""));
        assertTrue(store.contains("sign", userId + "/" + today));
        phone.back();
        // the day's gift is credited: the points page opened again shows it and tells the next one
        phone.back();
        phone.tap("view_score");
        phone.waitIdle();
        String points = phone.screen();
        assertTrue(points, points.contains("\"可用积分：5\"") && points.contains("\"已连续签到1天，明天签到可得5积分\""));

        phone.tap("ll_history_sign");
        phone.waitIdle();
        String history = phone.screen();
        assertTrue(history, history.contains("tv_title_share  NTTextView  \"" + title + "\""));
        // today's card is liked by its day, and the count comes back; a second tap takes the like back
        phone.tap("ll_praise");
        phone.waitIdle();
        String liked = phone.screen();
        assertTrue(liked, liked.contains("tv_praise  NTTextView  \"1\"") && store.contains("lotLike", today + "/" + userId));
        phone.tap("ll_praise");
        phone.waitIdle();
        assertTrue(phone.screen().contains("tv_praise  NTTextView\n") && !store.contains("lotLike", today + "/" + userId));
        // the day before has another card
        String other = "(?s).*tv_title_share  NTTextView  \"(?!" + title + "\")[^\"]+\".*";
        String before = history;
        for (int i = 0; i < 4 && !before.matches(other); i++) {
            phone.swipe("up");
            before = phone.screen();
        }
        assertTrue(before, before.matches(other));
        phone.back();
        phone.tap("积分记录");
        phone.waitIdle();
        String record = phone.screen();
        assertTrue(record, record.contains("wallet_item_value  NTTextView  \"+5\"") && record.contains("\"签到\""));
    }
}
