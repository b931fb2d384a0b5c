/*
 * Checks three things on the community home tab. The channel order changed by dragging in the
 * category editor must survive a restart. The 今日推荐 list must put a liked topic before an unliked
 * newer one. The recommend tab's 大家都在关注 and 大家都在讨论 strips must show the followed doctor and team
 * and the discussion subjects. texts() gathers every TextView under a strip, and drag() turns two
 * grid cells into the fractions Community.drag expects.
 */
package com.belnora.zyj.ui.page;

import static com.belnora.zyj.ui.page.Community.post;
import static com.belnora.zyj.ui.page.Community.scrollTo;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;

/**
 * The home tab from a fresh start: the channels the stand-in starts with, moved by the category
 * icon and kept so on the next start, and the recommended topics, most liked first.
 */
@RunWith(PhoneRunner.class)
public class HomeChannelsTest {

    @Test
    public void channelsMovedStayMoved() throws Exception {
        Phone phone = Phone.start();
        // The channels are moved only on the pass where phone.restarted() is false; the check
        // below then expects the order kept after the restart.
        if (!phone.restarted()) {
            phone.signUp("13912340301");
            assertTrue(phone.screen(), phone.screen().matches("(?s).*\"关注\".*\"推荐\".*\"医案\".*\"论道\".*\"问答\".*"));
            phone.tap("icon_category");
            phone.tap("排序");
            View grid = phone.find("userGridView");
            // Dragging 论道 onto 医案 puts 论道 ahead of 医案, as the next assertion expects.
            drag(grid, phone.find("论道"), phone.find("医案"));
            phone.tap("完成");
            phone.tap("关闭");
            phone.waitIdle();
            assertTrue(phone.screen(), phone.screen().matches("(?s).*\"推荐\".*\"论道\".*\"医案\".*\"问答\".*"));
            phone.restart();
        }
        phone.waitIdle();
        // After the restart the strip must keep 关注 first and 论道 ahead of 医案.
        assertTrue(phone.screen(), phone.screen().matches("(?s).*\"关注\".*\"推荐\".*\"论道\".*\"医案\".*\"问答\".*"));
    }

    @Test
    public void recommendedTopicsComeMostLikedFirst() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912340302");
        post(phone, "舌诊要点第一讲");
        // The tap on ll_praise after the first post likes that topic, so it should lead the list
        // although it was posted earlier.
        phone.tap("ll_praise");
        phone.waitIdle();
        post(phone, "脉诊心得浮沉迟数");
        phone.tap("推荐");
        phone.waitIdle();
        phone.swipe("down");
        phone.waitIdle();
        assertTrue(phone.screen(), scrollTo(phone, "今日推荐"));
        phone.tap("今日推荐");
        phone.waitIdle();
        String list = phone.screen();
        phone.swipe("up");
        list += phone.screen();
        assertTrue(list, list.indexOf("舌诊要点第一讲") > 0 && list.indexOf("舌诊要点第一讲") < list.indexOf("脉诊心得浮沉迟数"));
    }

    @Test
    public void recommendTabShowsWhomAndWhatAllFollowAndDiscuss() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912340303");
        Community.signOut(phone);
        Community.signUpAnother(phone, "13912340304", "Doctor Wang");
        // Doctor Wang follows a team
        phone.tap("tab_community");
        phone.tap("医家号");
        phone.waitIdle();
        phone.tap("ll_more_team");
        phone.waitIdle();
        phone.back();
        phone.tap("ll_more_team");
        phone.waitIdle();
        phone.tap("中医馆");
        phone.waitIdle();
        phone.tap("仁和堂中医馆");
        phone.waitIdle();
        phone.tap("tv_follow");
        phone.waitIdle();
        phone.back();
        phone.back();

        // 大家都在关注: the other doctor and the team followed; 大家都在讨论: the subjects
        phone.tap("推荐");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.scrollTo("ll_attention"));
        String focus = texts(phone.find("ll_attention"));
        // Doctor Li, the first sign-up, must appear among those followed, while Doctor Wang, the
        // signed-in user, must not.
        assertTrue(focus, focus.contains("Doctor Li") && focus.contains("仁和堂中医馆") && !focus.contains("Doctor Wang"));
        assertTrue(phone.screen(), phone.scrollTo("ll_discussion"));
        String discuss = texts(phone.find("ll_discussion"));
        assertTrue(discuss, discuss.contains("舌诊") && discuss.contains("经方") && discuss.contains("针灸"));
    }

    /** The texts a strip's items show, in and out of sight. */
    private static String texts(View v) {
        // A TextView contributes its text plus a | separator, and a ViewGroup recurses into all
        // its children, including those scrolled out of sight.
        if (v instanceof android.widget.TextView) {
            return ((android.widget.TextView) v).getText() + "|";
        }
        StringBuilder s = new StringBuilder();
        // The loop condition fails at once for a view that is not a ViewGroup, so a leaf other
        // than a TextView yields an empty string.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** A finger pressed on one cell of a grid and released over another. */
    private static void drag(View grid, View from, View to) {
        // g, a and b receive the on-screen positions of the grid, the source cell and the target
        // cell.
        int[] g = new int[2], a = new int[2], b = new int[2];
        grid.getLocationOnScreen(g);
        from.getLocationOnScreen(a);
        to.getLocationOnScreen(b);
        float w = grid.getWidth(), h = grid.getHeight();
        // Each point is a cell's centre relative to the grid, divided by the grid's size; for
        // example, a cell 100 wide at x 200 in a grid at x 0 and 400 wide gives (200 + 50) / 400 =
        // 0.625.
        Community.drag(grid, (a[0] - g[0] + from.getWidth() / 2f) / w, (a[1] - g[1] + from.getHeight() / 2f) / h,
                (b[0] - g[0] + to.getWidth() / 2f) / w, (b[1] - g[1] + to.getHeight() / 2f) / h);
    }
}
