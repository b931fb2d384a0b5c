/*
 * Creates an inquiry form with one fill-in question from the work tab. It then checks that the
 * backend stored exactly that form and question, and that reopening the forms page lists the
 * stored form again.
 */
package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelInquiry;
import server.LocalBackend;

/**
 * The work tab's inquiry forms (问诊单); its bookings (预约管理) are BookingTest's.
 */
@RunWith(PhoneRunner.class)
public class WorkTabTest {

    @Test
    public void savedInquiryFormShowsAgain() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800000042");
        phone.tap("tab_work");
        phone.tap("问诊单");
        phone.waitIdle();
        // Dismisses the prompt that opening the forms page shows. It is dismissed again when the
        // page is reopened below.
        phone.tap("下次再说");
        phone.tap("创建问诊单");
        phone.type("et_name", "睡眠问诊单");
        phone.tap("填空题");
        // After 填空题 is tapped, the et_name field takes the question text, not the form's title.
        phone.type("et_name", "平时睡眠如何");
        phone.tap("完成");
        phone.tap("发送");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"睡眠问诊单\""));
        String userId = LocalBackend.get().store().getString("phone", "13800000042");
        List<KModelInquiry.KInquiryTemplate> stored = LocalBackend.get().store().list("inquiryTemplate", userId, KModelInquiry.KInquiryTemplate.parser());
        assertEquals(1, stored.size());
        // The question is read from the form's first subject and that subject's first question.
        assertEquals("平时睡眠如何", stored.get(0).getSubjects(0).getSubject(0).getQuestion());
        // opened again, the page shows the form the backend keeps
        phone.back();
        phone.tap("问诊单");
        phone.waitIdle();
        phone.tap("下次再说");
        assertTrue(phone.screen(), phone.screen().contains("\"睡眠问诊单\""));
    }
}
