package com.belnora.zyj.ui;

import static com.belnora.zyj.ui.PhotoRecipelTest.buy;
import static com.belnora.zyj.ui.PhotoRecipelTest.scrollTo;
import static com.belnora.zyj.ui.PhotoRecipelTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;

/**
 * A doctor writes a prescription for a patient who joined, picked from the patients list, and
 * sends it to the patient (a fee must be chosen first); it shows in the patients' purchases and
 * in the patient's chat; opened from there, it is bought on the patient's behalf (快速开方, 代拍购药) and
 * listed bought in 医生购药, its order going to the address chosen.
 */
@RunWith(PhoneRunner.class)
public class RecipelToPatientTest {

    private static final String PHONE = "13912340053";

    @Test
    public void prescriptionSentToAJoinedPatient() throws Exception {
        Phone phone = Phone.start();
        phone.signUp(PHONE);
        PatientsTest.join(PatientsTest.doctorName(PHONE), "李四", "女", "52", "13900000002");
        phone.tap("tab_work");
        phone.waitIdle();
        phone.tap("ll_recipel");
        phone.waitIdle();
        phone.tap("下次再说");
        phone.tap("ll_electron_recipel");
        phone.waitIdle();
        phone.tap("ll_select_patient");
        phone.waitIdle();
        phone.tap("李四");
        phone.waitIdle();
        phone.type("et_diagnosis", "肝郁脾虚");
        phone.tap("添加药物");
        phone.waitIdle();
        phone.tap("点击任意处关闭提示");
        phone.waitIdle();
        for (String drug : new String[]{"白术", "茯苓"}) {
            phone.type("edit_earch_drugs", drug);
            phone.waitIdle();
            phone.tap(drug);
            phone.type("tv_value", "12");
        }
        phone.tap("确定");
        phone.waitIdle();
        phone.tap("发送给患者");
        shows(phone, "toast: 请选择诊金");
        phone.tap("ll_select_consulting_fees");
        phone.tap("免费");
        phone.tap("发送给患者");
        phone.waitIdle();
        phone.tap("full_share_wp");
        phone.waitIdle();
        phone.tap("李四");
        phone.waitIdle();
        shows(phone, "toast: 已发送");
        // the patients' purchases list it, not yet bought
        phone.tap("ll_patient_purchase");
        phone.waitIdle();
        shows(phone, "\"李四 女 52岁\"", "\"未购药\"", "\"处方：白术12g  茯苓12g  \"");
        // no empty picture boxes or blank blocks on a row that has no pictures
        for (String empty : new String[]{"iv_recipel2", "iv_recipel3", "ll_order", "ll_purchase"}) {
            assertFalse(phone.screen(), phone.shows(empty));
        }
        phone.back();
        phone.back();
        PatientsTest.openPatients(phone);
        phone.tap("李四");
        phone.waitIdle();
        phone.tap("咨询");
        phone.waitIdle();
        // the patient's chat holds it as a card that opens the prescription
        phone.tap("为了您的健康，使用此方前请详细阅读相关内容及条例。");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.ShowRecipelRecordActivity", phone.top().getClass().getName());
        shows(phone, "\"肝郁脾虚\"");
        assertTrue(phone.log(), phone.log().contains("chat ECHT_RecipelRecord from zyj"));
        phone.tap("@icon_menu_more");
        phone.tap("快速开方");
        phone.waitIdle();
        phone.tap("代拍购药");
        phone.waitIdle();
        buy(phone, PHONE);
        for (int i = 0; i < 3; i++) {
            phone.back();
        }
        PhotoRecipelTest.openHelper(phone);
        PhotoRecipelTest.ordered(phone);
    }
}
