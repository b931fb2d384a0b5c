/*
 * Checks the 添加手机联系人 page. An AddressBook provider registered under the contacts authority serves
 * three fixed contacts. One doctor signs up with a number that matches a contact; a second doctor
 * then opens the page and must see the first doctor to follow and one mobile number to invite. The
 * log must show that the app asked the backend for address-book friends.
 */
package com.belnora.zyj.ui.page;

import static com.belnora.zyj.ui.page.Community.shows;
import static com.belnora.zyj.ui.page.Community.signOut;
import static com.belnora.zyj.ui.page.Community.signUpAnother;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import console.Phone;
import console.PhoneRunner;

/**
 * Friends from the phone's contacts (添加手机联系人): the contacts who are registered doctors are
 * shown to follow, the other mobile numbers to invite.
 */
@RunWith(PhoneRunner.class)
public class ContactsTest {

    /** The phone's address book, as the contacts provider gives it. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor carries contact id, display name, number and photo id, taken from the
            // phone data kind's column names.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_ID});
            // 13912340401 is the number the test signs up first, so this contact is the one
            // registered doctor.
            c.addRow(new Object[]{1, "李医生", "13912340401", null});
            c.addRow(new Object[]{2, "张三", "13900000001", null});
            // The landline number is expected to be neither found nor counted among the contacts
            // to invite.
            c.addRow(new Object[]{3, "诊所座机", "02088886666", null});
            return c;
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

    @Test
    public void contactsWhoAreDoctorsAreFoundTheOthersInvited() throws Exception {
        // The provider is registered before the phone starts, so the app's contacts query reaches
        // it.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        Phone phone = Phone.start();
        // The first doctor signs up and out, so the second, Doctor Wang, sees him among his
        // contacts as a registered doctor shown as Doctor Li.
        phone.signUp("13912340401");
        signOut(phone);
        signUpAnother(phone, "13912340402", "Doctor Wang");
        phone.tap("tab_me");
        phone.tap("view_attention");
        phone.waitIdle();
        phone.tap("添加好友");
        phone.waitIdle();
        phone.tap("添加手机联系人");
        phone.waitIdle();
        // 李医生 is Doctor Li; 张三 is the one mobile number left to invite (a landline is none)
        String screen = phone.screen();
        assertTrue(screen, screen.contains("\"昵称：李医生\"") && shows(phone, "Doctor Li") && shows(phone, "1个好友可邀请"));
        assertTrue(phone.log(), phone.log().contains("Cmd_CSGetAdrFriends from user"));
    }
}
