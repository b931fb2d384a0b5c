package com.belnora.zyj.ui;

import static com.belnora.zyj.ui.PhotoRecipelTest.scrollTo;
import static com.belnora.zyj.ui.PhotoRecipelTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelCase;
import server.LocalBackend;
import server.Store;

/**
 * A doctor opens 医案 from the work tab and writes a case note, taking a prescription of the
 * books into it with the note's 处方 tool; then renames the patient, adds a follow-up visit,
 * changes and deletes it, and deletes the case; and searches the cases by a word.
 */
@RunWith(PhoneRunner.class)
public class CaseNoteTest {

    private static final String PHONE = "13912340021";

    @Test
    public void doctorWritesCaseNote() throws Exception {
        Phone phone = Phone.start();
        phone.signUp(PHONE);
        Store store = LocalBackend.get().store();
        String userId = store.getString("phone", PHONE);
        openCases(phone);

        phone.tap("ll_create_case");
        phone.waitIdle();
        // 新增医案's head: no empty patient or summary rows, which the editor neither fills nor shows
        assertFalse(phone.screen(), phone.shows("layout_peaple_name") || phone.shows("layout_case_summary"));
        phone.type("et_patient_name", "王小明");
        phone.tap("et_sex");
        phone.tap("男");
        // the tools' grid opens below the tool bar once 更多 is tapped
        assertFalse(phone.screen(), phone.shows("gridview"));
        phone.tap("cb_more");
        phone.scrollTo("\"处方\"");
        phone.tap("处方");
        phone.waitIdle();
        phone.tap("处方大全");
        // the books' list is asked for as the page opens: on a busy machine its answer may come later
        for (int i = 0; i < 20 && !phone.screen().contains("桂枝汤"); i++) {
            phone.waitIdle();
        }
        phone.tap("桂枝汤");
        phone.waitIdle();
        shows(phone, "【桂枝汤】桂枝 9g、白芍 9g、生姜 9g、大枣 3枚、甘草 6g");
        phone.tap("保存");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.CaseListActivity", phone.top().getClass().getName());
        shows(phone, "toast: 保存成功", "\"王小明 男 \"", "【桂枝汤】");
        // a case's row: no blank line above the name, which the row never fills
        assertFalse(phone.screen(), phone.shows("patient_times"));

        phone.tap("case_name");
        phone.waitIdle();
        phone.type("et_patient_name", "王大明");
        phone.back();
        phone.waitIdle();
        shows(phone, "\"王大明 男 \"");

        phone.tap("case_name");
        phone.waitIdle();
        phone.tap("iv_add_return_visit");
        phone.waitIdle();
        phone.type("knife", "复诊：咳嗽减轻，脉缓");
        phone.tap("保存");
        phone.waitIdle();
        scrollTo(phone, "\"复诊：咳嗽减轻，脉缓 \"");
        // 就诊记录's rows show the visit's text, without the empty lines and frames the row never fills,
        // nor a text visit the video player, its boxes and web view or an event's sponsor card
        for (String empty : new String[] {"patient_time", "patient_count", "patient_chief", "patient_image_use",
                "sucai_video_player", "sucai_video_play", "sucai_video_icon", "web_vedio", "view_team"}) {
            assertFalse(phone.screen(), phone.shows(empty));
        }
        // the visit's date reads in sight with its text
        scrollTo(phone, "   tv_time  ");
        shows(phone, "\"复诊：咳嗽减轻，脉缓 \"");
        // the visit's row, newest first
        phone.tap("tv_time");
        phone.waitIdle();
        phone.type("knife", "复诊：咳嗽已止");
        phone.tap("保存");
        phone.waitIdle();
        scrollTo(phone, "\"复诊：咳嗽已止 \"");
        List<KModelCase.KCase> cases = store.list("case", userId, KModelCase.KCase.parser());
        assertEquals("王大明", cases.get(0).getBase().getRelationId().getPatient().getName());
        assertEquals(2, cases.get(0).getPatientItemsCount());
        assertEquals("复诊：咳嗽已止", cases.get(0).getPatientItems(1).getPItemSummary());

        phone.tap("tv_time");
        phone.waitIdle();
        phone.tap("@icon_delete_grey");
        phone.tap("dialog_button_two");
        phone.waitIdle();
        String detail = phone.screen();
        assertFalse(detail, detail.contains("咳嗽已止"));
        assertEquals(1, store.list("case", userId, KModelCase.KCase.parser()).get(0).getPatientItemsCount());

        phone.tap("@icon_menu_more");
        phone.tap("删除");
        phone.tap("dialog_button_two");
        phone.waitIdle();
        shows(phone, "toast: 删除成功");
        assertEquals(0, store.count("case", userId));
    }

    @Test
    public void searchFindsTheCasesHoldingTheWord() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912340022");
        openCases(phone);
        for (String[] c : new String[][] {{"张丽", "胃痛两周"}, {"王小明", "咳嗽三日"}}) {
            phone.tap("ll_create_case");
            phone.waitIdle();
            phone.type("et_patient_name", c[0]);
            // a birthday picked shows as a date, as it is read back and kept
            phone.tap("et_birthday");
            phone.tap("确定");
            shows(phone, "et_birthday  NTEditText  \"1986-12-08\"");
            phone.type("knife", c[1]);
            phone.tap("保存");
            phone.waitIdle();
        }
        phone.tap("@icon_nav_search");
        phone.type("title_edit_text", "胃痛");
        phone.tap("right_top_textbutton");
        phone.waitIdle();
        String found = phone.screen();
        assertFalse(found, found.contains("咳嗽三日"));
        shows(phone, "\"胃痛两周\"");
    }

    static void openCases(Phone phone) throws Exception {
        phone.tap("tab_work");
        phone.waitIdle();
        phone.tap("医案");
        phone.waitIdle();
    }
}
