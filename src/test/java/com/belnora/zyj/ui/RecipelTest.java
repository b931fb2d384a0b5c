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
import cyviro.model.KModelRecipel;
import server.LocalBackend;
import server.Store;

/**
 * A signed-in doctor opens 处方 from the work tab, writes an electronic prescription with a drug
 * found by the drug search, picks a pharmacy and saves it for buying (代拍购药); the prescription
 * shows in the records list and the backend keeps it.
 */
@RunWith(PhoneRunner.class)
public class RecipelTest {

    private static final String PHONE = "13912340051";

    @Test
    public void doctorWritesPrescription() throws Exception {
        Phone phone = Phone.start();
        signUp(phone, "李医生");
        // the backend's drug table and a pharmacy that stocks 当归
        Store store = LocalBackend.get().store();
        KModelRecipel.KDrug danggui = KModelRecipel.KDrug.newBuilder().setId("d1").setName("当归")
                .setUnitType(KModelRecipel.EUnitType.EUT_G).build();
        store.put("drug", "d1", danggui);
        store.put("drug", "d2", KModelRecipel.KDrug.newBuilder().setId("d2").setName("黄芪")
                .setUnitType(KModelRecipel.EUnitType.EUT_G).build());
        store.put("pharmacy", "e1", KModelRecipel.KEntPrice.newBuilder().setEntId("e1").setName("仁心药房")
                .setPreDrugMoney(1500).addDrugs(danggui).build());

        phone.tap("tab_work");
        phone.waitIdle();
        phone.swipe("up");
        phone.tap("ll_recipel");
        phone.waitIdle();
        phone.tap("下次再说");
        phone.tap("ll_electron_recipel");
        phone.waitIdle();
        phone.type("et_patient_name", "王小明");
        phone.tap("et_sex");
        phone.tap("男");
        phone.type("et_diagnosis", "气血两虚");
        phone.swipe("up");
        phone.tap("添加药物");
        phone.waitIdle();
        phone.tap("点击任意处关闭提示");
        phone.waitIdle();
        phone.type("edit_earch_drugs", "当归");
        phone.waitIdle();
        phone.tap("当归");
        phone.type("tv_value", "10");
        phone.tap("确定");
        phone.waitIdle();
        phone.swipe("up");
        phone.swipe("up");
        phone.swipe("up");
        phone.tap("仁心药房");
        phone.tap("医嘱");
        phone.waitIdle();
        phone.type("et_doctor_advice", "忌食生冷");
        phone.tap("保存");
        phone.waitIdle();
        phone.tap("代拍购药");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.PurchaseMedicineActivity", phone.top().getClass().getName());

        phone.back();
        phone.waitIdle();
        phone.swipe("up");
        String screen = phone.screen();
        assertTrue(screen, screen.contains("\"王小明 男\"") && screen.contains("\"处方：当归10g  \""));
        String userId = store.getString("phone", PHONE);
        List<KModelRecipel.KRecipelRecord> records = store.list("recipelRecord", userId, KModelRecipel.KRecipelRecord.parser());
        assertEquals(1, records.size());
        assertEquals("气血两虚", records.get(0).getJudge());
        assertEquals("忌食生冷", records.get(0).getAdvice());
        assertEquals(10, records.get(0).getDrugItems(0).getNum());
        assertEquals("e1", records.get(0).getEntId());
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
