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
 * from their group's page makes its invite card, which shows.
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
        phone.swipe("up");
        assertTrue(phone.screen(), phone.screen().contains("tv_few_people  NTTextView  \"还差2人成团\""));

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
        phone.swipe("up");
        phone.swipe("up");
        String group = phone.screen();
        assertTrue(group, group.contains("tv_few_people  NTTextView  \"2\"") && group.contains("\"拼团人(1/3)\"")
                && group.contains("tv_name  NTTextView  \"Doctor Li\""));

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
}
