package com.belnora.zyj.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.belnora.zyj.ui.activity.SettingActivity;
import com.belnora.zyj.ui.activity.ZYJLoginActivity;

import console.Phone;
import console.PhoneRunner;
import server.LocalBackend;

@RunWith(PhoneRunner.class)
public class MainActivityTest {

    @Test
    public void signedInDoctorsNextStartGoesToMainTabs() throws Exception {
        Phone phone = Phone.start();
        if (!phone.restarted()) {
            signUp(phone, "13800000021");
            phone.restart();
        }
        phone.waitIdle();
        assertEquals(MainActivity.class, phone.top().getClass());
        phone.find("tab_me");
        assertTrue(phone.log().contains("Cmd_CSGetUserInfo from user "));
    }

    @Test
    public void signingOutFromSettingsReturnsToSignIn() throws Exception {
        Phone phone = Phone.start();
        signUp(phone, "13800000022");
        phone.tap("tab_me");
        for (int i = 0; i < 10 && !phone.screen().contains("rl_setting"); i++) {
            phone.swipe("up");
        }
        phone.tap("rl_setting");
        assertEquals(SettingActivity.class, phone.top().getClass());
        phone.swipe("up");
        phone.tap("退出登录");
        phone.tap("wx_logout_check_yes");
        phone.waitIdle();
        assertEquals(ZYJLoginActivity.class, phone.top().getClass());
        assertTrue(LocalBackend.get().store().keys("session", null).isEmpty());
    }

    /** A new doctor registers from the guide pages with an SMS code and fills in the profile asked for. */
    private static void signUp(Phone phone, String number) throws Exception {
        phone.swipe("left");
        phone.swipe("left");
        phone.tap("layout_start_now_click");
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
        phone.type("et_nickname", "Doctor Li");
        phone.tap("tv_select_identity");
        phone.tap("中医学生");
        phone.tap("bt_enter_into_zyj");
        phone.waitIdle();
    }
}
