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
}
