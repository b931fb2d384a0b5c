package com.belnora.zyj.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;

/**
 * The community's events (活动) from the home tab: the events the stand-in starts with, soonest
 * first, those of a city chosen in the city picker, one found by a word of its title, and an
 * event's page, which lists the comments made on it (in floor order, also after a second doctor's
 * post) and takes a report; only the paid one offers 分享赚.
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
        // a free event's page offers its sign-up by name
        phone.tap("经方研习班");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_registration  NTTextView  \"我要报名\""));
        assertFalse(phone.screen(), phone.screen().contains("rl_share_sell"));
        // it has neither mark: no 权威认证 or 交易保障 badge, no blank box in their place
        assertFalse(phone.screen(), phone.screen().contains("view_verify") || phone.screen().contains("view_baozhang"));
        assertTrue(phone.screen(), phone.screen().contains("-  TextView  \"地点\"\n   tv_registration_address  NTTextView  \"杭州市西湖区\""));
        assertTrue(phone.screen(), phone.screen().contains("-  TextView  \"活动时间\"\n   tv_registration_time"));
        // its fee note and hotline, and its 赞 counts a like
        phone.scrollTo("bt_dianzan");
        assertTrue(phone.screen(), phone.screen().contains("tv_registration_fee  NTTextView  \"免费，限30人\"")
                && phone.screen().contains("tv_hotline  NTTextView  \"0571-87001234\""));
        phone.tap("bt_dianzan");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_dianzannum  TextView  \"1\""));
        commentTwiceAndReport(phone, "经方");
        phone.back();

        // the list for a city holds that city's events (the grid above it shows them all)
        String beijing = eventsIn(phone, "北京");
        assertTrue(beijing, beijing.contains("tv_fee  NTTextView  \"¥99.00\"") && !beijing.contains("tv_address  NTTextView  \"杭州市西湖区\""));
        String hangzhou = eventsIn(phone, "杭州");
        assertTrue(hangzhou, hangzhou.contains("tv_address  NTTextView  \"杭州市西湖区\"") && !hangzhou.contains("tv_fee  NTTextView  \"¥99.00\""));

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
        // promoting it earns a tenth of its price: the 分享赚 banner says so
        assertTrue(page, page.contains("tv_share_sell  NTTextView  \"赚9.90元\""));
        commentTwiceAndReport(phone, "针灸");

        // a second doctor's comment: the event's 评论 list runs in floor order when opened and after his post, which comes last
        for (int i = 0; i < 3; i++) {
            phone.back();
        }
        Community.signOut(phone);
        Community.signUpAnother(phone, "13912340611", "Doctor Wang");
        phone.tap("tab_community");
        phone.tap("推荐");
        phone.waitIdle();
        phone.tap("ll_activity");
        phone.waitIdle();
        phone.tap("针灸手法线上讲座");
        phone.waitIdle();
        phone.tap("ll_topic_comment");
        phone.waitIdle();
        assertEquals("1楼 2楼", Community.floors(phone));
        phone.tap("ll_comment");
        phone.type("et_comment", "针灸第三条评论");
        phone.tap("bt_send");
        phone.waitIdle();
        // the page scrolls to it
        assertTrue(phone.screen(), phone.screen().contains("\"3楼，"));
        assertEquals("1楼 2楼 3楼", Community.floors(phone));
    }

    @Test
    public void struckThroughPricesKeepTheirSmoothText() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912340502");
        phone.tap("推荐");
        phone.waitIdle();
        phone.tap("ll_activity");
        phone.waitIdle();
        // the list strikes through the group-buy's own price, not the free event's; both stay anti-aliased
        assertTrue(phone.screen(), phone.scrollTo("tv_fee  NTTextView  \"免费\""));
        assertSmooth((TextView) phone.find("免费"), false);
        assertTrue(phone.screen(), phone.scrollTo("tv_fee  NTTextView  \"¥99.00\""));
        assertSmooth((TextView) phone.find("¥99.00"), true);
        // so does the group-buy's panel on the event's page
        phone.tap("针灸手法线上讲座");
        phone.waitIdle();
        assertSmooth((TextView) phone.find("tv_price"), true);
    }

    private static void assertSmooth(TextView price, boolean struck) {
        int flags = price.getPaintFlags();
        assertTrue(price.getText() + " " + flags, (flags & Paint.ANTI_ALIAS_FLAG) != 0);
        assertEquals(price.getText() + " " + flags, struck, (flags & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    /**
     * Two comments on the event's page shown, then ⋯ → 举报 with a reason: the page lists both
     * under 评论 by their doctor, and the report is taken as a post's is.
     */
    private static void commentTwiceAndReport(Phone phone, String word) throws Exception {
        phone.tap("ll_topic_comment");
        for (String n : new String[] {"一", "二"}) {
            phone.tap("ll_comment");
            phone.type("et_comment", word + "第" + n + "条评论");
            phone.tap("bt_send");
            phone.waitIdle();
        }
        phone.tap("关闭");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.scrollTo("\"2评论\""));
        String comments = phone.screen();
        for (int i = 0; i < 3; i++) {
            phone.swipe("up");
            comments += phone.screen();
        }
        for (String n : new String[] {"一", "二"}) {
            assertTrue(comments, java.util.regex.Pattern.compile("\"Doctor Li\"\n(.*\n){4}.*sucai_text_value  NTTextView  \""
                    + word + "第" + n + "条评论\"").matcher(comments).find());
        }
        phone.tap("@icon_menu_more");
        phone.tap("举报");
        phone.tap("虚假信息");
        phone.tap("bt_submit");
        phone.waitIdle();
        String sent = phone.screen();
        assertTrue(sent, sent.contains("toast: 举报成功,感谢您的反馈！"));
    }

    /** Picks the city in the list's city picker; the screens of the page from its top to the list's end. */
    private static String eventsIn(Phone phone, String city) throws Exception {
        phone.swipe("down");
        phone.scrollTo("ll_city");
        phone.tap("ll_city");
        phone.type("et_search", city);
        phone.tap("tv_item_result_listview_name");
        phone.waitIdle();
        phone.swipe("down");
        String seen = phone.screen();
        for (int i = 0; i < 5 && !phone.screen().contains("没有更多了"); i++) {
            phone.swipe("up");
            seen += phone.screen();
        }
        return seen;
    }
}
