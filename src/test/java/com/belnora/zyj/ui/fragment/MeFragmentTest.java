package com.belnora.zyj.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelBase;
import server.LocalBackend;

/**
 * The main page's last two tabs for a doctor who has just registered: the work tab with what the
 * backend answers for it, and the "me" tab with the doctor's own name as the backend keeps it.
 */
@RunWith(PhoneRunner.class)
public class MeFragmentTest {

    private static final String PHONE = "13912340001";

    @Test
    public void signedInDoctorSeesWorkTabAndOwnName() throws Exception {
        Phone phone = Phone.start();
        register(phone, "张医生");
        String userId = LocalBackend.get().store().getString("phone", PHONE);

        phone.tap("tab_work");
        phone.waitIdle();
        String work = phone.screen();
        assertTrue(work, work.contains("\"预约管理\"") && work.contains("\"问诊单\""));
        assertFalse(work, work.contains("tv_connect_errormsg"));
        phone.swipe("up");
        phone.swipe("up");
        work = phone.screen();
        assertTrue(work, work.contains("\"医案\"") && work.contains("\"中医家小助手\""));
        // its entries and activities came from the stand-in, answered for this doctor without a refusal
        assertTrue(phone.log(), answered(phone, "Cmd_CSGetWorkInfo", userId));

        phone.tap("tab_me");
        phone.waitIdle();
        String me = phone.screen();
        KModelBase.KUserInfo stored = LocalBackend.get().store().get("user", userId, KModelBase.KUserInfo.parser());
        assertEquals("张医生", stored.getNickName());
        assertTrue(me, me.contains("\"" + stored.getNickName() + "\""));
        assertFalse(me, me.contains("\"问诊单\""));
        assertTrue(phone.log(), answered(phone, "Cmd_CSGetUserSum", userId));
        // no row that nothing opens: 动态, 通知, 我的帖子
        assertFalse(me, me.contains("view_dynimic"));
        assertTrue(phone.screen(), phone.scrollTo("\"设置\""));
        phone.swipe("up");
        String bottom = phone.screen();
        assertFalse(bottom, bottom.contains("\"通知\"") || bottom.contains("\"我的帖子\""));
    }

    private static boolean answered(Phone phone, String cmd, String userId) {
        return Pattern.compile("(?m)^\\[backend\\] " + cmd + " from user " + userId + "\\s*$").matcher(phone.log()).find();
    }

    /** A new doctor registers with an SMS code and fills in the welcome page, as a person does. */
    private static void register(Phone phone, String name) throws Exception {
        phone.waitIdle();
        phone.swipe("left");
        phone.swipe("left");
        phone.tap("layout_start_now_click");
        phone.waitIdle();
        phone.tap("zyj_regist_button");
        phone.type("regist_phone_value", PHONE);
        phone.tap("regist_phone_checkcode_get");
        phone.waitIdle();
        Matcher code = Pattern.compile("SMS code for " + PHONE + " \\(ECTT_REGIST\\): (\\d{6})").matcher(phone.log());
        assertTrue(phone.log(), code.find());
        phone.type("regist_phone_checkcode_value", code.group(1));
        phone.type("regist_phone_password_value", "secret12");
        phone.tap("phone_regist_button");
        phone.waitIdle();
        // the welcome page: a photo from the gallery, cropped, then name, identity and title
        phone.tap("user_avatar");
        phone.tap("从本地相册");
        phone.waitIdle();
        phone.tap("right_top_textbutton");
        phone.waitIdle();
        phone.type("et_nickname", name);
        phone.tap("tv_select_identity");
        phone.tap("医师");
        phone.tap("tv_select_degree");
        phone.tap("主治医师");
        phone.tap("bt_enter_into_zyj");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.main.MainActivity", phone.top().getClass().getName());
    }
}
