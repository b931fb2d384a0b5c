package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import server.LocalBackend;

/**
 * Chat with patients who joined: their messages (from the patients' app) reach the doctor's
 * conversation list and chat, the doctor answers with text and a picture, and the conversation
 * comes back after the app's next start; fast replies made from the chat are moved and deleted on their
 * page, keep their order, and go into the text box.
 */
@RunWith(PhoneRunner.class)
public class ChatTest {

    /** A patient writes to the doctor from the patients' app. */
    static void message(String patient, String text) throws IOException {
        LocalBackend.patient("/message", "patient=" + patient, "content=" + text);
    }

    /** The work tab scrolled down to its conversations, until one shows this text. */
    static void openConversations(Phone phone, String text) throws Exception {
        phone.tap("tab_work");
        for (int i = 0; i < 8 && !phone.screen().contains("\"" + text + "\""); i++) {
            phone.waitIdle();
            phone.swipe("up");
        }
        phone.waitIdle();
    }

    /** A finger pressed on one row of the shown list and lifted over another. */
    static void drag(Phone phone, String from, String to) {
        View row = (View) phone.find(from).getParent(), over = (View) phone.find(to).getParent();
        View list = (View) row.getParent();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, over.getWidth() / 2f, over.getTop() + over.getHeight() / 2f, 0));
        phone.follow();
    }

    @Test
    public void patientsMessagesReachTheChatAndTheDoctorAnswers() throws Exception {
        Phone phone = Phone.start();
        if (!phone.restarted()) {
            phone.signUp("13800000081");
            String doctor = PatientsTest.doctorName("13800000081");
            String zhang = PatientsTest.join(doctor, "张三", "男", "40", "13900000001");
            String li = PatientsTest.join(doctor, "李四", "女", "35", "13900000002");
            message(zhang, "医生您好，我最近总是失眠");
            message(li, "请问药怎么煎");
            // a message with no text, or from nobody who joined, is refused
            for (String[] wrong : new String[][]{{zhang, " "}, {"99", "你好"}}) {
                try {
                    message(wrong[0], wrong[1]);
                    fail("message taken: " + wrong[0] + " " + wrong[1]);
                } catch (IOException e) {
                    assertTrue(e.getMessage(), e.getMessage().startsWith("400") || e.getMessage().startsWith("404"));
                }
            }
            openConversations(phone, "请问药怎么煎");
            assertTrue(phone.screen(), phone.screen().contains("\"李四\"") && phone.screen().contains("\"1\""));
            phone.swipe("up");
            assertTrue(phone.screen(), phone.screen().contains("\"张三\""));

            phone.tap("医生您好，我最近总是失眠");
            phone.waitIdle();
            phone.tap("咨询");
        phone.waitIdle();
            // an empty box sends nothing; then a text and a picture from the gallery go to the patient
            phone.tap("发送");
            phone.type("@edit_text_holo_light", "几点睡着？");
            phone.tap("发送");
            phone.tap("+");
            phone.tap("图片");
            phone.waitIdle();
            message(zhang, "晚上两点才睡着");
            for (int i = 0; i < 5 && !phone.screen().contains("\"晚上两点才睡着\""); i++) {
                phone.waitIdle();
            }
            String chat = phone.screen();
            assertTrue(chat, chat.contains("\"晚上两点才睡着\"") && chat.contains("image  ImageView"));
            String log = phone.log();
            assertEquals(log, 2, log.split("chat message \\d+ from zyj\\d+ to patient" + zhang).length - 1);
            phone.restart();
        }
        // the next start: 张三's conversation, read, holds what was said; 李四's is still unread
        openConversations(phone, "晚上两点才睡着");
        assertFalse(phone.screen(), phone.screen().contains("\"1\""));
        phone.tap("晚上两点才睡着");
        phone.waitIdle();
        phone.tap("咨询");
        phone.waitIdle();
        String chat = phone.screen();
        assertTrue(chat, chat.contains("\"晚上两点才睡着\"") && chat.contains("image  ImageView"));
        phone.back();
        openConversations(phone, "请问药怎么煎");
        assertTrue(phone.screen(), phone.screen().contains("\"1\""));
    }

    @Test
    public void cardsSentToAPatientShowInTheChat() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800000082");
        PatientsTest.join(PatientsTest.doctorName("13800000082"), "李四", "女", "52", "13900000002");
        // a follow-up visit form sent from 随访 to the patient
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
        phone.back();
        phone.back();
        // the patient's page opens the chat, which shows the card; a refund is asked of the consultation
        PatientsTest.openPatients(phone);
        phone.tap("李四");
        phone.waitIdle();
        phone.tap("咨询");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"为了解您的诊后情况，给您发了一份随访复诊单，请点击填写。\""));
        phone.tap("+");
        phone.tap("退款");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"本次咨询为免费咨询，不可进行退款\""));
        assertTrue(phone.log(), phone.log().contains("chat ECHT_Visit from zyj"));
    }

    @Test
    public void aFastReplyMadeFromTheChatGoesIntoTheTextBox() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800000083");
        PatientsTest.join(PatientsTest.doctorName("13800000083"), "张三", "男", "40", "13900000001");
        PatientsTest.openPatients(phone);
        phone.tap("张三");
        phone.waitIdle();
        phone.tap("咨询");
        phone.waitIdle();
        // 常用语 → 新建常用语 opens the replies' page, where three are made, newest first
        phone.tap("常用语");
        phone.tap("新建常用语");
        phone.waitIdle();
        for (String reply : new String[]{"请饭后半小时服药", "忌食辛辣", "三天后复诊"}) {
            phone.tap("新建快捷回复");
            phone.type("edit_value", reply);
            phone.tap("保存");
            phone.waitIdle();
        }
        // 管理: the newest dragged to the end, then the top one (忌食辛辣) deleted; 完成 keeps the order
        phone.tap("管理");
        drag(phone, "三天后复诊", "请饭后半小时服药");
        phone.tap("删除");
        phone.waitIdle();
        phone.tap("完成");
        phone.waitIdle();
        phone.back();
        phone.tap("常用语");
        phone.tap("新建常用语");
        phone.waitIdle();
        String replies = phone.screen();
        assertTrue(replies, replies.contains("\"管理\"") && !replies.contains("忌食辛辣")
                && replies.indexOf("请饭后半小时服药") < replies.indexOf("三天后复诊"));
        phone.back();
        phone.tap("常用语");
        phone.waitIdle();
        phone.tap("请饭后半小时服药");
        assertTrue(phone.screen(), phone.screen().contains("EditText  \"请饭后半小时服药\""));
    }
}
