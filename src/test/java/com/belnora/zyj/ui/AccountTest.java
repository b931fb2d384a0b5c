/*
 * Drives a simulated phone through the account screens and checks each outcome on screen and,
 * where it matters, in the local backend's store. Each test starts its own Phone and signs up a
 * number of its own, then taps and types by view id or visible text. It calls waitIdle after steps
 * that go to the backend, before the screen is read. The phone tests read the store's phone index,
 * which maps a number to a user id, to show which account a number points at. The profile test
 * edits only while phone.restarted() is false and then calls restart(); its checks run either way.
 */
package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelBase;
import server.LocalBackend;
import server.Store;

/**
 * The doctor's own account from the settings page and the profile: the sign-in password, the
 * phone number (by password, taking over a number another doctor holds, and by the codes of both
 * numbers), and the profile's fields, kept over a restart.
 */
@RunWith(PhoneRunner.class)
public class AccountTest {

    @Test
    public void changedPasswordIsTheOnlyOneThatSignsIn() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800001311");
        AccountSteps.openSettings(phone);
        phone.tap("layout_set_password");
        phone.type("old_regist_phone_password_value", "wrong123");
        phone.type("regist_phone_password_value", "new12345");
        // The new password and its confirmation differ, so the submit is refused with the mismatch
        // toast before the old password is looked at.
        phone.type("regist_phone_password_value_again", "new99999");
        phone.tap("btn_submit");
        AccountSteps.assertShows(phone, "toast: 两次输入的新密码不一致");
        // With the two new entries matching, the form reaches the backend, which rejects the wrong
        // old password; waitIdle lets that reply arrive before the toast is read.
        phone.type("regist_phone_password_value_again", "new12345");
        phone.tap("btn_submit");
        phone.waitIdle();
        AccountSteps.assertShows(phone, "toast: 原密码错误");
        // Only the old password changes here; the matching new pair is still in its fields, so
        // this submit succeeds.
        phone.type("old_regist_phone_password_value", "abc12345");
        phone.tap("btn_submit");
        phone.waitIdle();
        AccountSteps.assertShows(phone, "\"登录密码更换成功\"");

        phone.tap("完成");
        // Signing out and back in proves the change: the old password now fails and the new one
        // reaches the main screen.
        AccountSteps.signOut(phone);
        AccountSteps.signIn(phone, "13800001311", "abc12345");
        AccountSteps.assertShows(phone, "toast: 密码错误");
        phone.back();
        AccountSteps.signIn(phone, "13800001311", "new12345");
        assertEquals("com.belnora.zyj.ui.main.MainActivity", phone.top().getClass().getName());
    }

    @Test
    public void phoneChangedByPasswordTakesOverAnotherDoctorsNumber() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800001321");
        Store store = LocalBackend.get().store();
        // first keeps the first doctor's user id so that its record can be checked after the
        // number moves away from it.
        String first = store.getString("phone", "13800001321");
        AccountSteps.openSettings(phone);
        AccountSteps.signOut(phone);
        // a second doctor registers on the same phone and takes the first one's number
        phone.tap("zyj_regist_button");
        phone.type("regist_phone_value", "13800001322");
        phone.tap("regist_phone_checkcode_get");
        phone.waitIdle();
        phone.type("regist_phone_checkcode_value", AccountSteps.code(phone, "13800001322"));
        phone.type("regist_phone_password_value", "xyz12345");
        phone.tap("phone_regist_button");
        phone.waitIdle();
        // Completing the new profile (gallery avatar, nickname, identity) is needed before the app
        // lets the second doctor in.
        phone.tap("tv_upload");
        phone.tap("从本地相册");
        phone.waitIdle();
        phone.tap("right_top_textbutton");
        phone.waitIdle();
        phone.type("et_nickname", "Doctor Wang");
        phone.tap("tv_select_identity");
        phone.tap("中医学生");
        phone.tap("bt_enter_into_zyj");
        phone.waitIdle();
        // second is the id the taken number must point at by the end.
        String second = store.getString("phone", "13800001322");

        AccountSteps.openSettings(phone);
        phone.tap("layout_binder_phone");
        // An empty submit checks that the login password is asked for before anything else.
        phone.tap("btn_submit");
        AccountSteps.assertShows(phone, "toast: 请输入登录密码");
        phone.type("regist_phone_password_value", "xyz12345");
        phone.type("new_regist_phone_value", "13800001321");
        phone.tap("new_regist_phone_checkcode_get");
        phone.waitIdle();
        phone.type("new_regist_phone_checkcode_value", AccountSteps.code(phone, "13800001321"));
        phone.tap("btn_submit");
        phone.waitIdle();
        // The backend reports the number as registered to another user, and 继续绑定 confirms the
        // takeover.
        AccountSteps.assertShows(phone, "该手机号已注册");
        phone.tap("继续绑定");
        phone.waitIdle();
        AccountSteps.assertShows(phone, "\"下次可使用手机号13800001321登录\"");

        // After the takeover the index maps the number to the second doctor, and the first
        // doctor's bind info keeps an empty phone.
        assertEquals(second, store.getString("phone", "13800001321"));
        assertEquals("", store.get("user", first, KModelBase.KUserInfo.parser()).getBindInfo().getPhone());
        phone.tap("完成");
        AccountSteps.signOut(phone);
        // The second doctor's old number no longer matches any user, while the taken number signs
        // in with the second doctor's password.
        AccountSteps.signIn(phone, "13800001322", "xyz12345");
        AccountSteps.assertShows(phone, "toast: 用户不存在");
        phone.back();
        AccountSteps.signIn(phone, "13800001321", "xyz12345");
        assertEquals("com.belnora.zyj.ui.main.MainActivity", phone.top().getClass().getName());
        // The profile's nickname shows that the signed-in account is the second doctor, not the
        // one who first held the number.
        phone.tap("tab_me");
        phone.waitIdle();
        AccountSteps.scrollTo(phone, "Doctor Wang", "down");
    }

    @Test
    public void phoneChangedByTheCodesOfBothNumbers() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800001331");
        AccountSteps.openSettings(phone);
        phone.tap("layout_binder_phone");
        // 忘记密码 switches to the code route: the current number is proved by its code instead of by
        // the password.
        phone.tap("忘记密码");
        // An empty submit must ask for the code first.
        phone.tap("btn_submit");
        AccountSteps.assertShows(phone, "toast: 请输入手机验证码");
        phone.tap("获取验证码");
        phone.waitIdle();
        // AccountSteps.code gives the code for the named number, so each of the two steps uses the
        // code of its own number.
        phone.type("regist_phone_checkcode_value", AccountSteps.code(phone, "13800001331"));
        phone.tap("btn_submit");
        phone.waitIdle();
        // the second step opens over the first, whose fields of the same names stay beneath
        phone.type("new_regist_phone_value", "13800001332");
        phone.tap("regist_phone_checkcode_get");
        phone.waitIdle();
        phone.type("regist_phone_checkcode_value", AccountSteps.code(phone, "13800001332"));
        phone.tap("btn_submit");
        phone.waitIdle();
        AccountSteps.assertShows(phone, "\"下次可使用手机号13800001332登录\"");
        phone.tap("完成");
        phone.waitIdle();
        // Back on settings, the new number is shown masked, with only its first three and last
        // four digits visible.
        AccountSteps.assertShows(phone, "\"138****1332\"");
        Store store = LocalBackend.get().store();
        // Unlike a takeover, this move removes the old number's index entry: it maps to null, and
        // only the new number is present.
        assertEquals(null, store.getString("phone", "13800001331"));
        assertTrue(store.contains("phone", "13800001332"));
    }

    @Test
    public void weChatBindingIsRefusedWithoutWeChat() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800001315");
        AccountSteps.openSettings(phone);
        AccountSteps.assertShows(phone, "\"138****1315\"");
        // With no WeChat on the simulated phone, the binding is refused by a toast and the
        // settings screen stays on top.
        phone.tap("layout_binder_weixin");
        phone.waitIdle();
        AccountSteps.assertShows(phone, "toast: 您未安装微信，请先安装微信");
        assertEquals("com.belnora.zyj.ui.activity.SettingActivity", phone.top().getClass().getName());
    }

    @Test
    public void editedProfileIsShownAfterARestart() throws Exception {
        Phone phone = Phone.start();
        if (!phone.restarted()) {
            phone.signUp("13800001341");
            openProfile(phone);
            phone.tap("昵称");
            // An empty nickname is refused inside the edit dialog, before any save.
            phone.type("edit_value", "");
            phone.tap("确定");
            AccountSteps.assertShows(phone, "toast: 输入不能为空");
            phone.type("edit_value", "王医生");
            phone.tap("确定");
            phone.tap("毕业院校");
            phone.type("edit_value", "北京中医药大学");
            phone.tap("确定");
            phone.tap("保存");
            phone.waitIdle();
            AccountSteps.assertShows(phone, "toast: 保存成功");
            // The restart makes the checks below read the saved profile rather than the screen
            // already showing the edits.
            phone.restart();
        }
        phone.waitIdle();
        openProfile(phone);
        String screen = phone.screen();
        // The whole screen is passed as the message, so a failure shows what was visible.
        assertTrue(screen, screen.contains("\"王医生\"") && screen.contains("\"北京中医药大学\""));
    }

    /** 我的 → the doctor's page → its settings icon: the profile's rows. */
    private static void openProfile(Phone phone) throws InterruptedException {
        phone.tap("tab_me");
        phone.waitIdle();
        phone.tap("tab_me_view_info");
        phone.waitIdle();
        phone.tap("right_top_setting");
        phone.waitIdle();
    }
}
