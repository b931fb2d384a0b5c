/*
 * Registers a new doctor through the app's own registration page, reading the SMS code from the
 * phone's log. The first test goes on through the identity page to the main tabs and checks the
 * stored profile. The second types a code that differs from the one sent and checks that the page
 * stays and no account is stored. Both start from registrationWithCode, which passes the guide
 * pages and asks for a code for PHONE.
 */
package com.belnora.zyj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnora.zyj.ui.main.MainActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelBase;
import server.LocalBackend;
import server.Store;

/**
 * Registration: a new doctor registers with a phone number and the SMS code, fills in the profile
 * the app asks a new doctor for, and lands on the main tabs; a wrong code is refused.
 */
@RunWith(PhoneRunner.class)
public class PhoneRegistActivityTest {

    private static final String PHONE = "13800000002";

    @Test
    public void newDoctorRegistersAndLandsOnMainTabs() throws Exception {
        Phone phone = registrationWithCode();
        phone.type("regist_phone_checkcode_value", code(phone));
        phone.type("regist_phone_password_value", "secret1");
        phone.tap("phone_regist_button");
        phone.waitIdle();
        // A successful registration opens the identity page, where the new doctor's profile is
        // filled in.
        assertEquals(SelectIdentityActivity.class, phone.top().getClass());

        // the profile a new doctor fills in: avatar from the gallery, nickname, identity, title
        phone.tap("上传头像");
        phone.tap("从本地相册");
        phone.waitIdle();
        phone.tap("确定");
        phone.waitIdle();
        phone.type("et_nickname", "李医生");
        phone.tap("tv_select_identity");
        phone.tap("医师");
        phone.tap("tv_select_degree");
        phone.tap("主治医师");
        phone.tap("进入中医家");
        phone.waitIdle();

        assertEquals(MainActivity.class, phone.top().getClass());
        phone.find("main_tab");
        phone.find("tab_me_title");
        Store store = LocalBackend.get().store();
        // The stored user is found through the phone-to-user-id mapping, so this also shows that
        // the account exists.
        KModelBase.KUserInfo doctor = store.get("user", store.getString("phone", PHONE), KModelBase.KUserInfo.parser());
        assertEquals("李医生", doctor.getNickName());
        assertEquals("主治医师", doctor.getDegree());
    }

    @Test
    public void wrongSmsCodeShowsTheErrorAndStays() throws Exception {
        Phone phone = registrationWithCode();
        // Picks a six-digit code that surely differs from the one sent, even when the real code
        // happens to be 000000.
        String wrong = code(phone).equals("000000") ? "111111" : "000000";
        phone.type("regist_phone_checkcode_value", wrong);
        phone.type("regist_phone_password_value", "secret1");
        phone.tap("phone_regist_button");
        phone.waitIdle();
        assertEquals(PhoneRegistActivity.class, phone.top().getClass());
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        // No phone-to-user-id mapping means no account was created for the refused code.
        assertNull(LocalBackend.get().store().getString("phone", PHONE));
    }

    /** From the app's icon through the guide pages to registration, with a code sent to PHONE. */
    private static Phone registrationWithCode() throws Exception {
        Phone phone = Phone.start();
        // Two left swipes pass the guide pages before the start button.
        phone.swipe("left");
        phone.swipe("left");
        phone.tap("layout_start_now_click");
        phone.waitIdle();
        phone.tap("zyj_regist_button");
        assertEquals(PhoneRegistActivity.class, phone.top().getClass());
        phone.type("regist_phone_value", PHONE);
        phone.tap("regist_phone_checkcode_get");
        phone.waitIdle();
        assertEquals("验证码已发送到您手机", ShadowToast.getTextOfLatestToast());
        return phone;
    }

    private static String code(Phone phone) {
        // The code is the six digits in the log line written for a registration (ECTT_REGIST) code
        // sent to PHONE. The test fails here if no such line was logged.
        Matcher m = Pattern.compile("SMS code for " + PHONE + " \\(ECTT_REGIST\\): (\\d{6})").matcher(phone.log());
        assertTrue("no SMS code sent", m.find());
        return m.group(1);
    }
}
