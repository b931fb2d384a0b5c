package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelTopic;
import cyviro.model.KModelWallet;
import server.LocalBackend;
import server.Store;
import unnamed.AlipayEngine;

/**
 * A second doctor rewards a doctor's topic from its page: WeChat, not installed, pays nothing;
 * the pay service set to pay, the reward is listed on the topic and is the author's. A web
 * article's page likes and rewards it through its script, then 5.00元 and a typed amount from the wallet.
 */
@RunWith(PhoneRunner.class)
public class RewardTest {

    @Test
    public void secondDoctorRewardsATopic() throws Exception {
        AlipayEngine.paysForTests = true;
        Phone phone = Phone.start();
        phone.signUp("13912345641");
        phone.tap("tab_add");
        phone.tap("topic_type_post");
        phone.type("knife", "望舌十法");
        phone.tap("发布");
        phone.waitIdle();
        RedPacketTest.signUpAgain(phone, "13912345642");

        phone.tap("tab_community");
        phone.tap("推荐");
        phone.waitIdle();
        phone.tap("今日推荐");
        phone.waitIdle();
        phone.tap("bar_top_2_title_value_bt");
        phone.waitIdle();
        phone.tap("赞赏");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.RewardActivity", phone.top().getClass().getName());
        // an empty wallet leaves WeChat chosen, and WeChat is not installed
        phone.tap("btn_pay");
        phone.waitIdle();
        Store store = LocalBackend.get().store();
        String topicId = store.keys("topic", null).get(0);
        assertEquals(0, store.count("reward", topicId));

        phone.tap("ll_pay_zfb");
        phone.tap("btn_pay");
        phone.waitIdle();
        String topic = phone.screen();
        assertEquals("com.belnora.zyj.ui.activity.ShowTopicActivity", phone.top().getClass().getName());
        assertTrue(topic, topic.contains("tv_reward_num  NTTextView  \"1人已赞赏\""));
        phone.tap("tv_reward_num");
        phone.waitIdle();
        String record = phone.screen();
        assertTrue(record, record.contains("tv_name  NTTextView  \"Doctor Wang\"") && record.contains("\"¥2.00\""));
        // the author's wallet has it
        String author = store.getString("phone", "13912345641");
        KModelWallet.KWalletItem income = store.list("walletItem", author, KModelWallet.KWalletItem.parser()).get(0);
        assertEquals(200, income.getBalance());
        assertEquals(KModelWallet.EBillType.EBTP_TOPIC_REWARD, income.getBillType());
        assertEquals(200, (int) store.list("reward", topicId, KModelTopic.KRewarder.parser()).get(0).getMoney());
    }

    @Test
    public void secondDoctorLikesAndRewardsAWebArticle() throws Exception {
        AlipayEngine.paysForTests = true;
        Phone phone = Phone.start();
        phone.signUp("13912345643");
        phone.tap("tab_work");
        phone.tap("ll_teach");
        phone.waitIdle();
        phone.tap("ll_create_teacher_info");
        phone.tap("粘贴网页链接");
        phone.type("et_link_url", "https://example.org/articles/jingfang");
        phone.tap("确定");
        phone.waitIdle();
        phone.tap("提交");
        phone.waitIdle();
        phone.back();
        RedPacketTest.signUpAgain(phone, "13912345644");

        // its topic page shows the web page, whose script likes and rewards it
        phone.tap("tab_community");
        phone.tap("推荐");
        phone.waitIdle();
        phone.tap("今日推荐");
        phone.waitIdle();
        phone.tap("jingfang");
        phone.waitIdle();
        phone.page("likeIt");
        Store store = LocalBackend.get().store();
        String topicId = store.keys("topic", null).get(0);
        assertTrue(store.contains("like", topicId + "/" + store.getString("phone", "13912345644")));
        phone.page("rewardTopic");
        phone.tap("ll_pay_zfb");
        phone.tap("btn_pay");
        phone.waitIdle();
        // the grid's other amounts, in reach below the pay choices, paid from the wallet: 5.00元 and a typed 其他金额
        PayPasswordTest.deposit("13912345644", 10000);
        phone.page("rewardTopic");
        phone.waitIdle();
        phone.tap("5.00元");
        PayPasswordTest.payFromWallet(phone);
        phone.page("rewardTopic");
        phone.waitIdle();
        phone.tap("其他金额");
        phone.type("et_input_amount", "8.8");
        phone.tap("确定");
        PayPasswordTest.payFromWallet(phone);
        phone.page("rewardList", topicId);
        String record = phone.screen();
        assertTrue(record, record.contains("tv_name  NTTextView  \"Doctor Wang\"") && record.contains("\"¥8.80\""));
        assertTrue(phone.screen(), phone.scrollTo("\"¥5.00\"") && phone.scrollTo("\"¥2.00\""));
    }
}
