package com.belnora.zyj.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import server.LocalBackend;

/**
 * Teaching material (带教中心): a patient-education article written with a web link (once without
 * a title), an item of the library saved; both listed in the doctor's own material, searched,
 * opened, and the saved one deleted.
 */
@RunWith(PhoneRunner.class)
public class TeachTest {

    private static final String PHONE = "13912341803";

    @Test
    public void doctorWritesSavesSearchesOpensAndDeletesMaterial() throws Exception {
        Phone phone = Phone.start();
        phone.signUp(PHONE);
        phone.tap("tab_work");
        phone.waitIdle();
        phone.swipe("up");
        phone.swipe("up");
        phone.tap("带教中心");
        phone.waitIdle();

        // an article: refused without a title, then saved with its link
        phone.tap("创建带教资料");
        phone.tap("创建患教文章");
        phone.waitIdle();
        phone.tap("发布");
        String untitled = phone.screen();
        assertTrue(untitled, untitled.contains("请输入标题"));
        phone.type("et_title", "失眠的中医调理");
        phone.type("knife", "睡前泡脚，按揉神门穴");
        phone.tap("ib_link");
        phone.waitIdle();
        phone.type("et_link_name", "讲座视频");
        phone.type("et_link_url", "https://example.com/video/42");
        phone.tap("tv_link_confirm");
        phone.waitIdle();
        phone.tap("发布");
        phone.waitIdle();
        String center = phone.screen();
        assertTrue(center, center.contains("保存成功") && center.contains("失眠的中医调理"));

        // an item of the library, saved into the doctor's own material
        phone.tap("带教资料库");
        phone.tap("方剂");
        phone.waitIdle();
        phone.tap("桂枝汤的组成与用法");
        phone.waitIdle();
        phone.tap("ll_add");
        phone.waitIdle();
        phone.back();
        phone.back();
        phone.back();
        phone.waitIdle();
        String mine = phone.screen();
        assertTrue(mine, mine.contains("桂枝汤的组成与用法") && mine.contains("失眠的中医调理"));

        // searched by a word of its title
        phone.tap("@icon_nav_search");
        phone.type("title_edit_text", "桂枝");
        phone.tap("搜索");
        phone.waitIdle();
        String found = phone.screen();
        assertTrue(found, found.contains("桂枝汤的组成与用法") && !found.contains("失眠的中医调理"));
        phone.back();

        // opened as the page the backend serves, then deleted from the doctor's material
        phone.tap("桂枝汤的组成与用法");
        phone.waitIdle();
        assertTrue(new String(LocalBackend.get().store().getBytes("file", "/edu/e1.html"), StandardCharsets.UTF_8).contains("桂枝、芍药"));
        phone.tap("@icon_menu_more");
        phone.tap("删除");
        phone.waitIdle();
        String left = phone.screen();
        assertTrue(left, left.contains("删除成功") && left.contains("失眠的中医调理"));
        assertFalse(left, left.contains("桂枝汤的组成与用法"));
    }
}
