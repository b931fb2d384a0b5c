/*
 * An end-to-end check under Robolectric that a doctor can join a team once its leader accepts. A
 * leader account signs up and is given a new team through a direct backend call. A second doctor
 * then registers on the same phone, finds the team by search and applies. The leader signs back
 * in, opens that application by the id the shared Store holds, accepts it, edits the team intro
 * and finds the new member listed. The steps must run in this order, because the application
 * record exists only after the doctor applies.
 */
package com.belnora.zyj.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelBase;
import server.LocalBackend;
import server.Store;

/**
 * A doctor applies to join a team that the backend's staff accepted with a second doctor as its
 * leader; the leader accepts from the application's notice, edits the team's intro and finds the
 * new member among the team's members.
 */
@RunWith(PhoneRunner.class)
public class TeamApplicationTest {

    private static final String DOCTOR = "13912340172";
    private static final String LEADER = "13912340173";

    @Test
    public void leaderAcceptsApplicant() throws Exception {
        Store store = LocalBackend.get().store();
        Phone phone = Phone.start();
        // the leader, whom the backend's staff made the leader of a team when they accepted its sign-up (入驻)
        phone.signUp(LEADER);
        // The leader's user name is looked up in the store: the phone number leads to a user key,
        // whose KUserInfo record is read. The reply's team field gives the new team's id, which is
        // later used as the prefix of application keys.
        String team = LocalBackend.field(LocalBackend.patient("/team", "doctor=" + store.get("user",
                store.getString("phone", LEADER), KModelBase.KUserInfo.parser()).getUserName(), "type=1", "name=杏林名医工作室",
                "intro=内科门诊"), "team");
        logOut(phone);

        register(phone, DOCTOR, "张医生");
        phone.tap("tab_community");
        phone.tap("医家号");
        phone.waitIdle();
        // Team types arrive on the first visit and show from the next, so the page is opened, left
        // and opened again.
        phone.tap("ll_more_team");
        phone.waitIdle();
        phone.back();
        phone.tap("ll_more_team");
        phone.waitIdle();
        phone.tap("view_search");
        phone.type("title_edit_text", "杏林");
        phone.tap("搜索");
        phone.waitIdle();
        phone.tap("杏林名医工作室");
        phone.waitIdle();
        phone.tap("tv_name");
        phone.waitIdle();
        phone.tap("申请加入");
        phone.tap("确定");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"提交成功\""));
        phone.tap("确定");
        // Four backs lead back to the main tabs, where logOut expects to find tab_me.
        phone.back();
        phone.back();
        phone.back();
        phone.back();
        logOut(phone);

        signIn(phone, LEADER);
        // Application keys are the team id, one separator and the application id, so for team "7"
        // the key "7/12" gives "12". Only the first key is read.
        String applyId = store.keys("teamApply", team).get(0).substring(team.length() + 1);
        // the application's notice opens its page
        phone.open("com.belnora.zyj.ui.activity.TeamApplicationActivity", "show.id:i=0", "v1:s=" + applyId);
        phone.waitIdle();
        String apply = phone.screen();
        assertTrue(apply, apply.contains("tv_phone  NTTextView  \"" + DOCTOR + "\"") && apply.contains("\"我是张医生\""));
        phone.tap("同意");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("bt_done  Button  \"已同意加入\""));

        phone.back();
        phone.tap("tab_me");
        phone.tap("rl_team");
        phone.waitIdle();
        phone.tap("杏林名医工作室");
        phone.waitIdle();
        phone.tap("更多");
        phone.waitIdle();
        phone.swipe("up");
        phone.tap("编辑");
        // An empty intro must be refused with a toast while the edit field stays open, so the next
        // type fills the same field.
        phone.type("edit_value", "");
        phone.tap("确定");
        String mistake = phone.screen();
        assertTrue(mistake, mistake.contains("toast: 输入不能为空"));
        phone.type("edit_value", "专治脾胃病，欢迎同道加入");
        phone.tap("确定");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.TeamInfoActivity", phone.top().getClass().getName());
        // Scrolls back to the top so tv_intro and the member preview are in sight.
        phone.swipe("down");
        String info = phone.screen();
        assertTrue(info, info.contains("tv_intro  NTTextView  \"专治脾胃病，欢迎同道加入\"") && info.contains("\"张医生\""));
        phone.tap("更多成员");
        phone.waitIdle();
        String members = phone.screen();
        // "Doctor Li" is the nickname Phone.signUp gives the leader, who must be listed before the
        // new member.
        assertTrue(members, members.indexOf("\"Doctor Li\"") < members.indexOf("\"张医生\"") && members.contains("\"成员\""));
    }

    private static void logOut(Phone phone) throws Exception {
        phone.tap("tab_me");
        phone.tap("设置");
        phone.waitIdle();
        phone.tap("退出登录");
        phone.tap("wx_logout_check_yes");
        phone.waitIdle();
    }

    /**
     * The password matches the one both sign-up paths set.
     */
    private static void signIn(Phone phone, String number) throws Exception {
        phone.tap("tv_no_password_login");
        phone.type("login_phone_value", number);
        phone.type("login_phone_password_value", "abc12345");
        phone.tap("zyj_login_button");
        phone.waitIdle();
    }

    /** A second doctor registers from the sign-in page, as Phone.signUp does from the guide. */
    private static void register(Phone phone, String number, String name) throws Exception {
        phone.tap("zyj_regist_button");
        phone.type("regist_phone_value", number);
        phone.tap("regist_phone_checkcode_get");
        phone.waitIdle();
        Matcher code = Pattern.compile("SMS code for " + number + " \\(\\w+\\): (\\d+)").matcher(phone.log());
        assertTrue(phone.log(), code.find());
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
}
