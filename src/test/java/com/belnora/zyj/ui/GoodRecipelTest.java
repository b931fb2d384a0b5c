/*
 * Tests of the 自备良方 screen reached from 开方购药, run on Robolectric through console.Phone. One test
 * walks a recipel's whole life against the LocalBackend store, and the others use the 查看更多 drug
 * search. Two helpers build the starting screen, with openMoreResults built on openOwnRecipels.
 * The failure tests stop the backend and, where needed, restart it on its old port. The race tests
 * hold the store's monitor so that an earlier key's answer comes back late, then check that only
 * the latest key's results show.
 */
package com.belnora.zyj.ui;

import static com.belnora.zyj.ui.PhotoRecipelTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelRecipel;
import server.BackendServer;
import server.LocalBackend;
import server.Store;

/**
 * A doctor keeps recipels of their own (自备良方) from 开方购药: adds one (a nameless one is
 * refused), finds it by a drug it holds, opens it, renames it and deletes it.
 */
@RunWith(PhoneRunner.class)
public class GoodRecipelTest {

    private static final String PHONE = "13912340053";

    @Test
    public void doctorKeepsOwnRecipels() throws Exception {
        Phone phone = openOwnRecipels(PHONE);
        Store store = LocalBackend.get().store();
        String userId = store.getString("phone", PHONE);
        phone.tap("新增");
        phone.waitIdle();
        // A nameless recipel is refused before any drug is picked.
        phone.tap("保存");
        shows(phone, "toast: 请填写方名");
        phone.type("et_recipel_name", "补气方");
        phone.tap("view_draugs");
        phone.waitIdle();
        phone.tap("点击任意处关闭提示");
        phone.waitIdle();
        // Each drug is found by typing its name, picked, and given its grams in tv_value, and 确定
        // returns with both drugs.
        phone.type("edit_earch_drugs", "黄芪");
        phone.waitIdle();
        phone.tap("黄芪");
        phone.type("tv_value", "20");
        phone.type("edit_earch_drugs", "甘草");
        phone.waitIdle();
        phone.tap("甘草");
        phone.type("tv_value", "6");
        phone.tap("确定");
        phone.waitIdle();
        phone.type("et_dose", "7");
        phone.type("et_day_dose", "1");
        phone.type("et_times", "2");
        phone.tap("保存");
        phone.waitIdle();
        // The row lists each drug as name plus grams, here 黄芪20g and 甘草6g.
        shows(phone, "toast: 保存成功", "\"补气方\"", "\"黄芪20g  甘草6g  \"");

        phone.tap("输入方名/药名");
        phone.waitIdle();
        // 甘草 is in no recipel name, so finding 补气方 shows that the search also matches the drugs a
        // recipel holds.
        phone.type("title_edit_text", "甘草");
        phone.tap("搜索");
        phone.waitIdle();
        shows(phone, "\"补气方\"");
        phone.tap("补气方");
        phone.waitIdle();
        phone.tap("点击任意处关闭提示");
        phone.waitIdle();
        shows(phone, "\"处方 (2味)\"");
        phone.tap("@icon_menu_more");
        phone.tap("编辑");
        phone.waitIdle();
        phone.type("et_recipel_name", "黄芪甘草方");
        phone.tap("保存");
        phone.waitIdle();
        // The rename keeps a single stored recipel, and the dose of 7 typed earlier survives the
        // edit.
        List<KModelRecipel.KRecipel> recipels = store.list("recipel", userId, KModelRecipel.KRecipel.parser());
        assertEquals(1, recipels.size());
        assertEquals("黄芪甘草方", recipels.get(0).getName());
        assertEquals(7, recipels.get(0).getDoseNum());

        phone.tap("@icon_menu_more");
        phone.tap("删除");
        // dialog_button_one answers the delete dialog. Afterwards the user has no stored recipel,
        // and the list no longer shows it.
        phone.tap("dialog_button_one");
        phone.waitIdle();
        assertEquals(0, store.count("recipel", userId));
        phone.back();
        phone.waitIdle();
        assertFalse(phone.screen().contains("黄芪甘草方"));
    }

    @Test
    public void drugPickedFromMoreResultsJoinsTheRecipel() throws Exception {
        // A drug tapped on the more-results screen returns to SearchActivity, which lists it by
        // tv_name.
        Phone phone = openMoreResults("13912340061", "草");
        phone.tap("甘草");
        phone.waitIdle();
        shows(phone, "SearchActivity", "tv_name  NTTextView  \"甘草\"");
    }

    @Test
    public void searchOnMoreResultsRunsAgainAfterAFailedOne() throws Exception {
        Phone phone = openMoreResults("13912347731", "草");
        BackendServer backend = LocalBackend.get();
        int port = backend.getPort();
        // With the backend down the search for 桂 fails, and the screen must not be left showing
        // 正在刷新.
        backend.stop();
        phone.type("title_edit_text", "桂");
        phone.waitIdle();
        assertFalse(phone.screen(), phone.screen().contains("正在刷新"));
        // Restarting on the same port lets the app reach the backend again, and the next key must
        // search anew and show 大枣.
        backend.start(port);
        phone.type("title_edit_text", "枣");
        phone.waitIdle();
        shows(phone, "-  NTTextView  \"大枣\"");
    }

    @Test
    public void failedLoadOnMoreResultsCanBeAskedAgain() throws Exception {
        Phone phone = openMoreResults("13912347732", "桂");
        // The load fails with the backend stopped, and the footer must return to 加载更多 so it can be
        // tapped again.
        LocalBackend.get().stop();
        phone.tap("加载更多");
        phone.waitIdle();
        shows(phone, "more  TextView  \"加载更多\"");
    }

    @Test
    public void aKeyTypedOnWhileTheMoreResultsAreAnsweredShowsOnlyItsOwnDrugs() throws Exception {
        Phone phone = openMoreResults("13912347733", "草");
        Store store = LocalBackend.get().store();
        // the stand-in answers nothing while its store is held: the search of 桂 is still out when 枣 is typed
        synchronized (store) {
            phone.type("title_edit_text", "桂");
            phone.type("title_edit_text", "枣");
        }
        // Once the store is free both answers arrive, and only 枣's 大枣 may show, with none of 桂's
        // 桂枝.
        phone.waitIdle();
        shows(phone, "-  NTTextView  \"大枣\"");
        assertFalse(phone.screen(), phone.screen().contains("桂枝"));
    }

    @Test
    public void aKeyTypedOnWhileTheSearchIsAnsweredShowsOnlyItsOwnResults() throws Exception {
        Phone phone = openOwnRecipels("13912342255");
        Store store = LocalBackend.get().store();
        String userId = store.getString("phone", "13912342255");
        // The recipel is written straight to the store under the user's id, so 黄 matches it and 黄连
        // does not.
        store.put("recipel", userId + "/1", KModelRecipel.KRecipel.newBuilder().setId("1").setName("黄芪方").build());
        phone.tap("输入方名/药名");
        phone.waitIdle();
        // the stand-in answers nothing while its store is held: the search of 黄 is still out when 黄连 is typed
        synchronized (store) {
            phone.type("title_edit_text", "黄");
            // Robolectric's main looper is advanced by 500 ms between the keys, so the search for
            // 黄 is sent before 黄连 is typed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            phone.type("title_edit_text", "黄连");
        }
        phone.waitIdle();
        // 黄连 finds nothing, so the empty view shows, and the late 黄 answer with 黄芪方 must not
        // appear.
        shows(phone, "tv_no_data");
        assertFalse(phone.screen(), phone.screen().contains("黄芪方"));
    }

    /** A new doctor's own recipels (自备良方). */
    private static Phone openOwnRecipels(String number) throws Exception {
        Phone phone = Phone.start();
        phone.signUp(number);
        phone.tap("tab_work");
        phone.waitIdle();
        phone.tap("ll_recipel");
        phone.waitIdle();
        // Tapping 下次再说 passes the prompt shown on entry before 自备良方 is tapped.
        phone.tap("下次再说");
        phone.tap("ll_good_recipel");
        phone.waitIdle();
        return phone;
    }

    /** A new doctor's drug search in a new own recipel, and its 查看更多 screen. */
    private static Phone openMoreResults(String number, String key) throws Exception {
        Phone phone = openOwnRecipels(number);
        phone.tap("新增");
        phone.waitIdle();
        phone.tap("view_draugs");
        phone.waitIdle();
        phone.tap("点击任意处关闭提示");
        phone.waitIdle();
        phone.type("edit_earch_drugs", key);
        phone.waitIdle();
        // The key's results are loaded before 查看更多 is tapped, and the helper returns on that
        // screen.
        phone.tap("查看更多");
        phone.waitIdle();
        return phone;
    }
}
