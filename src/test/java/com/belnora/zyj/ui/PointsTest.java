package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import server.LocalBackend;
import server.Store;

/**
 * The points page of the me tab: a new doctor takes the rewards of the tasks done (a bound phone,
 * a filled-in profile), spends points on a coupon of the points page and finds each change in the
 * points record; an order of the points mall (积分商城) paid from the wallet.
 */
@RunWith(PhoneRunner.class)
public class PointsTest {

    private static final String PHONE = "13912345601";

    @Test
    public void doctorEarnsPointsAndSpendsThemOnACoupon() throws Exception {
        Phone phone = Phone.start();
        phone.signUp(PHONE);
        phone.tap("tab_me");
        phone.waitIdle();
        phone.tap("view_score");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"可用积分：0\""));

        // the tasks done at sign-up: the phone bound, the profile filled in
        scrollTo(phone, "领奖励");
        phone.tap("领奖励");
        phone.waitIdle();
        // 20 points for the subscription coupon, 10 held
        tapCouponButton(phone, "订阅券");
        phone.tap("确认兑换");
        phone.waitIdle();
        String refused = phone.screen();
        assertTrue(refused, refused.contains("toast: 积分不足"));

        // the other task's reward, then the coupon again
        scrollTo(phone, "领奖励");
        phone.tap("领奖励");
        phone.waitIdle();
        tapCouponButton(phone, "订阅券");
        phone.tap("确认兑换");
        phone.waitIdle();
        String taken = phone.screen();
        assertTrue(taken, taken.contains("toast: 领取卡券成功"));

        phone.back();
        phone.waitIdle();
        phone.tap("view_score");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"可用积分：0\""));
        phone.tap("积分记录");
        phone.waitIdle();
        String record = phone.screen();
        assertEquals("com.belnora.zyj.ui.activity.IntegralRecordActivity", phone.top().getClass().getName());
        int spent = record.indexOf("\"兑换订阅券\"");
        assertTrue(record, spent >= 0 && spent < record.indexOf("\"绑定手机\"") && spent < record.indexOf("\"完善资料\""));
        assertTrue(record, record.contains("\"-20\"") && record.contains("\"+10\""));
        Store store = LocalBackend.get().store();
        assertEquals("0", store.getString("point", store.getString("phone", PHONE)));
    }

    @Test
    public void pointMallOrderIsPaidFromTheWallet() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912345602");
        PayPasswordTest.deposit("13912345602", 1000);
        phone.tap("tab_me");
        phone.waitIdle();
        phone.tap("view_score");
        phone.waitIdle();
        phone.tap("积分商城");
        // the mall's page pays its order M1: ¥5
        phone.page("pay", "7", "M1", "500", "艾灸贴");
        PayPasswordTest.payFromWallet(phone);
        assertTrue(phone.screen(), phone.screen().contains("\"支付成功\""));
        phone.tap("确定");
        phone.back();
        phone.back();
        phone.tap("rl_wallet");
        phone.waitIdle();
        phone.tap("账单");
        phone.waitIdle();
        String bills = phone.screen();
        assertTrue(bills, bills.contains("\"-5.00\"") && bills.contains("wallet_item_something  NTTextView  \"积分兑换\""));
    }

    /** Scrolls the points page down, then up, until the text shows. */
    static void scrollTo(Phone phone, String what) {
        for (String way : new String[]{"down", "up"}) {
            for (int i = 0; i < 12 && !phone.screen().contains(what); i++) {
                phone.swipe(way);
            }
        }
    }

    /** Taps the button (tv_get) of the coupon card with this title, scrolled into sight. */
    static void tapCouponButton(Phone phone, String title) {
        scrollTo(phone, "\"" + title + "\"");
        View card = phone.find(title);
        while (card.findViewById(com.belnora.zyj.R.id.tv_get) == null) {
            card = (View) card.getParent();
        }
        card.findViewById(com.belnora.zyj.R.id.tv_get).performClick();
        phone.follow();
    }
}
