package com.belnora.zyj.ui;

import static com.belnora.zyj.ui.PhotoRecipelTest.scrollTo;
import static com.belnora.zyj.ui.PhotoRecipelTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import server.LocalBackend;
import server.Store;

/**
 * A doctor opens 全部处方 from 开方购药: the books of prescriptions, a book's prescriptions, one
 * prescription's page, where the doctor follows it and then sees it among the followed and in
 * the search by a drug it holds.
 */
@RunWith(PhoneRunner.class)
public class RecipelBookTest {

    private static final String PHONE = "13912340054";

    @Test
    public void doctorReadsAndFollowsBookPrescriptions() throws Exception {
        Phone phone = Phone.start();
        phone.signUp(PHONE);
        phone.tap("tab_work");
        phone.waitIdle();
        phone.tap("ll_recipel");
        phone.waitIdle();
        phone.tap("下次再说");
        phone.tap("全部处方");
        phone.waitIdle();
        shows(phone, "\"在4个处方里搜索\"");
        phone.tap("rl_book_cover");
        phone.waitIdle();
        shows(phone, "\"伤寒论\"", "\"桂枝汤\"");
        scrollTo(phone, "\"麻黄汤\"");
        phone.tap("麻黄汤");
        phone.waitIdle();
        shows(phone, "\"麻黄汤(伤寒论)\"", "\"发汗解表，宣肺平喘。主治外感风寒表实证，恶寒发热，无汗而喘。\"");
        phone.tap("right_top_follow");
        phone.waitIdle();
        shows(phone, "\"1人关注\"");
        Store store = LocalBackend.get().store();
        assertEquals(1, store.count("recipelBookFollow", "r2"));
        phone.tap("tv_attention");
        phone.waitIdle();
        shows(phone, "\"关注此方的人\"", "\"Doctor Li\"");
        // its refresh ends with the one row, and no 加载更多 follows it
        String followers = phone.screen();
        assertFalse(followers, followers.contains("正在刷新") || followers.contains("\"加载更多\""));

        phone.back();
        phone.back();
        phone.back();
        phone.waitIdle();
        phone.tap("在4个处方里搜索");
        phone.waitIdle();
        phone.type("title_edit_text", "杏仁");
        phone.tap("搜索");
        phone.waitIdle();
        String found = phone.screen();
        assertEquals(found, true, found.contains("\"麻黄汤  ( 伤寒论 )\"") && !found.contains("桂枝汤"));
    }
}
