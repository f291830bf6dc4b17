/*
 * Tests the version check that runs when HomePageActivity starts: the prompt, the download with
 * its progress dialog, the installer intent, and the removal of the file at the next start. Before
 * each test, setUp resets DownloadManger's singleton and points external storage at a single,
 * emptied folder; it also sets the "xyDialog" value and grants the storage permissions. newVersion
 * writes the offered version into server.state(), and prompt waits for the CheckVersionDialog
 * under tag "DIALOG".
 */
package com.lordalia.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.lordalia.dd.utils.DownloadManger;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.dialog.CheckVersionDialog;
import com.lordalia.dd.view.dialog.DownloadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The update check at start: prompt, download with progress, installer, and the file's removal. */
public class UpdateTest extends AppTestBase {

    @Before
    public void setUp() throws ReflectiveOperationException {
        useOneStorage();
        XmlStorage.getInstance(app).setValue("xyDialog", 1);
        // Granted in advance so the download writes to storage without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * On a phone the public Download folder lies in the external storage root, which FileProvider's
     * external-path reads; Robolectric gives each its own folder, per test. One folder for all
     * tests, as FileProvider keeps the first it sees. DownloadManger (with its listeners) lives as
     * long as the app's process: each test starts a new one.
     */
    static void useOneStorage() throws ReflectiveOperationException {
        // Clearing the static "instance" field makes the next DownloadManger.getInstance build a
        // fresh manager with no listeners from earlier tests.
        Field manager = DownloadManger.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        Path storage = Paths.get("target", "external-storage").toAbsolutePath();
        File download = new File(storage.toFile(), "Download");
        download.mkdirs();
        // Files left by an earlier test are deleted, so each test starts with an empty Download
        // folder.
        for (File f : download.listFiles()) f.delete();
        // Both the storage root and the public folder point at the same path, so the app and
        // FileProvider resolve files in one place.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
    }

    /**
     * Marks a newer version as available, with is_force set to 0 or 1; the 64KB size is why the
     * downloaded file must be 64*1024 bytes long.
     */
    private JsonObject newVersion(int force) {
        JsonObject version = server.state().getAsJsonObject("version");
        version.addProperty("version", "1.1.0");
        version.addProperty("content", "果树长得更快");
        version.addProperty("app_byte", "64KB");
        version.addProperty("is_update", 1);
        version.addProperty("is_force", force);
        return version;
    }

    private static CheckVersionDialog prompt(HomePageActivity home) {
        waitUntil("the update prompt", () -> home.getSupportFragmentManager().findFragmentByTag("DIALOG") != null);
        return (CheckVersionDialog) home.getSupportFragmentManager().findFragmentByTag("DIALOG");
    }

    @Test
    public void anUpdateAtStartIsDownloadedInstalledAndDeletedAtTheNextStart() {
        newVersion(0);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        Dialog prompt = prompt(home).getDialog();
        assertEquals("发现新版本 V1.1.0", ((TextView) prompt.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("果树长得更快", ((TextView) prompt.findViewById(R.id.tv_content)).getText().toString());
        prompt.findViewById(R.id.btn_update).performClick();

        // waitForInstaller waits for the install intent, which carries the package-archive MIME
        // type.
        Intent install = AboutTest.waitForInstaller(home);
        assertEquals("application/vnd.android.package-archive", install.getType());
        String path = XmlStorage.getInstance(app).getSValue("download_apk_path", "");
        assertEquals(64 * 1024, new File(path).length());
        boolean progressShown = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Ends true only if the last DownloadingDialog in the shown list is no longer showing,
            // that is, it was opened and then closed.
            if (d instanceof DownloadingDialog) progressShown = !d.isShowing();
        }
        assertTrue("the progress dialog was shown and closed", progressShown);

        // The next start removes the installed file, and a prompt already shown for 1.1.0 stays away.
        HomePageActivity next = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertFalse(new File(path).exists());
        // Waits two seconds of wall-clock time for the second start's version check to answer,
        // then asserts that no prompt appeared for the already-answered 1.1.0.
        long answered = System.currentTimeMillis() + 2000;
        waitUntil("the second start's version check", () -> System.currentTimeMillis() > answered);
        assertNull(next.getSupportFragmentManager().findFragmentByTag("DIALOG"));
    }

    @Test
    public void aPartFileAnsweredWithTheWholeFileEndsAsLongAsTheFile() throws IOException {
        String url = newVersion(0).get("url").getAsString();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        Dialog prompt = prompt(home).getDialog();
        // A part of the file from an earlier try: the stand-in ignores the range and sends it all.
        File part = new File(DownloadManger.getInstance().get(url).getFileLocalPath());
        Files.write(part.toPath(), new byte[1000]);
        prompt.findViewById(R.id.btn_update).performClick();

        AboutTest.waitForInstaller(home);
        // The final length is 65536 bytes, not 1000 + 65536, so a full answer replaces the part
        // instead of being appended to it.
        assertEquals(64 * 1024, part.length());
    }

    @Test
    public void aForcedUpdateAsksAtEveryStartAndCannotBePutOff() {
        newVersion(1);
        // Two starts in a row: a forced prompt appears at each, cannot be cancelled and hides its
        // close button.
        for (int start = 0; start < 2; start++) {
            HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
            DialogFragment prompt = prompt(home);
            assertFalse(prompt.isCancelable());
            assertEquals(View.GONE, prompt.getDialog().findViewById(R.id.btn_close).getVisibility());
        }
    }
}
