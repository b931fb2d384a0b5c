package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelBase;
import server.LocalBackend;
import server.Store;
import unnamed.AlipayEngine;

/**
 * A group-buy of a paid column: the column's page lists the group another buyer opened; the doctor
 * starts one of their own (once trying WeChat, which the phone lacks), pays the group price, and
 * from their group's page makes its invite card, which shows. A paid event's group of two: one
 * doctor starts it, another joins it from the event's page, and their 报名成功 shows the group.
 */
@RunWith(PhoneRunner.class)
public class CollageTest {

    @Test
    public void doctorStartsAGroupBuyAndMakesItsInviteCard() throws Exception {
        AlipayEngine.paysForTests = true;
        Phone phone = Phone.start();
        phone.signUp("13912341803");
        Store store = LocalBackend.get().store();
        String userId = store.getString("phone", "13912341803");
        phone.tap("tab_dynamic");
        phone.waitIdle();
        phone.tap("ll_zl");
        phone.waitIdle();
        phone.tap("伤寒论六经辨证精讲");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.scrollTo("tv_few_people  NTTextView  \"还差2人成团\""));

        phone.tap("发起拼团 ¥69.00");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_pay_fee  NTTextView  \"¥69.00\""));
        phone.tap("btn_pay");
        phone.waitIdle();
        assertEquals(1, store.count("collage", "s1"));
        phone.tap("ll_pay_zfb");
        phone.tap("btn_pay");
        phone.waitIdle();
        Thread.sleep(1000);
        phone.waitIdle();
        // paid: the column opens subscribed, over the doctor's own group, one of three, with its captain
        KModelBase.KCollageInfo mine = null;
        for (KModelBase.KCollageInfo g : store.list("collage", "s1", KModelBase.KCollageInfo.parser())) {
            mine = g.getUserId().getUserId().equals(userId) ? g : mine;
        }
        assertEquals(1, mine.getCollagedNum());
        assertTrue(store.contains("userSubscribe", userId + "/s1"));
        phone.back();
        phone.waitIdle();
        // the column's card, then the countdown with its units, no empty 拼团时长 row or failure
        String top = phone.screen();
        assertTrue(top, top.contains("ll_order_column  LinearLayout\n   tv_title") && top.contains("\"秒\"")
                && !top.contains("tv_collage_time") && !top.contains("拼团失败"));
        phone.swipe("up");
        phone.swipe("up");
        String group = phone.screen();
        assertTrue(group, group.contains("\"还差\"\n   tv_few_people  NTTextView  \"2\"\n   -  TextView  \"人成团\"")
                && group.contains("\"拼团人(1/3)\"") && group.contains("tv_name  NTTextView  \"Doctor Li\""));

        phone.tap("邀请好友来报名");
        phone.tap("生成邀请卡");
        phone.waitIdle();
        Thread.sleep(1000);
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.TranslucenceShadeActivity", phone.top().getClass().getName());
        ImageView card = (ImageView) phone.find("iv_card");
        // the stand-in's card, portrait, in the picture
        assertTrue(String.valueOf(card.getDrawable()), card.getDrawable() instanceof GlideBitmapDrawable
                && card.getDrawable().getIntrinsicHeight() > card.getDrawable().getIntrinsicWidth());
        assertTrue(store.getBytes("file", "/collage/" + mine.getId() + ".png") != null);
    }

    @Test
    public void twoDoctorsMakeAnEventsGroup() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912341806");
        signUpToGroup(phone, "13912341806", "发起拼团 ¥69.00");
        assertTrue(phone.screen(), phone.shows("拼团人(1/2)") && phone.shows("邀请好友来报名") && phone.shows("人成团"));
        // a running group shows its countdown and the places left, no 拼团时长 or failure row
        assertTrue(phone.screen(), phone.shows("tv_second") && phone.shows("tv_few_people")
                && !phone.shows("tv_collage_time") && !phone.shows("ll_collage_fail"));
        for (int i = 0; i < 4; i++) {
            phone.back();
        }
        RedPacketTest.signUpAgain(phone, "13912341807");
        signUpToGroup(phone, "13912341807", "去拼团", "加入拼团");
        assertTrue(phone.screen(), phone.shows("拼团人(2/2)") && phone.shows("分享活动赚现金红包"));
        // a finished one only how long it took
        assertTrue(phone.screen(), phone.shows("拼团时长：") && !phone.shows("tv_second")
                && !phone.shows("tv_few_people") && !phone.shows("ll_collage_fail"));
        phone.back();
        phone.waitIdle();
        phone.tap("查看报名凭证");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_collage_name  NTTextView  \"Doctor Li\""));
    }

    /** 我的 → 我的报名 → 热门活动 → the event with a group-buy; the taps lead to the sign-up form, paid from the wallet. */
    private static void signUpToGroup(Phone phone, String number, String... taps) throws Exception {
        PayPasswordTest.deposit(number, 10000);
        phone.tap("tab_me");
        phone.tap("我的报名");
        phone.waitIdle();
        phone.tap("热门活动");
        phone.waitIdle();
        phone.tap("针灸手法线上讲座");
        phone.waitIdle();
        for (String what : taps) {
            phone.tap(what);
            phone.waitIdle();
        }
        phone.type("et_name", "李医生");
        phone.type("et_phone", number);
        phone.tap("btn_next");
        phone.waitIdle();
        PayPasswordTest.payFromWallet(phone);
    }
}
