package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

import console.Phone;
import console.PhoneRunner;
import server.LocalBackend;

/**
 * The lessons of a subscribed column: one opened in the player, which plays it, liked, paused, the play list; then
 * all of them downloaded in one go (after once pressing download with none chosen) and found in
 * the downloads list.
 */
@RunWith(PhoneRunner.class)
public class LessonTest {

    private static final String PHONE = "13912341802";

    @Test
    public void doctorPlaysLikesAndDownloadsTheLessonsOfAColumn() throws Exception {
        // the phone's player takes any audio as ten minutes long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Phone phone = Phone.start();
        phone.signUp(PHONE);
        String userId = LocalBackend.get().store().getString("phone", PHONE);
        phone.tap("tab_dynamic");
        phone.waitIdle();
        phone.tap("ll_zl");
        phone.waitIdle();
        phone.tap("舌诊入门三十讲");
        phone.waitIdle();
        phone.tap("免费订阅");
        phone.waitIdle();

        // a lesson in the player: playing as it opens, liked once, paused, and the column's lessons in the play list
        phone.swipe("up");
        phone.swipe("up");
        phone.tap("舌质与舌苔");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.AudioPlayActivity", phone.top().getClass().getName());
        assertTrue(phone.screen(), phone.screen().contains("iv_playing") && !phone.screen().contains("iv_play "));
        phone.tap("iv_like");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_like  NTTextView  \"1\""));
        assertTrue(LocalBackend.get().store().contains("termLike", "s2t1/" + userId));
        phone.tap("iv_playing");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("iv_play ") && !phone.screen().contains("iv_playing"));
        phone.tap("播放列表");
        phone.waitIdle();
        String list = phone.screen();
        assertTrue(list, list.contains("舌质与舌苔") && list.contains("常见病理舌象"));
        phone.back();
        // downloaded from the player, its progress told to the page
        phone.tap("ll_download");
        phone.tap("继续下载");
        Thread.sleep(2000);
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_download  NTTextView  \"已下载\""));
        phone.back();

        // batch download: nothing chosen is refused, then all of them
        phone.tap("ll_download");
        phone.waitIdle();
        phone.tap("btn_download");
        phone.tap("继续下载");
        String refused = phone.screen();
        assertTrue(refused, refused.contains("请勾选需要下载的项"));
        phone.tap("cb_select_all");
        assertTrue(phone.screen(), phone.screen().contains("已选择2条"));
        phone.tap("btn_download");
        phone.tap("继续下载");
        Thread.sleep(2000);
        phone.waitIdle();
        phone.back();
        phone.back();
        phone.back();
        phone.tap("tab_me");
        phone.waitIdle();
        phone.tap("下载管理");
        phone.waitIdle();
        String downloads = phone.screen();
        assertTrue(downloads, downloads.contains("共2条") && downloads.contains("舌质与舌苔") && downloads.contains("常见病理舌象"));
    }
}
