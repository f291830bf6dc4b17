/*
 * Drives the two about screens under Robolectric against the local test server from AppTestBase.
 * The first test reaches AboutActivity2 through the home page's My tab, checks the shown version,
 * then reads the intents for the introduction page and the dialer. The second opens both
 * agreements from AboutActivity and runs the manual check twice: first against the server's
 * starting version, then after raising that version, which leads through the prompt and a
 * permission request to the installer. It then destroys that screen and repeats the update on a
 * new one, to show the old screen starts nothing more.
 */
package com.lordalia.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordalia.dd.ui.AboutActivity;
import com.lordalia.dd.ui.AboutActivity2;
import com.lordalia.dd.ui.WebpageActivity;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.dialog.UpdateVersionApkDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** About us (My tab → 关于我们) and the settings' about screen with its manual update check. */
public class AboutTest extends AppTestBase {

    @Test
    public void aboutUsShowsTheVersionOpensTheIntroductionAndDialsTheHotline() {
        // Written before the home page is built, so the value is already stored when that page
        // starts.
        XmlStorage.getInstance(app).setValue("xyDialog", 1);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.layout_my).performClick();
        // The My tab's views appear only after the tab switch is processed, so this polls until
        // the about entry exists.
        waitUntil("the My tab", () -> home.findViewById(R.id.tv_my_about_we) != null);
        home.findViewById(R.id.tv_my_about_we).performClick();
        AboutActivity2 about = follow(home, AboutActivity2.class);
        // Exact match including the three spaces, so any change to how the screen formats the
        // version breaks it.
        assertEquals("V   1.0", ((TextView) about.findViewById(R.id.tv_version_code)).getText().toString());

        about.findViewById(R.id.tv_des).performClick();
        // getNextStartedActivity removes the intent it returns, so the dial check below sees only
        // the intent the next tap starts.
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebpageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("产品简介", page.getStringExtra("TITLE"));
        // Butterknife takes the next tap only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        about.findViewById(R.id.tv_kf_phone).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Built from the app's own string resource, so the check follows any change to the hotline
        // number.
        assertEquals("tel:" + about.getString(R.string.phone), dial.getDataString());
    }

    @Test
    public void theAgreementsOpenAndTheManualCheckInstallsANewVersion() throws ReflectiveOperationException {
        // The controller is kept so the screen can be destroyed at the end of the test.
        ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity about = screen.get();
        about.findViewById(R.id.btn_h5_xy).performClick();
        assertEquals("用户协议", shadowOf(about).getNextStartedActivity().getStringExtra("TITLE"));
        shadowOf(Looper.getMainLooper()).idle();
        about.findViewById(R.id.btn_h5_ys).performClick();
        assertEquals("隐私政策", shadowOf(about).getNextStartedActivity().getStringExtra("TITLE"));
        shadowOf(Looper.getMainLooper()).idle();
        about.findViewById(R.id.btn_update).performClick();
        // With the server's starting version, the check ends in this toast and no prompt.
        waitUntil("the answer", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Edits the server's live state, so the next check sees version 1.1.0 with is_update set
        // to 1.
        JsonObject version = server.state().getAsJsonObject("version");
        version.addProperty("version", "1.1.0");
        version.addProperty("content", "果树长得更快");
        version.addProperty("is_update", 1);
        UpdateTest.useOneStorage();
        about.findViewById(R.id.btn_update).performClick();
        // The check answers asynchronously; poll until the newest dialog is the update prompt.
        waitUntil("the update prompt", () -> ShadowDialog.getLatestDialog() instanceof UpdateVersionApkDialog);
        UpdateVersionApkDialog prompt = (UpdateVersionApkDialog) ShadowDialog.getLatestDialog();
        assertEquals("果树长得更快", ((TextView) prompt.findViewById(R.id.tv_des)).getText().toString());
        prompt.findViewById(R.id.btn_sure).performClick();
        // Confirming makes the screen request permissions; granting all of them lets the download
        // go on.
        answerPrompt(about, true);

        Intent install = waitForInstaller(about);
        String path = XmlStorage.getInstance(app).getSValue("download_apk_path", "");
        // The downloaded file must be complete at 64 × 1024 = 65536 bytes, found through the path
        // stored under download_apk_path.
        assertEquals(64 * 1024, new File(path).length());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(!prompt.isShowing());

        // Once closed, the screen hears no more of the download: a new one's update installs once.
        screen.destroy();
        AboutActivity again = Robolectric.buildActivity(AboutActivity.class).setup().get();
        again.findViewById(R.id.btn_update).performClick();
        // The old prompt may still be the newest dialog, so the wait also requires a different
        // dialog.
        waitUntil("the second prompt", () -> ShadowDialog.getLatestDialog() instanceof UpdateVersionApkDialog
                && ShadowDialog.getLatestDialog() != prompt);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        waitForInstaller(again);
        shadowOf(Looper.getMainLooper()).idle();
        // After the second download has finished and the looper has run, the destroyed screen must
        // have started nothing.
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    /** The installer intent that Utils.installApk starts, once the download is done. */
    static Intent waitForInstaller(android.app.Activity activity) {
        // A one-element array because the lambda can only capture effectively final locals;
        // intents other than ACTION_VIEW are taken off the queue and dropped on each poll, and
        // waitUntil fails after 15 seconds.
        Intent[] found = new Intent[1];
        waitUntil("the installer", () -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }
}
