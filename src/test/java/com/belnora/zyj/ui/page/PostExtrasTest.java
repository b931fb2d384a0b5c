/*
 * Two UI tests post extra content through the app and then read what the local backend stored. The
 * first writes two solid-colour PNGs into the pictures directory and registers Gallery under the
 * "media" authority so the photo picker lists them. It then posts a topic with both pictures and
 * counts the image resources in the stored topic body. The second pastes a non-link and then a
 * link into the teaching article form. It checks the refusal toast, the title prefilled from the
 * link's last path segment, and the saved topic's title, category and link.
 */
package com.belnora.zyj.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import console.Phone;
import console.PhoneRunner;
import cyviro.model.KModelCell;
import server.LocalBackend;
import server.Store;

/**
 * What a post carries beyond its text: pictures from the phone, and a web page's link pasted as a
 * patient-education article.
 */
@RunWith(PhoneRunner.class)
public class PostExtrasTest {

    @Test
    public void postCarriesTwoPicturesFromThePhone() throws Exception {
        Store store = LocalBackend.get().store();
        Phone phone = Phone.start();
        phone.signUp("13912340601");
        // two pictures on the phone, as its gallery lists them
        List<String> paths = new ArrayList<String>();
        for (Color c : new Color[] {Color.RED, Color.GREEN}) {
            // Each file is named after its colour's red component, so RED gives "255.png" and
            // GREEN gives "0.png", and the two never collide.
            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), c.getRed() + ".png");
            // Each image is a 120×120 RGB square filled with its one colour.
            BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(c);
            g.fillRect(0, 0, 120, 120);
            // The directory is created first because ImageIO.write needs the parent directory to
            // exist.
            f.getParentFile().mkdirs();
            ImageIO.write(image, "png", f);
            paths.add(f.getPath());
        }
        // The static list is set before the provider is registered, because query reads it on
        // every call.
        Gallery.paths = paths;
        // Registering under the "media" authority routes the app's MediaStore queries to Gallery.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new Gallery());

        phone.tap("tab_add");
        phone.tap("topic_type_post");
        phone.type("knife", "舌象对照");
        phone.tap("ib_photo");
        phone.waitIdle();
        // Two picker cells are tapped by view path, and the done button's label then carries the
        // count of two picks.
        phone.tap("content/0/1/1");
        phone.tap("content/0/1/2");
        assertTrue(phone.screen(), Community.shows(phone, "完成(2/9)"));
        phone.tap("完成(2/9)");
        phone.waitIdle();
        phone.tap("发布");
        phone.waitIdle();
        String posted = phone.screen();
        assertTrue(posted, posted.contains("toast: 发帖成功"));
        // its row on the home tab shows the first picture
        assertTrue(phone.screen(), phone.scrollTo("iv_thumb  NtBorderImageView"));
        // This doctor's post is the only topic stored, so the first listed entry is it.
        KModelCell.KTopic topic = store.list("topic", null, KModelCell.KTopic.parser()).get(0);
        int images = 0;
        for (KModelCell.KResource r : KModelCell.KTopicBody.parseFrom(topic.getData()).getResourceListList()) {
            // A resource counts only if it is an image with a non-empty relative URL, so the text
            // resource adds 0 and each uploaded picture adds 1.
            images += r.getType() == KModelCell.EAttachType.EAT_Image && !r.getFileUrl().getRelativeUrl().isEmpty() ? 1 : 0;
        }
        assertEquals(2, images);
    }

    @Test
    public void pastedLinkBecomesAnArticleTitledAsEdited() throws Exception {
        Store store = LocalBackend.get().store();
        Phone phone = Phone.start();
        phone.signUp("13912340602");
        phone.tap("tab_work");
        phone.tap("ll_teach");
        phone.waitIdle();
        phone.tap("ll_create_teacher_info");
        phone.tap("粘贴网页链接");
        phone.type("et_link_url", "舌诊文章");
        phone.tap("确定");
        phone.waitIdle();
        String refused = phone.screen();
        // Plain text without a scheme is refused with a toast and the form stays open for a second
        // try.
        assertTrue(refused, refused.contains("toast: 请输入正确的网页链接"));
        phone.type("et_link_url", "https://example.org/articles/shezhen-rumen");
        phone.tap("确定");
        phone.waitIdle();
        assertTrue(phone.screen(), phone.screen().contains("et_title  NTEditText  \"shezhen-rumen\""));
        phone.type("et_title", "舌诊入门");
        phone.tap("提交");
        phone.waitIdle();
        String saved = phone.screen();
        assertTrue(saved, saved.contains("toast: 保存成功"));
        // The article is the only topic stored for this doctor, so the first entry is it.
        KModelCell.KTopic article = store.list("topic", null, KModelCell.KTopic.parser()).get(0);
        assertEquals("舌诊入门", article.getTitle());
        assertEquals(KModelCell.ETopicCategory.ETC_EDU, article.getTopicCg());
        assertEquals("https://example.org/articles/shezhen-rumen", article.getRefLink(0).getLink());
    }

    /** The phone's gallery: the pictures MediaStore lists. */
    public static class Gallery extends ContentProvider {
        /**
         * The list is shared by all instances, and query iterates it, so it must be set before the
         * first query.
         */
        static List<String> paths;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has one DATA column and one row per path, in the list's order, whatever
            // URI, projection or selection is asked for.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String p : paths) {
                c.addRow(new Object[] {p});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports a PNG type, matching the files written above.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update below report
            // zero rows.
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
