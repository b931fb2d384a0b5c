package com.belnora.zyj.ui;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import server.LocalBackend;

/**
 * Bookings (预约管理): closed until the doctor joins the booking trial from the outpatient settings
 * of the card and the backend's staff approve the doctor's practice filing; then the doctor opens
 * times at an outpatient place, patients book them through the patients' side, and the doctor sees the bookings of the day and confirms a visit.
 */
@RunWith(PhoneRunner.class)
public class BookingTest {

    @Test
    public void patientsBookTheTimesTheDoctorOpened() throws Exception {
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
            // the backend's staff approve the doctor's filing; the app reads it at its next start
            LocalBackend.patient("/filing", "doctor=" + PatientsTest.doctorName("13800000081"));
            phone.restart();
        }
        phone.waitIdle();
        phone.tap("tab_work");
        phone.tap("预约管理");
        phone.waitIdle();
        // the first visit shows the bookings guide over the page
        assertTrue(phone.screen(), phone.screen().startsWith("== com.belnora.zyj.ui.activity.AppointmentHintShadeActivity"));
        phone.back();
        phone.tap("设置");
        phone.waitIdle();
        phone.tap("添加门诊信息");
        phone.type("et_place", "仁心中医诊所");
        phone.tap("btn_confirm");
        String screen = phone.screen();
        assertTrue(screen, screen.contains("toast: 请选择详细地址"));
        phone.tap("iv_reserve");
        phone.tap("rl_select_address");
        phone.waitIdle();
        phone.type("title_edit_text", "北京 中医");
        phone.tap("北京中医医院");
        // today's morning opens for bookings (tv_am1 is Monday's); the afternoon stays a rest
        int weekday = java.time.LocalDate.now().getDayOfWeek().getValue();
        phone.tap("tv_am" + weekday);
        phone.tap("开放预约");
        phone.tap("tv_confirm");
        assertTrue(phone.screen(), phone.screen().contains("\"08:00-12:00\""));
        phone.tap("btn_confirm");
        phone.waitIdle();
        screen = phone.screen();
        assertTrue(screen, screen.contains("toast: 保存成功") && screen.contains("\"仁心中医诊所\"") && screen.contains("\"在线预约\""));
        Matcher added = Pattern.compile("outpatient (\\d+) \\(仁心中医诊所\\) added").matcher(phone.log());
        assertTrue(phone.log(), added.find());
        // the place is renamed from its row
        phone.tap("在线预约");
        phone.type("et_place", "仁心堂");
        phone.tap("btn_confirm");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_outpatient  NTTextView  \"仁心堂\""));

        // two patients join and book this morning; nobody can book the afternoon
        String today = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        String doctor = PatientsTest.doctorName("13800000081");
        String[] patients = {PatientsTest.join(doctor, "张三", "男", "40", "13900000001"),
                PatientsTest.join(doctor, "李四", "女", "35", "13900000002")};
        try {
            LocalBackend.patient("/book", "patient=" + patients[0], "outpatient=" + added.group(1), "day=" + today, "time=下午");
            fail("booked a time the doctor rests");
        } catch (java.io.IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("400"));
        }
        LocalBackend.patient("/book", "patient=" + patients[0], "outpatient=" + added.group(1), "day=" + today, "time=上午", "remark=头痛三天");
        LocalBackend.patient("/book", "patient=" + patients[1], "outpatient=" + added.group(1), "day=" + today, "time=上午", "remark=失眠多梦");

        phone.back();
        phone.back();
        phone.tap("预约管理");
        phone.waitIdle();
        screen = phone.screen();
        for (int i = 0; i < 8 && !phone.screen().contains("\"李四 女 35岁\""); i++) {
            phone.swipe("up");
            screen += phone.screen();
        }
        assertTrue(screen, screen.contains("\"张三 男 40岁\"") && screen.contains("\"就诊地点：北京市东城区美术馆后街23号北京中医医院仁心堂\""));
        phone.tap("李四 女 35岁");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"上午\"") && phone.screen().contains("\"待就诊\""));
        phone.tap("取号");
        phone.tap("确定");
        phone.waitIdle();
        phone.swipe("down");
        // the first seen of the day takes number 1
        screen = phone.screen();
        assertTrue(screen, screen.contains("\"已取号:1\"") && screen.contains("\"已就诊\""));
        phone.back();
        assertTrue(phone.screen(), phone.screen().contains("\"已就诊\""));
        // the place opened from the card tells of the bookings still waiting (张三's), up to the last booked day
        java.time.LocalDate later = java.time.LocalDate.now().plusDays(7);
        LocalBackend.patient("/book", "patient=" + patients[0], "outpatient=" + added.group(1),
                "day=" + later.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE), "time=上午");
        phone.back();
        phone.tap("名片");
        phone.waitIdle();
        phone.tap("仁心堂");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("至" + later.format(java.time.format.DateTimeFormatter.ofPattern("MM-dd")) + "已有2位患者向您预约"));
    }

    /** A booking fee left blank is no fee: leaving a place begun asks whether to drop it. */
    @Test
    public void blankBookingFee() throws Exception {
        Phone phone = Phone.start();
        if (!phone.restarted()) {
            phone.signUp("13800000089");
            openNewPlace(phone);
            phone.tap("iv_reserve");
            phone.tap("感兴趣");
            phone.waitIdle();
            LocalBackend.patient("/filing", "doctor=" + PatientsTest.doctorName("13800000089"));
            phone.restart();
        }
        phone.waitIdle();
        openNewPlace(phone);
        phone.type("et_place", "仁心中医诊所");
        phone.tap("iv_reserve");
        phone.type("et_fee", "");
        phone.back();
        assertTrue(phone.screen(), phone.screen().contains("\"放弃本次修改？\""));
    }

    private static void openNewPlace(Phone phone) throws Exception {
        phone.tap("tab_work");
        phone.tap("名片");
        phone.waitIdle();
        if (phone.screen().contains("\"下次再说\"")) {
            phone.tap("下次再说");
        }
        phone.scrollTo("ll_add_outpatient_info ");
        phone.tap("ll_add_outpatient_info");
        phone.waitIdle();
    }
}
