/*
 * Tests the sign-in paths of a doctor whose account is made before the app's guide pages: by
 * password, by SMS code, and by resetting a forgotten password with an SMS code, plus a refused
 * wrong password. signInScreen calls register, which uses the app's NetworkEngine and
 * ServerRequests directly to get a code, register, save a profile and sign out. It waits on
 * CountDownLatch callbacks through await, and only after that does it walk the guide pages to the
 * sign-in screen. Codes are read from the phone's log by type, so each flow uses the code sent for
 * its own purpose.
 */
package com.belnora.zyj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnora.zyj.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import console.Phone;
import console.PhoneRunner;
import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import unnamed.NetworkEngine;
import unnamed.ServerRequests;

/**
 * Sign-in: a registered doctor signs in with the password, or by an SMS code, or resets a
 * forgotten password by SMS code and signs in with the new one; a wrong password is refused.
 */
@RunWith(PhoneRunner.class)
public class ZYJLoginActivityTest {

    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "secret1";

    @Test
    public void passwordSignInLandsOnMainTabs() throws Exception {
        Phone phone = signInScreen();
        // Opens the password sign-in page, LoginPasswordActivity, from the code sign-in screen.
        phone.tap("tv_no_password_login");
        signIn(phone, PASSWORD);
        assertEquals(MainActivity.class, phone.top().getClass());
        phone.find("tab_me_title");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() throws Exception {
        Phone phone = signInScreen();
        phone.tap("tv_no_password_login");
        signIn(phone, "secret2");
        assertEquals(LoginPasswordActivity.class, phone.top().getClass());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsCodeSignInLandsOnMainTabs() throws Exception {
        Phone phone = signInScreen();
        // to the password page and back by its link
        phone.tap("tv_no_password_login");
        phone.tap("tv_no_password_login");
        assertEquals(ZYJLoginActivity.class, phone.top().getClass());
        phone.type("regist_phone_value", PHONE);
        phone.tap("regist_phone_checkcode_get");
        phone.waitIdle();
        // A sign-in code is logged with the type ECTT_LOGIN_NOPW, so a registration code left in
        // the log is not picked up.
        phone.type("regist_phone_checkcode_value", code(phone, "ECTT_LOGIN_NOPW"));
        phone.tap("zyj_login_button");
        phone.waitIdle();
        assertEquals(MainActivity.class, phone.top().getClass());
        phone.find("tab_me_title");
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() throws Exception {
        Phone phone = signInScreen();
        phone.tap("tv_no_password_login");
        phone.tap("text_forget_password");
        assertEquals(PhoneFindPasswordActivity.class, phone.top().getClass());
        phone.type("regist_phone_value", PHONE);
        phone.tap("regist_phone_checkcode_get");
        phone.waitIdle();
        phone.type("regist_phone_checkcode_value", code(phone, "ECTT_FORGOT_PWD_LOGIN"));
        phone.type("regist_phone_password_value", "newsecret");
        phone.tap("phone_find_password_button");
        phone.waitIdle();
        // After the reset the app goes to the password page, where the new password must work.
        assertEquals("重设密码成功，请使用新密码登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginPasswordActivity.class, phone.top().getClass());
        signIn(phone, "newsecret");
        assertEquals(MainActivity.class, phone.top().getClass());
    }

    /** The app from its icon, with a doctor registered by password, through the guide pages. */
    private static Phone signInScreen() throws Exception {
        Phone phone = Phone.start();
        register(phone, PASSWORD);
        phone.swipe("left");
        phone.swipe("left");
        phone.tap("layout_start_now_click");
        phone.waitIdle();
        assertEquals(ZYJLoginActivity.class, phone.top().getClass());
        return phone;
    }

    /**
     * Fills in the phone number and password on the password page and submits, waiting until the
     * app is idle so that the result page and toast can be checked.
     */
    private static void signIn(Phone phone, String password) throws Exception {
        phone.type("login_phone_value", PHONE);
        phone.type("login_phone_password_value", password);
        phone.tap("zyj_login_button");
        phone.waitIdle();
    }

    private static String code(Phone phone, String type) {
        // type is placed inside the escaped brackets of the pattern, so it must match the logged
        // check type exactly. m.find() returns the first match in the log.
        Matcher m = Pattern.compile("SMS code for " + PHONE + " \\(" + type + "\\): (\\d{6})").matcher(phone.log());
        assertTrue("no SMS code sent", m.find());
        return m.group(1);
    }

    /**
     * The doctor's account with a filled-in profile, made on this phone with the app's own
     * NetworkEngine calls (as registration makes it), then signed out, before the guide pages.
     */
    private static void register(Phone phone, String password) throws Exception {
        NetworkEngine engine = NetworkEngine.getInstance();
        // The registration call needs a code that has already been sent and logged, so the code
        // request is awaited first.
        CountDownLatch sent = new CountDownLatch(1);
        engine.sendItem2(KCore.ECmd.Cmd_CSGetCheckCode, KRegist.CSGetCheckCode.newBuilder()
                .setType(KRegist.ECheckType.ECTT_REGIST).setPhone(PHONE).build(), false,
                (seqNo, cmd, retCode, dataRetCode, msg, data) -> sent.countDown());
        await(sent);
        // Registration is awaited for two results, the user id and then the user info, as Auth
        // counts them.
        Auth registered = new Auth(2);
        engine.registByPhone(PHONE, password, code(phone, "ECTT_REGIST"), "", registered);
        await(registered.done);
        // the profile the identity page fills in after registration
        ArrayList<KModelBase.KPair> profile = new ArrayList<>();
        // These keys name the fields of the stored user info that updateUserInfoRaw sets: the
        // nickname, the title and the avatar path.
        profile.add(KModelBase.KPair.newBuilder().setKey("KUserInfo.nickName").setValue("张医生").build());
        profile.add(KModelBase.KPair.newBuilder().setKey("KUserInfo.newTechTitle").setValue("主治医师").build());
        profile.add(KModelBase.KPair.newBuilder().setKey("KUserInfo.avatar.relativeUrl").setValue("avatar/10001.png").build());
        CountDownLatch saved = new CountDownLatch(1);
        ServerRequests.updateUserInfoRaw(profile, (seqNo, cmd, retCode, dataRetCode, msg, data) -> saved.countDown());
        await(saved);
        // The sign-out is awaited as a single result. The check after it makes sure the app starts
        // signed out, so the guide pages lead to ZYJLoginActivity.
        Auth out = new Auth(1);
        engine.logout(out);
        await(out.done);
        assertTrue(!engine.isRegisted2());
    }

    /** Counts down on a user id and the user info after it, or on a sign-out. */
    private static class Auth implements NetworkEngine.AuthCallback {
        /**
         * Sized by the caller to the number of callbacks expected, and awaited through await.
         */
        final CountDownLatch done;

        Auth(int results) {
            done = new CountDownLatch(results);
        }

        @Override
        public void onLoginResult(boolean success, KRegist.KUserId userId, int retCode, String retString) {
            done.countDown();
        }

        @Override
        public void onUserIdResult(int retCode, int dataRetCode, String dataRetString, KRegist.KUserId userId) {
            // A nonzero data code means registration was refused, so the test fails at this point
            // instead of waiting for the info.
            assertEquals(0, dataRetCode);
            done.countDown();
        }

        @Override
        public void onUserInfoResult(int retCode, int dataRetCode, String dataRetString, KModelBase.KUserInfo info, boolean login) {
            done.countDown();
        }
    }

    /**
     * Idles the main looper between short waits, so that work queued there can run and count the
     * latch down. If the count is still above zero after about 20 seconds, the assertion fails
     * instead of the test hanging.
     */
    private static void await(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (latch.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            latch.await(20, TimeUnit.MILLISECONDS);
        }
        assertEquals("no answer in time", 0, latch.getCount());
    }
}
