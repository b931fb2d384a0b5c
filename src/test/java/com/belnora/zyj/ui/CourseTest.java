package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelWallet;
import server.LocalBackend;
import server.Store;

/**
 * The classroom tab's columns and courses, from the teachers' columns the stand-in starts with: a
 * list sorted as the doctor asks, a free column subscribed that comes back among the purchased,
 * and a paid course whose free trial holds its preview lesson alone and whose payment, left to the
 * pay service, stays unpaid and unsubscribed; only the paid one offers 分享赚.
 */
@RunWith(PhoneRunner.class)
public class CourseTest {

    private static final String PHONE = "13912341801";

    @Test
    public void doctorSubscribesToAFreeColumnAndAPaidCourseStaysUnpaid() throws Exception {
        Phone phone = Phone.start();
        phone.signUp(PHONE);
        Store store = LocalBackend.get().store();
        String userId = store.getString("phone", PHONE);
        phone.tap("tab_dynamic");
        phone.waitIdle();

        // 专栏: newest first, then by price, dearest first
        phone.tap("ll_zl");
        phone.waitIdle();
        String newest = phone.screen();
        assertTrue(newest, newest.indexOf("舌诊入门三十讲") >= 0 && newest.indexOf("舌诊入门三十讲") < newest.indexOf("伤寒论六经辨证精讲"));
        phone.tap("价格");
        phone.waitIdle();
        String byPrice = phone.screen();
        assertTrue(byPrice, byPrice.indexOf("伤寒论六经辨证精讲") >= 0 && byPrice.indexOf("伤寒论六经辨证精讲") < byPrice.indexOf("舌诊入门三十讲"));
        // the paid column's 免费试读 opens its free trial
        phone.tap("伤寒论六经辨证精讲");
        phone.waitIdle();
        phone.tap("免费试读");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.ColumPreviewActivity", phone.top().getClass().getName());
        phone.back();
        phone.back();

        // the free column, subscribed from its page, shows its lessons
        phone.tap("舌诊入门三十讲");
        phone.waitIdle();
        assertFalse(phone.screen(), phone.screen().contains("rl_share_sell"));
        phone.tap("免费订阅");
        phone.waitIdle();
        String subscribed = phone.screen();
        assertTrue(subscribed, subscribed.contains("订阅成功") && subscribed.contains("\"1订阅\""));
        assertTrue(store.contains("userSubscribe", userId + "/s2"));
        phone.back();
        phone.back();

        // 已购 → 专栏 lists it
        phone.tap("已购");
        phone.waitIdle();
        phone.tap("专栏");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("舌诊入门三十讲"));

        // a paid course goes to the pay page; nothing is subscribed while it is unpaid
        phone.tap("课堂");
        phone.waitIdle();
        phone.tap("ll_kc");
        phone.waitIdle();
        phone.tap("经方临床应用");
        phone.waitIdle();
        // promoting it earns a tenth of its price: the 分享赚 banner says so
        assertTrue(phone.screen(), phone.screen().contains("tv_share_sell  NTTextView  \"赚19.90元\""));
        // its free trial lists the preview lesson alone, not the paid one
        phone.tap("免费试听");
        phone.waitIdle();
        String trial = phone.screen();
        assertTrue(trial, trial.contains("\"桂枝汤类方\"") && !trial.contains("麻黄汤类方"));
        phone.back();
        phone.tap("加入学习¥199.00");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.PayActivity", phone.top().getClass().getName());
        String pay = phone.screen();
        assertTrue(pay, pay.contains("订阅课程") && pay.contains("还需支付¥199.00") && !phone.shows("ll_return"));
        phone.tap("btn_pay");
        phone.waitIdle();
        KModelWallet.KWalletItem flow = store.list("payFlow", null, KModelWallet.KWalletItem.parser()).get(0);
        assertEquals("subscribe/s4", flow.getOrderNo());
        assertTrue(flow.getStatus() != KModelWallet.EOrderStatus.EOS_SUCESS);
        assertFalse(store.contains("userSubscribe", userId + "/s4"));
    }
}
