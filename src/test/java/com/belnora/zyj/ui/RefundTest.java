package com.belnora.zyj.ui;

import static com.belnora.zyj.ui.PhotoRecipelTest.scrollTo;
import static com.belnora.zyj.ui.PhotoRecipelTest.shows;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import server.LocalBackend;

/**
 * A consultation's fee, paid by the patient in the patients' app, is refunded from the chat: the
 * chat tells the patient, a second refund is refused, and the refund is a bill of the wallet, its
 * 账单类型 问诊退款.
 */
@RunWith(PhoneRunner.class)
public class RefundTest {

    private static final String PHONE = "13912345521";

    @Test
    public void paidConsultationIsRefundedOnce() throws Exception {
        Phone phone = Phone.start();
        phone.signUp(PHONE);
        String patient = PatientsTest.join(PatientsTest.doctorName(PHONE), "李四", "女", "35", "13900000002");
        // the doctor asks ¥30 a consultation; the patient pays it in the patients' app
        phone.tap("tab_work");
        phone.swipe("up");
        phone.tap("问诊设置");
        phone.waitIdle();
        phone.tap("下次再说");
        phone.tap("cb_start_consulting_services");
        phone.tap("ll_consulting_fee");
        phone.waitIdle();
        phone.tap("rl_set_fee");
        phone.type("edit_value", "30");
        phone.tap("确定");
        phone.waitIdle();
        phone.back();
        phone.waitIdle();
        phone.back();
        LocalBackend.patient("/fee", "patient=" + patient);
        PatientsTest.openPatients(phone);
        phone.tap("李四");
        phone.waitIdle();
        phone.tap("咨询");
        phone.waitIdle();
        phone.tap("+");
        phone.tap("退款");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.RefundActivity", phone.top().getClass().getName());
        shows(phone, "tv_fee  NTTextView  \"¥30.00\"", "tv_name  NTTextView  \"李四\"");
        phone.tap("确认退款");
        phone.waitIdle();
        shows(phone, "\"已为您退还本次咨询费，款项将于24小时内转入您的微信钱包\"");
        phone.tap("+");
        phone.tap("退款");
        phone.waitIdle();
        shows(phone, "\"本次咨询费已退款，不可进行退款\"");
        phone.tap("知道了");
        phone.back();
        phone.back();
        phone.back();
        phone.tap("tab_me");
        phone.waitIdle();
        scrollTo(phone, "rl_wallet");
        phone.tap("rl_wallet");
        phone.waitIdle();
        shows(phone, "wallet_money_value  NTTextView  \"¥0.00\"");
        phone.tap("账单");
        phone.waitIdle();
        phone.tap("问诊退款");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.BillDetailActivity", phone.top().getClass().getName());
        shows(phone, "tv_amount_value  NTTextView  \"¥30.00\"", "ll_refund_record", "tv_bill_type_value  NTTextView  \"问诊退款\"");
    }
}
