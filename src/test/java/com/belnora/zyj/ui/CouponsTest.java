package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelCoupon;
import server.LocalBackend;
import server.Store;

/**
 * Coupons: exchanged by code from the welfare center, taken in the coupon center, listed among
 * the doctor's own; those past their end listed apart, deleted one by one or cleared.
 */
@RunWith(PhoneRunner.class)
public class CouponsTest {

    @Test
    public void doctorExchangesACodeAndTakesACoupon() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912345611");
        phone.tap("tab_me");
        for (int i = 0; i < 10 && !phone.screen().contains("rl_fuli"); i++) {
            phone.swipe("up");
        }
        phone.tap("rl_fuli");
        phone.waitIdle();
        phone.tap("兑换券");
        phone.type("et_exchange_code", "ZYJ2025");
        phone.tap("btn_exchange");
        phone.waitIdle();
        String wrong = phone.screen();
        assertTrue(wrong, wrong.contains("toast: 兑换码无效"));
        phone.type("et_exchange_code", "zyj2026");
        phone.tap("btn_exchange");
        phone.waitIdle();
        String exchanged = phone.screen();
        assertTrue(exchanged, exchanged.contains("toast: 兑换成功，获得20元活动券"));

        // the welfare page's 我的福利 link (a web page's script here) opens the doctor's coupons
        phone.open("com.belnora.zyj.ui.activity.WelfareCenterActivity", "type.page=2");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_type  NTTextView  \"活动券\""));
        phone.tap("领券中心");
        phone.waitIdle();
        // the exchanged coupon counts as taken; the money coupon is still to take
        assertTrue(phone.screen(), phone.screen().contains("\"去使用\""));
        phone.tap("领取");
        phone.waitIdle();
        String taken = phone.screen();
        assertTrue(taken, taken.contains("toast: 领取卡券成功"));
        phone.tap("我的福利");
        phone.waitIdle();
        String mine = phone.screen();
        assertTrue(mine, mine.contains("\"抵用券\"") && mine.contains("\"活动券\""));
        phone.tap("抵用券");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.CouponDetailActivity", phone.top().getClass().getName());
        assertTrue(phone.screen(), phone.screen().contains("¥5.00抵用券"));
    }

    @Test
    public void endedCouponsAreDeletedAndCleared() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912345612");
        // two coupons the platform gave the doctor, both past their end
        Store store = LocalBackend.get().store();
        String userId = store.getString("phone", "13912345612");
        long ended = System.currentTimeMillis() - 1000;
        for (String[] c : new String[][]{{"G1", "开年券"}, {"G2", "义诊券"}}) {
            store.put("userCoupon", userId + "/" + c[0], KModelCoupon.KUserCoupon.newBuilder().setCode(c[0]).setCouponId("9")
                    .setTitle(c[1]).setAmount(300).setType(KModelCoupon.ECouponType.ECPT_MONEY)
                    .setStatus(KModelCoupon.EUserCouponStatus.EUCS_GET).setExpireTime(ended).build());
        }
        phone.open("com.belnora.zyj.ui.activity.WelfareCenterActivity", "type.page=2");
        phone.waitIdle();
        assertFalse(phone.screen(), phone.screen().contains("开年券"));
        phone.tap("ll_view_valid");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"开年券\"") && phone.screen().contains("\"已失效\""));
        phone.tap("义诊券");
        phone.tap("删除优惠券");
        phone.tap("删除");
        phone.waitIdle();
        assertFalse(store.contains("userCoupon", userId + "/G2"));
        phone.tap("清空");
        phone.tap("dialog_button_one");
        phone.waitIdle();
        assertTrue(store.keys("userCoupon", userId).isEmpty());
        assertFalse(phone.screen(), phone.screen().contains("开年券"));
    }
}
