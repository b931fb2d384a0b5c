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
 * Coupons: a code exchanged from the welfare center's 兑换券 button. The coupon lists (mine, the
 * ended ones, the coupon center) open only from the welfare web page's script or links in web
 * content, so no test reaches them.
 */
@RunWith(PhoneRunner.class)
public class CouponsTest {

    @Test
    public void doctorExchangesACode() throws Exception {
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

        // the doctor now holds the code's coupon, for events
        Store store = LocalBackend.get().store();
        List<KModelCoupon.KUserCoupon> held = store.list("userCoupon", store.getString("phone", "13912345611"),
                KModelCoupon.KUserCoupon.parser());
        assertEquals(1, held.size());
        assertEquals(KModelCoupon.ECouponType.ECPT_ACTION, held.get(0).getType());
        assertEquals(2000, held.get(0).getAmount());
    }
}
