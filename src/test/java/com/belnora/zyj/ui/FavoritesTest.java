package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelRecruit;
import server.LocalBackend;
import server.Store;

/**
 * 我的收藏 after collecting both events, job offers of a team's 招聘 tab and a drug of the
 * knowledge base: each row shows what it keeps (the offer's job, place and team; the drug's name and
 * effects), and an event's opens its page, marked as kept. The drug
 * and another doctor's card show marked when opened again, and each is unmarked.
 */
@RunWith(PhoneRunner.class)
public class FavoritesTest {

    private static final String[] EVENTS = {"经方研习班", "针灸手法线上讲座"};

    @Test
    public void collectedOffersAndDrugShowInMyFavorites() throws Exception {
        // offers another doctor posted for 仁和堂中医馆
        Store store = LocalBackend.get().store();
        store.put("offerJob", "90001/901", offer("901", "中医内科医师", "北京中医医院"));
        store.put("offerJob", "90001/902", offer("902", "针灸推拿医师", "广安门医院"));
        Phone phone = Phone.start();
        phone.signUp("13912342101");

        // both events of 推荐 → 活动报名, each from its page's ⋯, whose menu then offers to take it back
        phone.tap("推荐");
        phone.waitIdle();
        phone.tap("ll_activity");
        phone.waitIdle();
        for (String event : EVENTS) {
            phone.tap(event);
            phone.waitIdle();
            phone.tap("@icon_menu_more");
            tapShowing(phone, "收藏", "收藏成功");
            phone.tap("@icon_menu_more");
            assertTrue(phone.screen(), phone.shows("取消收藏"));
            phone.tap("tv_cancel");
            phone.back();
        }
        phone.back();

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
        phone.tap("仁和堂中医馆");
        phone.waitIdle();
        phone.tap("招聘");
        phone.waitIdle();
        for (String job : new String[]{"中医内科医师", "针灸推拿医师"}) {
            phone.tap(job);
            phone.waitIdle();
            tapShowing(phone, "ll_collect", "收藏成功");
            phone.back();
        }
        for (int i = 0; i < 4 && !(phone.top() instanceof com.belnora.zyj.ui.main.MainActivity); i++) {
            phone.back();
            phone.waitIdle();
        }

        // a drug, from the knowledge base's search
        openGancao(phone);
        tapShowing(phone, "@icon_menu_sc_grey", "收藏成功");
        for (int i = 0; i < 4 && !(phone.top() instanceof com.belnora.zyj.ui.main.MainActivity); i++) {
            phone.back();
            phone.waitIdle();
        }

        phone.tap("tab_me");
        phone.scrollTo("rl_favorite");
        phone.tap("rl_favorite");
        phone.waitIdle();
        String rows = phone.screen();
        assertEquals("com.belnora.zyj.ui.activity.MyFavoriteActivity", phone.top().getClass().getName());
        // newest first: the drug, then the offers
        assertTrue(rows, rows.contains("tv_title  NTTextView  \"甘草\"\n   tv_summary  NTTextView  \"性平，味甘。补虚益气，清热解毒，化痰止咳，调和诸药。\""));
        assertTrue(rows, rows.contains("tv_title  NTTextView  \"针灸推拿医师\"\n   tv_summary  NTTextView  \"广安门医院\"\n"
                + "   tv_name  NTTextView  \"仁和堂中医馆  "));
        assertTrue(rows, rows.contains("tv_title  NTTextView  \"中医内科医师\""));
        // below them the events; an event's row opens its page, which comes marked as kept
        for (String event : EVENTS) {
            assertTrue(phone.screen(), phone.scrollTo("tv_title  NTTextView  \"" + event + "\""));
            phone.tap(event);
            phone.waitIdle();
            assertTrue(phone.screen(), phone.screen().contains("tv_action_topic_title  NTTextView  \"" + event + "\""));
            phone.tap("@icon_menu_more");
            assertTrue(phone.screen(), phone.shows("取消收藏"));
            phone.tap("tv_cancel");
            phone.back();
        }

        // searched again, the drug shows marked, and a tap unmarks it
        phone.back();
        openGancao(phone);
        tapShowing(phone, "@icon_menu_sc_light", "取消收藏成功");
        // another doctor's card, as a shared link opens it: its star marks it, it shows marked
        // when opened again, and the star unmarks it
        phone.open("com.belnora.zyj.ui.activity.MyCardActivity", "KUserId.username=wangqinghe");
        phone.waitIdle();
        tapShowing(phone, "@icon_menu_sc_grey", "收藏成功");
        phone.back();
        phone.open("com.belnora.zyj.ui.activity.MyCardActivity", "KUserId.username=wangqinghe");
        phone.waitIdle();
        tapShowing(phone, "@icon_menu_sc_light", "取消收藏成功");
    }

    /** A drug kept before an event shows its effects in 我的收藏 once the event, taken back, has left the list. */
    @Test
    public void drugKeepsItsEffectsWhereAnEventWasListed() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912342102");
        openGancao(phone);
        tapShowing(phone, "@icon_menu_sc_grey", "收藏成功");
        for (int i = 0; i < 4 && !(phone.top() instanceof com.belnora.zyj.ui.main.MainActivity); i++) {
            phone.back();
            phone.waitIdle();
        }
        phone.tap("tab_community");
        phone.tap("推荐");
        phone.waitIdle();
        phone.tap("ll_activity");
        phone.waitIdle();
        phone.tap(EVENTS[0]);
        phone.waitIdle();
        phone.tap("@icon_menu_more");
        tapShowing(phone, "收藏", "收藏成功");
        phone.back();
        phone.back();
        phone.tap("tab_me");
        phone.scrollTo("rl_favorite");
        phone.tap("rl_favorite");
        phone.waitIdle();
        phone.tap(EVENTS[0]);
        phone.waitIdle();
        phone.tap("@icon_menu_more");
        tapShowing(phone, "取消收藏", "取消收藏成功");
        phone.back();
        phone.swipe("down");
        phone.waitIdle();
        String rows = phone.screen();
        assertTrue(rows, !rows.contains(EVENTS[0]) && rows.contains("tv_title  NTTextView  \"甘草\"\n   tv_summary  NTTextView  \"性平，味甘。"));
    }

    /** 甘草, opened from the knowledge base's search (动态 → 知识库). */
    private static void openGancao(Phone phone) throws Exception {
        phone.tap("tab_dynamic");
        phone.waitIdle();
        phone.tap("ll_zsk");
        phone.waitIdle();
        phone.tap("view_search");
        phone.waitIdle();
        phone.type("title_edit_text", "甘");
        phone.tap("right_top_textbutton");
        phone.waitIdle();
        phone.tap("甘草");
        phone.waitIdle();
    }

    private static KModelRecruit.KOfferJob offer(String id, String job, String address) {
        return KModelRecruit.KOfferJob.newBuilder().setId(id).setTeamId("2").setJob(job).setAddress(address)
                .setSalaryWant(3).setStatus(KModelRecruit.EOJStatus.EOJS_On_Line).build();
    }

    /** Taps the view and finds the toast it shows. */
    private static void tapShowing(Phone phone, String what, String toast) throws Exception {
        phone.tap(what);
        phone.waitIdle();
        String screen = phone.screen();
        assertTrue(screen, screen.contains("toast: " + toast));
    }
}
