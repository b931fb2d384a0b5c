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
 * for them.
 */
@RunWith(PhoneRunner.class)
public class WalletTest {

    private static final String PHONE = "13912345501";

    @Test
    public void doctorSeesWalletBalanceAndBills() throws Exception {
        Phone phone = Phone.start();
        phone.signUp(PHONE);
        Store store = LocalBackend.get().store();
        String userId = store.getString("phone", PHONE);
        store.put("walletItem", userId + "/1", KModelWallet.KWalletItem.newBuilder().setId("1").setIncome(true).setBalance(12000)
                .setTimeStamp(System.currentTimeMillis() - 60000).setStatus(KModelWallet.EOrderStatus.EOS_SUCESS)
                .setBillType(KModelWallet.EBillType.EBTP_ADVISORY).setTitle("图文问诊").setPayer("赵女士").build());
        store.put("walletItem", userId + "/2", KModelWallet.KWalletItem.newBuilder().setId("2").setIncome(true).setBalance(3000)
                .setTimeStamp(System.currentTimeMillis()).setStatus(KModelWallet.EOrderStatus.EOS_PROCESSING)
                .setBillType(KModelWallet.EBillType.EBTP_TOPIC_REWARD).setTitle("帖子赞赏").setPayer("钱先生").build());

        phone.tap("tab_me");
        phone.waitIdle();
        scrollTo(phone, "rl_wallet");
        phone.tap("rl_wallet");
        phone.waitIdle();
        String wallet = phone.screen();
        assertEquals("com.belnora.zyj.ui.activity.WalletActivity", phone.top().getClass().getName());
        // the settled income is the balance; the reward still being processed waits
        assertTrue(wallet, wallet.contains("wallet_money_value  NTTextView  \"¥120.00\""));
        assertTrue(wallet, wallet.contains("tv_wait_account  NTTextView  \"¥30.00\""));

        phone.tap("账单");
        phone.waitIdle();
        String bills = phone.screen();
        assertEquals("com.belnora.zyj.ui.activity.WalletItemListActivity", phone.top().getClass().getName());
        assertTrue(bills, bills.indexOf("\"帖子赞赏\"") >= 0 && bills.indexOf("\"帖子赞赏\"") < bills.indexOf("\"图文问诊\""));
        assertTrue(bills, bills.contains("\"+120.00\"") && bills.contains("\"+30.00\""));
    }

    /** Scrolls the shown page up, a screen at a time, until the id or text shows. */
    private static void scrollTo(Phone phone, String what) {
        for (int i = 0; i < 10 && !phone.screen().contains(what); i++) {
            phone.swipe("up");
        }
    }
}
