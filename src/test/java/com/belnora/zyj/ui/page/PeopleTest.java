package com.belnora.zyj.ui.page;

import static com.belnora.zyj.ui.page.Community.post;
import static com.belnora.zyj.ui.page.Community.readsOnFill;
import static com.belnora.zyj.ui.page.Community.scrollTo;
import static com.belnora.zyj.ui.page.Community.shows;
import static com.belnora.zyj.ui.page.Community.signOut;
import static com.belnora.zyj.ui.page.Community.signUpAnother;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import server.LocalBackend;
import server.Store;

/**
 * Doctors and their people: an author's page reached from a topic, following, the attention and
 * fans lists of 我的.
 */
@RunWith(PhoneRunner.class)
public class PeopleTest {

    private static final String LI = "13912340201";
    private static final String WANG = "13912340202";

    @Test
    public void doctorFollowsAnAuthorWhoThenSeesTheFan() throws Exception {
        Store store = LocalBackend.get().store();
        Phone phone = Phone.start();
        phone.signUp(LI);
        post(phone, "舌诊要点第一讲");
        signOut(phone);
        signUpAnother(phone, WANG, "Doctor Wang");

        // Doctor Wang finds Doctor Li's topic among the recommended ones and opens the author's page
        phone.tap("tab_community");
        phone.tap("推荐");
        phone.waitIdle();
        phone.swipe("down");
        phone.waitIdle();
        assertTrue(phone.screen(), scrollTo(phone, "舌诊要点第一讲"));
        phone.tap("bar_top_2_title_value_bt");
        phone.waitIdle();
        phone.tap("@icon_menu_more");
        phone.tap("ll_6");
        phone.waitIdle();
        assertTrue(phone.screen(), scrollTo(phone, "舌诊要点第一讲"));
        String li = store.getString("phone", LI), wang = store.getString("phone", WANG);
        // follow, take it back, follow again; the profile's white +关注 reads on its button
        assertTrue(phone.screen(), readsOnFill(phone, "right_top_follow"));
        phone.tap("right_top_follow");
        phone.waitIdle();
        assertTrue(store.contains("follow", wang + "/" + li));
        phone.tap("right_top_follow");
        phone.waitIdle();
        assertFalse(store.contains("follow", wang + "/" + li));
        phone.tap("right_top_follow");
        phone.waitIdle();
        assertTrue(phone.screen(), shows(phone, "√ 已关注"));
        assertTrue(store.contains("follower", li + "/" + wang));

        // the author's fans list now holds Doctor Wang
        phone.tap("view_fans");
        phone.waitIdle();
        // its refresh ends once the row comes, and one row, short of a page, offers no 加载更多
        String fans = phone.screen();
        assertTrue(fans, fans.contains("\"Doctor Wang\"") && !fans.contains("正在刷新") && !fans.contains("\"加载更多\""));
        phone.back();
        phone.back();
        phone.back();

        // and Doctor Wang's attention list (我的 → 关注) holds Doctor Li, with its 添加好友 entry
        phone.tap("tab_me");
        phone.tap("view_attention");
        phone.waitIdle();
        String attention = phone.screen();
        assertTrue(attention, attention.contains("\"Doctor Li\"") && attention.contains("\"关注\"")
                && attention.contains("\"添加好友\"") && !attention.contains("正在刷新") && !attention.contains("\"加载更多\""));
        // its row names Doctor Li once, beside the avatar, and opens Doctor Li's page
        assertTrue(attention, attention.split("\"Doctor Li\"", -1).length == 2
                && attention.contains("tv_name_right  NTTextView  \"Doctor Li\"")
                && attention.contains("iv_touxiang  NtBorderImageView"));
        phone.tap("Doctor Li");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("user_info_nickname_value  NTTextView  \"Doctor Li\""));
        // unfollowed there, Doctor Li leaves the list at its next pull
        phone.tap("right_top_follow");
        phone.waitIdle();
        phone.back();
        assertTrue(phone.screen(), shows(phone, "Doctor Li"));
        phone.swipe("down");
        phone.waitIdle();
        assertFalse(phone.screen(), shows(phone, "Doctor Li"));
    }

    @Test
    public void addFriendsOffersPopularDoctorsAndFindsOneByName() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912340203");
        signOut(phone);
        signUpAnother(phone, "13912340204", "Doctor Wang");
        phone.tap("tab_me");
        phone.tap("view_attention");
        phone.tap("添加好友");
        phone.waitIdle();

        phone.tap("view_search");
        phone.tap("right_top_textbutton");
        String empty = phone.screen();
        assertTrue(empty, empty.contains("toast: 请输入关键字哦！"));
        phone.type("title_edit_text", "Zhang");
        phone.tap("right_top_textbutton");
        phone.waitIdle();
        assertFalse(phone.screen(), phone.screen().contains("tv_name_right  NTTextView"));
        phone.type("title_edit_text", "Li");
        phone.tap("right_top_textbutton");
        phone.waitIdle();
        String found = phone.screen();
        assertTrue(found, found.contains("tv_name_right  NTTextView  \"Doctor Li\""));
        assertFalse(found, found.contains("\"Doctor Wang\""));
        phone.back();
        // the popular doctors hold Doctor Li, below the teachers the stand-in starts with
        assertTrue(phone.screen(), scrollTo(phone, "Doctor Li"));
    }

    @Test
    public void doctorPutsATopicOnTopOfTheProfile() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912340205");
        post(phone, "舌诊要点第一讲");
        post(phone, "脉诊心得浮沉迟数");
        phone.tap("tab_me");
        phone.tap("tab_me_view_info");
        phone.waitIdle();
        // the newest topic's pin: 主页置顶
        assertTrue(phone.screen(), scrollTo(phone, "脉诊心得浮沉迟数"));
        phone.tap("img_icon_settop_top_right");
        phone.tap("主页置顶");
        phone.waitIdle();
        String pinned = phone.screen();
        assertTrue(pinned, pinned.contains("toast: 置顶成功！"));
        phone.back();

        // a topic posted later comes after the pinned one on the profile
        post(phone, "针灸取穴心得");
        phone.tap("tab_me");
        phone.tap("tab_me_view_info");
        phone.waitIdle();
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            seen.append(phone.screen());
            phone.swipe("up");
        }
        String all = seen.toString();
        assertTrue(all, all.indexOf("\"置顶\"") >= 0 && all.indexOf("\"置顶\"") < all.indexOf("脉诊心得浮沉迟数")
                && all.indexOf("脉诊心得浮沉迟数") < all.indexOf("针灸取穴心得")
                && all.indexOf("针灸取穴心得") < all.indexOf("舌诊要点第一讲"));
    }
}
