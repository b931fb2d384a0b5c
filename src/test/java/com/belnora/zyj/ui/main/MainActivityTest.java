/*
 * Drives the app through a phone console to check two paths around the main screen: a signed-up
 * doctor whose app is started again lands on MainActivity and asks the backend for user info, and
 * signing out from settings returns to ZYJLoginActivity with the backend's session keys cleared.
 */
package com.belnora.zyj.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;

import com.belnora.zyj.ui.activity.SettingActivity;
import com.belnora.zyj.ui.activity.ZYJLoginActivity;

import console.Phone;
import console.PhoneRunner;
import server.LocalBackend;

@RunWith(PhoneRunner.class)
public class MainActivityTest {

    @Test
    public void signedInDoctorsNextStartGoesToMainTabs() throws Exception {
        Phone phone = Phone.start();
        // Sign-up runs only when phone.restarted() is false, so the assertions below check a later
        // start that reuses the stored sign-in.
        if (!phone.restarted()) {
            phone.signUp("13800000021");
            phone.restart();
        }
        phone.waitIdle();
        assertEquals(MainActivity.class, phone.top().getClass());
        phone.find("tab_me");
        assertTrue(phone.log().contains("Cmd_CSGetUserInfo from user "));
    }

    @Test
    public void signingOutFromSettingsReturnsToSignIn() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800000022");
        phone.tap("tab_me");
        // The settings row may sit below the visible part of the 我的 tab; at most ten upward swipes
        // are tried before it is tapped.
        for (int i = 0; i < 10 && !phone.screen().contains("rl_setting"); i++) {
            phone.swipe("up");
        }
        phone.tap("rl_setting");
        assertEquals(SettingActivity.class, phone.top().getClass());
        phone.swipe("up");
        phone.tap("退出登录");
        phone.tap("wx_logout_check_yes");
        phone.waitIdle();
        assertEquals(ZYJLoginActivity.class, phone.top().getClass());
        // Logging out must also leave no key under "session" in the local backend's store.
        assertTrue(LocalBackend.get().store().keys("session", null).isEmpty());
    }
}
