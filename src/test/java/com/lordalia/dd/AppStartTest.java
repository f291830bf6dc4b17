/*
 * Starts the app from its splash screen with a server user logged in and "ydPage" stored as 1,
 * follows the splash to the home page, and waits for that user's home data from the server to fill
 * the energy text and the user name.
 */
package com.lordalia.dd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.lordalia.dd.ui.LoadingActivity;
import com.lordalia.dd.utils.XmlStorage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherReachesHomeWithTheServersHomeData() {
        logIn("13800000001");
        XmlStorage.getInstance(app).setValue("ydPage", 1);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The splash may still be waiting, so this polls until it has started an activity or is
        // finishing.
        waitUntil("the splash to open the home page", () -> shadowOf(loading).peekNextStartedActivity() != null
                || loading.isFinishing());
        HomePageActivity home = follow(loading, HomePageActivity.class);

        TextView energy = home.findViewById(R.id.tv_grade);
        waitUntil("the home data", () -> "120g/500g".equals(energy.getText().toString()));
        assertEquals("果园主", ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
    }
}
