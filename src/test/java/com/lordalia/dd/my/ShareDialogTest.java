/*
 * Checks that the home tab's share button opens the share sheet, and that each of the five
 * platform buttons reports a share with a toast and closes the sheet. It also checks that the
 * close button dismisses the sheet with no toast. The test logs in and stores xyDialog before
 * building HomePageActivity, then waits for the grade text to show the loaded home data. Each
 * round goes through openShare, which clicks the button, drains the main looper and takes the
 * latest dialog.
 */
package com.lordalia.dd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.lordalia.dd.HomePageActivity;
import com.lordalia.dd.R;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.dialog.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share sheet, as the home tab's share button opens it. */
public class ShareDialogTest extends MyTabTestBase {

    private Dialog openShare() {
        home.findViewById(R.id.iv_function_share).performClick();
        // Idling the main looper runs the click's posted work, so the dialog exists before
        // ShadowDialog.getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test unless the latest dialog is a showing ShareDialog, so a stale dialog from
        // an earlier round cannot pass.
        assertTrue(dialog instanceof ShareDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void eachPlatformSharesAndTheHomeTabIsRewarded() {
        logIn("13800000001");
        // Written before the activity is built on the next line, so any read of this value during
        // setup sees 1.
        XmlStorage.getInstance(app).setValue("xyDialog", 1);
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TextView energy = home.findViewById(R.id.tv_grade);
        waitUntil("the home data", () -> "120g/500g".equals(energy.getText().toString()));

        int[] buttons = {R.id.tv_share_wx, R.id.tv_share_pyq, R.id.tv_share_qq, R.id.tv_share_qqzone, R.id.tv_share_sina};
        for (int button : buttons) {
            // Resetting each round means the wait below matches this round's toast, not the one
            // left by the previous platform.
            ShadowToast.reset();
            Dialog dialog = openShare();
            dialog.findViewById(button).performClick();
            waitUntil("the share to be reported", () -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(dialog.isShowing());
        }
        // Only the day's first share gave the orchard its ex_energy (5).
        assertEquals(125, server.state().getAsJsonArray("users").get(0).getAsJsonObject()
                .getAsJsonObject("home").get("use_energy").getAsInt());

        // Reset here so that the zero count below counts only toasts shown after the close.
        ShadowToast.reset();
        Dialog dialog = openShare();
        dialog.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
