package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelCoupon;
import cyviro.model.KModelTopic;
import cyviro.model.KModelWallet;
import server.LocalBackend;
import server.Store;
import unnamed.AlipayEngine;

/**
 * Red packets from the middle button: the form's checks, the pay page (a coupon that fits, the
 * pay service that does not pay), the sender's record; and, with the pay service set to pay, two
 * packets in the square that a second doctor grabs into their wallet, shown grabbed when the square
 * is opened again; one forwarded by that doctor shows on 首页 grabbed to them and not to a third.
 */
@RunWith(PhoneRunner.class)
public class RedPacketTest {

    @Test
    public void unpaidPacketStaysInTheRecordUnpaid() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912345621");
        // a coupon the platform gave the doctor
        Store store = LocalBackend.get().store();
        String userId = store.getString("phone", "13912345621");
        store.put("userCoupon", userId + "/G1", KModelCoupon.KUserCoupon.newBuilder().setCode("G1").setCouponId("9").setTitle("红包券")
                .setAmount(300).setType(KModelCoupon.ECouponType.ECPT_MONEY).setStatus(KModelCoupon.EUserCouponStatus.EUCS_GET)
                .setExpireTime(System.currentTimeMillis() + 3600000).build());
        // the form opens in 拼手气 with its words, 总金额 over the amount it names
        phone.tap("tab_add");
        phone.tap("redbag_type_post");
        assertTrue(phone.screen(), phone.screen().contains("tv_type_des  TextView  \"每人领到的红包金额随机，\""));
        View amount = phone.find("et_count");
        ViewGroup form = (ViewGroup) amount.getParent();
        assertEquals(phone.screen(), phone.find("总金额"), form.getChildAt(form.indexOfChild(amount) - 1));
        // the total reads ¥0.00 before any input; the 拼 mark shows, with its image, in 拼手气 alone
        assertTrue(phone.screen(), phone.screen().contains("tv_count  TextView  \"¥0.00\""));
        assertNotNull(((ImageView) phone.find("iv_ping")).getDrawable());
        phone.tap("改为固定金额");
        assertFalse(phone.screen(), phone.shows("iv_ping"));
        phone.tap("改为拼手气红包");
        assertTrue(phone.screen(), phone.shows("iv_ping"));
        fillPacket(phone, "700", "3");
        String tooMuch = phone.screen();
        assertTrue(tooMuch, tooMuch.contains("toast: 单个红包金额不可超过200元"));
        fillPacket(phone, "10", "3");
        String pay = phone.screen();
        assertEquals("com.belnora.zyj.ui.activity.PayActivity", phone.top().getClass().getName());
        assertTrue(pay, pay.contains("\"¥3.00红包券\"") && pay.contains("\"还需支付¥7.00\""));
        phone.tap("ll_coupon");
        phone.waitIdle();
        phone.tap("红包券");
        phone.waitIdle();
        phone.tap("ll_pay_zfb");
        phone.tap("btn_pay");
        phone.waitIdle();
        KModelWallet.KWalletItem flow = store.get("payFlow", store.keys("payFlow", null).get(0), KModelWallet.KWalletItem.parser());
        assertEquals(KModelWallet.EOrderStatus.EOS_FAIL, flow.getStatus());
        assertEquals(700, flow.getBalance());
        assertEquals(KModelCoupon.EUserCouponStatus.EUCS_GET,
                store.get("userCoupon", userId + "/G1", KModelCoupon.KUserCoupon.parser()).getStatus());

        phone.back();
        phone.tap("放弃");
        phone.tap("tab_add");
        phone.tap("redbag_type_post");
        tapTitleIcon(phone);
        phone.tap("红包记录");
        phone.waitIdle();
        // nothing received yet: the 收到 side says so
        assertTrue(phone.screen(), phone.screen().contains("tv_empty  NTTextView  \"暂无数据\""));
        phone.swipe("left");
        phone.waitIdle();
        String sent = phone.screen();
        assertTrue(sent, sent.contains("\"社区红包\"") && sent.contains("\"10.00元\"") && sent.contains("未支付"));
    }

    @Test
    public void pickedCouponWithAMinimumSpendIsApplied() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912345625");
        // ¥3 off an order of ¥5 or more
        Store store = LocalBackend.get().store();
        String userId = store.getString("phone", "13912345625");
        store.put("userCoupon", userId + "/G2", KModelCoupon.KUserCoupon.newBuilder().setCode("G2").setCouponId("9").setTitle("红包券")
                .setAmount(300).setAmountMin(500).setType(KModelCoupon.ECouponType.ECPT_MONEY).setStatus(KModelCoupon.EUserCouponStatus.EUCS_GET)
                .setExpireTime(System.currentTimeMillis() + 3600000).build());
        fillPacket(phone, "10", "3");
        phone.tap("ll_coupon");
        phone.waitIdle();
        phone.tap("红包券");
        phone.waitIdle();
        String pay = phone.screen();
        assertTrue(pay, pay.contains("\"¥3.00红包券\"") && pay.contains("\"还需支付¥7.00\""));
    }

    @Test
    public void paidPacketIsGrabbedBySecondDoctor() throws Exception {
        AlipayEngine.paysForTests = true;
        Phone phone = Phone.start();
        phone.signUp("13912345622");
        // two packets: the older one lies further down the square
        fillPacket(phone, "10", "2");
        phone.tap("ll_pay_zfb");
        phone.tap("btn_pay");
        phone.waitIdle();
        phone.tap("确定");
        phone.back();
        fillPacket(phone, "10", "2");
        phone.tap("ll_pay_zfb");
        phone.tap("btn_pay");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_status  TextView  \"支付成功\""));
        phone.tap("确定");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.RedBagSquareActivity", phone.top().getClass().getName());
        assertTrue(phone.screen(), phone.screen().contains("\"新年快乐\""));
        assertTrue(phone.screen(), phone.screen().contains("tv_send  NTTextView  \"发红包\"") && phone.screen().contains("tv_share  TextView  \"分享\""));
        phone.back();

        signUpAgain(phone, "13912345623");
        // the square's link, as a notification or a shared link opens it
        phone.open("com.belnora.zyj.ui.activity.RedBagSquareActivity");
        phone.waitIdle();
        phone.swipe("up");
        phone.tap("领取");
        phone.waitIdle();
        String grabbed = phone.screen();
        assertTrue(grabbed, grabbed.contains("\"你领取了Doctor Li的红包\""));
        Matcher yuan = Pattern.compile("tv_count  TextView  \"(\\d+)\\.(\\d\\d)元\"").matcher(grabbed);
        assertTrue(grabbed, yuan.find());
        int cents = Integer.parseInt(yuan.group(1)) * 100 + Integer.parseInt(yuan.group(2));
        assertTrue(cents > 0 && cents < 1000);
        Store store = LocalBackend.get().store();
        String packet = store.keys("redPackageAsk", null).get(0);
        assertEquals(KModelTopic.ERedPackageStatus.ERPKS_PROCESS, store.get("redPackage",
                store.getString("phone", "13912345622") + "/" + packet, KModelTopic.KRedPackageInfo.parser()).getRedPackageStatus());
        // its details: one of the two shares taken, by this doctor
        phone.tap("view_detail");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_status  NTTextView  \"领取1/2个\"") && phone.screen().contains("\"Doctor Wang\""));
        phone.back();

        // the square opened again shows the packet grabbed
        phone.tap("iv_close");
        phone.back();
        phone.open("com.belnora.zyj.ui.activity.RedBagSquareActivity");
        phone.waitIdle();
        phone.swipe("up");
        assertTrue(phone.screen(), phone.screen().contains("tv_get_redbag  NTTextView  \"已领取\""));

        // the share is in the second doctor's wallet
        phone.back();
        phone.tap("tab_me");
        for (int i = 0; i < 10 && !phone.screen().contains("rl_wallet"); i++) {
            phone.swipe("up");
        }
        phone.tap("rl_wallet");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("wallet_money_value  NTTextView  \"¥" + yuan.group(1) + "." + yuan.group(2) + "\""));

        // the older packet, further down the square, is grabbed too, and both show grabbed
        phone.open("com.belnora.zyj.ui.activity.RedBagSquareActivity");
        phone.waitIdle();
        for (int i = 0; i < 4; i++) {
            phone.swipe("up");
        }
        assertTrue(phone.screen(), phone.screen().contains("tv_get_redbag  NTTextView  \"领取\""));
        phone.tap("领取");
        phone.waitIdle();
        assertEquals(2, store.keys("redPackageGrab", null).size());
        phone.tap("iv_close");
        phone.back();
        phone.open("com.belnora.zyj.ui.activity.RedBagSquareActivity");
        phone.waitIdle();
        for (int i = 0; i < 4; i++) {
            phone.swipe("up");
            assertFalse(phone.screen(), phone.screen().contains("tv_get_redbag  NTTextView  \"领取\""));
        }
        assertTrue(phone.screen(), phone.screen().contains("tv_get_redbag  NTTextView  \"已领取\""));

        // forwarded from 首页's 推荐: grabbed to the forwarder, in 关注 and in 推荐, and not to a third doctor
        phone.back();
        phone.back();
        phone.tap("tab_community");
        recommended(phone);
        assertTrue(phone.screen(), phone.scrollTo("tv_share"));
        phone.tap("tv_share");
        phone.type("et_comment", "大家来抢");
        phone.tap("发送");
        phone.waitIdle();
        assertEquals("已领取", forwardShows(phone));
        recommended(phone);
        assertEquals("已领取", forwardShows(phone));
        signUpAgain(phone, "13912345624");
        phone.tap("tab_community");
        recommended(phone);
        assertEquals("领取", forwardShows(phone));
    }

    @Test
    public void unknownPacketKeepsItsDetailsEmpty() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912345626");
        phone.open("com.belnora.zyj.ui.activity.RedBagHistoryActivity", "show.id=1", "id:s=99");
        phone.waitIdle();
        assertFalse(phone.screen(), phone.screen().contains("\"的红包\"") || phone.screen().contains("红包不可用"));
    }

    /** 首页's 推荐, scrolled to its top and pulled. */
    private static void recommended(Phone phone) throws Exception {
        phone.tap("推荐");
        phone.waitIdle();
        for (int i = 0; i < 25 && phone.find("listview").canScrollVertically(-1); i++) {
            phone.swipe("down");
        }
        phone.swipe("down");
        phone.waitIdle();
    }

    /** What the red packet of the forward commented 大家来抢 shows on the list, scrolled into sight. */
    private static String forwardShows(Phone phone) {
        assertTrue(phone.screen(), phone.scrollTo("\"大家来抢\""));
        View row = phone.find("大家来抢");
        while (row.findViewById(com.belnora.zyj.R.id.tv_get_redbag) == null) {
            row = (View) row.getParent();
        }
        return ((TextView) row.findViewById(com.belnora.zyj.R.id.tv_get_redbag)).getText().toString();
    }

    /** The middle button's red packet form, filled in and sent. */
    private static void fillPacket(Phone phone, String yuan, String count) throws Exception {
        if (!phone.screen().contains("et_count")) {
            phone.tap("tab_add");
            phone.tap("redbag_type_post");
        }
        phone.type("et_count", yuan);
        phone.type("et_num", count);
        phone.type("et_describe", "新年快乐");
        phone.tap("bt_send");
        phone.waitIdle();
    }

    /** Taps the icon of the title bar's right side (it has neither an id name nor a text). */
    private static void tapTitleIcon(Phone phone) {
        View icon = lastShownImage(phone.find("layout_title"));
        while (!icon.isClickable()) {
            icon = (View) icon.getParent();
        }
        icon.performClick();
        phone.follow();
    }

    private static View lastShownImage(View v) {
        View found = v instanceof ImageView && v.getVisibility() == View.VISIBLE ? v : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            View last = child.getVisibility() == View.VISIBLE ? lastShownImage(child) : null;
            found = last != null ? last : found;
        }
        return found;
    }

    /** The doctor signs out from the settings and a second doctor registers on the same phone. */
    static void signUpAgain(Phone phone, String number) throws Exception {
        phone.tap("tab_me");
        for (int i = 0; i < 10 && !phone.screen().contains("rl_setting"); i++) {
            phone.swipe("up");
        }
        phone.tap("rl_setting");
        phone.swipe("up");
        phone.tap("退出登录");
        phone.tap("wx_logout_check_yes");
        phone.waitIdle();
        phone.tap("zyj_regist_button");
        phone.type("regist_phone_value", number);
        phone.tap("regist_phone_checkcode_get");
        phone.waitIdle();
        Matcher code = Pattern.compile("SMS code for " + number + " \\(\\w+\\): (\\d+)").matcher(phone.log());
        assertTrue(code.find());
        phone.type("regist_phone_checkcode_value", code.group(1));
        phone.type("regist_phone_password_value", "abc12345");
        phone.tap("phone_regist_button");
        phone.waitIdle();
        phone.tap("tv_upload");
        phone.tap("从本地相册");
        phone.waitIdle();
        phone.tap("right_top_textbutton");
        phone.waitIdle();
        phone.type("et_nickname", "Doctor Wang");
        phone.tap("tv_select_identity");
        phone.tap("中医学生");
        phone.tap("bt_enter_into_zyj");
        phone.waitIdle();
    }
}
