/*
 * Drives the wallet pages of the "me" tab against the local backend, mostly after writing the
 * doctor's data straight into its store. The first test writes two bills and follows them through
 * the balances, the bill list and its filter, one bill's detail and the withdrawal prompt. The
 * other tests check that the pie chart is drawn once when the wallet page is shown again, the
 * promotion earnings made from purchases posted to the backend, and the ask price saved from the
 * settings. Each test signs up its own phone number, so no test relies on another's data.
 */
package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelWallet;
import server.LocalBackend;
import server.Store;

/**
 * The "me" tab's wallet for a newly registered doctor: the balances and bills the backend holds
 * for them, a bill's detail, the withdrawal's refusal, the promotion earnings; and the Q&A ask
 * price of the settings.
 */
@RunWith(PhoneRunner.class)
public class WalletTest {

    private static final String PHONE = "13912345501";

    @Test
    public void doctorSeesWalletBalanceAndBills() throws Exception {
        Phone phone = Phone.start();
        phone.signUp(PHONE);
        // The store maps a phone number to the user id. Bills are kept under "walletItem" with
        // keys of the form userId + "/" + bill id.
        Store store = LocalBackend.get().store();
        String userId = store.getString("phone", PHONE);
        // Amounts are in cents: 12000 shows as ¥120.00 below. This settled (EOS_SUCESS) bill is a
        // minute older than the next one, so it is listed after it.
        store.put("walletItem", userId + "/1", KModelWallet.KWalletItem.newBuilder().setId("1").setIncome(true).setBalance(12000)
                .setTimeStamp(System.currentTimeMillis() - 60000).setStatus(KModelWallet.EOrderStatus.EOS_SUCESS)
                .setBillType(KModelWallet.EBillType.EBTP_ADVISORY).setTitle("图文问诊").setPayer("赵女士").build());
        // Still processing, so its 3000 (¥30.00) is shown as waiting (tv_wait_account) rather than
        // in the balance. Its newer timestamp puts it first in the bill list.
        store.put("walletItem", userId + "/2", KModelWallet.KWalletItem.newBuilder().setId("2").setIncome(true).setBalance(3000)
                .setTimeStamp(System.currentTimeMillis()).setStatus(KModelWallet.EOrderStatus.EOS_PROCESSING)
                .setBillType(KModelWallet.EBillType.EBTP_TOPIC_REWARD).setTitle("帖子赞赏").setPayer("钱先生").build());

        phone.tap("tab_me");
        phone.waitIdle();
        // The wallet row may be below the visible part of the tab, so the page is scrolled until
        // the row shows before it is tapped.
        phone.scrollTo("rl_wallet");
        phone.tap("rl_wallet");
        phone.waitIdle();
        String wallet = phone.screen();
        assertEquals("com.belnora.zyj.ui.activity.WalletActivity", phone.top().getClass().getName());
        // the settled income is the balance; the reward still being processed waits
        assertTrue(wallet, wallet.contains("wallet_money_value  NTTextView  \"¥120.00\""));
        assertTrue(wallet, wallet.contains("tv_wait_account  NTTextView  \"¥30.00\""));
        // The tip opens a web page. Going back returns to the wallet.
        phone.tap("温馨提示");
        assertEquals("com.belnora.zyj.ui.activity.WebViewActivity", phone.top().getClass().getName());
        phone.back();

        phone.tap("账单");
        phone.waitIdle();
        String bills = phone.screen();
        assertEquals("com.belnora.zyj.ui.activity.WalletItemListActivity", phone.top().getClass().getName());
        // The first check rules out -1, which would otherwise pass the "comes before" comparison
        // when 帖子赞赏 is missing.
        assertTrue(bills, bills.indexOf("\"帖子赞赏\"") >= 0 && bills.indexOf("\"帖子赞赏\"") < bills.indexOf("\"图文问诊\""));
        assertTrue(bills, bills.contains("\"+120.00\"") && bills.contains("\"+30.00\""));

        // the filter's 待到账 keeps the reward still being processed
        phone.tap("筛选");
        phone.tap("待到账");
        phone.waitIdle();
        String staying = phone.screen();
        assertTrue(staying, staying.contains("\"帖子赞赏\"") && !staying.contains("\"图文问诊\""));
        phone.tap("筛选");
        // A topic reward is not a platform reward, so this filter leaves 帖子赞赏 out.
        phone.tap("平台奖励");
        phone.waitIdle();
        assertTrue(phone.screen(), !phone.screen().contains("\"帖子赞赏\""));
        phone.tap("筛选");
        // The 问诊 filter brings back the settled consultation bill so that it can be tapped.
        phone.tap("问诊");
        phone.waitIdle();

        phone.tap("图文问诊");
        phone.waitIdle();
        String bill = phone.screen();
        assertEquals("com.belnora.zyj.ui.activity.BillDetailActivity", phone.top().getClass().getName());
        assertTrue(bill, bill.contains("tv_amount_value  NTTextView  \"¥120.00\"") && bill.contains("\"已存入中医家钱包\""));

        // withdrawing needs a bound WeChat account, and WeChat is not installed
        phone.back();
        phone.back();
        phone.tap("btn_withdrawals");
        assertTrue(phone.screen(), phone.screen().contains("首次提现需绑定您的微信账户"));
    }

    /**
     * Leaving for the tip page and coming back reloads the wallet. rl_pie must then hold two
     * children, the chart and its centre circle. A third would mean the chart was added again.
     */
    @Test
    public void walletDrawsItsPieChartOnceAfterComingBack() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912345504");
        phone.tap("tab_me");
        phone.waitIdle();
        phone.scrollTo("rl_wallet");
        phone.tap("rl_wallet");
        phone.waitIdle();
        phone.tap("温馨提示");
        phone.back();
        phone.waitIdle();
        // coming back reloads the wallet: the pie chart and its centre circle are drawn once
        assertEquals(2, ((android.view.ViewGroup) phone.find("rl_pie")).getChildCount());
    }

    @Test
    public void doctorSeesPromotionEarningsAndWhoCame() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912345502");
        // what others bought through the doctor's promotion: a course twice, an event not yet held once
        String doctor = PatientsTest.doctorName("13912345502");
        // Purchases are posted on the patient side of the backend and credited to this doctor as
        // promoter. Two are for s1 and one is for e2.
        LocalBackend.patient("/promotion", "doctor=" + doctor, "item=s1", "buyer=赵医生");
        LocalBackend.patient("/promotion", "doctor=" + doctor, "item=s1", "buyer=钱医生");
        LocalBackend.patient("/promotion", "doctor=" + doctor, "item=e2", "buyer=王医生");

        phone.tap("tab_me");
        phone.scrollTo("rl_wallet");
        phone.tap("rl_wallet");
        phone.waitIdle();
        phone.tap("ll_promotion_of_earnings");
        phone.waitIdle();
        String earnings = phone.screen();
        // The two s1 purchases count as received (¥19.80). The e2 purchase waits (¥9.90) because
        // its event has not yet been held.
        assertTrue(earnings, earnings.contains("tv_received  NTTextView  \"¥19.80\"") && earnings.contains("tv_wait_account  NTTextView  \"¥9.90\""));
        phone.tap("针灸手法线上讲座");
        phone.waitIdle();
        // Scrolls the income detail so that the buyer list, with 王医生, shows.
        phone.swipe("up");
        String detail = phone.screen();
        assertEquals("com.belnora.zyj.ui.activity.IncomeDetailsActivity", phone.top().getClass().getName());
        assertTrue(detail, detail.contains("tv_status  NTTextView  \"待到账\"") && detail.contains("王医生"));
    }

    /**
     * Checks the ask price in three steps: an empty input is refused, 20000 is above the 1–10000
     * range, and 30 is saved. When reopened it shows as 30.00, and the store keeps 3000, in cents.
     */
    @Test
    public void askPriceIsCheckedAndKept() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912345503");
        phone.tap("tab_me");
        phone.scrollTo("rl_setting");
        phone.tap("rl_setting");
        phone.waitIdle();
        phone.tap("layout_ask_money");
        phone.waitIdle();
        phone.tap("确定");
        String empty = phone.screen();
        assertTrue(empty, empty.contains("toast: 输入不能为空"));
        phone.type("et_input_amount", "20000");
        phone.tap("确定");
        String tooMuch = phone.screen();
        assertTrue(tooMuch, tooMuch.contains("toast: 提问支付金额为1～10000"));
        phone.type("et_input_amount", "30");
        phone.tap("确定");
        phone.waitIdle();
        String saved = phone.screen();
        assertTrue(saved, saved.contains("toast: 保存成功"));
        phone.tap("layout_ask_money");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("et_input_amount  NTEditText  \"30.00\""));
        Store store = LocalBackend.get().store();
        assertEquals(3000, store.get("user", store.getString("phone", "13912345503"), cyviro.model.KModelBase.KUserInfo.parser()).getAskMoney());
    }

    /** Scrolls the shown page up, a screen at a time, until the id or text shows. */
}
