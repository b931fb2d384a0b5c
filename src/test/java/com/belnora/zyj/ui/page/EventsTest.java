package com.belnora.zyj.ui.page;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;

/**
 * The community's events (活动) from the home tab: the events the stand-in starts with, soonest
 * first, those of a city chosen in the city picker, one found by a word of its title, and an
 * event's page.
 */
@RunWith(PhoneRunner.class)
public class EventsTest {

    @Test
    public void eventsAreListedSearchedAndOpened() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912340501");
        phone.tap("推荐");
        phone.waitIdle();
        phone.tap("ll_activity");
        phone.waitIdle();
        String list = phone.screen();
        phone.swipe("up");
        list += phone.screen();
        assertTrue(list, list.indexOf("\"经方研习班\"") > 0 && list.indexOf("\"经方研习班\"") < list.indexOf("\"针灸手法线上讲座\""));

        // the list for a city holds that city's events (the grid above it shows them all): 北京's, then 杭州's
        phone.tap("ll_city");
        phone.tap("北京");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.scrollTo("tv_fee  NTTextView  \"¥99.00\""));
        assertFalse(phone.screen(), phone.screen().contains("tv_address  NTTextView  \"杭州市西湖区\""));
        phone.tap("ll_city");
        phone.type("et_search", "杭州");
        phone.tap("tv_item_result_listview_name");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.scrollTo("tv_address  NTTextView  \"杭州市西湖区\""));
        assertFalse(phone.screen(), phone.screen().contains("tv_fee  NTTextView  \"¥99.00\""));

        phone.tap("@icon_nav_search");
        phone.type("title_edit_text", "针灸");
        phone.tap("right_top_textbutton");
        phone.waitIdle();
        String found = phone.screen();
        assertTrue(found, found.contains("\"针灸手法线上讲座\"") && !found.contains("\"经方研习班\""));

        phone.tap("针灸手法线上讲座");
        phone.waitIdle();
        String page = phone.screen();
        assertTrue(page, page.contains("tv_action_topic_title  NTTextView  \"针灸手法线上讲座\""));
    }
}
