package com.belnora.zyj.ui;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import server.LocalBackend;

/**
 * Q&A (问答): patients ask the doctor in the patients' app; the questions list under 我的回答, and
 * the doctor declines one with a reason and answers the other; each question's page shows only
 * what its state has.
 */
@RunWith(PhoneRunner.class)
public class QaTest {

    @Test
    public void patientsQuestionsListedAndOneRefused() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800000071");
        String doctor = PatientsTest.doctorName("13800000071");
        String zhang = PatientsTest.join(doctor, "张三", "男", "40", "13900000001");
        String li = PatientsTest.join(doctor, "李四", "女", "35", "13900000002");
        LocalBackend.patient("/question", "patient=" + zhang, "content=经常头痛怎么办？");
        LocalBackend.patient("/question", "patient=" + li, "content=失眠吃什么好？");
        try {
            LocalBackend.patient("/question", "patient=" + li, "content= ");
            fail("an empty question was taken");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("400"));
        }
        phone.tap("tab_dynamic");
        phone.tap("ll_wd");
        phone.waitIdle();
        phone.tap("ll_answer");
        phone.waitIdle();
        String screen = phone.screen();
        assertTrue(screen, screen.contains("\"失眠吃什么好？\"") && screen.contains("\"待回答\""));
        phone.tap("失眠吃什么好？");
        phone.waitIdle();
        // waiting, the question offers 回答 / 拒绝回答 and shows no answer and no refusal
        assertTrue(phone.screen(), phone.shows("ll_answer_question") && !phone.shows("ll_answer") && !phone.shows("ll_refuse_answer"));
        for (int i = 0; i < 4 && !phone.screen().contains("btn_refuse "); i++) {
            phone.swipe("up");
        }
        phone.tap("btn_refuse");
        phone.tap("发布");
        screen = phone.screen();
        assertTrue(screen, screen.contains("toast: 输入不能为空"));
        phone.type("edit_value", "请到门诊面诊");
        phone.tap("发布");
        phone.waitIdle();
        phone.back();
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"已拒绝\""));
        // opened again, the refused question shows the reason and no longer offers 回答 / 拒绝回答
        phone.tap("失眠吃什么好？");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.shows("请到门诊面诊（费用已退回）") && !phone.shows("ll_answer_question"));
        phone.back();
        phone.waitIdle();
        phone.swipe("up");
        screen = phone.screen();
        assertTrue(screen, screen.contains("\"经常头痛怎么办？\"") && screen.contains("\"待回答\""));
        // the other one is answered
        phone.tap("经常头痛怎么办？");
        phone.waitIdle();
        for (int i = 0; i < 4 && !phone.screen().contains("btn_answer "); i++) {
            phone.swipe("up");
        }
        phone.tap("btn_answer");
        phone.waitIdle();
        phone.type("knife", "少熬夜，按揉太阳穴");
        phone.tap("发布");
        phone.waitIdle();
        screen = phone.screen();
        assertTrue(screen, screen.contains("toast: 保存成功"));
        phone.back();
        phone.waitIdle();
        screen = phone.screen();
        assertTrue(screen, screen.contains("\"已回答\"") && !screen.contains("\"待回答\""));
        // opened again, the answered question shows the answer and no longer offers 回答 / 拒绝回答
        phone.tap("经常头痛怎么办？");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.shows("少熬夜，按揉太阳穴") && !phone.shows("ll_answer_question") && !phone.shows("ll_refuse_answer"));
    }
}
