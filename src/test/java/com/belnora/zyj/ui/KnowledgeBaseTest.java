package com.belnora.zyj.ui;

import static com.belnora.zyj.ui.PhotoRecipelTest.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;

/**
 * A doctor reads the knowledge base (动态 → 知识库) a fresh stand-in starts with: its drugs, each
 * opened as its page, a search of drugs and prescriptions, the acupoints of the meridians, each
 * point and meridian opened as its page (a point marked shows marked when opened again), the
 * points filtered by kind, and the points matched to a disease (配穴).
 */
@RunWith(PhoneRunner.class)
public class KnowledgeBaseTest {

    private static final String PHONE = "13912340055";

    @Test
    public void doctorReadsKnowledgeBase() throws Exception {
        Phone phone = Phone.start();
        phone.signUp(PHONE);
        phone.tap("tab_dynamic");
        phone.waitIdle();
        phone.tap("ll_zsk");
        phone.waitIdle();
        phone.tap("ll_drug");
        phone.waitIdle();
        shows(phone, "\"当归\"", "\"danggui\"", "\"黄芪\"");
        // each drug opens as its own page, which the stand-in serves
        assertTrue(itemPage(phone, "当归").contains("补虚补血，活血调经"));
        assertTrue(itemPage(phone, "黄芪").contains("固表止汗"));
        phone.back();

        phone.tap("view_search");
        phone.waitIdle();
        phone.type("title_edit_text", "甘");
        phone.tap("right_top_textbutton");
        phone.waitIdle();
        String drugs = phone.screen();
        shows(phone, "\"甘草\"", "\"gancao\"");
        assertFalse(drugs, drugs.contains("当归"));
        phone.tap("方");
        phone.waitIdle();
        // the prescriptions holding 甘草
        shows(phone, "\"桂枝汤\"", "\"麻黄汤\"", "\"四君子汤\"");
        phone.back();

        phone.tap("ll_acupoint");
        phone.waitIdle();
        shows(phone, "\"手太阴肺经(寅时)\"", "\"列缺\"", "\"络穴 八脉交会穴\"");
        // a point marked as a favourite shows marked when the list is opened again
        phone.tap("尺泽");
        phone.tap("@icon_menu_sc_grey");
        phone.waitIdle();
        phone.back();
        phone.back();
        phone.tap("ll_acupoint");
        phone.waitIdle();
        phone.tap("尺泽");
        assertTrue(phone.screen(), phone.screen().contains("@icon_menu_sc_light"));
        phone.back();
        // each point and each meridian's header opens as its own page, which the stand-in serves
        assertTrue(itemPage(phone, "尺泽").contains("肘臂挛痛"));
        assertTrue(itemPage(phone, "手太阴肺经").contains("寅时"));
        phone.tap("@icon_top_title_sx_black");
        phone.tap("井穴");
        phone.tap("确定");
        phone.waitIdle();
        String wells = phone.screen();
        shows(phone, "\"少商\"", "\"商阳\"");
        assertFalse(wells, wells.contains("\"合谷\""));
        assertTrue(itemPage(phone, "商阳").contains("齿痛"));
        phone.tap("@icon_top_title_pei_black");
        phone.waitIdle();
        phone.tap("感冒");
        phone.waitIdle();
        shows(phone, "\"主穴\"", "\"合谷\"", "\"配穴\"", "\"曲池\"");
    }

    /** The page the web view shows for a drug, point or meridian of the list, titled with its name; then back to the list. */
    private static String itemPage(Phone phone, String name) throws Exception {
        phone.tap(name);
        phone.waitIdle();
        shows(phone, "\"" + name + "\"");
        String url = shadowOf((WebView) phone.find("webview")).getLastLoadedUrl();
        assertTrue("no page for " + name, url != null && url.startsWith("http"));
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            phone.back();
            return page;
        }
    }
}
