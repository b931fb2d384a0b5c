/*
 * Drives the doctor's app through Phone, with patients joined through PatientsTest.join and their
 * messages sent through ChatTest.message on the local backend, then checks what the chat, the
 * patient's page and the chat's 档案 tab show. openChat is the shared way into a chat: the patients
 * list, the patient's row, then 咨询. The remark test runs in two passes split by phone.restarted():
 * the first signs up, saves a remark and calls restart, and the code after the branch finds the
 * chat only by that remark. The last test writes history and allergy straight into the stored
 * patient before opening the page.
 */
package com.belnora.zyj.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelCell;
import server.LocalBackend;
import server.Store;

/**
 * A patient's page and records, reached from the patient's message in the chat, and the health
 * report the doctor sends from the chat, also listed in the chat's 档案 tab.
 */
@RunWith(PhoneRunner.class)
public class PatientRecordsTest {

    /** The chat with a patient, opened from the patients list. */
    static void openChat(Phone phone, String name) throws Exception {
        // openPatients also dismisses the 执业备案 reminder, so the name tapped next is looked up on
        // the list itself.
        PatientsTest.openPatients(phone);
        phone.tap(name);
        phone.waitIdle();
        phone.tap("咨询");
        phone.waitIdle();
    }

    @Test
    public void patientPageFromTheChatKeepsTheRemark() throws Exception {
        Phone phone = Phone.start();
        // The branch is taken only when phone.restarted() is false; the code after it works only
        // once the remark saved here exists.
        if (!phone.restarted()) {
            phone.signUp("13800000083");
            String zhang = PatientsTest.join(PatientsTest.doctorName("13800000083"), "张三", "男", "40", "13900000001");
            // The patient's message gives the chat a row whose head (iv_userhead) opens the
            // patient's page.
            ChatTest.message(zhang, "医生您好，我最近总是失眠");
            openChat(phone, "张三");
            phone.tap("iv_userhead");
            phone.waitIdle();
            assertTrue(phone.screen(), phone.screen().contains("\"手机：13900000001\""));
            // the records' two filters, unfiltered
            assertTrue(phone.screen(), phone.scrollTo("tv_all_patients  NTTextView  \"全部患者\"")
                    && phone.screen().contains("tv_all_type  NTTextView  \"全部类型\""));
            // an empty remark is not taken
            phone.tap("ll_edit_remark");
            // Saving an empty remark must give the refusal toast; the next type replaces the text
            // with the remark kept.
            phone.type("edit_value", "");
            phone.tap("保存");
            String refused = phone.screen();
            assertTrue(refused, refused.contains("toast: 输入不能为空"));
            phone.type("edit_value", "张三（失眠）");
            phone.tap("保存");
            phone.waitIdle();
            assertTrue(phone.screen(), phone.screen().contains("tv_name  NTTextView  \"张三（失眠）\""));
            phone.tap("ll_user_info");
            phone.waitIdle();
            assertTrue(phone.screen(), phone.screen().contains("tv_phone  NTTextView  \"13900000001\""));
            phone.restart();
        }
        // Looked up by 张三（失眠）, so this fails unless the saved remark replaced the name shown in
        // the patients list.
        openChat(phone, "张三（失眠）");
        phone.tap("档案");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_patient_name  NTTextView  \"张三（失眠）\""));
    }

    @Test
    public void healthReportSentFromTheChatOpensFromItsRow() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800000084");
        PatientsTest.join(PatientsTest.doctorName("13800000084"), "张三", "男", "40", "13900000001");
        openChat(phone, "张三");
        phone.tap("+");
        phone.tap("报告");
        phone.waitIdle();
        // the tools' grid waits for 更多; the patient's inputs say what they take
        assertTrue(phone.screen(), !phone.shows("gridview") && phone.shows("身高(cm)") && phone.shows("饮食习惯"));
        // knife is the report's free-text input; the same text must come back when the sent report
        // is opened.
        phone.type("knife", "舌红苔薄，脉弦细。早睡，少饮茶。");
        phone.tap("发送");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"为您订阅了一份健康简报，请查阅。祝您身体健康\""));
        // tv_content is the sent message in the chat; tapping it opens the report it announces.
        phone.tap("tv_content");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"舌红苔薄，脉弦细。早睡，少饮茶。"));
        phone.back();

        // the chat's 档案 tab lists it among the patient's records, by the 类型 chosen
        phone.tap("档案");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_type  NTTextView  \"健康简报\""));
        // Choosing 问诊单 filters out the only record, leaving 暂无记录 and no tv_type row; choosing 健康简报
        // brings it back to tap.
        phone.tap("ll_all_type");
        phone.tap("问诊单");
        phone.waitIdle();
        String none = phone.screen();
        assertTrue(none, none.contains("\"暂无记录\"") && !none.contains("tv_type "));
        phone.tap("ll_all_type");
        phone.tap("健康简报");
        phone.waitIdle();
        phone.tap("tv_type");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"舌红苔薄，脉弦细。早睡，少饮茶。"));
    }

    @Test
    public void patientDataShowsTheHistoryAndTheAllergyEachInItsField() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800000085");
        String li = PatientsTest.join(PatientsTest.doctorName("13800000085"), "李四", "女", "35", "13900000002");
        Store store = LocalBackend.get().store();
        // The patient key is the doctor's user id, found by phone, and the id join returned,
        // joined by a slash.
        String key = store.getString("phone", "13800000085") + "/" + li;
        // The stored KPatient is rebuilt with history and allergy set, so the page can only show
        // them if it reads them from the backend.
        store.put("patient", key, store.get("patient", key, KModelCell.KPatient.parser()).toBuilder()
                .setHistory("高血压").setAllergy("青霉素").build());
        ChatTest.message(li, "医生您好");
        openChat(phone, "李四");
        phone.tap("iv_userhead");
        phone.waitIdle();
        phone.tap("ll_user_info");
        phone.waitIdle();
        String data = phone.screen();
        assertTrue(data, data.contains("tv_case  NTTextView  \"高血压\"") && data.contains("tv_allergy  NTTextView  \"青霉素\""));
    }
}
