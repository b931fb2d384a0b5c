package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.core.KRegist;
import cyviro.model.KModelCell;
import server.LocalBackend;
import server.Store;

/**
 * A doctor's original column (专栏), opened from their profile: its title and summary changed
 * (once with the title left empty), and an article posted into it that the column then lists.
 * The teachers' columns (首页 → 推荐 → 专栏): their authors followed from the list and its search,
 * then listed in 关注, and a column's page telling the follow.
 */
@RunWith(PhoneRunner.class)
public class ColumnTest {

    private static final String PHONE = "13912341804";

    @Test
    public void doctorRenamesTheirColumnAndPostsAnArticleInIt() throws Exception {
        Phone phone = Phone.start();
        phone.signUp(PHONE);
        // the column the doctor applied for on the web, as the backend's staff open it
        String colId = LocalBackend.field(LocalBackend.patient("/column", "doctor=" + PatientsTest.doctorName(PHONE),
                "title=临床笔记", "summary=门诊所见"), "column");
        Store store = LocalBackend.get().store();

        phone.tap("tab_me");
        phone.waitIdle();
        phone.tap("tab_me_view_info");
        phone.waitIdle();
        phone.tap("tv_column_title");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.ColumnActivity", phone.top().getClass().getName());

        // renamed: refused without a title, then saved
        phone.tap("临床笔记");
        phone.waitIdle();
        phone.type("etTitle", "");
        phone.tap("btSubmit");
        String refused = phone.screen();
        assertTrue(refused, refused.contains("请填写专栏标题！"));
        phone.type("etTitle", "经方门诊笔记");
        phone.type("etDes", "每周门诊的经方医案");
        phone.tap("btSubmit");
        phone.waitIdle();
        String renamed = phone.screen();
        assertTrue(renamed, renamed.contains("修改成功！") && renamed.contains("经方门诊笔记") && renamed.contains("每周门诊的经方医案"));
        assertEquals("经方门诊笔记", store.get("profileColumn", colId, KRegist.KProfileColumn.parser()).getTitle());

        // an article posted into the column is listed in it
        phone.tap("发布文章");
        phone.waitIdle();
        phone.type("et_title", "小柴胡汤治验一则");
        phone.type("knife", "往来寒热，胸胁苦满，三剂而愈");
        phone.tap("发布");
        phone.waitIdle();
        String column = phone.screen();
        assertTrue(column, column.contains("往来寒热，胸胁苦满，三剂而愈") && column.contains("1篇文章"));
        KModelCell.KTopic topic = store.list("topic", null, KModelCell.KTopic.parser()).get(0);
        assertEquals(colId, topic.getColumn().getColId());
    }

    @Test
    public void doctorFollowsTheAuthorsOfTeachersColumns() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912341809");
        phone.tap("推荐");
        phone.waitIdle();
        phone.tap("ll_column");
        phone.waitIdle();
        String columns = phone.screen();
        assertTrue(columns, columns.contains("\"经方札记\"") && columns.contains("tv_attention  NTTextView  \"+关注\""));
        phone.tap("tv_attention");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_attention  NTTextView  \"√ 已关注\""));

        // the other column, found by a word of its title
        phone.tap("view_search");
        phone.type("title_edit_text", "望诊");
        phone.tap("right_top_textbutton");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"望诊漫谈\"") && phone.screen().contains("\"+关注\""));
        phone.tap("tv_attention");
        phone.waitIdle();
        phone.tap("left_top_return");
        assertTrue(phone.screen(), phone.shows("经方札记"));

        // the column's page tells the follow and counts it
        phone.tap("经方札记");
        phone.waitIdle();
        String page = phone.screen();
        assertTrue(page, page.contains("\"0篇文章  1人关注\"") && page.contains("tv_attention  NTTextView  \"√ 已关注\""));
        phone.back();
        phone.back();

        phone.tap("tab_me");
        phone.tap("view_attention");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"李素问\"") && phone.scrollTo("\"王清和\""));
    }

    @Test
    public void aSecondTapInTheColumnListKeepsTheFollow() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912341811");
        phone.tap("推荐");
        phone.waitIdle();
        phone.tap("ll_column");
        phone.waitIdle();
        phone.tap("tv_attention");
        phone.waitIdle();
        // the list's button follows and never takes a follow back
        phone.tap("tv_attention");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_attention  NTTextView  \"√ 已关注\""));
        phone.back();
        phone.tap("ll_column");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("tv_attention  NTTextView  \"√ 已关注\""));
    }
}
