/*
 * Checks editing and deleting text materials in the library, and carrying an edited one into a new
 * case. libraryWithTexts signs a new doctor up and adds the texts; delete removes one from its
 * detail page. The first test then reads the backend store to confirm that the edited text was
 * saved in the cell and copied, by id and text, into the case's first patient item.
 */
package com.belnora.zyj.ui.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelCase;
import cyviro.model.KModelCell;
import server.LocalBackend;
import server.Store;

/**
 * A material opened from the time line: its text edited, another deleted, and the edited one
 * picked from the library (its 文字 folder) into a new case, which keeps it.
 */
@RunWith(PhoneRunner.class)
public class MaterialEditTest {

    /**
     * Each test signs up its own number, so the cells and cases stored for this user come only
     * from this test.
     */
    private static final String PHONE = "13912340175";

    @Test
    public void doctorEditsMaterialAndPutsItInCase() throws Exception {
        Store store = LocalBackend.get().store();
        Phone phone = libraryWithTexts(PHONE, "患者舌红苔黄", "脉弦数，宜清热");

        phone.tap("患者舌红苔黄");
        phone.waitIdle();
        phone.tap("iv_edit");
        // A lone space is typed to check that blank content is rejected with a toast instead of
        // being saved.
        phone.type("take_note_edit_text", " ");
        phone.tap("完成");
        String mistake = phone.screen();
        assertTrue(mistake, mistake.contains("toast: 手记内容不能为空"));
        phone.type("take_note_edit_text", "患者舌红苔黄腻");
        phone.tap("完成");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("sucai_text_value  NTTextView  \"患者舌红苔黄腻\""));
        phone.back();
        phone.waitIdle();

        delete(phone, "脉弦数，宜清热");
        String list = phone.screen();
        assertTrue(list, list.contains("sucai_text  NTTextView  \"患者舌红苔黄腻\"") && !list.contains("脉弦数"));

        // a new case takes the material from the library's 文字 folder
        phone.back();
        phone.tap("ll_create_case");
        phone.waitIdle();
        phone.type("et_patient_name", "王小明");
        phone.tap("et_sex");
        phone.tap("男");
        phone.tap("更多");
        phone.tap("素材库");
        phone.waitIdle();
        phone.tap("文字");
        phone.waitIdle();
        phone.tap("id_item_select_click");
        phone.tap("确定");
        phone.waitIdle();
        phone.tap("保存");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("\"王小明 男 \""));

        // The store maps the phone number to the user id under "phone"; cells and cases are then
        // listed under that id.
        String userId = store.getString("phone", PHONE);
        // The first cell's data is a serialized KNote, and its first resource is the edited text,
        // since the other material was deleted.
        KModelCell.KResource kept = KModelCell.KNote.parseFrom(store.list("cell", userId, KModelCell.KCell.parser())
                .get(0).getData()).getResourceList(0);
        assertEquals("患者舌红苔黄腻", kept.getText());
        KModelCase.KCase kCase = store.list("case", userId, KModelCase.KCase.parser()).get(0);
        boolean inCase = false;
        for (KModelCell.KResource r : kCase.getPatientItems(0).getAllList()) {
            // A match needs both id and text, so a resource with the same text but another id
            // would not count as the kept one.
            inCase |= r.getId().equals(kept.getId()) && r.getText().equals(kept.getText());
        }
        assertTrue(kCase.toString(), inCase);
    }

    @Test
    public void lastMaterialDeletedLeavesTheTimeLine() throws Exception {
        // With a single material, deleting it must remove its text from the time line entirely.
        Phone phone = libraryWithTexts("13912342253", "患者舌淡苔白");
        delete(phone, "患者舌淡苔白");
        assertFalse(phone.screen(), phone.screen().contains("患者舌淡苔白"));
    }

    /** A new doctor's material library (素材库), with the texts added in it. */
    private static Phone libraryWithTexts(String number, String... texts) throws Exception {
        Phone phone = Phone.start();
        phone.signUp(number);
        phone.tap("tab_work");
        phone.tap("医案");
        phone.waitIdle();
        phone.tap("ll_note");
        phone.waitIdle();
        // Each text goes through 新增, 文字 and 完成 in turn, waiting idle so the list holds it before
        // the next one is added.
        for (String text : texts) {
            phone.tap("新增");
            phone.tap("文字");
            phone.type("take_note_edit_text", text);
            phone.tap("完成");
            phone.waitIdle();
        }
        return phone;
    }

    /** Deletes a material from its page and goes back to the time line. */
    private static void delete(Phone phone, String text) throws Exception {
        phone.tap(text);
        phone.waitIdle();
        phone.tap("iv_delete");
        phone.tap("删除");
        phone.waitIdle();
        // After the delete, back() leaves the material's page for the time line list.
        phone.back();
        phone.waitIdle();
    }
}
