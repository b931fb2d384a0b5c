/*
 * Signs up a doctor, writes one case, then works the case-folder screens and checks both the
 * screen and the backend store. Each step is confirmed by what the folder list shows: the new
 * folders with 0份医案, the moved case as 1份医案, the refused and the accepted rename. The store is
 * checked last, for what deleting a folder leaves behind.
 */
package com.belnora.zyj.ui;

import static com.belnora.zyj.ui.PhotoRecipelTest.shows;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelCase;
import server.LocalBackend;
import server.Store;

/**
 * A doctor sorts case notes into folders (医案夹): makes two, moves a case into one, renames it
 * (not to the other's name) and deletes it, the case staying in 医案.
 */
@RunWith(PhoneRunner.class)
public class CaseFolderTest {

    private static final String PHONE = "13912340022";

    @Test
    public void doctorSortsCasesIntoFolders() throws Exception {
        Phone phone = Phone.start();
        phone.signUp(PHONE);
        Store store = LocalBackend.get().store();
        // userId keys the store's case and caseFolder records read at the end.
        String userId = store.getString("phone", PHONE);
        CaseNoteTest.openCases(phone);
        phone.tap("ll_create_case");
        phone.waitIdle();
        phone.type("et_patient_name", "王小明");
        phone.type("knife", "咳嗽三日，痰白");
        phone.tap("保存");
        phone.waitIdle();

        phone.tap("ll_case_clip");
        phone.waitIdle();
        // Two folders are made so that a rename can be tried against a name already in use.
        for (String name : new String[]{"咳嗽", "胃痛"}) {
            phone.tap("@icon_ya_floder_add");
            phone.type("et_content", name);
            phone.tap("tv_confirm");
            phone.waitIdle();
        }
        shows(phone, "\"咳嗽\"", "\"胃痛\"", "\"0份医案\"");
        phone.back();
        phone.tap("case_name");
        phone.waitIdle();
        // The case is moved from its own detail page, through its more menu, into 咳嗽.
        phone.tap("@icon_menu_more");
        phone.tap("移动至医案夹");
        phone.waitIdle();
        phone.tap("咳嗽");
        phone.tap("确定");
        phone.waitIdle();
        shows(phone, "\"1份医案\"");
        phone.back();
        phone.back();
        phone.waitIdle();

        phone.tap("ll_case_clip");
        phone.waitIdle();
        phone.tap("咳嗽");
        phone.waitIdle();
        shows(phone, "\"王小明 \"", "\"咳嗽三日，痰白\"");
        phone.tap("@icon_menu_more");
        phone.tap("重命名医案夹");
        phone.type("et_content", "胃痛");
        phone.tap("tv_confirm");
        phone.waitIdle();
        // Renaming to the other folder's name is refused with a toast, and the folder keeps its
        // name for the next try.
        shows(phone, "toast: 医案夹已存在");
        phone.tap("@icon_menu_more");
        phone.tap("重命名医案夹");
        phone.type("et_content", "咳喘");
        phone.tap("tv_confirm");
        phone.waitIdle();
        shows(phone, "\"咳喘\"");

        phone.tap("@icon_menu_more");
        phone.tap("删除医案夹");
        // dialog_button_two confirms the delete.
        phone.tap("dialog_button_two");
        phone.waitIdle();
        String folders = phone.screen();
        assertEquals(folders, false, folders.contains("咳喘"));
        // One folder is left, and the case survives with an empty folder id: deleting a folder
        // detaches its cases instead of deleting them.
        assertEquals(1, store.count("caseFolder", userId));
        assertEquals("", store.list("case", userId, KModelCase.KCase.parser()).get(0).getFolderId());
    }
}
