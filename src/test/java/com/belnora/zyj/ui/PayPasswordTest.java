package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelWallet;
import server.LocalBackend;
import server.Store;

/**
 * The pay password of the settings: typed twice on the keypad (a mismatch starts over), changed
 * by the old one, then, forgotten, set again after the SMS code sent to the doctor's phone.
 */
@RunWith(PhoneRunner.class)
public class PayPasswordTest {

    private static final String PHONE = "13912345631";

    @Test
    public void doctorSetsPayPasswordAndResetsItBySmsCode() throws Exception {
        Phone phone = Phone.start();
        phone.signUp(PHONE);
        openPayPassword(phone);
        assertTrue(phone.screen(), phone.screen().contains("\"设置支付密码\""));
        press(phone, "123456");
        press(phone, "654321");
        String mismatch = phone.screen();
        assertTrue(mismatch, mismatch.contains("toast: 两次密码输入不一致"));
        press(phone, "123456");
        press(phone, "123456");
        phone.tap("完成");
        phone.waitIdle();
        String set = phone.screen();
        assertTrue(set, set.contains("toast: 设置成功！"));
        Store store = LocalBackend.get().store();
        String userId = store.getString("phone", PHONE);
        assertEquals("123456", store.getString("payPwd", userId));

        // with a pay password, the settings row opens the pay management page: changed there by the old one
        phone.tap("layout_pay_paw");
        phone.tap("修改支付密码");
        press(phone, "123456");
        press(phone, "135790");
        press(phone, "135790");
        phone.tap("完成");
        phone.waitIdle();
        String changed = phone.screen();
        assertTrue(changed, changed.contains("toast: 设置成功"));
        assertEquals("135790", store.getString("payPwd", userId));

        phone.tap("忘记支付密码");
        phone.tap("done_button");
        String noCode = phone.screen();
        assertTrue(noCode, noCode.contains("toast: 验证码不能为空"));
        phone.tap("bt_checkcode_get");
        phone.waitIdle();
        Matcher code = Pattern.compile("SMS code for " + PHONE + " \\(ECTT_FORGOT_PWD_PAY\\): (\\d+)").matcher(phone.log());
        assertTrue(code.find());
        phone.type("et_phone_checkcode", code.group(1));
        phone.tap("done_button");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"设置支付密码\""));
        press(phone, "246810");
        press(phone, "246810");
        phone.tap("完成");
        phone.waitIdle();
        assertEquals("246810", store.getString("payPwd", userId));
    }

    private static void openPayPassword(Phone phone) throws Exception {
        phone.tap("tab_me");
        for (int i = 0; i < 10 && !phone.screen().contains("rl_setting"); i++) {
            phone.swipe("up");
        }
        phone.tap("rl_setting");
        phone.waitIdle();
        phone.swipe("up");
        phone.tap("layout_pay_paw");
        phone.waitIdle();
    }

    /** Money (in fen) in the wallet of the doctor with this phone number: an income bill the stand-in keeps. */
    public static void deposit(String number, int fen) throws Exception {
        Store store = LocalBackend.get().store();
        store.put("walletItem", store.getString("phone", number) + "/1", KModelWallet.KWalletItem.newBuilder().setId("1")
                .setIncome(true).setBalance(fen).setStatus(KModelWallet.EOrderStatus.EOS_SUCESS).build());
    }

    /**
     * The shown pay page paid wholly from the wallet: where the doctor has no pay password, the app
     * asks for one first, set there to 123456 (typed twice); then 123456 is typed to pay, after each
     * wrong one given, which the app refuses (重试).
     */
    public static void payFromWallet(Phone phone, String... wrong) throws Exception {
        phone.tap("cb_pay_wallet");
        phone.tap("btn_pay");
        if (phone.shows("设置支付密码")) {
            phone.tap("设置支付密码");
            phone.waitIdle();
            press(phone, "123456123456");
            phone.tap("完成");
            phone.waitIdle();
            phone.tap("btn_pay");
        }
        for (String w : wrong) {
            press(phone, w);
            phone.tap("重试");
        }
        press(phone, "123456");
    }

    /** Six digits on the keypad's grid. */
    private static void press(Phone phone, String digits) throws Exception {
        for (char d : digits.toCharArray()) {
            phone.tap(String.valueOf(d));
        }
        phone.waitIdle();
    }
}
