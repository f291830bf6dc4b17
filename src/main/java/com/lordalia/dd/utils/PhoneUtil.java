package com.lordalia.dd.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts. Needs READ_CONTACTS.
 */
public class PhoneUtil {

    private final Context context;

    public PhoneUtil(Context context) {
        this.context = context;
    }

    /**
     * One entry per phone number, with the contact's name and photo. Empty when the contacts
     * cannot be read.
     */
    public List<PhoneDto> getPhone() {
        List<PhoneDto> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI};
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            String number = cursor.getString(2);
            if (TextUtils.isEmpty(number)) {
                continue;
            }
            // "138 0013-8000" is sent as "13800138000".
            number = number.replaceAll("[\\s-]", "");
            list.add(new PhoneDto(cursor.getString(1), number, savePhoto(cursor.getLong(0), cursor.getString(3))));
        }
        cursor.close();
        return list;
    }

    /**
     * Copies the contact's thumbnail into the cache, because the list shows it from a file.
     * Returns the file's path, or null when the contact has no photo.
     */
    private String savePhoto(long contactId, String photoUri) {
        if (TextUtils.isEmpty(photoUri)) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "contacts");
        dir.mkdirs();
        File file = new File(dir, contactId + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(photoUri));
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A contact's number. apply marks that a friend request to it has been sent.
     */
    public static class PhoneDto {
        private final String name;
        private final String telPhone;
        private final String photo;
        private boolean apply;

        public PhoneDto(String name, String telPhone, String photo) {
            this.name = name;
            this.telPhone = telPhone;
            this.photo = photo;
        }

        public String getName() {
            return name;
        }

        public String getTelPhone() {
            return telPhone;
        }

        /**
         * Path of the photo file, or null.
         */
        public String getPhoto() {
            return photo;
        }

        public boolean isApply() {
            return apply;
        }

        public void setApply(boolean apply) {
            this.apply = apply;
        }
    }
}
