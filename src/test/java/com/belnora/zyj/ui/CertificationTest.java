/*
 * Drives the qualification flow on a simulated phone and checks it three ways: the text on screen,
 * the records the local backend keeps, and the status that the patients' side /certify call moves.
 * The two review tests share one path: details, then photos through the photos helper, then the
 * agreement and the send. Then they play the staff's pass or fail with LocalBackend.patient. The
 * third test finds the picture grid by walking the view tree with grid, picks a picture, and
 * checks that the recognition refusal leaves the next button disabled.
 */
package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.IOException;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelBase;
import cyviro.model.KModelMy;
import server.LocalBackend;
import server.Store;

/**
 * A doctor's qualification from 我的 → 认证: the details, then the photos from the gallery, sent
 * for review; the status page, the list and 我的 show it waiting. The backend's staff review it
 * (the patients' side /certify): passed, 我的 and 认证 show it verified once the doctor signs in
 * again; failed, they show the reason and the doctor sends it again. The identity check's card
 * recognition is an outside service, which refuses.
 */
@RunWith(PhoneRunner.class)
public class CertificationTest {

    @Test
    public void qualificationPhotosAreSentWaitForReviewAndPass() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800001361");
        phone.tap("tab_me");
        phone.waitIdle();
        AccountSteps.scrollTo(phone, "去认证");
        phone.tap("去认证");
        phone.waitIdle();
        // Before anything is sent, the first qualification row reads 未认证.
        AccountSteps.assertShows(phone, "tv_1_status  TextView  \"未认证\"");
        phone.tap("医师资格证");
        phone.waitIdle();
        // Next with empty fields stops at the real name.
        phone.tap("btn_next");
        AccountSteps.assertShows(phone, "toast: 请输入真实姓名");
        phone.type("et_real_name", "王明");
        phone.tap("选择性别");
        phone.tap("男");
        phone.type("et_medical_organization", "北京中医医院");
        phone.tap("btn_next");
        phone.waitIdle();

        photos(phone);
        // Sending without ticking the agreement is refused before the send goes through.
        phone.tap("btn_verrify");
        AccountSteps.assertShows(phone, "toast: 请阅读并同意《杏林坊工作室使用协议》");
        phone.tap("cb_select");
        phone.tap("btn_verrify");
        phone.waitIdle();
        AccountSteps.assertShows(phone, "status  TextView  \"认证中\"");

        Store store = LocalBackend.get().store();
        String userId = store.getString("phone", "13800001361");
        // The sent record is keyed by the user id and the doctor category's number. It holds the
        // employed type, the three photos from the photos helper, and the organization typed
        // earlier, stored as the school.
        KModelMy.KCertResult sent = store.get("cert", userId + "/" + KModelMy.ECertCategory.ECC_DOCTOR.getNumber(),
                KModelMy.KCertResult.parser());
        assertEquals(KModelMy.ECertType.ECRT_EMPLOYED, sent.getCertType());
        assertEquals(3, sent.getFilesCount());
        assertEquals("北京中医医院", sent.getCertSchool());
        // The waiting status is checked on the status page, then in the list, then on 我的, and
        // finally in the user record itself.
        phone.back();
        AccountSteps.assertShows(phone, "tv_1_status  TextView  \"认证中\"");
        phone.back();
        phone.waitIdle();
        AccountSteps.assertShows(phone, "tv_verify_status  NTTextView  \"认证中\"");
        assertEquals(KModelBase.ECertStatus.ECS_PROCESSING, store.get("user", userId, KModelBase.KUserInfo.parser()).getCertStatus());

        // the staff pass it; signed in again, 我的 and 认证 show it verified, and nothing waits for review
        String doctor = "doctor=" + PatientsTest.doctorName("13800001361");
        // As the class comment says, the pass shows in 我的 and 认证 once the doctor signs in again,
        // which is why the test signs out and back in.
        LocalBackend.patient("/certify", doctor, "result=pass");
        AccountSteps.openSettings(phone);
        AccountSteps.signOut(phone);
        AccountSteps.signIn(phone, "13800001361", "abc12345");
        phone.tap("tab_me");
        phone.waitIdle();
        // The status is read from the view itself instead of the screen text.
        assertEquals("已认证", ((TextView) phone.find("tv_verify_status")).getText().toString());
        phone.tap("rl_verify");
        phone.waitIdle();
        phone.tap("医师资格证");
        phone.waitIdle();
        AccountSteps.assertShows(phone, "   status  TextView  \"已认证\"");
        // A second review with nothing waiting is answered 404; LocalBackend.patient raises this
        // as an IOException whose message starts with the status.
        try {
            LocalBackend.patient("/certify", doctor, "result=pass");
            fail("reviewed with nothing waiting");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("404"));
        }
    }

    @Test
    public void failedQualificationShowsItsReasonAndIsSentAgain() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800001363");
        phone.tap("tab_me");
        phone.waitIdle();
        AccountSteps.scrollTo(phone, "去认证");
        phone.tap("去认证");
        phone.waitIdle();
        phone.tap("医师资格证");
        phone.waitIdle();
        phone.type("et_real_name", "李华");
        phone.tap("选择性别");
        phone.tap("女");
        phone.type("et_medical_organization", "上海中医医院");
        phone.tap("btn_next");
        phone.waitIdle();
        photos(phone);
        phone.tap("cb_select");
        phone.tap("btn_verrify");
        phone.waitIdle();
        // the staff fail it with a reason, which 我的 and 认证 show as the doctor comes back to them
        LocalBackend.patient("/certify", "doctor=" + PatientsTest.doctorName("13800001363"), "result=fail", "reason=从业人员资格证照片不清晰");
        phone.back();
        phone.back();
        phone.waitIdle();
        // Coming back to 我的 is enough to show the failure, with no new sign-in.
        AccountSteps.assertShows(phone, "tv_verify_status  NTTextView  \"认证失败\"");
        phone.tap("rl_verify");
        phone.waitIdle();
        phone.tap("医师资格证");
        phone.waitIdle();
        AccountSteps.assertShows(phone, "   status  TextView  \"认证失败\"");
        AccountSteps.assertShows(phone, "status_des  TextView  \"从业人员资格证照片不清晰\"");
        // 重新认证 reopens the details with the earlier entries filled in; the photos are chosen again
        // before the send.
        phone.tap("重新认证");
        phone.waitIdle();
        AccountSteps.assertShows(phone, "et_real_name  NTEditText  \"李华\"");
        phone.tap("btn_next");
        phone.waitIdle();
        photos(phone);
        phone.tap("cb_select");
        phone.tap("btn_verrify");
        phone.waitIdle();
        AccountSteps.assertShows(phone, "   status  TextView  \"认证中\"");
    }

    @Test
    public void idCardRecognitionRefusalIsShown() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13800001362");
        // The image-reading permission is granted up front, because this path picks directly from
        // the gallery grid.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        phone.tap("tab_me");
        phone.waitIdle();
        AccountSteps.scrollTo(phone, "去认证");
        phone.tap("去认证");
        phone.waitIdle();
        phone.tap("身份证");
        phone.tap("bt_take_photo1");
        phone.waitIdle();
        // The click is made on the grid itself, at position 1 with id 1.
        GridView pictures = grid(phone.top().getWindow().getDecorView());
        pictures.performItemClick(pictures.getChildAt(1), 1, 1);
        phone.follow();
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.PersonIdentityVerifyActivity", phone.top().getClass().getName());
        AccountSteps.assertShows(phone, "toast: 识别服务暂不可用");
        // After the refusal, the next step stays disabled.
        assertEquals(false, phone.find("bt_next").isEnabled());
    }

    /** A practitioner's photos from the gallery (both sides of the ID card, the practice certificate), up to the send button. */
    private static void photos(Phone phone) throws InterruptedException {
        phone.tap("从业人员");
        // Each slot is filled from the gallery in turn, waiting after each pick before the next
        // slot is tapped.
        for (String slot : new String[]{"iv_sfz_1", "iv_sfz_2", "iv_cyz"}) {
            phone.tap(slot);
            phone.tap("从本地相册");
            phone.waitIdle();
        }
        // Scrolling leaves the send button in view for the caller's taps.
        AccountSteps.scrollTo(phone, "btn_verrify");
    }

    private static GridView grid(View v) {
        // Depth-first, children before the view itself: the result is the first GridView in child
        // order, the view itself when it is one, or null. For a view that is not a ViewGroup, the
        // loop never runs.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GridView g = grid(((ViewGroup) v).getChildAt(i));
            if (g != null) {
                return g;
            }
        }
        return v instanceof GridView ? (GridView) v : null;
    }
}
