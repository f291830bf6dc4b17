/*
 * Tests HomePageActivity's start-up and its reactions: the agreement dialog and the xyDialog flag
 * it stores, tab switching, local broadcasts, exit on a double back press, the notification and
 * permission prompts, location storage and step upload. startHome presets the stored flag so that
 * the agreement stays hidden. The agreement tests build the activity directly instead. Tab checks
 * compare both which fragments are hidden and the centre pixel of each tab icon against the green
 * and gray home icons.
 */
package com.lordalia.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.lordalia.dd.base.AppBroadcastReceiver;
import com.lordalia.dd.ui.MyMegActivity;
import com.lordalia.dd.ui.WebpageActivity;
import com.lordalia.dd.ui.fragment.BenefitFragment;
import com.lordalia.dd.ui.fragment.FarmFragment;
import com.lordalia.dd.ui.fragment.HomeFragment;
import com.lordalia.dd.ui.fragment.MyFragment;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.dialog.InitialDialog;
import com.lordalia.dd.view.dialog.LoginHintDialog;
import com.today.step.lib.TodayStepService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Each test starts HomePageActivity afresh, logged in only where it calls logIn.
 */
public class HomePageActivityTest extends AppTestBase {

    /** Home as a later start reaches it, the agreement accepted. */
    private HomePageActivity startHome() {
        // 1 is what agreeing stores, as the agreement test checks, so the start skips the dialog.
        XmlStorage.getInstance(app).setValue("xyDialog", 1);
        return Robolectric.buildActivity(HomePageActivity.class).setup().get();
    }

    private static InitialDialog agreement(HomePageActivity home) {
        // Returns null when no fragment carries the "DIALOG" tag, which is how a later start shows
        // that the agreement was not shown again.
        return (InitialDialog) home.getSupportFragmentManager().findFragmentByTag("DIALOG");
    }

    /** Taps the text at the middle of the given range, as a finger would. */
    private static void tap(TextView view, int start, int end) {
        Layout layout = view.getLayout();
        // For a range from 10 to 16 the tap lands at offset 13, on the line that holds it. The
        // padding is added because layout coordinates start inside the text area.
        int offset = (start + end) / 2;
        int line = layout.getLineForOffset(offset);
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap, so the link reacts as it
        // would to a finger, rather than the span being called directly.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void agreementLinksOpenTheirPagesAndAgreeingStopsItShowing() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        InitialDialog dialog = agreement(home);
        assertTrue(dialog.getDialog().isShowing());
        TextView text = dialog.getDialog().findViewById(R.id.text);
        Spanned shown = (Spanned) text.getText();
        // The shown text must be exactly the formatted hint with both link titles filled in.
        assertEquals(app.getString(R.string.login_hint, app.getString(R.string.xieyi1), app.getString(R.string.xieyi2)),
                shown.toString());
        shadowOf(home).clearNextStartedActivities();
        String[][] links = {{"《用户协议》", "用户协议", "http://api.farm-app.example/text/license.html"},
                {"《隐私政策》", "隐私政策", "http://api.farm-app.example/text/policy.html"}};
        for (String[] link : links) {
            // Each link title is found in the shown text, and tapping it must open a web page with
            // its own title and URL.
            int start = shown.toString().indexOf(link[0]);
            tap(text, start, start + link[0].length());
            Intent page = shadowOf(home).getNextStartedActivity();
            assertNotNull("tapping " + link[0] + " opened nothing", page);
            assertEquals(WebpageActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(link[1], page.getStringExtra("TITLE"));
            assertEquals(link[2], page.getStringExtra("URL"));
        }

        dialog.getDialog().findViewById(R.id.btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After a dismissal the dialog may be null or merely hidden, and either counts as closed.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
        assertEquals(1, XmlStorage.getInstance(app).getIValue("xyDialog", -1));
        // A later start finds the stored flag and shows no agreement.
        assertNull(agreement(Robolectric.buildActivity(HomePageActivity.class).setup().get()));
    }

    @Test
    public void refusingTheAgreementStoresNothingSoItShowsAgain() {
        InitialDialog dialog = agreement(Robolectric.buildActivity(HomePageActivity.class).setup().get());
        dialog.getDialog().findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
        // The default of -1 comes back, so refusing stored nothing.
        assertEquals(-1, XmlStorage.getInstance(app).getIValue("xyDialog", -1));
        assertTrue(agreement(Robolectric.buildActivity(HomePageActivity.class).setup().get()).getDialog().isShowing());
    }

    private static int middlePixel(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The centre pixel stands for the icon's colour. The cast assumes the drawable is a
        // BitmapDrawable.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The shown fragment is of that class, the others are hidden, and only its icon is green. */
    private void assertTab(HomePageActivity home, int tab, Class<? extends Fragment> shown) {
        // Idling commits pending fragment transactions before their hidden state is read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.home_frameLayout) {
                // The message names the fragment class, so a failure shows which screen was in the
                // wrong state.
                assertEquals(f.getClass().getSimpleName(), f.getClass() == shown, !f.isHidden());
            }
        }
        int[] icons = {R.id.iv_home, R.id.iv_shop, R.id.iv_farm, R.id.iv_my};
        // The green and gray home icons give the reference colours, and each tab icon's centre
        // pixel must match one of them.
        int green = middlePixel(app.getDrawable(R.drawable.ic_home_green));
        int gray = middlePixel(app.getDrawable(R.drawable.ic_home_gray));
        for (int i = 0; i < icons.length; i++) {
            int pixel = middlePixel(((ImageView) home.findViewById(icons[i])).getDrawable());
            assertEquals("icon " + i, i == tab ? green : gray, pixel);
        }
    }

    @Test
    public void tabsShowTheirScreensAndBroadcastsSwitchOrReloadThem() {
        logIn("13800000001");
        HomePageActivity home = startHome();
        assertTab(home, 0, HomeFragment.class);
        home.findViewById(R.id.layout_shop).performClick();
        assertTab(home, 1, BenefitFragment.class);
        home.findViewById(R.id.layout_farm).performClick();
        assertTab(home, 2, FarmFragment.class);
        home.findViewById(R.id.layout_my).performClick();
        assertTab(home, 3, MyFragment.class);

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        // This broadcast switches home to tab 1.
        broadcasts.sendBroadcast(new Intent(AppBroadcastReceiver.ACTION_CHANGE_LABEL));
        assertTab(home, 1, BenefitFragment.class);
        home.findViewById(R.id.layout_home).performClick();
        assertTab(home, 0, HomeFragment.class);

        TextView energy = home.findViewById(R.id.tv_grade);
        waitUntil("the home data", () -> "120g/500g".equals(energy.getText().toString()));
        // Raising user 1's use_energy to 200 only shows after the refresh broadcast makes home
        // reload.
        JsonObject orchard = server.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("home");
        orchard.addProperty("use_energy", 200);
        broadcasts.sendBroadcast(new Intent(AppBroadcastReceiver.ACTION_CHANGE_TREE_REFRESH));
        waitUntil("the reloaded home data", () -> "200g/500g".equals(energy.getText().toString()));

        shadowOf(app).clearNextStartedActivities();
        // Clearing the application's queue first means any start found next comes from the push.
        broadcasts.sendBroadcast(new Intent(AppBroadcastReceiver.ACTION_PUSH));
        shadowOf(Looper.getMainLooper()).idle();
        // The message screen is started through the application, so the application's queue is
        // checked, not the activity's.
        Intent messages = shadowOf(app).getNextStartedActivity();
        assertNotNull("a push opened nothing", messages);
        assertEquals(MyMegActivity.class.getName(), messages.getComponent().getClassName());
    }

    @Test
    public void aPushWithNoUserAsksToLogIn() {
        HomePageActivity home = startHome();
        shadowOf(app).clearNextStartedActivities();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(AppBroadcastReceiver.ACTION_PUSH));
        shadowOf(Looper.getMainLooper()).idle();
        // With no user logged in, a push opens nothing and asks to log in through the dialog
        // tagged "login".
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("login") instanceof LoginHintDialog);
    }

    private static void pressBack(HomePageActivity home) {
        // Both the down and the up are sent, as a real key press would send them.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        HomePageActivity home = startHome();
        pressBack(home);
        // The first press only warns with a toast.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        pressBack(home);
        // A second press within three seconds finishes the activity.
        assertTrue(home.isFinishing());
    }

    @Test
    public void aSecondBackAfterThreeSecondsOnlyWarnsAgain() throws InterruptedException {
        HomePageActivity home = startHome();
        pressBack(home);
        // The app times the presses on the real clock.
        Thread.sleep(3100);
        pressBack(home);
        // Two toasts means the second press warned again instead of exiting.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
    }

    @Test
    public void notificationsOffAsksToOpenTheirSettings() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications must be off before the start, since home checks them while starting up.
        shadowOf(notifications).setNotificationsEnabled(false);
        HomePageActivity home = startHome();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("通知权限未打开，是否前去打开？", shadowOf(dialog).getMessage().toString());
        shadowOf(home).clearNextStartedActivities();
        // The positive button opens this app's notification settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void notificationsOnAskNothing() {
        startHome();
        // With the shadow's default of notifications on, no alert appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void reportedLocationIsStored() throws Exception {
        // Granting these permissions before the start means home asks for nothing and starts
        // locating.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        startHome();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A point outside China, which the location SDK passes on unshifted. The SDK takes a fix only
        // after some real time, so the position is reported repeatedly, as a receiver would.
        for (int i = 0; i < 100 && XmlStorage.getInstance(app).getSValue("latitude", "").isEmpty(); i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(48.8584);
            fix.setLongitude(2.2945);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(fix);
            // Two seconds of looper time plus 100 ms of real sleep per round give the location
            // code both kinds of time, for up to 100 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(100);
        }
        // Latitude and longitude are stored as strings.
        assertEquals("48.8584", XmlStorage.getInstance(app).getSValue("latitude", ""));
        assertEquals("2.2945", XmlStorage.getInstance(app).getSValue("longitude", ""));
    }

    @Test
    public void refusedPermissionsOpenTheAppSettingsAndLocateNothing() {
        HomePageActivity home = startHome();
        shadowOf(home).clearNextStartedActivities();
        // Refusing the permission prompt opens this app's details page in the settings.
        answerPrompt(home, false);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // HomePageActivity passes the answer on to KbPermission as well: it is reported once.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aStoredUsersStepsReachTheServer() {
        logIn("13800000001");
        // The step count is set before the start, so home has it to send.
        TodayStepService.setCurrentTimeSportStep(4321);
        startHome();
        JsonObject user = server.state().getAsJsonArray("users").get(0).getAsJsonObject();
        // The server's user 1 gets the step count that home sent.
        waitUntil("the steps at the server", () -> user.get("step").getAsInt() == 4321);
    }

    @Test
    public void noStoredUserBindsNoStepService() {
        TodayStepService.setCurrentTimeSportStep(4321);
        startHome();
        // With no stored user, the step service must not be among the services started.
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            assertNotEquals(TodayStepService.class.getName(), started.getComponent().getClassName());
        }
    }
}
