/*
 * Tests the work tab's patients, the add-patient card and follow-up visits, with the patients'
 * side played by LocalBackend.patient calls. doctorName reads the doctor's user name through the
 * store's phone-to-id and id-to-user records; join posts /join naming that doctor and returns the
 * new patient's id; openPatients scrolls the work tab to the patients entry and dismisses the
 * reminder. Each test signs up under its own phone number, so its patients and visits are kept
 * apart from the other tests' ones. Backend refusals surface as IOException whose message starts
 * with the HTTP status, which the tests check for 404.
 */
package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelBase;
import server.LocalBackend;
import server.Store;

/**
 * The work tab's patients (患者) and follow-up visits (随访): patients join the doctor from the
 * patients' app (the stand-in's patients' side), and what they send shows in the doctor's lists,
 * after the 执业备案 reminder an uncertified doctor gets.
 */
@RunWith(PhoneRunner.class)
public class PatientsTest {

    /** The user name the doctor's QR code holds. */
    static String doctorName(String phone) throws IOException {
        // The "phone" record maps the phone number to the user id, and the "user" record holds
        // that user's KUserInfo, whose user name is what join sends as doctor.
        Store store = LocalBackend.get().store();
        return store.get("user", store.getString("phone", phone), KModelBase.KUserInfo.parser()).getUserName();
    }

    static String join(String doctor, String name, String sex, String age, String phone) throws IOException {
        // Each argument goes as a name=value pair; field pulls the "patient" value, the patient's
        // id, out of the reply.
        return LocalBackend.field(LocalBackend.patient("/join", "doctor=" + doctor, "name=" + name, "sex=" + sex,
                "age=" + age, "phone=" + phone), "patient");
    }

    /** The birth date (yyyy-MM-dd) of someone years old today. */
    static String bornYearsAgo(int years) {
        // Moves today back by whole years and formats it as yyyy-MM-dd; for 40 it gives today's
        // month and day forty years earlier.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -years);
        return new SimpleDateFormat("yyyy-MM-dd").format(born.getTime());
    }

    static void openPatients(Phone phone) throws Exception {
        phone.tap("tab_work");
        // Swipes up at most five times; the trailing space stops ids that merely start with
        // ll_patient from counting as found.
        for (int i = 0; i < 5 && !phone.screen().contains("ll_patient "); i++) {
            phone.swipe("up");
        }
        phone.tap("ll_patient");
        phone.waitIdle();
        // Dismisses the 执业备案 reminder that opening the list brings up for an uncertified doctor.
        phone.tap("下次再说");
    }

    @Test
    public void joinedPatientsAreListedAndFound() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800000051");
        String doctor = doctorName("13800000051");
        String zhang = join(doctor, "张三", "男", "40", "13900000001");
        join(doctor, "李四", "女", "35", "13900000002");
        // a second scan by the same patient adds nobody; a code naming no doctor is refused
        assertEquals(zhang, join(doctor, "张三", "男", "40", "13900000001"));
        try {
            // zyj0 names no doctor, so /join answers 404 and the call throws before fail is
            // reached.
            join("zyj0", "王五", "男", "50", "13900000003");
            fail("joined an unknown doctor");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("404"));
        }
        openPatients(phone);
        assertTrue(phone.screen(), phone.screen().contains("\"李四\""));
        // 张三 is only checked after a swipe, as the first screen of the list may not reach it.
        phone.swipe("up");
        assertTrue(phone.screen(), phone.screen().contains("\"张三\""));
        phone.tap("ll_search_patient");
        phone.type("title_edit_text", "张");
        phone.tap("搜索");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"张三\"") && !phone.screen().contains("\"李四\""));
        // 患者信息 shows the age the patient gave and the birth date it means
        phone.tap("张三");
        phone.waitIdle();
        phone.tap("rl_patient_info");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_birthday  NTTextView  \"40岁(" + bornYearsAgo(40) + ")\""));
    }

    @Test
    public void detailShowsTheAgeOfAPatientBornBefore1973() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800000055");
        // born 55 years ago: a birth time below 10^11 milliseconds
        join(doctorName("13800000055"), "王五", "男", "55", "13900000003");
        openPatients(phone);
        phone.tap("王五");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_patient_basic_info  NTTextView  \"男，55岁\""));
    }

    @Test
    public void addPatientShowsTheCardAndSendsIt() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800000053");
        phone.tap("tab_work");
        phone.tap("添加患者");
        phone.waitIdle();
        phone.tap("下次再说");
        assertFalse(phone.screen(), phone.screen().contains("bt_send_card2"));
        assertTrue(phone.screen(), phone.screen().contains("tv_name  NTTextView  \"Doctor Li\""));
        // the QR code (the stand-in's picture of the join link), an uncertified doctor's for 30 days
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DAY_OF_MONTH, 30);
        assertTrue(phone.screen(), phone.screen().contains("该二维码" + new SimpleDateFormat("MM月dd日").format(expiry.getTime()) + "前有效"));
        // The pause lets Glide load the QR picture before waitIdle, so iv_code holds a
        // GlideDrawable.
        Thread.sleep(1000);
        phone.waitIdle();
        assertTrue(((ImageView) phone.find("iv_code")).getDrawable() instanceof GlideDrawable);
        phone.tap("bt_send_card");
        phone.tap("full_share_wx");
        phone.waitIdle();
        // The share to WeChat is only logged; the log line carries the local backend's join link.
        assertTrue(phone.log(), phone.log().contains("share http://127.0.0.1:"));
        // certified (执业备案), forever
        LocalBackend.patient("/filing", "doctor=" + doctorName("13800000053"));
        phone.back();
        phone.tap("tab_me");
        phone.waitIdle();
        phone.tap("tab_work");
        phone.tap("添加患者");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_hint  NTTextView  \"微信扫码添加我为私家中医\""));
    }

    @Test
    public void answeredVisitShowsInListAndDetail() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800000052");
        Store store = LocalBackend.get().store();
        String patient = join(doctorName("13800000052"), "李四", "女", "52", "13900000002");
        phone.tap("tab_work");
        for (int i = 0; i < 5 && !phone.screen().contains("ll_diagnosis "); i++) {
            phone.swipe("up");
        }
        phone.tap("ll_diagnosis");
        phone.waitIdle();
        phone.tap("下次再说");
        phone.tap("随访复诊单");
        phone.tap("发送");
        phone.waitIdle();
        phone.tap("full_share_wp");
        phone.waitIdle();
        phone.tap("李四");
        phone.waitIdle();
        // The first visitSent key under the doctor's id is the form sent to 李四; the text after its
        // slash is the visit id.
        String key = store.keys("visitSent", store.getString("phone", "13800000052")).get(0);
        String visit = key.substring(key.indexOf('/') + 1);
        try {
            // Visit 99 was never sent to this patient, so the answer is refused with 404.
            LocalBackend.patient("/visit", "visit=99", "patient=" + patient, "remark=好转");
            fail("answered a visit form never sent");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("404"));
        }
        // remark shows in the list as 症状变化, and newRemark only on the detail reached through
        // tv_symptom.
        LocalBackend.patient("/visit", "visit=" + visit, "patient=" + patient, "remark=服药一周后睡眠好转", "newRemark=近日口干");
        phone.back();
        phone.back();
        phone.tap("ll_diagnosis");
        phone.waitIdle();
        phone.tap("下次再说");
        String screen = phone.screen();
        assertTrue(screen, screen.contains("\"李四 女 52岁\"") && screen.contains("\"症状变化：服药一周后睡眠好转\""));
        phone.tap("tv_symptom");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"近日口干\""));
    }
}
