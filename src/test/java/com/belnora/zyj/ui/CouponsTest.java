/*
 * Three phone tests drive the app through console.Phone by tapping view ids or texts, then check
 * the text dump from phone.screen() and the records in the LocalBackend store. The first exchanges
 * a code at the welfare center. The second spends sign-up task points on a 订阅券. The third hides
 * the issued coupons while 领券中心 first opens, so they appear only when it opens a second time.
 */
package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelCoupon;
import server.LocalBackend;
import server.Store;

/**
 * Coupons: a code exchanged from the welfare center's 兑换券 button, then listed in 我的福利, which
 * the welfare web page's script opens as it opens 领券中心; a coupon of the points page taken and
 * used from its own page.
 */
@RunWith(PhoneRunner.class)
public class CouponsTest {

    @Test
    public void doctorExchangesACode() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912345611");
        phone.tap("tab_me");
        // The 福利 row may sit below the fold, so the test swipes up at most ten times and stops as
        // soon as the screen dump names rl_fuli.
        for (int i = 0; i < 10 && !phone.screen().contains("rl_fuli"); i++) {
            phone.swipe("up");
        }
        phone.tap("rl_fuli");
        phone.waitIdle();
        phone.tap("兑换券");
        // An unknown code gives the invalid-code toast, and the second code is typed into the same
        // et_exchange_code field without reopening anything.
        phone.type("et_exchange_code", "ZYJ2025");
        phone.tap("兑换");
        phone.waitIdle();
        String wrong = phone.screen();
        assertTrue(wrong, wrong.contains("toast: 兑换码无效"));
        phone.type("et_exchange_code", "zyj2026");
        phone.tap("兑换");
        phone.waitIdle();
        String exchanged = phone.screen();
        assertTrue(exchanged, exchanged.contains("toast: 兑换成功，获得20元活动券"));
        phone.back();
        // phone.page opens the welfare web page by name, as its script does, rather than by
        // tapping. Dump rows read id, view class, then the quoted text.
        phone.page("myWelfare");
        String mine = phone.screen();
        assertTrue(mine, mine.contains("\"我的福利\"") && mine.contains("tv_type  NTTextView  \"活动券\""));
        phone.back();
        phone.page("getTicket");
        String center = phone.screen();
        assertTrue(center, center.contains("\"领券中心\"") && center.contains("tv_type  NTTextView  \"抵用券\""));

        // the doctor now holds the code's coupon, for events
        Store store = LocalBackend.get().store();
        // The phone table maps the number to the user id, and that id keys the user's userCoupon
        // records.
        List<KModelCoupon.KUserCoupon> held = store.list("userCoupon", store.getString("phone", "13912345611"),
                KModelCoupon.KUserCoupon.parser());
        assertEquals(1, held.size());
        assertEquals(KModelCoupon.ECouponType.ECPT_ACTION, held.get(0).getType());
        // The toast's 20 yuan is stored as 2000, so amounts are kept in hundredths of a yuan.
        assertEquals(2000, held.get(0).getAmount());
    }

    @Test
    public void couponTakenFromItsPageIsUsedFromThere() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912345612");
        phone.tap("tab_me");
        phone.waitIdle();
        phone.tap("view_score");
        phone.waitIdle();
        // the sign-up's two tasks give the 20 points the 订阅券 costs
        PointsTest.scrollTo(phone, "领奖励");
        phone.tap("领奖励");
        phone.waitIdle();
        // After the first reward is taken the list moves, so the next 领奖励 is scrolled to again
        // before the second tap.
        PointsTest.scrollTo(phone, "领奖励");
        phone.tap("领奖励");
        phone.waitIdle();
        PointsTest.scrollTo(phone, "\"订阅券\"");
        phone.tap("订阅券");
        phone.waitIdle();
        // The coupon's own page is checked by the top activity's class name, and 领取 then needs
        // 确认兑换 before the toast shows.
        assertEquals("com.belnora.zyj.ui.activity.CouponDetailActivity", phone.top().getClass().getName());
        phone.tap("领取");
        phone.tap("确认兑换");
        phone.waitIdle();
        String taken = phone.screen();
        assertTrue(taken, taken.contains("toast: 领取卡券成功"));
        phone.tap("去使用");
        phone.waitIdle();
        // 去使用 leads from the taken coupon to the columns screen.
        assertEquals("com.belnora.zyj.ui.activity.HomeColumnsActivity", phone.top().getClass().getName());
    }

    @Test
    public void couponTakenInTheCenterOverMyWelfareIsListedThere() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912345613");
        phone.tap("tab_me");
        for (int i = 0; i < 10 && !phone.screen().contains("rl_fuli"); i++) {
            phone.swipe("up");
        }
        phone.tap("rl_fuli");
        phone.waitIdle();
        // none on issue when the first 领券中心 opens, issued before the second
        Store store = LocalBackend.get().store();
        // Each coupon's bytes go into issued at the same index as its key in ids before the record
        // is deleted, so the center opened next finds no coupon.
        List<String> ids = store.keys("coupon", null);
        List<byte[]> issued = new java.util.ArrayList<byte[]>();
        for (String id : ids) {
            issued.add(store.getBytes("coupon", id));
            store.delete("coupon", id);
        }
        phone.page("getTicket");
        // The records are restored by that shared index only after the empty center has loaded, so
        // only the second opening, through 我的福利, lists them.
        for (int i = 0; i < ids.size(); i++) {
            store.putBytes("coupon", ids.get(i), issued.get(i));
        }
        phone.tap("我的福利");
        phone.waitIdle();
        phone.tap("领券中心");
        phone.waitIdle();
        // tv_get takes the first listed coupon. The two back steps then find it under 我的福利 and
        // find the 订阅券 still shown in the center.
        phone.tap("tv_get");
        phone.waitIdle();
        phone.back();
        phone.waitIdle();
        String mine = phone.screen();
        assertTrue(mine, mine.contains("\"我的福利\"") && mine.contains("tv_type  NTTextView  \"抵用券\""));
        phone.back();
        phone.waitIdle();
        String center = phone.screen();
        assertTrue(center, center.contains("\"领券中心\"") && center.contains("tv_type  NTTextView  \"订阅券\""));
    }
}
