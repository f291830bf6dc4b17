/*
 * Walks the settings screen reached from the My tab: about, feedback, and the logout prompt. The
 * first test logs in, opens the home screen and waits for the user's name on both tabs. It then
 * opens about and feedback from settings and confirms the logout. Finally it checks that settings
 * finishes with RESULT_OK, that the stored user is removed and that both tabs return to logged
 * out. The second test cancels the prompt and leaves by the back arrow, expecting RESULT_CANCELED
 * and the user still stored.
 */
package com.lordalia.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.ui.AboutActivity;
import com.lordalia.dd.ui.FeedBookActivity;
import com.lordalia.dd.ui.MySetActivity;
import com.lordalia.dd.utils.XmlStorage;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Settings (My tab → settings icon): about, feedback and logout. */
public class SettingsTest extends AppTestBase {

    @Test
    public void settingsOpenAboutAndFeedbackAndLogoutLeavesEveryTabLoggedOut() {
        logIn("13800000001");
        XmlStorage.getInstance(app).setValue("xyDialog", 1);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.layout_my).performClick();
        waitUntil("the My tab", () -> home.findViewById(R.id.tv_my_name) != null);
        TextView myName = home.findViewById(R.id.tv_my_name);
        TextView homeName = home.findViewById(R.id.tv_user_name);
        // Both names must show the user first, so that their later change to logged out proves the
        // logout reached both tabs.
        waitUntil("the user on both tabs", () -> "果园主".contentEquals(myName.getText())
                && "果园主".contentEquals(homeName.getText()));

        home.findViewById(R.id.iv_my_set).performClick();
        MySetActivity settings = follow(home, MySetActivity.class);
        settings.findViewById(R.id.tv_set_about).performClick();
        // Each follow checks that the click started that screen; the clicks still go to settings,
        // which stays the screen under test.
        follow(settings, AboutActivity.class);
        settings.findViewById(R.id.tv_set_feedback).performClick();
        follow(settings, FeedBookActivity.class);

        settings.findViewById(R.id.btn_logout).performClick();
        // The logout prompt is a DialogFragment added under tag "LOGOUT".
        waitUntil("the logout prompt", () -> settings.getSupportFragmentManager().findFragmentByTag("LOGOUT") != null);
        DialogFragment prompt = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("LOGOUT");
        prompt.getDialog().findViewById(R.id.tv_logout).performClick();
        waitUntil("the settings to close", settings::isFinishing);
        // RESULT_OK is what settings hands back after a logout; the home screen then redraws both
        // tabs, as the last wait checks.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertNull(XmlStorage.beanFromJson(app, "user", UserInfo.class));
        waitUntil("both tabs logged out", () -> "未登录".contentEquals(myName.getText())
                && "未登录".contentEquals(homeName.getText()));
    }

    @Test
    public void settingsLeftWithTheUserUnchangedReturnNoResult() {
        logIn("13800000001");
        MySetActivity settings = Robolectric.buildActivity(MySetActivity.class).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        waitUntil("the logout prompt", () -> settings.getSupportFragmentManager().findFragmentByTag("LOGOUT") != null);
        DialogFragment prompt = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("LOGOUT");
        // tv_close dismisses the prompt without logging out, so leaving by the back arrow sets no
        // result and the user stays stored.
        prompt.getDialog().findViewById(R.id.tv_close).performClick();
        settings.findViewById(R.id.iv_top_title_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        assertNotNull(XmlStorage.beanFromJson(app, "user", UserInfo.class));
    }
}
