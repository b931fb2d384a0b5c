/*
 * Drives the doctors' app through the Phone harness against a local backend, checking recruiting
 * by the text dump of each screen. Each test starts a phone, signs up a fresh number, then taps
 * ids or visible texts and asserts on the dump and on the current activity. Some tests also write
 * records straight into the backend Store or read them back, to seed offers or résumés sent by
 * other users and to count what the app saved. Two tests first fill a new résumé through a shared
 * helper, which ends on the résumé page at 60% completeness.
 */
package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Checkable;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelRecruit;
import server.LocalBackend;
import server.Store;

/**
 * Recruiting, as a newly registered doctor uses it: the résumé (filled in three steps, a part
 * added, its privacy), the job market of offers other teams posted and those sent to, and a team leader's job posts
 * with the résumés sent to them.
 */
@RunWith(PhoneRunner.class)
public class RecruitTest {

    /**
     * Prefix joined to an activity's simple name and compared with the class name of the top
     * activity.
     */
    private static final String PKG = "com.belnora.zyj.ui.activity.";

    @Test
    public void doctorFillsResumeAndPrivacyAndFindsThemAfterRestart() throws Exception {
        Phone phone = Phone.start();
        // When restarted() is true the sign-up and filling are skipped and only the checks below
        // run, so those checks must hold against what was saved before phone.restart().
        if (!phone.restarted()) {
            phone.signUp("13912342001");
            // The résumé stands at 60% after this helper; the work experience added below raises
            // it to 75%.
            fillResume(phone, "中医内科医师");
            // a work experience at an institution the search finds
            phone.scrollTo("添加工作／实习经历");
            phone.tap("添加工作／实习经历");
            phone.tap("et_medical_institution");
            // Only part of the hospital's name is typed; waitIdle lets the search results arrive
            // before the full name is tapped.
            phone.type("edit_search", "广安门");
            phone.waitIdle();
            phone.tap("中国中医科学院广安门医院");
            phone.type("et_position", "住院医师");
            phone.tap("et_entry_time");
            // button1 is the positive button of the date dialog, so the preset date is accepted as
            // it stands.
            phone.tap("button1");
            phone.tap("et_departure_time");
            phone.tap("button1");
            phone.type("et_job_description", "中医内科病房");
            phone.tap("完成");
            // a collection of the heap while the answer is out, as on a busy phone
            System.gc();
            phone.waitIdle();
            shows(phone, "\"简历完整度:75%\"");
            // the privacy setting, reached from the résumé
            phone.scrollTo("tv_privacy_settings");
            phone.tap("tv_privacy_settings");
            // Privacy starts on the all-visible choice; the part choice is ticked and saved, which
            // the checks after the restart read back.
            assertTrue(phone.find("iv_tick_all").isSelected());
            phone.tap("ll_tick_part");
            phone.tap("完成");
            System.gc();
            phone.waitIdle();
            shows(phone, "toast: 保存成功");
            phone.restart();
        }
        phone.tap("tab_me");
        phone.scrollTo("rl_resume");
        // The me tab's résumé row shows the same 75% as the résumé page's own header.
        shows(phone, "\"完整度75%\"");
        openResume(phone);
        String resume = phone.screen();
        assertEquals(PKG + "GetResumeActivity", phone.top().getClass().getName());
        // Each assertion passes the whole dump as its message, so a failure prints what the screen
        // held; dump lines read id, class, then the quoted text.
        assertTrue(resume, resume.contains("\"简历完整度:75%\"") && resume.contains("tv_name  NTTextView  \"李明\""));
        assertTrue(resume, resume.contains("\"中国中医科学院广安门医院\""));
        // The major is scrolled into view so the school in the same education block can be
        // checked.
        phone.scrollTo("中医学");
        shows(phone, "\"北京中医药大学\"");
        phone.scrollTo("tv_privacy_settings");
        phone.tap("tv_privacy_settings");
        assertTrue(phone.find("iv_tick_part").isSelected());
        assertFalse(phone.find("iv_tick_all").isSelected());
    }

    @Test
    public void doctorFindsOffersSendsResumeAndReportsOne() throws Exception {
        // offers another doctor posted for their team
        Store store = LocalBackend.get().store();
        // Seeded before Phone.start, so both offers are in the store when the job market first
        // loads; both use team 2 through offer().
        store.put("offerJob", "90001/901", offer("901", "中医内科医师", "五险一金"));
        store.put("offerJob", "90001/902", offer("902", "针灸推拿医师", "包吃住"));
        Phone phone = Phone.start();
        phone.signUp("13912342003");
        fillResume(phone, "中医内科医师");

        phone.tap("btn_job_market");
        phone.waitIdle();
        String recommended = phone.screen();
        assertEquals(PKG + "JobMarketActivity", phone.top().getClass().getName());
        // The recommended list must show only the offer matching the résumé's intended job,
        // 中医内科医师, and not the acupuncture one.
        assertTrue(recommended, recommended.contains("\"中医内科医师\"") && !recommended.contains("\"针灸推拿医师\""));
        phone.swipe("left");
        phone.waitIdle();
        String latest = phone.screen();
        // If 中医内科医师 were missing, its indexOf would be -1 and the comparison would fail, so this
        // also requires both offers on the latest tab, with 902 listed above 901.
        assertTrue(latest, latest.indexOf("\"针灸推拿医师\"") >= 0 && latest.indexOf("\"针灸推拿医师\"") < latest.indexOf("\"中医内科医师\""));

        phone.tap("针灸推拿医师");
        phone.waitIdle();
        // The offer's attract text from offer() is shown as its position temptation.
        shows(phone, "tv_position_temptation  NTTextView  \"包吃住\"");
        phone.scrollTo("在招职位数");
        String unit = phone.screen();
        // The count 2 matches the two offers seeded with the same team id.
        assertTrue(unit, unit.contains("\"仁和堂中医馆\"") && unit.contains("\"2个在招职位数\""));
        phone.tap("btn_send");
        phone.waitIdle();
        shows(phone, "toast: 简历发送成功");

        phone.tap("ll_share");
        phone.tap("举报");
        phone.tap("bt_submit");
        // Submitting with nothing chosen or typed is refused; the typed content below is enough
        // for the second submit to pass.
        shows(phone, "toast: 请选择举报原因！");
        phone.type("et_content", "电话无人接听");
        phone.tap("bt_submit");
        phone.waitIdle();
        shows(phone, "toast: 举报成功,感谢您的反馈！");
        // Exactly one send record is stored under offer 902.
        assertEquals(1, store.count("resumeSend", "902"));
        // the résumé page's 我的投递 lists the offer the résumé went to, not yet seen
        phone.back();
        phone.back();
        phone.tap("btn_my_send");
        phone.waitIdle();
        String sent = phone.screen();
        assertEquals(PKG + "MySendActivity", phone.top().getClass().getName());
        // 中医内科医师 must be absent: the list holds only the offer the résumé went to.
        assertTrue(sent, sent.contains("tv_title  NTTextView  \"针灸推拿医师\"") && sent.contains("仁和堂中医馆\"")
                && sent.contains("tv_status  NTTextView  \"待查看\"") && !sent.contains("中医内科医师"));
    }

    @Test
    public void teamLeaderPostsJobClosesReopensItAndReadsResumeSentToIt() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912342004");
        // the backend's staff accept the team's sign-up (入驻) on the web, with this doctor as its leader
        LocalBackend.patient("/team", "doctor=" + PatientsTest.doctorName("13912342004"), "type=2", "name=杏林中医馆",
                "intro=内科妇科门诊");
        Store store = LocalBackend.get().store();
        // The new doctor's user id is read from the store's phone index, to find their offers
        // below.
        String userId = store.getString("phone", "13912342004");

        phone.tap("tab_me");
        phone.scrollTo("rl_team");
        phone.tap("rl_team");
        phone.waitIdle();
        phone.tap("杏林中医馆");
        phone.waitIdle();
        phone.tap("ll_more");
        phone.scrollTo("iv_recruitment_management");
        phone.tap("iv_recruitment_management");
        phone.waitIdle();
        phone.tap("btn_post");
        // Finishing an empty form is refused with a toast naming the first missing field, the job
        // name.
        phone.tap("完成");
        shows(phone, "toast: 请填写职位名称");
        phone.type("et_job_name", "中医妇科医师");
        phone.tap("et_job_category");
        phone.tap("中医师");
        phone.tap("et_job_nature");
        phone.tap("全职");
        phone.tap("et_work_experience");
        phone.tap("button1");
        phone.tap("et_degree");
        phone.tap("硕士");
        phone.tap("et_title");
        phone.tap("医师");
        phone.tap("et_salary");
        phone.tap("8000-12000");
        phone.tap("et_workplace");
        phone.type("title_edit_text", "中医 东城");
        phone.waitIdle();
        String places = phone.screen();
        // The workplace search for 中医 东城 must not offer places in 上海.
        assertFalse(places, places.contains("上海"));
        phone.tap("北京中医药大学东直门医院");
        phone.scrollTo("et_job_description");
        phone.tap("et_position_temptation");
        phone.type("edit_value", "带薪年假");
        phone.tap("确定");
        phone.tap("et_position_label");
        phone.waitIdle();
        phone.tap("师承带教");
        phone.tap("btn_new_label");
        phone.type("messageTextView", "调经");
        phone.tap("确定");
        phone.tap("保存");
        phone.tap("et_job_description");
        phone.type("edit_value", "负责中医妇科门诊，熟悉月经病与不孕症的辨证论治");
        phone.tap("确定");
        phone.tap("完成");
        phone.waitIdle();
        shows(phone, "toast: 保存成功");

        // the team's offers, then a close and a reopen from the offer's page
        phone.swipe("left");
        phone.waitIdle();
        String offering = phone.screen();
        assertTrue(offering, offering.contains("tv_job  NTTextView  \"中医妇科医师\""));
        assertTrue(offering, offering.contains("\"师承带教\"") && offering.contains("\"调经\""));
        phone.tap("中医妇科医师");
        phone.waitIdle();
        shows(phone, "\"北京市东城区海运仓5号北京中医药大学东直门医院\"");
        phone.tap("ll_online");
        phone.waitIdle();
        // After ll_online takes the offer off line, the control reads 上线, the action that brings
        // it back.
        shows(phone, "tv_online  NTTextView  \"上线\"");
        phone.back();
        phone.waitIdle();
        String stillOffering = phone.screen();
        // The offline offer leaves this tab and, after the swipe below, is found on the next one.
        assertFalse(stillOffering, stillOffering.contains("\"中医妇科医师\""));
        phone.swipe("left");
        phone.waitIdle();
        shows(phone, "\"中医妇科医师\"");
        phone.tap("中医妇科医师");
        phone.waitIdle();
        phone.tap("ll_online");
        phone.waitIdle();
        // Reopened, the control reads 下线 again.
        shows(phone, "tv_online  NTTextView  \"下线\"");
        phone.back();

        // another doctor sends a résumé to it; it waits to be read, then is read
        String jobId = store.keys("offerJob", userId).get(0).substring(userId.length() + 1);
        // A second user, 90002, gets a résumé and a send record keyed by the job; the app reads
        // both when the recruitment list is opened again.
        store.put("resume", "90002", KModelRecruit.KResume.newBuilder().setUnRestart(true)
                .setBase(KModelRecruit.KBase.newBuilder().setNickName("王芳").setNewTechTitle("医师").setPhone("13700000000")).build());
        store.put("resumeSend", jobId + "/90002", KModelRecruit.KResumeInfo.newBuilder().setNickName("王芳")
                .setDegree("医师").setReceivedTime(System.currentTimeMillis()).setResumeSendId(jobId + "-90002").build());
        // The recruitment screen is left and reopened so it fetches the send that was just stored.
        phone.back();
        phone.tap("iv_recruitment_management");
        phone.waitIdle();
        shows(phone, "tv_status  NTTextView  \"待查看\"");
        phone.tap("王芳");
        phone.waitIdle();
        // Opening the sent résumé shows the phone number seeded in its base.
        shows(phone, "tv_phone  NTTextView  \"13700000000\"");
        phone.back();
        phone.back();
        phone.tap("iv_recruitment_management");
        phone.waitIdle();
        // Reading the résumé moves its status from 待查看 to 已查看, seen after the list is reopened.
        shows(phone, "tv_status  NTTextView  \"已查看\"");

        // the team's page, opened again, has the offer under its 招聘 tab
        phone.back();
        phone.back();
        phone.back();
        phone.tap("杏林中医馆");
        phone.waitIdle();
        phone.tap("招聘");
        phone.waitIdle();
        shows(phone, "tv_job  NTTextView  \"中医妇科医师\"");
    }

    /** A job label taken off the chosen row is no longer ticked among the recommended ones. */
    @Test
    public void labelTakenOffTheChosenIsUntickedAmongTheRecommended() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912342009");
        LocalBackend.patient("/team", "doctor=" + PatientsTest.doctorName("13912342009"), "type=2", "name=杏林中医馆",
                "intro=内科妇科门诊");
        phone.tap("tab_me");
        phone.scrollTo("rl_team");
        phone.tap("rl_team");
        phone.waitIdle();
        phone.tap("杏林中医馆");
        phone.waitIdle();
        phone.tap("ll_more");
        phone.scrollTo("iv_recruitment_management");
        phone.tap("iv_recruitment_management");
        phone.waitIdle();
        phone.tap("btn_post");
        phone.scrollTo("et_job_description");
        phone.tap("et_position_label");
        phone.waitIdle();
        phone.tap("师承带教");
        // Tapping the first chosen tag removes it; the test expects index 4 of the recommended row
        // to be 师承带教.
        phone.tap("tagFlowLayout_selected/0");
        assertFalse(((Checkable) phone.find("tagFlowLayout_recommend/4")).isChecked());
        phone.tap("师承带教");
        // Tapping 师承带教 again ticks it once more and puts it back at position 0 of the chosen row.
        assertTrue(((Checkable) phone.find("tagFlowLayout_recommend/4")).isChecked());
        shows(phone, "tagFlowLayout_selected/0");
    }

    /**
     * From the me tab, the three steps of a new résumé: basic information (once sent before its
     * avatar is chosen), the highest education, and the intention, whose job is found by the
     * intended-job search; it ends on the résumé page.
     */
    private static void fillResume(Phone phone, String intentJob) throws Exception {
        openResume(phone);
        // Finishing before an avatar is chosen is refused with a toast, so the avatar is picked
        // from the local album next.
        phone.tap("完成");
        shows(phone, "toast: 请选择头像");
        phone.tap("iv_avatar");
        phone.tap("从本地相册");
        phone.waitIdle();
        phone.type("et_name", "李明");
        phone.tap("et_sex");
        phone.tap("男");
        phone.type("et_phone", "13900000001");
        phone.type("et_mail", "liming@example.com");
        phone.tap("et_city");
        // btn_myinfo_sure accepts the city picker's preset choice.
        phone.tap("btn_myinfo_sure");
        phone.scrollTo("et_marriage");
        phone.tap("et_work_time");
        phone.tap("button1");
        phone.tap("et_train");
        phone.tap("已规培");
        phone.tap("et_identity");
        phone.tap("医师");
        phone.tap("et_title");
        phone.tap("主治医师");
        phone.scrollTo("et_marriage");
        phone.tap("et_marriage");
        phone.tap("已婚");
        phone.tap("完成");
        System.gc();
        phone.waitIdle();

        phone.tap("et_education");
        phone.tap("本科");
        phone.type("et_school", "北京中医药大学");
        phone.type("et_major", "中医学");
        phone.tap("et_graduation_time");
        phone.tap("button1");
        phone.tap("下一步");
        phone.waitIdle();

        phone.tap("et_job_status");
        phone.tap("目前在职，考虑换个新环境");
        phone.tap("et_intention_job");
        // The search gets the job name without its first two characters: 中医内科医师 becomes 内科医师. The
        // full name is then tapped among the results, so intentJob must have at least two
        // characters.
        phone.type("edit_search", intentJob.substring(2));
        phone.waitIdle();
        phone.tap(intentJob);
        phone.tap("et_intention_city");
        phone.tap("btn_myinfo_sure");
        phone.tap("et_expected_salary");
        phone.tap("8000-12000");
        phone.tap("完成");
        System.gc();
        phone.waitIdle();
        shows(phone, "\"简历完整度:60%\"");
    }

    /** The screen, shown once (a toast is told once), holds the text. */
    private static void shows(Phone phone, String text) {
        // The dump is taken once and also used as the failure message.
        String screen = phone.screen();
        assertTrue(screen, screen.contains(text));
    }

    /**
     * Leaves the phone on the résumé page after waiting for it to load; fillResume and the restart
     * checks both start here.
     */
    private static void openResume(Phone phone) throws Exception {
        phone.tap("tab_me");
        phone.scrollTo("rl_resume");
        phone.tap("rl_resume");
        phone.waitIdle();
    }

    /** Scrolls the shown page up, a screen at a time, until the id or text shows. */

    private static KModelRecruit.KOfferJob offer(String id, String job, String attract) {
        // Every offer built here uses team 2, online status, a salary choice of 3 and its attract
        // text as its only tag, so seeded offers share one unit and show as 在招.
        return KModelRecruit.KOfferJob.newBuilder().setId(id).setTeamId("2").setJob(job).setAttract(attract)
                .setAddress("北京中医医院").setDescribe("门诊坐诊").addTagList(attract).setSalaryWant(3)
                .setStatus(KModelRecruit.EOJStatus.EOJS_On_Line).build();
    }
}
