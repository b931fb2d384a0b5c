package com.belnora.zyj.ui.page;

import static com.belnora.zyj.ui.page.Community.readsOnFill;
import static com.belnora.zyj.ui.page.Community.scrollTo;
import static com.belnora.zyj.ui.page.Community.shows;
import static com.belnora.zyj.ui.page.Community.signOut;
import static com.belnora.zyj.ui.page.Community.signUpAnother;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelCell;
import server.LocalBackend;

/**
 * Subjects (话题): one chosen by a search when posting, then its page from the home tab, listing
 * the topic; each opened from 话题广场; a plain subject joined from its page, its head counting the
 * doctors taking part.
 */
@RunWith(PhoneRunner.class)
public class SubjectsTest {

    @Test
    public void topicPostedUnderAChosenSubjectShowsOnTheSubjectsPage() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912340401");
        phone.tap("tab_add");
        phone.tap("topic_type_post");
        phone.type("knife", "舌苔薄白主寒");
        phone.tap("ib_ah");
        phone.waitIdle();
        phone.type("title_edit_text", "针");
        phone.tap("right_top_textbutton");
        phone.waitIdle();
        assertTrue(phone.screen(), shows(phone, "针灸") && !shows(phone, "舌诊"));
        phone.tap("针灸");
        phone.waitIdle();
        assertTrue(phone.screen(), shows(phone, "#针灸#舌苔薄白主寒"));
        phone.tap("发布");
        phone.waitIdle();
        KModelCell.KTopic kept = LocalBackend.get().store().list("topic", null, KModelCell.KTopic.parser()).get(0);
        assertEquals("针灸", kept.getRefSubject(0).getTagName());

        // the home tab's subjects lead to the subject's page and its topics
        phone.tap("推荐");
        phone.waitIdle();
        phone.swipe("down");
        phone.waitIdle();
        assertTrue(phone.screen(), scrollTo(phone, "#针灸#"));
        phone.tap("#针灸#");
        phone.waitIdle();
        // the head, and under it in sight the subject's list holding the topic
        assertTrue(phone.screen(), shows(phone, "1人参与·1篇打卡") && phone.screen().contains("舌苔薄白主寒"));
        // a clock-in subject's summary is behind its theme button
        phone.tap("打卡主题");
        assertTrue(phone.screen(), phone.screen().contains("取穴、手法与临床"));
        phone.tap("知道了");

        // a head's back returns; a plain subject's head shows its name and summary, and it is joined
        // from its page's bar: the post lands in its list, in sight
        phone.tap("left_top_return");
        phone.tap("舌诊");
        phone.waitIdle();
        assertTrue(phone.screen(), shows(phone, "舌诊") && shows(phone, "望舌辨证的心得与病例"));
        // nobody has joined it yet: the empty count stands on its summary's row, not a blank line of its own
        assertTrue(phone.screen(), Phone.onOneLine(phone.find("tv_join_num"), phone.find("望舌辨证的心得与病例")));
        phone.tap("left_top_return");
        assertEquals("MainActivity", phone.top().getClass().getSimpleName());
        // 话题广场 opens each subject's page from its row
        phone.tap("ll_go_subject");
        phone.waitIdle();
        // under its two buttons, its head's grid holds the three hot subjects
        assertTrue(phone.screen(), phone.shows("热门处方") && phone.shows("# 针灸#"));
        assertTrue(phone.screen(), scrollTo(phone, "望舌辨证的心得与病例"));
        // its 热门话题 rows have no empty tv_sum line
        assertTrue(phone.screen(), !phone.shows("tv_sum"));
        phone.tap("望舌辨证的心得与病例");
        phone.waitIdle();
        assertEquals("SubjectActivity", phone.top().getClass().getSimpleName());
        assertTrue(phone.screen(), shows(phone, "舌诊"));
        phone.tap("left_top_return");
        assertTrue(phone.screen(), scrollTo(phone, "经方的运用与加减"));
        phone.tap("经方的运用与加减");
        phone.waitIdle();
        assertTrue(phone.screen(), shows(phone, "经方") && phone.top().getClass().getSimpleName().equals("SubjectActivity"));
        phone.tap("left_top_return");
        phone.back();
        phone.tap("舌诊");
        phone.waitIdle();
        phone.tap("tv_join_topic");
        phone.tap("topic_type_post");
        phone.type("knife", "#舌诊# 舌尖红主心火");
        phone.tap("发布");
        phone.waitIdle();
        assertTrue(phone.screen(), shows(phone, "#舌诊#\u00a0舌尖红主心火"));
        // 热门处方's +关注 reads on its button: the word's colour is not the button's fill
        phone.tap("left_top_return");
        phone.tap("ll_go_subject");
        phone.waitIdle();
        phone.tap("热门处方");
        phone.waitIdle();
        assertTrue(phone.screen(), readsOnFill(phone, "+关注"));

        // the head counts the doctors taking part: the one who posted under it, then a second who
        // comments there, and likes too, each once
        phone.back();
        assertTrue(phone.screen(), scrollTo(phone, "望舌辨证的心得与病例"));
        phone.tap("望舌辨证的心得与病例");
        phone.waitIdle();
        assertTrue(phone.screen(), shows(phone, "1人参与"));
        // its one topic is the whole list: no 加载更多 under it
        assertFalse(phone.screen(), shows(phone, "加载更多"));
        phone.tap("left_top_return");
        phone.back();
        signOut(phone);
        signUpAnother(phone, "13912340402", "Doctor Wang");
        phone.tap("tab_community");
        phone.tap("ll_go_subject");
        phone.waitIdle();
        assertTrue(phone.screen(), scrollTo(phone, "望舌辨证的心得与病例"));
        phone.tap("望舌辨证的心得与病例");
        phone.waitIdle();
        // the row's 评论 opens its comments, whose bottom box takes one
        phone.tap("ll_comment");
        phone.waitIdle();
        phone.tap("ll_comment");
        phone.type("et_comment", "舌尖红亦主热");
        phone.tap("bt_send");
        phone.waitIdle();
        phone.back();
        phone.tap("left_top_return");
        phone.tap("望舌辨证的心得与病例");
        phone.waitIdle();
        assertTrue(phone.screen(), shows(phone, "2人参与"));
        phone.tap("ll_praise");
        phone.waitIdle();
        assertEquals(phone.screen(), "1", ((TextView) phone.find("tv_praise")).getText().toString());
        phone.tap("left_top_return");
        phone.tap("望舌辨证的心得与病例");
        phone.waitIdle();
        assertTrue(phone.screen(), shows(phone, "2人参与"));
    }
}
