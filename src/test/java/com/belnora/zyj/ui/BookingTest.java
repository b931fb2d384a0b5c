package com.belnora.zyj.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelBase;
import server.LocalBackend;
import server.Store;

/**
 * Bookings (预约管理): closed until the doctor joins the booking trial from the outpatient settings
 * of the card; then they open, with the scheduling settings behind them.
 */
@RunWith(PhoneRunner.class)
public class BookingTest {

    @Test
    public void bookingOpensAfterJoiningTheTrial() throws Exception {
        Phone phone = Phone.start();
        if (!phone.restarted()) {
            phone.signUp("13800000081");
            phone.tap("tab_work");
            phone.tap("预约管理");
            String screen = phone.screen();
            assertTrue(screen, screen.contains("toast: 尚未开启预约"));
            phone.tap("名片");
            phone.waitIdle();
            phone.tap("下次再说");
            for (int i = 0; i < 4 && !phone.screen().contains("ll_add_outpatient_info "); i++) {
                phone.swipe("up");
            }
            phone.tap("ll_add_outpatient_info");
            phone.waitIdle();
            phone.tap("iv_reserve");
            phone.tap("感兴趣");
            phone.waitIdle();
            phone.back();
            phone.back();
            // the me tab fetches the user's state again: booking is open, for a certified doctor
            phone.tap("tab_me");
            phone.waitIdle();
            phone.tap("tab_work");
            phone.tap("预约管理");
            assertTrue(phone.screen(), phone.screen().contains("\"执业备案\""));
            // the certification office approves the doctor's filing
            Store store = LocalBackend.get().store();
            String userId = store.getString("phone", "13800000081");
            store.put("user", userId, store.get("user", userId, KModelBase.KUserInfo.parser()).toBuilder().setDoctorCert(true).build());
            phone.restart();
        }
        phone.waitIdle();
        phone.tap("tab_work");
        phone.tap("预约管理");
        phone.waitIdle();
        // the first visit shows the bookings guide over the page
        assertTrue(phone.screen(), phone.screen().startsWith("== com.belnora.zyj.ui.activity.AppointmentHintShadeActivity"));
        phone.back();
        assertTrue(phone.screen(), phone.screen().startsWith("== com.belnora.zyj.ui.activity.BookingManagementActivity"));
        phone.tap("设置");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().startsWith("== com.belnora.zyj.ui.activity.SchedulingSettingsActivity"));
    }
}
