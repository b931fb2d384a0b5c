package com.belnora.zyj.ui;

import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelCell;
import server.LocalBackend;
import server.Store;

/**
 * The work tab's patients (患者) and follow-up visits (随访): each page lists what the backend holds
 * for the doctor, after the 执业备案 reminder an uncertified doctor gets.
 */
@RunWith(PhoneRunner.class)
public class PatientsTest {

    @Test
    public void storedPatientShowsInPatientList() throws Exception {
        Phone phone = Phone.start();
        if (!phone.restarted()) {
            phone.signUp("13800000051");
            // a patient who joined the doctor, as the backend holds it
            Store store = LocalBackend.get().store();
            String userId = store.getString("phone", "13800000051");
            store.put("patient", userId + "/p1", KModelCell.KPatient.newBuilder().setId("p1").setName("张三")
                    .setAge("40").setPhone("13900000002").build());
            phone.restart();
        }
        phone.waitIdle();
        phone.tap("tab_work");
        for (int i = 0; i < 5 && !phone.screen().contains("ll_patient "); i++) {
            phone.swipe("up");
        }
        phone.tap("ll_patient");
        phone.waitIdle();
        phone.tap("下次再说");
        assertTrue(phone.screen(), phone.screen().contains("\"张三\""));
    }

    @Test
    public void storedVisitShowsInFollowUpVisits() throws Exception {
        Phone phone = Phone.start();
        if (!phone.restarted()) {
            phone.signUp("13800000052");
            Store store = LocalBackend.get().store();
            String userId = store.getString("phone", "13800000052");
            store.put("visit", userId + "/v1", KModelAdvisory.KVisit.newBuilder().setVisitId("v1")
                    .setTimestamp(System.currentTimeMillis()).setRemark("服药一周后复诊")
                    .setPatient(KModelCell.KPatient.newBuilder().setId("p1").setName("李四").setAge("52")).build());
            phone.restart();
        }
        phone.waitIdle();
        phone.tap("tab_work");
        for (int i = 0; i < 5 && !phone.screen().contains("ll_diagnosis "); i++) {
            phone.swipe("up");
        }
        phone.tap("ll_diagnosis");
        phone.waitIdle();
        phone.tap("下次再说");
        String screen = phone.screen();
        assertTrue(screen, screen.contains("\"李四 52岁\"") && screen.contains("\"症状变化：服药一周后复诊\""));
    }
}
