/*
 * Exercises the material library end to end. It adds two texts after a blank one is refused, two
 * pictures from a gallery, and a recording after one that is too short is refused, then checks the
 * time line, the stored cells and the folder counts. gallery() writes two PNG files and installs a
 * content provider that answers every media query with their paths; microphone() overwrites the
 * recorder's segment file with an AMR header so the recording can be saved. gallery() runs before
 * sign-up, and microphone() runs after recording starts and before the second 保存.
 */
package com.belnora.zyj.ui.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelCell;
import server.LocalBackend;
import server.Store;
import unnamed.AudioEncoder;

/**
 * The materials library (素材库) from the case page: texts, pictures from the phone's gallery and
 * a recording kept, listed on the time line and counted in the folders of the 种类 tab.
 */
@RunWith(PhoneRunner.class)
public class MaterialsTest {

    private static final String PHONE = "13912340174";

    @Test
    public void doctorKeepsMaterials() throws Exception {
        Store store = LocalBackend.get().store();
        Phone phone = Phone.start();
        // The gallery provider is set up before any screen can query the media store.
        gallery();
        phone.signUp(PHONE);
        phone.tap("tab_work");
        phone.tap("医案");
        phone.waitIdle();
        phone.tap("ll_note");
        phone.waitIdle();

        phone.tap("新增");
        phone.tap("文字");
        phone.tap("完成");
        String mistake = phone.screen();
        assertTrue(mistake, mistake.contains("toast: 手记内容不能为空"));
        phone.type("take_note_edit_text", "患者舌红苔黄");
        phone.tap("完成");
        phone.waitIdle();
        phone.tap("新增");
        phone.tap("文字");
        phone.type("take_note_edit_text", "脉弦数，宜清热");
        phone.tap("完成");
        phone.waitIdle();
        String texts = phone.screen();
        assertTrue(texts, texts.contains("sucai_text  NTTextView  \"患者舌红苔黄\"") && texts.contains("\"脉弦数，宜清热\""));

        phone.tap("新增");
        phone.tap("本地");
        phone.waitIdle();
        phone.tap("content/0/1/1");
        phone.tap("content/0/1/2");
        // Two pictures have been picked, which the confirm button's label shows as 2 of 9.
        phone.tap("完成(2/9)");
        phone.waitIdle();

        phone.tap("新增");
        phone.tap("录音");
        phone.tap("btn_sound_record_rec");
        phone.tap("保存");
        String tooShort = phone.screen();
        // Saving right after the recording starts is refused with a toast about the 3-second
        // minimum.
        assertTrue(tooShort, tooShort.contains("toast: 录音长度不能小于3秒"));
        // Sleeping 4.2 seconds lets the recording pass the 3-second minimum before the audio file
        // is filled in and saved.
        Thread.sleep(4200);
        microphone();
        phone.tap("保存");
        phone.waitIdle();
        String list = phone.screen();
        assertEquals("com.belnora.zyj.ui.activity.NoteActivity", phone.top().getClass().getName());
        assertTrue(list, list.contains("sucai_sound") && list.contains("sucai_image") && !list.contains("同步中"));

        List<String> types = new ArrayList<>();
        // Every cell stored for the user is decoded as a KNote, and each resource is written as
        // its type, plus its text when it has one, in stored order.
        for (KModelCell.KCell cell : store.list("cell", store.getString("phone", PHONE), KModelCell.KCell.parser())) {
            for (KModelCell.KResource r : KModelCell.KNote.parseFrom(cell.getData()).getResourceListList()) {
                types.add(r.getType() + (r.getText().isEmpty() ? "" : " " + r.getText()));
            }
        }
        // Five resources are expected in the order they were added: two texts, two images, one
        // audio.
        assertEquals("[EAT_Text 患者舌红苔黄, EAT_Text 脉弦数，宜清热, EAT_Image, EAT_Image, EAT_Audio]", types.toString());

        phone.tap("种类");
        phone.waitIdle();
        String folders = phone.screen();
        // The 种类 tab must count 5 materials in 全部素材, 2 in 图片 and 2 in 文字; the pattern also
        // requires this order in the screen dump.
        assertTrue(folders, folders.matches("(?s).*\"全部素材\".*\"5\".*\"图片\".*\"2\".*\"文字\".*\"2\".*"));
    }

    /** A material deleted from its folder of the 种类 tab leaves the folder's grid. */
    @Test
    public void materialDeletedFromItsFolderLeavesTheGrid() throws Exception {
        // With one text added, deleting it from the 文字 folder's detail page and going back must
        // leave SelectResourceActivity's grid without it.
        Phone phone = Phone.start();
        phone.signUp("13912340176");
        phone.tap("tab_work");
        phone.tap("医案");
        phone.waitIdle();
        phone.tap("ll_note");
        phone.waitIdle();
        phone.tap("新增");
        phone.tap("文字");
        phone.type("take_note_edit_text", "患者舌红苔黄");
        phone.tap("完成");
        phone.waitIdle();
        phone.tap("种类");
        phone.waitIdle();
        phone.tap("文字");
        phone.waitIdle();
        phone.tap("患者舌红苔黄");
        phone.waitIdle();
        phone.tap("iv_delete");
        phone.tap("删除");
        phone.waitIdle();
        phone.back();
        phone.waitIdle();
        String grid = phone.screen();
        assertEquals("com.belnora.zyj.ui.activity.SelectResourceActivity", phone.top().getClass().getName());
        assertFalse(grid, grid.contains("患者舌红苔黄"));
    }

    /** The phone's gallery: two pictures, as its media store lists them. */
    private static void gallery() throws Exception {
        // Files go to the public pictures directory, created if absent, so the paths in the cursor
        // point at real files.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Only the DATA column is given, holding each picture's absolute path.
        MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        for (String name : new String[] {"tongue.png", "face.png"}) {
            File f = new File(dir, name);
            Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            // The two 60x60 bitmaps get different fill colours so the two files are not identical.
            b.eraseColor(name.startsWith("t") ? 0xffd04040 : 0xffe0b080);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            rows.addRow(new Object[] {f.getAbsolutePath()});
        }
        // The cursor is kept in a static field because Robolectric creates the provider instance;
        // setupContentProvider then registers it under the "media" authority.
        Gallery.rows = rows;
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /** What the microphone heard: the recorder's file gets an AMR header and frames. */
    private static void microphone() throws Exception {
        // The recorder's private segmentFile field is read by reflection to find the file it
        // records into.
        Field f = AudioEncoder.class.getDeclaredField("segmentFile");
        f.setAccessible(true);
        // The buffer is the 6-byte AMR header followed by 1600 zero bytes, 1606 bytes in all.
        byte[] amr = new byte[6 + 32 * 50];
        System.arraycopy("#!AMR\n".getBytes("US-ASCII"), 0, amr, 0, 6);
        Files.write(((File) f.get(AudioEncoder.getInstance())).toPath(), amr);
    }

    /** The media store of the phone's gallery app. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared by every provider instance and set by gallery() before registration.
         */
        static Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns the same cursor, whatever its uri, projection or selection.
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
