package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelCell;
import server.LocalBackend;
import server.Store;

/**
 * Inquiry forms (问诊单): the doctor makes one with two questions and sends it to a patient, who
 * fills it in in the patients' app; the filled form comes back in the doctor's list.
 */
@RunWith(PhoneRunner.class)
public class InquiryTest {

    @Test
    public void formSentToPatientComesBackFilled() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800000061");
        String patient = PatientsTest.join(PatientsTest.doctorName("13800000061"), "李四", "女", "35", "13900000002");
        phone.tap("tab_work");
        phone.tap("问诊单");
        phone.waitIdle();
        phone.tap("下次再说");
        phone.tap("创建问诊单");
        phone.type("et_name", "复诊问诊单");
        for (String question : new String[]{"睡眠如何", "饮食如何"}) {
            phone.tap("填空题");
            phone.type("et_name", question);
            phone.tap("完成");
        }
        phone.swipe("up");
        assertTrue(phone.screen(), phone.screen().contains("\"2、饮食如何\""));
        phone.tap("发送");
        phone.waitIdle();
        // the saved form opens as the doctor's own, to send
        phone.tap("复诊问诊单");
        phone.waitIdle();
        phone.tap("发送给患者");
        phone.tap("full_share_wp");
        phone.waitIdle();
        phone.tap("李四");
        phone.waitIdle();
        Store store = LocalBackend.get().store();
        String key = store.keys("inquirySent", store.getString("phone", "13800000061")).get(0);
        String inquiry = key.substring(key.indexOf('/') + 1);
        try {
            LocalBackend.patient("/inquiry", "inquiry=" + inquiry, "patient=" + patient, "answer=多梦", "answer=一般", "answer=多出的");
            fail("a third answer to two questions was taken");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("400"));
        }
        LocalBackend.patient("/inquiry", "inquiry=" + inquiry, "patient=" + patient, "answer=多梦", "answer=一般", "chief=失眠多梦", "age=36");
        phone.back();
        phone.back();
        phone.tap("问诊单");
        phone.waitIdle();
        phone.tap("下次再说");
        assertTrue(phone.screen(), phone.screen().contains("tv_patient  NTTextView  \"李四\""));
        phone.tap("tv_patient");
        phone.waitIdle();
        // the age on the form differs from the one she joined with: 更新资料 shows both birth dates
        String screen = phone.screen();
        assertTrue(screen, screen.contains("\"(新) " + PatientsTest.bornYearsAgo(36) + "\"") && screen.contains("\"(原) " + PatientsTest.bornYearsAgo(35) + "\""));
        // the new birth date ticked and saved: her record takes it
        phone.tap("出生日期");
        phone.tap("保存更改");
        phone.waitIdle();
        assertEquals("36", store.get("patient", store.getString("phone", "13800000061") + "/" + patient, KModelCell.KPatient.parser()).getAge());
        // the form, opened again, now only asks to confirm her data
        phone.tap("确认");
        assertTrue(phone.screen(), phone.scrollTo("et_main  TextView  \"失眠多梦\""));
    }
}
