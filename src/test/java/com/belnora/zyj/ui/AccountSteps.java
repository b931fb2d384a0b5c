package com.belnora.zyj.ui;

import android.app.Activity;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import console.Phone;

/**
 * Steps the account and core tests share, as a person takes them: scrolling to a row, the
 * settings page, signing out and in, the SMS code the stand-in logs, and typing into the top
 * activity when an earlier one of the same class is still shown beneath it.
 */
final class AccountSteps {

    private AccountSteps() {
    }

    /** Fails unless the screen shows text (a toast: "toast: ...", a view's text: "\"...\""). */
    static void assertShows(Phone phone, String text) {
        String screen = phone.screen();
        if (!screen.contains(text)) {
            throw new AssertionError("not shown: " + text + "\n" + screen);
        }
    }

    /** Swipes up until something called what is shown. */
    static void scrollTo(Phone phone, String what) {
        scrollTo(phone, what, "up");
    }

    /** Swipes (up or down) until something called what is shown. */
    static void scrollTo(Phone phone, String what, String way) {
        for (int i = 0; i < 12; i++) {
            try {
                phone.find(what);
                return;
            } catch (IllegalArgumentException notYet) {
                phone.swipe(way);
            }
        }
        phone.find(what);
    }

    /** 我的 → 设置. */
    static void openSettings(Phone phone) throws InterruptedException {
        phone.tap("tab_me");
        phone.waitIdle();
        scrollTo(phone, "设置");
        phone.tap("设置");
        phone.waitIdle();
    }

    /** From the settings page: 退出登录, confirmed; the app is back on the code sign-in page. */
    static void signOut(Phone phone) throws InterruptedException {
        scrollTo(phone, "wx_unregist_button");
        phone.tap("wx_unregist_button");
        phone.tap("wx_logout_check_yes");
        phone.waitIdle();
    }

    /** From the code sign-in page: 密码登录 with number and password. */
    static void signIn(Phone phone, String number, String password) throws InterruptedException {
        phone.tap("密码登录");
        phone.type("login_phone_value", number);
        phone.type("login_phone_password_value", password);
        phone.tap("登录");
        phone.waitIdle();
    }

    /** The last SMS code the stand-in logged for number. */
    static String code(Phone phone, String number) {
        Matcher m = Pattern.compile("SMS code for " + number + " \\(\\w+\\): (\\d+)").matcher(phone.log());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        if (code == null) {
            throw new AssertionError("no SMS code for " + number);
        }
        return code;
    }
}
