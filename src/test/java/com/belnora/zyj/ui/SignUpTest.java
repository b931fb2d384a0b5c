package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;

/**
 * Event sign-ups (我的报名): from the hot events a doctor signs up to a free one with name and
 * phone, and finds it in 我的报名; a paid one, paid from the wallet, opens as signed up to; each
 * 报名成功 page names who was signed up.
 */
@RunWith(PhoneRunner.class)
public class SignUpTest {

    @Test
    public void signedUpEventShowsInMySignUps() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800000093");
        phone.tap("tab_me");
        phone.tap("我的报名");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("你还未参与过活动"));
        phone.tap("热门活动");
        phone.waitIdle();
        phone.tap("经方研习班");
        phone.waitIdle();
        phone.tap("tv_registration");
        phone.waitIdle();
        // the fee step: its list's head, no blank group-buy prices for an event with no group-buy
        assertTrue(phone.screen(), phone.shows("选择价格") && !phone.shows("tv_collage_price") && !phone.shows("tv_price"));
        // a price's restriction (blank here) stands beside the price, not on a blank line of its own
        android.view.View restriction = phone.find("tv_restriction");
        android.view.View fee = ((android.view.View) restriction.getParent()).findViewById(com.belnora.zyj.R.id.tv_fee);
        assertTrue(phone.screen(), Phone.onOneLine(restriction, fee));
        // a price needing no proof: no proof-upload boxes, which would offer 拍照/从本地相册
        assertTrue(phone.screen(), !phone.shows("iv1") && !phone.shows("iv2") && !phone.shows("iv3"));
        phone.tap("下一步");
        phone.tap("btn_next");
        String screen = phone.screen();
        assertTrue(screen, screen.contains("toast: 请填写姓名"));
        phone.type("et_name", "李医生");
        phone.type("et_phone", "13800000093");
        phone.tap("btn_next");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"李医生 (13800000093)\"") && phone.screen().contains("\"¥0.00\"")
                && !phone.shows("优惠券"));
        phone.tap("立即支付");
        phone.waitIdle();
        screen = phone.screen();
        assertTrue(screen, screen.contains("toast: 报名成功") && phone.shows("报名人：李医生 (13800000093)"));
        // no empty rows of the cards and the review banner that the page keeps hidden
        assertTrue(screen, !phone.shows("tv_clock_join_num") && !phone.shows("tv_collage_time") && !phone.shows("tv_check_hint"));
        assertEquals("分享", String.valueOf(((uilib.components.NTButton) phone.find("btn_share")).getText()));
        for (int i = 0; i < 4; i++) {
            phone.back();
        }
        phone.tap("我的报名");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_notification_title  NTTextView  \"经方研习班\""));

        // a paid event paid wholly from the wallet: the sign-up is done, its voucher shows
        PayPasswordTest.deposit("13800000093", 10000);
        phone.tap("热门活动");
        phone.waitIdle();
        phone.tap("针灸手法线上讲座");
        phone.waitIdle();
        phone.tap("tv_registration");
        phone.waitIdle();
        phone.tap("下一步");
        phone.type("et_name", "王医生");
        phone.type("et_phone", "13800000094");
        phone.tap("btn_next");
        phone.waitIdle();
        PayPasswordTest.payFromWallet(phone);
        String paid = phone.screen();
        assertTrue(paid, paid.contains("toast: 报名成功") && paid.contains("tv_proof  NTTextView  \"报名凭证：")
                && paid.contains("tv_fee  NTTextView  \"99.00元\"") && phone.shows("报名人：王医生 (13800000094)"));
    }
}
