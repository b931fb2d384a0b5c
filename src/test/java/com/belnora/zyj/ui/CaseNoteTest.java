package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelCase;
import server.LocalBackend;

/**
 * A signed-in doctor opens 医案 from the work tab, writes a case note and saves it; the note shows
 * in the case list and the backend keeps it.
 */
@RunWith(PhoneRunner.class)
public class CaseNoteTest {

    private static final String PHONE = "13912340021";

    @Test
    public void doctorWritesCaseNote() throws Exception {
        Phone phone = Phone.start();
        signUp(phone, "李医生");
        String userId = LocalBackend.get().store().getString("phone", PHONE);
        phone.tap("tab_work");
        phone.waitIdle();
        phone.swipe("up");
        phone.swipe("up");
        phone.tap("医案");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.CaseListActivity", phone.top().getClass().getName());

        // a new case: the patient's name and sex, and the note typed over the page's template
        phone.tap("ll_create_case");
        phone.waitIdle();
        phone.type("et_patient_name", "王小明");
        phone.tap("et_sex");
        phone.tap("男");
        phone.swipe("up");
        phone.swipe("up");
        phone.type("knife", "舌淡苔白，脉弦细");
        phone.tap("保存");
        phone.waitIdle();

        String list = phone.screen();
        assertEquals("com.belnora.zyj.ui.activity.CaseListActivity", phone.top().getClass().getName());
        assertTrue(list, list.contains("保存成功") && list.contains("王小明") && list.contains("舌淡苔白，脉弦细"));
        List<KModelCase.KCase> cases = LocalBackend.get().store().list("case", userId, KModelCase.KCase.parser());
        assertEquals(1, cases.size());
        assertEquals("王小明", cases.get(0).getBase().getRelationId().getPatient().getName());
        assertEquals("舌淡苔白，脉弦细", cases.get(0).getPatientItems(0).getPItemSummary());
    }

    /** A new doctor registers with an SMS code and fills in the welcome page, as a person does. */
    private static void signUp(Phone phone, String name) throws Exception {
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
