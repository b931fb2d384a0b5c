package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelAdvisory;
import server.LocalBackend;
import server.Store;

/**
 * The work tab's consulting settings (问诊设置) and the doctor's card (名片).
 */
@RunWith(PhoneRunner.class)
public class ConsultTest {

    @Test
    public void savedConsultingSettingsShowAgain() throws Exception {
        Phone phone = Phone.start();
        signUp(phone, "13800000051");
        phone.tap("tab_work");
        phone.swipe("up");
        phone.tap("问诊设置");
        phone.waitIdle();
        phone.tap("下次再说");
        phone.tap("cb_start_consulting_services");
        phone.tap("ll_consulting_fee");
        phone.waitIdle();
        phone.tap("rl_set_fee");
        phone.type("edit_value", "50");
        phone.tap("确定");
        phone.waitIdle();
        phone.back();
        phone.waitIdle();
        phone.back();
        // opened again, the page shows what the backend keeps
        phone.tap("问诊设置");
        phone.waitIdle();
        phone.tap("下次再说");
        assertTrue(phone.screen(), phone.screen().contains("\"¥50.00元/次\""));
        assertTrue(((CheckBox) phone.find("cb_start_consulting_services")).isChecked());
        Store store = LocalBackend.get().store();
        KModelAdvisory.KUserSet set = store.get("userSet", store.getString("phone", "13800000051"), KModelAdvisory.KUserSet.parser());
        assertTrue(set.getMasterOn());
        assertEquals(5000, set.getFee());
    }

    @Test
    public void cardShowsTheDoctor() throws Exception {
        Phone phone = Phone.start();
        signUp(phone, "13800000052");
        phone.tap("tab_work");
        phone.tap("名片");
        phone.waitIdle();
        phone.tap("下次再说");
        String screen = phone.screen();
        assertTrue(screen, screen.startsWith("== com.belnora.zyj.ui.activity.MyCardActivity"));
        assertTrue(screen, screen.contains("tv_name  NTTextView  \"Doctor Li\"") && screen.contains("tv_title  NTTextView  \"中医学生\""));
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
