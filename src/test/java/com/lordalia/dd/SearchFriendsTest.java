/*
 * Drives the friend-adding screens under Robolectric against the test server: search by phone or
 * identifier, a scanned code, the user's own code and the phone book. Each test logs a user in,
 * builds or follows the screens, clicks through them, and uses waitUntil so that network answers
 * and main-looper work finish before it asserts. Assertions check both the UI labels and the
 * friend records in server.state(), read through request. The nested Contacts provider gives the
 * phone-book screen a single contact.
 */
package com.lordalia.dd;

import static com.lordalia.dd.FriendsTest.row;
import static com.lordalia.dd.FriendsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.Intents;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lordalia.dd.ui.FriendsActivity2;
import com.lordalia.dd.ui.PhoneBookActivity;
import com.lordalia.dd.ui.SearchFriendsActivity;
import com.lordalia.dd.view.QRActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileDescriptor;

/** Adding friends by search, by a scanned code, from the contacts; the own code. */
public class SearchFriendsTest extends AppTestBase {

    /** Butterknife takes the next click only once the main looper has run what a click posted. */
    @Test
    public void searchingAndAddingSendsARequestThatWaits() {
        // With this login the requests below are read as coming from user id "2"; the searched
        // number belongs to user "3".
        logIn("13800000002");
        FriendsActivity2 friends = Robolectric.buildActivity(FriendsActivity2.class).setup().get();
        friends.findViewById(R.id.iv_top_title_more).performClick();
        // follow hands back the SearchFriendsActivity that the title-bar click started, so the
        // later steps act on that screen.
        SearchFriendsActivity search = follow(friends, SearchFriendsActivity.class);
        // Shows the same identifier that the own-code test decodes from the QR image.
        assertEquals("我的ID号DD000002", text(search.getWindow().getDecorView(), R.id.tv_id));

        RecyclerView found = search.findViewById(R.id.recyclerView);
        ((EditText) search.findViewById(R.id.et_search)).setText("13800000003");
        // The full phone number matches exactly one user.
        waitUntil("the search result", () -> rows(found) == 1);
        assertEquals("新果友", text(row(found, 0), R.id.tv_user_name));
        assertEquals("添加好友", text(row(found, 0), R.id.btn_add_friends));

        // The add button opens a request dialog rather than sending at once, and the dialog's
        // message box comes prefilled.
        row(found, 0).findViewById(R.id.btn_add_friends).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("我是果友", ((EditText) dialog.findViewById(R.id.et_context)).getText().toString());
        dialog.findViewById(R.id.btn_send).performClick();
        // The button switches to the waiting label once the send has gone through; only then is
        // the server record read.
        waitUntil("the request to wait", () -> "等待通过".equals(text(row(found, 0), R.id.btn_add_friends)));
        JsonObject request = request("2", "3");
        // The type records where the request came from: 3 here from search, 2 from a scanned code
        // and 1 from the phone book.
        assertEquals(3, request.get("type").getAsInt());
        assertEquals("我是果友", request.get("des").getAsString());

        // A fresh search reads every state from the server.
        ((EditText) search.findViewById(R.id.et_search)).setText("DD00000");
        waitUntil("the other users", () -> rows(found) == 3);
        assertEquals("已是好友", text(row(found, 0), R.id.btn_add_friends));
        assertEquals("等待通过", text(row(found, 1), R.id.btn_add_friends));
        assertEquals("添加好友", text(row(found, 2), R.id.btn_add_friends));
    }

    @Test
    public void enterOnAnEmptyBoxAsksForText() {
        logIn("13800000001");
        SearchFriendsActivity search = Robolectric.buildActivity(SearchFriendsActivity.class).setup().get();
        EditText box = search.findViewById(R.id.et_search);
        // A full Enter press, down then up, on the empty box must give the prompt toast instead of
        // starting a search.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScannedCodeSendsARequestOfTypeTwo() {
        logIn("13800000002");
        SearchFriendsActivity search = Robolectric.buildActivity(SearchFriendsActivity.class).setup().get();
        // Called before the click so that the next started activity read below is the scan
        // button's.
        FriendsTest.forgetStarts(search);
        search.findViewById(R.id.btn_zxing).performClick();
        Intent scan = shadowOf(search).getNextStartedActivity();
        assertEquals(QRActivity.class.getName(), scan.getComponent().getClassName());

        // The camera is a device: the capture screen's answer is handed in as the scanner gives it.
        shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "DD000003"));
        // The wait holds until the latest dialog is the request dialog, which has a user-name
        // view; that dialog can only appear after the lookup of DD000003 returns.
        waitUntil("the request dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_user_name) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新果友", ((TextView) dialog.findViewById(R.id.tv_user_name)).getText().toString());
        dialog.findViewById(R.id.btn_send).performClick();
        // requestOrNull lets the condition poll without failing until the server has stored the
        // record.
        waitUntil("the request", () -> requestOrNull("2", "3") != null);
        assertEquals(2, request("2", "3").get("type").getAsInt());
    }

    @Test
    public void anEmptyScanFails() {
        logIn("13800000002");
        SearchFriendsActivity search = Robolectric.buildActivity(SearchFriendsActivity.class).setup().get();
        FriendsTest.forgetStarts(search);
        search.findViewById(R.id.btn_zxing).performClick();
        Intent scan = shadowOf(search).getNextStartedActivity();
        // An OK result without the RESULT extra counts as a failed scan and shows the failure
        // toast.
        shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent());
        assertEquals("扫描失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCodeShowsMyIdentifier() throws Exception {
        logIn("13800000002");
        SearchFriendsActivity search = Robolectric.buildActivity(SearchFriendsActivity.class).setup().get();
        search.findViewById(R.id.btn_zxing_img).performClick();
        // The own-code dialog is a DialogFragment added under tag "Z"; the wait covers its
        // fragment transaction.
        waitUntil("the code dialog", () -> search.getSupportFragmentManager().findFragmentByTag("Z") != null);
        Dialog dialog = ((DialogFragment) search.getSupportFragmentManager().findFragmentByTag("Z")).getDialog();
        ImageView code = dialog.findViewById(R.id.iv_zxing);
        // The code image is set after it is generated, so the wait holds until the ImageView has a
        // BitmapDrawable.
        waitUntil("the code", () -> code.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // Copies one ARGB int per pixel, row by row, because RGBLuminanceSource takes width*height
        // values; HybridBinarizer then turns them into black and white for QRCodeReader.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        // Decoding proves that the drawn code carries the user's identifier, not merely that an
        // image was shown.
        assertEquals("DD000002", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void sharingMyCodeSavesAPicture() {
        // The app reads the saved picture back with BitmapFactory.decodeFile, which under
        // Robolectric needs java.io opened (surefire argLine --add-opens java.base/java.io=ALL-UNNAMED).
        assumeTrue(FileDescriptor.class.getModule().isOpen("java.io", getClass().getModule()));
        logIn("13800000002");
        SearchFriendsActivity search = Robolectric.buildActivity(SearchFriendsActivity.class).setup().get();
        search.findViewById(R.id.btn_zxing_img).performClick();
        waitUntil("the code dialog", () -> search.getSupportFragmentManager().findFragmentByTag("Z") != null);
        Dialog dialog = ((DialogFragment) search.getSupportFragmentManager().findFragmentByTag("Z")).getDialog();
        dialog.findViewById(R.id.tv_share_wx).performClick();
        // The share click saves the picture, shows the saved toast and closes the dialog.
        waitUntil("the saved picture", () -> "已保存分享图片到本地".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aContactIsAddedFromThePhoneBook() {
        logIn("13800000002");
        // Registering Contacts under ContactsContract.AUTHORITY makes the phone book's contact
        // query read its single row.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        SearchFriendsActivity search = Robolectric.buildActivity(SearchFriendsActivity.class).setup().get();
        search.findViewById(R.id.btn_phone_number).performClick();
        PhoneBookActivity book = follow(search, PhoneBookActivity.class);
        // The user allows reading the contacts.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(book).getLastRequestedPermission().requestedPermissions[0]);
        answerPrompt(book, true);

        RecyclerView contacts = book.findViewById(R.id.rv_friends_address_book);
        waitUntil("the contact", () -> rows(contacts) == 1);
        assertEquals("小新", text(row(contacts, 0), R.id.tv_user_name));
        // The contact's number is written with a space and a dash, yet the request below lands on
        // user "3", the account found by the plain number in the search test.
        row(contacts, 0).findViewById(R.id.btn_add_friends).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_send).performClick();
        waitUntil("the request to wait", () -> "等待通过".equals(text(row(contacts, 0), R.id.btn_add_friends)));
        assertEquals(1, request("2", "3").get("type").getAsInt());
    }

    @Test
    public void aPhoneWithoutContactsSaysSo() {
        logIn("13800000002");
        // The permission is granted in advance so no prompt appears, and no contacts provider is
        // registered in this test; the screen shows the no-contacts toast and hides the list.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        PhoneBookActivity book = Robolectric.buildActivity(PhoneBookActivity.class).setup().get();
        assertEquals("当前手机未获得联系人", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, book.findViewById(R.id.rv_friends_address_book).getVisibility());
    }

    /** The phone's contacts: one, whose number is written as people write them. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, so the four values fill
            // them in projection order; MatrixCursor.addRow throws IllegalArgumentException if the
            // projection has a different length.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The values are an id, the name, a number kept in the written form with space and
            // dash, and a null last column.
            cursor.addRow(new Object[]{7L, "小新", "138 0000-0003", null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider is read-only: insert, delete and update change nothing and report no rows.
         */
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

    /**
     * Turns request's AssertionError into null so that the lookup can serve as a waitUntil
     * condition.
     */
    private JsonObject requestOrNull(String from, String to) {
        try {
            return request(from, to);
        } catch (AssertionError e) {
            return null;
        }
    }

    /** The friend request from one user to the other, from the server's state. */
    private JsonObject request(String from, String to) {
        // Walks the "friends" array in order and returns the first record whose user_id and
        // friend_id, compared as strings, match from and to.
        for (JsonElement e : server.state().getAsJsonArray("friends")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("user_id").getAsString().equals(from) && f.get("friend_id").getAsString().equals(to)) return f;
        }
        // Failing with an AssertionError makes a missing record read as a test failure.
        throw new AssertionError("no request from " + from + " to " + to);
    }
}
