package com.belnora.zyj.ui.page;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import console.Phone;

/**
 * What the community tests do on the phone beyond console.Phone: post a topic, sign out and sign a
 * second doctor up, read a comment list's floors, drag a finger across a view.
 */
final class Community {

    private Community() {
    }

    /** Posts a topic of this text from the + tab (a draft the editor offers is dropped). */
    static void post(Phone phone, String text) throws Exception {
        phone.tap("tab_add");
        phone.tap("topic_type_post");
        if (phone.screen().contains("\"放弃草稿\"")) {
            phone.tap("放弃草稿");
        }
        phone.type("knife", text);
        phone.tap("发布");
        phone.waitIdle();
    }

    /** Signs out from 我的 → 设置. */
    static void signOut(Phone phone) throws Exception {
        phone.tap("tab_me");
        phone.tap("rl_setting");
        phone.tap("退出登录");
        phone.tap("wx_logout_check_yes");
        phone.waitIdle();
    }

    /** A second doctor registers from the sign-in page, as Phone.signUp does from the guide. */
    static void signUpAnother(Phone phone, String number, String name) throws Exception {
        phone.tap("zyj_regist_button");
        phone.type("regist_phone_value", number);
        phone.tap("regist_phone_checkcode_get");
        phone.waitIdle();
        java.util.regex.Matcher code = java.util.regex.Pattern.compile("SMS code for " + number + " \\(\\w+\\): (\\d+)").matcher(phone.log());
        if (!code.find()) {
            throw new AssertionError("no SMS code for " + number);
        }
        phone.type("regist_phone_checkcode_value", code.group(1));
        phone.type("regist_phone_password_value", "abc12345");
        phone.tap("phone_regist_button");
        phone.waitIdle();
        phone.tap("tv_upload");
        phone.tap("从本地相册");
        phone.waitIdle();
        phone.tap("right_top_textbutton");
        phone.waitIdle();
        phone.type("et_nickname", name);
        phone.tap("tv_select_identity");
        phone.tap("中医学生");
        phone.tap("bt_enter_into_zyj");
        phone.waitIdle();
    }

    /** Signs in by password from the sign-in page. */
    static void signIn(Phone phone, String number) throws Exception {
        phone.tap("tv_no_password_login");
        phone.type("login_phone_value", number);
        phone.type("login_phone_password_value", "abc12345");
        phone.tap("zyj_login_button");
        phone.waitIdle();
        phone.waitIdle();
        if (!phone.top().getClass().getSimpleName().equals("MainActivity")) {
            throw new AssertionError(phone.screen());
        }
    }

    /** A finger pressed at one point of a view (fractions of its size), moved to another and lifted. */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        float w = v.getWidth(), h = v.getHeight();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * x0, h * y0, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    w * (x0 + (x1 - x0) * i / 4), h * (y0 + (y1 - y0) * i / 4), 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * x1, h * y1, 0));
    }

    static boolean shows(Phone phone, String text) {
        return phone.screen().contains("\"" + text + "\"");
    }

    /** Whether the shown button's word is drawn in another colour than its background's fill. */
    static boolean readsOnFill(Phone phone, String what) {
        android.widget.TextView button = (android.widget.TextView) phone.find(what);
        return button.getCurrentTextColor()
                != ((android.graphics.drawable.GradientDrawable) button.getBackground()).getColor().getDefaultColor();
    }

    /**
     * The floors of the shown comment list's rows (its labels "N楼，"), each once, from the list's top
     * down to its foot, e.g. "1楼 2楼".
     */
    static String floors(Phone phone) {
        for (String last = null; !phone.screen().equals(last); ) {
            last = phone.screen();
            phone.swipe("down");
        }
        String floors = " ";
        for (String last = "", now = phone.screen(); !now.equals(last); last = now, now = phone.screen()) {
            java.util.regex.Matcher floor = java.util.regex.Pattern.compile("\"(\\d+楼)，").matcher(now);
            while (floor.find()) {
                floors += floors.contains(" " + floor.group(1) + " ") ? "" : floor.group(1) + " ";
            }
            phone.swipe("up");
        }
        return floors.trim();
    }

    /** Scrolls the shown list up, a screen at a time, until the text shows. */
    static boolean scrollTo(Phone phone, String text) {
        return phone.scrollTo("\"" + text + "\"");
    }
}
