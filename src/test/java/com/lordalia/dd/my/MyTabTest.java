/*
 * Robolectric tests of the My tab on the home page. They cover the profile summary drawn from the
 * server's user, the unread badge and its 99+ cap, and the login prompt that replaces every gated
 * entry when logged out. They also check the STATUS each order entry passes, the help page, the
 * business phone dialog, the share code, and the QR code, decoded back with ZXing and saved to the
 * gallery, plus the title bar that appears on scrolling. Two local helpers read a fragment view's
 * text and click an entry, returning the intent it started.
 */
package com.lordalia.dd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.ui.MyShareCodeActivity;
import com.lordalia.dd.ui.MyZxingActivity;
import com.lordalia.dd.ui.OrderAllActivity;
import com.lordalia.dd.ui.OrderReturnAllActivity;
import com.lordalia.dd.ui.WebpageActivity;
import com.lordalia.dd.ui.fragment.MyFragment;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.MyScrollView;
import com.lordalia.dd.view.dialog.CallPhoneDialog;
import com.lordalia.dd.view.dialog.LoginHintDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The My tab (fourth tab of the home page): the profile summary and the entries it opens. */
public class MyTabTest extends MyTabTestBase {

    /**
     * Reads the text of a TextView found inside the fragment.
     */
    private static String text(MyFragment my, int id) {
        return ((TextView) my.findViewById(id)).getText().toString();
    }

    /**
     * Runs what the click posted before asking for an intent, so a started activity is not missed;
     * the result is null if nothing was started.
     */
    private Intent click(MyFragment my, int id) {
        my.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void profileSummaryShowsTheServersUser() {
        // The stand-in changes the user behind the stored copy: the tab shows the server's values.
        JsonObject u = server.state().getAsJsonArray("users").get(0).getAsJsonObject();
        logIn("13800000001");
        // Changed after logIn, so the stored user keeps the old name until the tab's fresh profile
        // arrives.
        u.addProperty("nickname", "新名字");
        u.addProperty("avatar", server.url() + "img/avatar_9.png");
        MyFragment my = openMyTab();
        waitUntil("the profile", () -> "新名字".equals(text(my, R.id.tv_my_name)));
        // The tagline is shown with the prefix 寄语：.
        assertEquals("寄语：种下一棵树", text(my, R.id.tv_my_id));
        // Two unread system messages and one activity message.
        assertEquals("3", text(my, R.id.tv_red_dot));
        assertEquals(View.VISIBLE, my.findViewById(R.id.tv_red_dot).getVisibility());
        // The fetched profile is written back to storage under "user".
        assertEquals("新名字", XmlStorage.beanFromJson(app, "user", UserInfo.class).nickname);
        assertEquals(server.url() + "img/avatar_9.png", imageUri(my.findViewById(R.id.iv_my_head)));
    }

    @Test
    public void badgeAbove99IsCapped() {
        // 102 copies of notice 1 take the unread total past 99, so the badge reads 99+ instead of
        // the count.
        for (int i = 0; i < 102; i++) {
            JsonObject n = server.state().getAsJsonArray("notices").get(1).getAsJsonObject().deepCopy();
            n.addProperty("notice_id", "x" + i);
            server.state().getAsJsonArray("notices").add(n);
        }
        logIn("13800000001");
        MyFragment my = openMyTab("果园主");
        waitUntil("the badge", () -> "99+".equals(text(my, R.id.tv_red_dot)));
    }

    @Test
    public void loggedOutShowsNoUserAndGatedEntriesOnlyPrompt() {
        MyFragment my = openMyTab();
        waitUntil("the logged-out profile", () -> "未登录".equals(text(my, R.id.tv_my_name)));
        // Logged out, the tagline is empty and the head shows the default ic_user_photo.
        assertEquals("", text(my, R.id.tv_my_id));
        assertEquals(View.GONE, my.findViewById(R.id.tv_red_dot).getVisibility());
        ImageView head = my.findViewById(R.id.iv_my_head);
        assertEquals(R.drawable.ic_user_photo, shadowOf(head.getDrawable()).getCreatedFromResId());

        // Each gated entry starts nothing and shows a LoginHintDialog tagged "login".
        int[] gated = {R.id.iv_my_meg, R.id.iv_my_set, R.id.layout_user_info, R.id.tv_my_share_code,
                R.id.tv_my_collect, R.id.tv_my_edit, R.id.tv_my_all_order, R.id.tv_order_status_0,
                R.id.tv_order_status_4};
        for (int id : gated) {
            assertNull(click(my, id));
            // The dialog is dismissed and the looper idled before the next entry, so the next
            // lookup cannot find the previous dialog.
            Fragment hint = home.getSupportFragmentManager().findFragmentByTag("login");
            assertTrue(hint instanceof LoginHintDialog);
            ((LoginHintDialog) hint).dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Help needs no login.
        assertNotNull(click(my, R.id.tv_my_help));
    }

    @Test
    public void orderEntriesOpenTheOrderListsAtTheirStatus() {
        logIn("13800000001");
        MyFragment my = openMyTab("果园主");
        // Pairs of view and STATUS extra: all orders and my orders give 0, and statuses 0 to 3
        // give 1 to 4, while status 4 opens the returns list instead.
        int[][] entries = {{R.id.tv_my_all_order, 0}, {R.id.tv_my_order, 0}, {R.id.tv_order_status_0, 1},
                {R.id.tv_order_status_1, 2}, {R.id.tv_order_status_2, 3}, {R.id.tv_order_status_3, 4}};
        for (int[] entry : entries) {
            Intent intent = click(my, entry[0]);
            assertEquals(OrderAllActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(entry[1], intent.getIntExtra("STATUS", -1));
        }
        assertEquals(OrderReturnAllActivity.class.getName(),
                click(my, R.id.tv_order_status_4).getComponent().getClassName());
    }

    @Test
    public void helpOpensTheHelpPage() {
        // Help needs no login, so the tab is opened logged out.
        MyFragment my = openMyTab();
        my.findViewById(R.id.tv_my_help).performClick();
        WebpageActivity page = follow(home, WebpageActivity.class);
        assertEquals("使用帮助", ((TextView) page.findViewById(R.id.tv_top_title_name)).getText().toString());
        assertEquals("http://api.shop.example/text/help.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void businessContactShowsTheNumberAndDialsIt() {
        MyFragment my = openMyTab();
        // The business entry shows a CallPhoneDialog tagged PHONE with the number; tapping call
        // starts ACTION_DIAL, which only fills in the dialler, and closes the dialog.
        my.findViewById(R.id.tv_my_shop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("PHONE") instanceof CallPhoneDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("400-800-1234", ((TextView) dialog.findViewById(R.id.tv_phone)).getText().toString());
        dialog.findViewById(R.id.tv_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareCodeShowsTheUsersIdentifier() {
        logIn("13800000001");
        MyFragment my = openMyTab("果园主");
        my.findViewById(R.id.tv_my_share_code).performClick();
        MyShareCodeActivity code = follow(home, MyShareCodeActivity.class);
        // User 1's share code is DD000001.
        assertEquals("DD000001", ((TextView) code.findViewById(R.id.tv_share_code)).getText().toString());
    }

    @Test
    public void qrCodeHoldsTheIdentifier() throws Exception {
        ImageView image = openQrCode();
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The bitmap's pixels are read back and binarised so that ZXing's QR reader can decode the
        // shown picture.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("DD000001", new QRCodeReader().decode(binary).getText());
    }

    @Test
    public void qrCodeSavesToTheGallery() {
        ImageView image = openQrCode();
        // A long press offers a dialog whose save button stores the picture and confirms with a
        // toast.
        image.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已保存二维码到相册", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the user's QR code from the My tab and waits for its picture. */
    private ImageView openQrCode() {
        logIn("13800000001");
        MyFragment my = openMyTab("果园主");
        // The tv_my_edit entry opens the QR code screen.
        my.findViewById(R.id.tv_my_edit).performClick();
        MyZxingActivity qr = follow(home, MyZxingActivity.class);
        ImageView image = qr.findViewById(R.id.iv_zxing);
        // The picture is set later, so the wait lasts until the drawable is a bitmap.
        waitUntil("the QR code", () -> image.getDrawable() instanceof BitmapDrawable);
        return image;
    }

    @Test
    public void scrollingPastTheHeaderShowsTheTitleBar() {
        MyFragment my = openMyTab();
        View title = my.findViewById(R.id.layout_my_title);
        MyScrollView scroll = my.findViewById(R.id.scrollView);
        // Scrolling by the header image's height fully shows the title bar: the name is visible
        // and the background opaque (alpha 255); scrolling back to 0 hides the name again.
        scroll.scrollTo(0, my.findViewById(R.id.iv_green).getHeight());
        assertEquals(View.VISIBLE, my.findViewById(R.id.tv_my_title_name).getVisibility());
        assertEquals(255, ((ColorDrawable) title.getBackground()).getAlpha());
        scroll.scrollTo(0, 0);
        assertEquals(View.INVISIBLE, my.findViewById(R.id.tv_my_title_name).getVisibility());
    }
}
