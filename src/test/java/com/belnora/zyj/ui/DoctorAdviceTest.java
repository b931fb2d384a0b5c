/*
 * One test signs up a doctor, opens the electronic prescription from the work tab and drives the
 * 医嘱 editor through console.Phone. It checks both the screen dump and the doctorAdvice records
 * that the LocalBackend store keeps under the user id.
 */
package com.belnora.zyj.ui;

import static com.belnora.zyj.ui.PhotoRecipelTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelRecipel;
import server.LocalBackend;
import server.Store;

/**
 * While writing a prescription a doctor keeps two advices as common ones (an empty one is
 * refused), picks one of them for the prescription, and in 管理 makes the other the default and
 * deletes the first.
 */
@RunWith(PhoneRunner.class)
public class DoctorAdviceTest {

    private static final String PHONE = "13912340056";

    @Test
    public void doctorKeepsCommonAdvice() throws Exception {
        Phone phone = Phone.start();
        phone.signUp(PHONE);
        Store store = LocalBackend.get().store();
        String userId = store.getString("phone", PHONE);
        phone.tap("tab_work");
        phone.waitIdle();
        phone.tap("ll_recipel");
        phone.waitIdle();
        phone.tap("下次再说");
        phone.tap("ll_electron_recipel");
        phone.waitIdle();
        phone.tap("医嘱");
        phone.waitIdle();
        // Saving before anything is typed must give the fill-in toast.
        phone.tap("保存");
        shows(phone, "toast: 请填写医嘱");
        // For each advice, tv_save is tapped before 保存, and 医嘱 is reopened so the next advice
        // starts from the editor.
        for (String advice : new String[]{"忌食生冷", "避风寒，畅情志"}) {
            phone.type("et_doctor_advice", advice);
            phone.tap("tv_save");
            phone.tap("保存");
            phone.waitIdle();
            shows(phone, "\"" + advice + "\"");
            phone.tap("医嘱");
            phone.waitIdle();
        }
        // Choosing 忌食生冷 from the common list fills it into the prescription's tv_doctor_advice.
        phone.tap("ll_common_doctor_advice");
        phone.waitIdle();
        phone.tap("忌食生冷");
        phone.waitIdle();
        phone.tap("保存");
        phone.waitIdle();
        shows(phone, "tv_doctor_advice  NTTextView  \"忌食生冷\"");

        phone.tap("医嘱");
        phone.waitIdle();
        phone.tap("ll_common_doctor_advice");
        phone.waitIdle();
        phone.tap("tv_manage");
        phone.waitIdle();
        // the newest first: 避风寒，畅情志 becomes the default
        phone.tap("设为默认");
        phone.waitIdle();
        shows(phone, "\"默认医嘱\"");
        // 删除 hits the first row, 避风寒，畅情志, and dialog_button_two confirms it, so one stored advice,
        // 忌食生冷, remains.
        phone.tap("删除");
        phone.tap("dialog_button_two");
        phone.waitIdle();
        String managed = phone.screen();
        assertFalse(managed, managed.contains("避风寒"));
        List<KModelRecipel.KDoctorAdvice> advices = store.list("doctorAdvice", userId, KModelRecipel.KDoctorAdvice.parser());
        assertEquals(1, advices.size());
        assertEquals("忌食生冷", advices.get(0).getContent());
    }
}
