package com.belnora.zyj.ui.page;

import static com.belnora.zyj.ui.page.Community.scrollTo;
import static com.belnora.zyj.ui.page.Community.signIn;
import static com.belnora.zyj.ui.page.Community.signOut;
import static com.belnora.zyj.ui.page.Community.signUpAnother;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.belnora.zyj.ui.PayPasswordTest;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelCell;
import cyviro.model.KModelWallet;
import server.LocalBackend;
import server.Store;

/**
 * The Q&A doctors of the 问答 channel: a doctor who sets a question price (我的 → 设置) shows among
 * them, and another doctor asks that one from the card; a question the pay service leaves unpaid
 * waits unpaid, and one paid from the wallet waits for the answer the doctor asked gives.
 */
@RunWith(PhoneRunner.class)
public class QaDoctorsTest {

    @Test
    public void doctorWithAPriceIsAskedFromTheQaChannel() throws Exception {
        Store store = LocalBackend.get().store();
        Phone phone = Phone.start();
        phone.signUp("13912340401");
        phone.tap("tab_me");
        scrollTo(phone, "rl_setting");
        phone.tap("rl_setting");
        phone.waitIdle();
        phone.tap("layout_ask_money");
        phone.waitIdle();
        phone.type("et_input_amount", "0.5");
        phone.tap("确定");
        assertTrue(phone.screen().contains("toast: 提问支付金额为1～10000"));
        phone.type("et_input_amount", "2");
        phone.tap("确定");
        phone.waitIdle();
        assertTrue(phone.screen().contains("toast: 保存成功"));
        phone.back();
        phone.tap("tab_community");
        phone.tap("问答");
        phone.waitIdle();
        // the header's doctor cards lie below its four rows, out of sight on a small screen
        phone.swipe("up");
        String channel = phone.screen();
        assertTrue(channel, channel.contains("tv_name  NTTextView  \"Doctor Li\"") && phone.find("¥2.00问") != null);
        phone.tap("Doctor Li");
        assertTrue(phone.screen().contains("toast: 不能向自己提问"));

        signOut(phone);
        signUpAnother(phone, "13912340402", "Doctor Wang");
        phone.tap("tab_community");
        phone.tap("问答");
        phone.waitIdle();
        phone.tap("Doctor Li");
        phone.waitIdle();
        assertTrue(phone.screen().contains("edit_price  NTEditText  \"2.00\""));
        phone.type("edit_price", "1");
        phone.tap("btn_next");
        assertTrue(phone.screen().contains("toast: 提问金额为2.00～10000"));
        // the asker may pay more than the doctor asks
        phone.type("edit_price", "3");
        phone.tap("cb_select");
        phone.tap("btn_next");
        phone.waitIdle();
        phone.type("et_title", "失眠多梦如何调理");
        phone.type("knife", "夜里醒三四次，已两月");
        phone.tap("支付并发送");
        phone.waitIdle();
        String pay = phone.screen();
        assertTrue(pay, pay.contains("tv_pay_fee  NTTextView  \"¥3.00\"") && pay.contains("\"提问支付\""));

        // the pay service takes nothing: the question waits unpaid
        phone.tap("btn_pay");
        phone.waitIdle();
        String askId = store.keys("qaAsk", null).get(0);
        KModelWallet.KWalletItem flow = store.get("payFlow", store.keys("payFlow", null).get(0), KModelWallet.KWalletItem.parser());
        assertTrue(flow.getOrderNo(), flow.getOrderNo().endsWith("/" + askId));
        assertNotEquals(KModelWallet.EOrderStatus.EOS_SUCESS, flow.getStatus());
        assertEquals(KModelCell.EQaAskStatus.EQAS_WAIT_PAY, store.get("qaAsk", askId, KModelCell.KQaAskDetail.parser()).getStatus());
        phone.back();
        phone.tap("放弃");
        phone.waitIdle();
        phone.back();
        phone.back();
        phone.waitIdle();
        phone.tap("ll_ask");
        phone.waitIdle();
        String mine = phone.screen();
        assertTrue(mine, mine.contains("tv_question  NTTextView  \"失眠多梦如何调理\"") && mine.contains("tv_status  NTTextView  \"未支付\"")
                && mine.contains("tv_reward  NTTextView  \"¥3.00\""));

        // paid wholly from the wallet, a question waits for its answer, and the doctor asked answers it
        PayPasswordTest.deposit("13912340402", 3000);
        phone.back();
        phone.tap("Doctor Li");
        phone.waitIdle();
        phone.tap("cb_select");
        phone.tap("btn_next");
        phone.waitIdle();
        phone.type("et_title", "胃胀怎么办");
        phone.type("knife", "饭后胃胀，嗳气");
        phone.tap("支付并发送");
        phone.waitIdle();
        PayPasswordTest.payFromWallet(phone);
        assertTrue(phone.screen(), phone.screen().contains("tv_status  TextView  \"支付成功\""));
        phone.tap("确定");
        phone.waitIdle();
        String paid = phone.screen();
        assertTrue(paid, paid.contains("tv_status  NTTextView  \"待回答\"") && paid.contains("tv_question  NTTextView  \"胃胀怎么办\""));
        phone.back();
        signOut(phone);
        signIn(phone, "13912340401");
        phone.tap("tab_community");
        phone.tap("问答");
        phone.waitIdle();
        phone.tap("ll_answer");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_status  NTTextView  \"待回答\""));
        phone.tap("胃胀怎么办");
        phone.waitIdle();
        phone.scrollTo("btn_answer ");
        phone.tap("btn_answer");
        phone.waitIdle();
        phone.type("knife", "饭后缓行，少食甜腻");
        phone.tap("发布");
        phone.waitIdle();
        String answered = phone.screen();
        assertTrue(answered, answered.contains("toast: 保存成功"));
        // the asker is offered a follow-up on the answered question
        phone.back();
        phone.back();
        signOut(phone);
        signIn(phone, "13912340402");
        phone.tap("tab_community");
        phone.tap("问答");
        phone.waitIdle();
        phone.tap("ll_ask");
        phone.waitIdle();
        phone.tap("胃胀怎么办");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.shows("追问"));
    }
}
