/*
 * Walks a new doctor through the app's frame: search and its history, the update check, a profile
 * picture and its share panel, the scan button and the city and place pickers. Each test starts
 * the phone, signs up a fresh number and drives the UI by tapping views found by id or text.
 * Results are read from the screen dump, toasts, the top activity's class or a list's row count.
 * The search tests first post topics through the private post helper, so that the searches have
 * stored content to find. The update test writes a release into the backend store between two
 * checks, so only the second check finds a newer build.
 */
package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelUpdate;
import server.LocalBackend;

/**
 * The app's frame as a new doctor meets it: the home tab's search and its history, the update
 * check, a profile picture full screen and its share panel, the scan button, and the city and
 * place pickers.
 */
@RunWith(PhoneRunner.class)
public class CoreTest {

    @Test
    public void searchFindsStoredTopicsDoctorsAndPrescriptionsAndKeepsTheWordAsHot() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800001351");
        // Two topics are posted so that the search for 当归 can show one title matched and the other
        // left out.
        post(phone, "当归补血汤治验一则");
        post(phone, "桂枝汤加减");
        phone.tap("title_edit_text");
        phone.waitIdle();
        // An empty search box is refused with a toast instead of running a search.
        phone.tap("搜索");
        AccountSteps.assertShows(phone, "toast: 请输入关键字哦！");

        phone.type("title_edit_text", "当归");
        phone.tap("搜索");
        phone.waitIdle();
        String found = phone.screen();
        assertTrue(found, found.contains("\"当归补血汤治验一则\""));
        assertFalse(found, found.contains("桂枝汤加减"));
        // The same search also lists a prescription, so one word finds both topics and
        // prescriptions.
        assertTrue(found, found.contains("\"当归补血汤 (内外伤辨惑论)\""));
        // A Latin word finds doctors by name, and the signed-up doctor shows as Doctor Li.
        phone.type("title_edit_text", "doctor");
        phone.tap("搜索");
        phone.waitIdle();
        AccountSteps.assertShows(phone, "tv_name_right  NTTextView  \"Doctor Li\"");

        phone.back();
        phone.tap("title_edit_text");
        phone.waitIdle();
        AccountSteps.assertShows(phone, "TagView  \"当归\"");
        // the words searched are the history, newest first, until 清除搜索历史
        String history = phone.screen();
        int newest = history.indexOf("tv_title  TextView  \"doctor\"");
        // The newest > 0 check also requires that doctor is present, and 当归 placed after it means
        // the older word comes second.
        assertTrue(history, newest > 0 && history.indexOf("tv_title  TextView  \"当归\"") > newest);
        phone.tap("清除搜索历史");
        phone.tap("删除");
        phone.waitIdle();
        phone.back();
        phone.tap("title_edit_text");
        phone.waitIdle();
        // Once the history is empty, the page no longer shows its clear button.
        assertFalse(phone.screen(), phone.shows("清除搜索历史"));
    }

    /** The 文章 tab of a search finding more than a page adds the next page under the first, each topic once. */
    @Test
    public void searchTabLoadsItsNextPageOnce() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800001364");
        // The %02d format pads the number, so the titles run from 川芎笔记01 to 川芎笔记11 and all share
        // the prefix searched for.
        for (int i = 1; i <= 11; i++) {
            post(phone, String.format("川芎笔记%02d", i));
        }
        phone.tap("title_edit_text");
        phone.waitIdle();
        phone.type("title_edit_text", "川芎笔记");
        phone.tap("搜索");
        phone.waitIdle();
        phone.tap("文章");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.scrollTo("\"川芎笔记01\""));
        View v = phone.find("川芎笔记01");
        // The walk climbs from the title's view up to the enclosing ListView. Header and footer
        // rows are subtracted so that only topic rows are counted, and a page added twice would
        // make the count more than 11.
        while (!(v instanceof android.widget.ListView)) {
            v = (View) v.getParent();
        }
        android.widget.ListView list = (android.widget.ListView) v;
        assertEquals(11, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void searchingAWordOfAFullHistoryAgainKeepsTenWords() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800001359");
        phone.tap("title_edit_text");
        phone.waitIdle();
        // Ten searches fill the history with word1 through word10, word1 being the oldest.
        for (int i = 1; i <= 10; i++) {
            phone.type("title_edit_text", "word" + i);
            phone.tap("搜索");
            phone.waitIdle();
        }
        // the tenth word again only moves it to the front; the oldest word stays
        phone.type("title_edit_text", "word10");
        phone.tap("搜索");
        phone.waitIdle();
        phone.back();
        phone.tap("title_edit_text");
        phone.waitIdle();
        // scrollTo is used because the oldest word may lie below the visible part of the history.
        assertTrue(phone.screen(), phone.scrollTo("tv_title  TextView  \"word1\""));
    }

    @Test
    public void updateScreenShowsANewerRelease() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800001352");
        AccountSteps.openSettings(phone);
        phone.tap("检查更新");
        phone.waitIdle();
        // With no release in the store yet, the check reports that this is the newest version.
        AccountSteps.assertShows(phone, "toast: 已是最新版本");
        // the operator publishes build 125
        LocalBackend.get().store().put("release", "latest", KModelUpdate.SCCheckUpdateApp.newBuilder()
                .setNewBuildno(125).setNewVersion(385).setTitle("3.8.5").setUrl("http://127.0.0.1/zyj.apk")
                .addMsg("修复若干问题").addMsg("新增搜索").build());
        phone.tap("检查更新");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.VersionUpdateActivity", phone.top().getClass().getName());
        // The version number 385 is shown as V385.
        AccountSteps.assertShows(phone, "\"V385\"");
        // The release notes are joined with a trailing space after each one: 修复若干问题, then 新增搜索.
        AccountSteps.assertShows(phone, "\"修复若干问题 新增搜索 \"");
    }

    @Test
    public void profilePictureShowsFullScreenAndTheSharePanelOnlyToShare() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800001353");
        phone.tap("tab_me");
        phone.waitIdle();
        phone.tap("tab_me_view_info");
        phone.waitIdle();
        phone.tap("user_info_view_info_avatar");
        phone.waitIdle();
        String picture = phone.screen();
        assertTrue(picture, picture.contains("image_review  PhotoView"));
        // The full-screen view carries neither the share panel nor its 取消 button.
        assertFalse(picture, picture.contains("full_share") || picture.contains("取消"));

        phone.back();
        phone.tap("iv_share");
        View label = phone.find("微信");
        // The 微信 label sits inside the tile whose id is full_share_wx.
        assertEquals("full_share_wx", label.getResources().getResourceEntryName(((View) label.getParent()).getId()));
        // a tap on the label is a tap on its tile: the panel hands the choice back to share
        phone.tap("微信");
        assertEquals("com.belnora.zyj.ui.activity.UserInfoActivity", phone.top().getClass().getName());
        AccountSteps.assertShows(phone, "toast: 正在准备分享...");
    }

    @Test
    public void scanFromThePostMenuComesBackWithNothing() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800001354");
        phone.tap("tab_add");
        phone.tap("二维码");
        phone.waitIdle();
        // the camera gives no picture: the post menu stays, with no sign-in page opened
        assertEquals("com.belnora.zyj.ui.activity.TakeTopicActivity", phone.top().getClass().getName());
    }

    @Test
    public void cityPickerOfTheEventsFindsACityByItsPinyin() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800001355");
        phone.tap("推荐");
        phone.waitIdle();
        phone.tap("ll_activity");
        phone.waitIdle();
        phone.tap("ll_city");
        // A pinyin query that matches no city shows a not-found message, while the partial pinyin
        // hangz offers 杭州.
        phone.type("et_search", "zzzq");
        AccountSteps.assertShows(phone, "\"没有找到该城市\"");
        phone.type("et_search", "hangz");
        phone.tap("杭州");
        phone.waitIdle();
        AccountSteps.assertShows(phone, "tv_city  TextView  \"杭州\"");
    }

    @Test
    public void placeSearchWithNoHitCreatesTheNewPlaceOfAnOutpatientClinic() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800001356");
        phone.tap("tab_work");
        phone.tap("预约管理");
        phone.tap("名片");
        phone.waitIdle();
        phone.tap("下次再说");
        phone.tap("ll_add_outpatient_info");
        phone.waitIdle();
        phone.tap("rl_select_address");
        phone.type("title_edit_text", "青城山下");
        phone.waitIdle();
        phone.tap("没有找到您的位置？");
        phone.type("et_loacation", "青城山中医诊所");
        phone.tap("完成");
        // Finishing without a chosen region is refused with a toast.
        AccountSteps.assertShows(phone, "toast: 选择地区");
        phone.tap("tv_province");
        // The province picker is confirmed as it opens, with nothing scrolled, and the final check
        // shows the district this yields.
        phone.tap("btn_myinfo_sure");
        phone.type("et_address", "青城路8号");
        phone.tap("完成");
        phone.waitIdle();
        phone.swipe("up");
        // province, city and district as the picker shows them, then the street and the name
        AccountSteps.assertShows(phone, "东城区青城路8号青城山中医诊所\"");
    }

    /**
     * A draft left from an earlier post brings up a 放弃草稿 prompt, so it is discarded first and each
     * post starts empty.
     */
    private static void post(Phone phone, String text) throws InterruptedException {
        phone.tap("tab_add");
        phone.tap("topic_type_post");
        if (phone.screen().contains("放弃草稿")) {
            phone.tap("放弃草稿");
        }
        phone.type("knife", text);
        phone.tap("发布");
        phone.waitIdle();
    }
}
