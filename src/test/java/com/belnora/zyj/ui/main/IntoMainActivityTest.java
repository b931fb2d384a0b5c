package com.belnora.zyj.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.belnora.zyj.ui.activity.ZYJLoginActivity;

import console.Phone;
import console.PhoneRunner;

/**
 * The app as a phone starts it from the launcher, on a fresh install: the guide pages, then the
 * sign-in screen.
 */
@RunWith(PhoneRunner.class)
public class IntoMainActivityTest {

    @Test
    public void freshInstallShowsTheGuideThenSignIn() throws Exception {
        Phone phone = Phone.start();
        assertEquals(MainActivity.class, phone.top().getClass());
        assertTrue(phone.screen(), phone.screen().contains("layout_guide_view_pager"));

        phone.swipe("left");
        phone.swipe("left");
        phone.tap("layout_start_now_click");
        phone.waitIdle();

        assertEquals(ZYJLoginActivity.class, phone.top().getClass());
        assertTrue(phone.screen(), phone.screen().contains("zyj_regist_button"));
    }
}
