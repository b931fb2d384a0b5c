package com.belnora.zyj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelCase;
import cyviro.model.KModelCell;
import server.LocalBackend;

/**
 * A doctor records a voice note into a new case: stopped too soon once, then recorded past three
 * seconds; the recording is uploaded and saved with the case.
 */
@RunWith(PhoneRunner.class)
public class RecordTest {

    private static final String PHONE = "13912341806";

    @Test
    public void doctorRecordsAVoiceNoteIntoACase() throws Exception {
        Phone phone = Phone.start();
        phone.signUp(PHONE);
        String userId = LocalBackend.get().store().getString("phone", PHONE);
        phone.tap("tab_work");
        phone.waitIdle();
        phone.swipe("up");
        phone.swipe("up");
        phone.tap("医案");
        phone.waitIdle();
        phone.tap("ll_create_case");
        phone.waitIdle();
        phone.type("et_patient_name", "赵小梅");
        phone.tap("ib_record");
        phone.waitIdle();
        assertEquals("com.belnora.zyj.ui.activity.RecordActivity", phone.top().getClass().getName());

        phone.tap("btn_sound_record_rec");
        speak(1);
        phone.tap("btn_sound_record_stop");
        String tooShort = phone.screen();
        assertTrue(tooShort, tooShort.contains("录音长度不能小于3秒"));
        speak(4);
        phone.tap("btn_sound_record_stop");
        // the recording is written to its file on the recorder's own thread, as a person waits
        phone.waitIdle();
        phone.tap("tv_finish");
        phone.waitIdle();
        phone.tap("保存");
        phone.waitIdle();

        List<KModelCase.KCase> cases = LocalBackend.get().store().list("case", userId, KModelCase.KCase.parser());
        assertEquals(1, cases.size());
        KModelCell.KResource voice = null;
        for (KModelCase.KPatientItem item : cases.get(0).getPatientItemsList()) {
            List<KModelCell.KResource> all = new java.util.ArrayList<>(item.getAllList());
            all.addAll(item.getFourList());
            all.addAll(item.getTreatmentList());
            all.addAll(item.getRemarkList());
            for (KModelCell.KResource r : all) {
                voice = r.getType() == KModelCell.EAttachType.EAT_Audio ? r : voice;
            }
        }
        assertTrue(String.valueOf(cases.get(0)), voice != null && voice.getDuration() >= 4000);
        assertTrue(LocalBackend.get().store().getBytes("file", voice.getFileUrl().getRelativeUrl()).length > 6);
    }

    /**
     * The phone's microphone for that many seconds: the recorder the app started writes AMR-NB
     * frames (silence, 50 a second) to the file it was given, as the device's encoder would.
     */
    private static void speak(int seconds) throws Exception {
        Thread.sleep(seconds * 1000L + 300);
        java.lang.reflect.Field field = unnamed.AudioEncoder.class.getDeclaredField("recorder");
        field.setAccessible(true);
        File file = new File(shadowOf((MediaRecorder) field.get(unnamed.AudioEncoder.getInstance())).getOutputPath());
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            if (file.length() == 0) {
                out.write("#!AMR\n".getBytes("US-ASCII"));
            }
            byte[] frames = new byte[seconds * 50];
            Arrays.fill(frames, (byte) 0x7C);
            out.write(frames);
        }
    }
}
