package com.belnora.zyj.ui.page;

import static com.belnora.zyj.ui.page.Community.scrollTo;
import static com.belnora.zyj.ui.page.Community.signIn;
import static com.belnora.zyj.ui.page.Community.signOut;
import static com.belnora.zyj.ui.page.Community.signUpAnother;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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
 * waits unpaid, and one paid from the wallet waits for the answer the doctor asked gives (paid its
 * price) or is refused (refunded); the asker asks again and that is answered too; a third doctor
 * finds the question in the channel and pays to see its answer, the asker's share in the asker's wallet,
 * and marks it worth it (觉得值), counted on the question and for the doctor asked.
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

        // paid wholly from the wallet, questions wait for their answer; 提问须知 tells the asker's share of a look
        PayPasswordTest.deposit("13912340402", 3000);
        phone.back();
        for (String title : new String[] {"胃胀怎么办", "头痛三天"}) {
            phone.tap("Doctor Li");
            phone.waitIdle();
            phone.tap("tv_explain");
            assertTrue(phone.screen(), phone.screen().contains("3、答案每被围观一次，您分成0.50元。"));
            phone.tap("知道了");
            phone.tap("cb_select");
            phone.tap("btn_next");
            phone.waitIdle();
            phone.type("et_title", title);
            phone.type("knife", "饭后胃胀，嗳气");
            phone.tap("支付并发送");
            phone.waitIdle();
            PayPasswordTest.payFromWallet(phone);
            assertTrue(phone.screen(), phone.screen().contains("tv_status  TextView  \"支付成功\""));
            phone.tap("确定");
            phone.waitIdle();
            String paid = phone.screen();
            assertTrue(paid, paid.contains("tv_status  NTTextView  \"待回答\"") && paid.contains("tv_question  NTTextView  \"" + title + "\""));
            phone.back();
        }
        openQaList(phone, "13912340401", "ll_answer");
        assertTrue(phone.screen(), phone.screen().contains("tv_status  NTTextView  \"待回答\""));
        // the doctor asked sees the time left, and refuses one question
        phone.tap("头痛三天");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"问题距离到期还有6天23小时\""));
        phone.scrollTo("btn_refuse ");
        phone.tap("btn_refuse");
        phone.type("edit_value", "请到门诊面诊");
        phone.tap("发布");
        phone.waitIdle();
        phone.back();
        phone.waitIdle();
        scrollTo(phone, "胃胀怎么办");
        phone.tap("胃胀怎么办");
        phone.waitIdle();
        phone.scrollTo("\"回答\"");
        phone.tap("btn_answer");
        phone.waitIdle();
        phone.type("knife", "饭后缓行，少食甜腻");
        phone.tap("发布");
        phone.waitIdle();
        String answered = phone.screen();
        assertTrue(answered, answered.contains("toast: 保存成功"));

        // the asker asks again under the answer, and the doctor asked answers that too
        phone.back();
        phone.back();
        openQaList(phone, "13912340402", "ll_ask");
        scrollTo(phone, "胃胀怎么办");
        phone.tap("胃胀怎么办");
        phone.waitIdle();
        // the asker is offered a follow-up on the answered question
        phone.scrollTo("tv_ask ");
        assertEquals("追问", ((android.widget.TextView) phone.find("tv_ask")).getText().toString());
        phone.tap("tv_ask");
        phone.waitIdle();
        phone.type("knife", "胃胀好转，仍嗳气");
        phone.tap("发布");
        phone.waitIdle();
        phone.back();
        phone.back();
        openQaList(phone, "13912340401", "ll_answer");
        assertTrue(phone.screen(), scrollTo(phone, "追问待回答"));
        phone.tap("胃胀怎么办");
        phone.waitIdle();
        phone.scrollTo("\"回答\"");
        phone.tap("回答");
        phone.waitIdle();
        phone.type("knife", "加服保和丸");
        phone.tap("发布");
        phone.waitIdle();
        assertTrue(phone.screen(), scrollTo(phone, "加服保和丸") && phone.shows("rl_asker_info") && phone.shows("rl_asked_answer_info"));
        // the answer paid the doctor asked the question's price
        phone.back();
        phone.back();
        phone.tap("tab_me");
        phone.tap("rl_wallet");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("wallet_money_value  NTTextView  \"¥2.00\""));

        // a third doctor finds the answered question in the 问答 channel and pays to see its answer
        phone.back();
        signOut(phone);
        signUpAnother(phone, "13912340403", "Doctor Zhao");
        PayPasswordTest.deposit("13912340403", 100);
        phone.tap("tab_community");
        phone.tap("问答");
        phone.waitIdle();
        // a pull brings the channel up to date
        phone.swipe("down");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.scrollTo("tv_attention  NTTextView  \"1回答 0觉得值\"") && scrollTo(phone, "胃胀怎么办"));
        phone.tap("bar_top_2_title_value_bt");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.scrollTo("\"1.00元围观\""));
        phone.tap("1.00元围观");
        phone.waitIdle();
        PayPasswordTest.payFromWallet(phone);
        phone.tap("确定");
        phone.waitIdle();
        phone.back();
        for (int i = 0; i < 6 && !phone.shows("ll_read"); i++) {
            phone.swipe("down");
        }
        phone.tap("ll_read");
        phone.waitIdle();
        phone.tap("胃胀怎么办");
        phone.waitIdle();
        assertTrue(phone.screen(), scrollTo(phone, "1人围观，0人觉得值") && phone.shows("饭后缓行，少食甜腻"));
        // the viewer finds the answer worth it (觉得值): counted on the reopened page, in 我看过 and for the doctor
        phone.tap("iv_like");
        phone.waitIdle();
        phone.back();
        phone.swipe("down");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"1人围观，1人觉得值\"") && Boolean.TRUE.equals(phone.find("iv_like").getTag()));
        phone.tap("胃胀怎么办");
        phone.waitIdle();
        assertTrue(phone.screen(), scrollTo(phone, "1人围观，1人觉得值") && Boolean.TRUE.equals(phone.find("iv_like").getTag()));
        phone.back();
        phone.back();
        phone.tap("ll_go_all_hot_answer");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_attention  NTTextView  \"1回答 1觉得值\""));
        phone.back();
        // the asker has the refused question's price back and the share of the look
        signOut(phone);
        signIn(phone, "13912340402");
        phone.tap("tab_me");
        phone.tap("rl_wallet");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("wallet_money_value  NTTextView  \"¥28.50\""));
    }

    /** Signed in as this doctor, the 问答 channel's list of one's questions (ll_ask) or answers (ll_answer). */
    /** A price pasted whole, longer than five digits, keeps its first five (设置 → 提问 price). */
    @Test
    public void aPastedLongPriceKeepsItsFirstDigits() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912340466");
        phone.tap("tab_me");
        scrollTo(phone, "rl_setting");
        phone.tap("rl_setting");
        phone.waitIdle();
        phone.tap("layout_ask_money");
        phone.waitIdle();
        phone.type("et_input_amount", "1234567");
        assertEquals("12345", ((EditText) phone.find("et_input_amount")).getText().toString());
    }

    private static void openQaList(Phone phone, String number, String list) throws Exception {
        signOut(phone);
        signIn(phone, number);
        phone.tap("tab_community");
        phone.tap("问答");
        phone.waitIdle();
        phone.tap(list);
        phone.waitIdle();
    }
}
