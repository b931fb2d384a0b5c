/*
 * Drives the work tab's consulting settings and card pages for a newly signed-up doctor, checking
 * both the screen dump and what the local backend's store holds. The settings test switches
 * consulting on and sets a fee twice, first by a preset and then by a typed amount. It then leaves
 * and reopens the page so that the checked values are the ones reloaded, not the ones still on
 * screen. The card test only checks the top activity and the name and title shown.
 */
package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;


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
        phone.signUp("13800000051");
        phone.tap("tab_work");
        phone.swipe("up");
        phone.tap("问诊设置");
        phone.waitIdle();
        // The page opens behind a 下次再说 prompt, so it is dismissed before any control is tapped; it
        // is dismissed again each time the page reopens.
        phone.tap("下次再说");
        phone.tap("开启咨询服务");
        phone.tap("ll_consulting_fee");
        phone.waitIdle();
        // a preset fee tapped is the doctor's fee
        phone.tap("¥20.00元/次");
        phone.waitIdle();
        phone.back();
        assertTrue(phone.screen(), phone.screen().contains("tv_consulting_fee  NTTextView  \"¥20.00元/次\""));
        phone.tap("ll_consulting_fee");
        phone.waitIdle();
        phone.tap("费用说明");
        assertEquals("com.belnora.zyj.ui.activity.WebViewActivity", phone.top().getClass().getName());
        phone.back();
        // A custom fee of 50 replaces the ¥20.00 preset picked above, so the final checks prove
        // that the later choice wins.
        phone.tap("rl_set_fee");
        phone.type("edit_value", "50");
        phone.tap("确定");
        phone.waitIdle();
        phone.back();
        phone.waitIdle();
        // Two backs lead out of the fee page and then the settings page, so the next tap reopens
        // 问诊设置 from the work tab.
        phone.back();
        // opened again, the page shows what the backend keeps
        phone.tap("问诊设置");
        phone.waitIdle();
        phone.tap("下次再说");
        assertTrue(phone.screen(), phone.screen().contains("\"¥50.00元/次\""));
        assertTrue(((CheckBox) phone.find("cb_start_consulting_services")).isChecked());
        Store store = LocalBackend.get().store();
        // The store indexes users by phone number under "phone", and that id is the key of the
        // user's settings under "userSet".
        KModelAdvisory.KUserSet set = store.get("userSet", store.getString("phone", "13800000051"), KModelAdvisory.KUserSet.parser());
        assertTrue(set.getMasterOn());
        // The fee is stored in hundredths: the 50 typed is kept as 5000 and shown as ¥50.00.
        assertEquals(5000, set.getFee());
    }

    @Test
    public void cardShowsTheDoctor() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800000052");
        phone.tap("tab_work");
        phone.tap("名片");
        phone.waitIdle();
        phone.tap("下次再说");
        String screen = phone.screen();
        // The screen dump opens with "== " and the class name of the top activity.
        assertTrue(screen, screen.startsWith("== com.belnora.zyj.ui.activity.MyCardActivity"));
        assertTrue(screen, screen.contains("tv_name  NTTextView  \"Doctor Li\"") && screen.contains("tv_title  NTTextView  \"中医学生\""));
    }
}
