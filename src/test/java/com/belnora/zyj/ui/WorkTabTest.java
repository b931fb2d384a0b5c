package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelInquiry;
import server.LocalBackend;
import server.Store;

/**
 * The work tab's first two entries: the doctor's bookings (预约管理) and inquiry forms (问诊单).
 */
@RunWith(PhoneRunner.class)
public class WorkTabTest {

    @Test
    public void storedReservationShowsInBookingManagement() throws Exception {
        Phone phone = Phone.start();
        if (!phone.restarted()) {
            phone.signUp("13800000041");
            // the backend holds a certified doctor who takes bookings, and a patient's booking for today
            Store store = LocalBackend.get().store();
            String userId = store.getString("phone", "13800000041");
            KModelBase.KUserInfo user = store.get("user", userId, KModelBase.KUserInfo.parser());
            store.put("user", userId, user.toBuilder().setReservation(true).setDoctorCert(true).build());
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
            store.put("reservation", userId + "/r1", KModelInquiry.KReservation.newBuilder().setId("r1")
                    .setReserveNo("A0001").setDay(today).setTime("上午").setMobile("13900000001")
                    .setRStatus(KModelInquiry.EReservationStatus.ERTS_WAIT)
                    .setPatient(KModelCell.KPatient.newBuilder().setName("王小明").setAge("30")).build());
            phone.restart();
        }
        phone.waitIdle();
        phone.tap("tab_work");
        phone.tap("预约管理");
        phone.waitIdle();
        phone.tap("点击任意处关闭");
        phone.waitIdle();
        String screen = phone.screen();
        assertTrue(screen, screen.contains("\"预约号：A0001\""));
        for (int i = 0; i < 5 && !screen.contains("\"预留电话：13900000001\""); i++) {
            phone.swipe("up");
            screen += phone.screen();
        }
        assertTrue(screen, screen.contains("\"王小明 30岁\"") && screen.contains("\"预留电话：13900000001\""));
    }

    @Test
    public void savedInquiryFormShowsAgain() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800000042");
        phone.tap("tab_work");
        phone.tap("问诊单");
        phone.waitIdle();
        phone.tap("下次再说");
        phone.tap("创建问诊单");
        phone.type("et_name", "睡眠问诊单");
        phone.tap("填空题");
        phone.type("et_name", "平时睡眠如何");
        phone.tap("完成");
        phone.tap("发送");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"睡眠问诊单\""));
        String userId = LocalBackend.get().store().getString("phone", "13800000042");
        List<KModelInquiry.KInquiryTemplate> stored = LocalBackend.get().store().list("inquiryTemplate", userId, KModelInquiry.KInquiryTemplate.parser());
        assertEquals(1, stored.size());
        assertEquals("平时睡眠如何", stored.get(0).getSubjects(0).getSubject(0).getQuestion());
        // opened again, the page shows the form the backend keeps
        phone.back();
        phone.tap("问诊单");
        phone.waitIdle();
        phone.tap("下次再说");
        assertTrue(phone.screen(), phone.screen().contains("\"睡眠问诊单\""));
    }
}
