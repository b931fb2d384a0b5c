package com.belnora.zyj.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.belnora.zyj.ui.main.MainActivity;

import console.Phone;
import console.PhoneRunner;
import server.LocalBackend;
import server.Store;

/**
 * Teams (医家号) from the home tab's team channel: the teams of a type, a search, following a team,
 * the joined and followed teams under 我的团队, and quitting the joined one.
 */
@RunWith(PhoneRunner.class)
public class TeamsTest {

    @Test
    public void doctorFindsAndFollowsTeam() throws Exception {
        Store store = LocalBackend.get().store();
        Phone phone = Phone.start();
        phone.signUp("13912340171");
        // a member of 仁和堂中医馆, as its leader accepted elsewhere
        store.putString("teamMember", "2/" + store.getString("phone", "13912340171"), "member");
        phone.tap("医家号");
        phone.waitIdle();
        // the team types come with the first visit and show from the next
        phone.tap("ll_more_team");
        phone.waitIdle();
        phone.back();
        phone.tap("ll_more_team");
        phone.waitIdle();
        phone.tap("中医馆");
        phone.waitIdle();
        String ofType = phone.screen();
        assertTrue(ofType, ofType.contains("\"仁和堂中医馆\"") && !ofType.contains("岐黄名医工作室"));

        phone.tap("view_search");
        phone.tap("搜索");
        String mistake = phone.screen();
        assertTrue(mistake, mistake.contains("toast: 请输入关键字哦！"));
        phone.type("title_edit_text", "经方");
        phone.tap("搜索");
        phone.waitIdle();
        phone.tap("经方研究会");
        phone.waitIdle();
        phone.tap("tv_follow");
        phone.waitIdle();
        String team = phone.screen();
        assertEquals("com.belnora.zyj.ui.activity.TeamDetailActivity", phone.top().getClass().getName());
        assertTrue(team, team.contains("toast: 已关注") && team.contains("\"1关注 1访问\""));

        // 我的团队: the joined one, then the followed one on the second page
        for (int i = 0; i < 4 && phone.top() instanceof MainActivity == false; i++) {
            phone.back();
            phone.waitIdle();
        }
        phone.tap("ll_my_team");
        phone.waitIdle();
        String joined = phone.screen();
        assertTrue(joined, joined.contains("\"仁和堂中医馆\"") && !joined.contains("经方研究会"));
        phone.swipe("left");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_name_right  NTTextView  \"经方研究会\""));

        // quitting the joined team, from its page's 更多 and the menu there
        phone.swipe("right");
        phone.tap("仁和堂中医馆");
        phone.waitIdle();
        phone.tap("更多");
        phone.waitIdle();
        phone.tap("@icon_menu_more");
        phone.tap("退出医家号");
        phone.tap("确定");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_follow  TextView  \"+ 关注\""));
        phone.back();
        phone.back();
        phone.tap("ll_my_team");
        phone.waitIdle();
        assertFalse(phone.screen(), phone.screen().contains("仁和堂中医馆"));
    }

    @Test
    public void leaderPostsFromIntroTab() throws Exception {
        Store store = LocalBackend.get().store();
        Phone phone = Phone.start();
        phone.signUp("13912340176");
        // a leader of 仁和堂中医馆, as the staff made one on the web
        store.putString("teamMember", "2/" + store.getString("phone", "13912340176"), "leader");
        phone.tap("tab_me");
        phone.tap("rl_team");
        phone.waitIdle();
        phone.tap("仁和堂中医馆");
        phone.waitIdle();
        phone.tap("简介");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.shows("tv_intro"));
        // a post from the team page turns it back to its first tab, 文章
        phone.tap("ll_post");
        phone.tap("topic_type_post");
        phone.type("knife", "舌诊心得");
        phone.tap("发布");
        phone.waitIdle();
        String team = phone.screen();
        assertTrue(team, team.contains("toast: 发帖成功") && !phone.shows("tv_intro"));
    }
}
