package com.lordalia.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.utils.XmlStorage;
import com.today.step.lib.TodayStepService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowView;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Runs the app under Robolectric against the server stand-in: each test gets a fresh server whose
 * address the app reads from the stored "base_url", as the app's only setting for it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    static {
        // Retrofit delivers answers on Android's main thread only when it sees Android's VM.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
        // XmlStorage keeps its context in a static field: point it at this test's application.
        new XmlStorage(app, "DKCS");
        XmlStorage.setValue("base_url", server.url());
        // Robolectric binds no service by itself: hand the step service's binder over as Android would.
        Intent step = new Intent(app, TodayStepService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(step.getComponent(),
                Robolectric.buildService(TodayStepService.class, step).create().get().onBind(step));
    }

    @After
    public void stopServer() throws Exception {
        // Runs what the last click posted: Butterknife takes no clicks until its posted runnable
        // has run, and one left queued would block the next test's clicks.
        shadowOf(Looper.getMainLooper()).idle();
        // A test that drew frames (for a pull) leaves the next one drawing none.
        ShadowView.setUseRealDrawTraversals(false);
        server.shutdown();
    }

    /** Stores the stand-in's user of that phone as a login would. */
    protected UserInfo logIn(String phone) {
        Gson gson = new Gson();
        for (Object user : server.state().getAsJsonArray("users")) {
            UserInfo info = gson.fromJson(user.toString(), UserInfo.class);
            if (phone.equals(info.phone)) {
                XmlStorage.beanToJsonWriteShare(app, "user", info);
                return info;
            }
        }
        throw new AssertionError("no stand-in user with phone " + phone);
    }

    /** Runs the main looper, giving the app's network and timer threads time, until it holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the TextView with that id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Answers the screen's last permission prompt as the user would: allows all or refuses all. */
    protected void answerPrompt(Activity screen, boolean allow) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertNotNull(screen.getClass().getSimpleName() + " asked for nothing", asked);
        int[] answers = new int[asked.requestedPermissions.length];
        Arrays.fill(answers, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(app).grantPermissions(asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
    }

    /** Starts the activity that {@code from} started, as Android would, and checks its class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
