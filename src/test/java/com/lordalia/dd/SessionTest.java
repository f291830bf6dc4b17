/*
 * Checks that the device drops its stored user once the server stops accepting its token. Each
 * test logs in and then replaces the token on the first user in server.state(). It then opens a
 * screen that calls the server, and asserts that the names show logged out, the toast appears, and
 * the stored "user" entry is gone.
 */
package com.lordalia.dd;

import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.utils.XmlStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A session that the server no longer knows ends on the device too. */
public class SessionTest extends AppTestBase {

    @Test
    public void anUnknownTokenClearsTheUserAndEveryTabShowsLoggedOut() {
        logIn("13800000001");
        XmlStorage.getInstance(app).setValue("xyDialog", 1);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TextView homeName = home.findViewById(R.id.tv_user_name);
        waitUntil("the home tab's user", () -> "果园主".contentEquals(homeName.getText()));

        // The user logs in on another phone: the stand-in forgets this token.
        server.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("token", "token-elsewhere");
        // Opening the My tab sends a call with the old token, and that call ends the session on
        // the device.
        home.findViewById(R.id.layout_my).performClick();
        waitUntil("the My tab", () -> home.findViewById(R.id.tv_my_name) != null);
        TextView myName = home.findViewById(R.id.tv_my_name);
        waitUntil("both tabs logged out", () -> "未登录".contentEquals(homeName.getText())
                && "未登录".contentEquals(myName.getText()));
        // beanFromJson gives null once the stored "user" entry has been removed.
        assertNull(XmlStorage.beanFromJson(app, "user", UserInfo.class));
    }

    @Test
    public void aScreenThatMeetsAnUnknownTokenSaysSoAndLogsOut() {
        logIn("13800000001");
        // The token is replaced before any screen opens, so the home screen's own first calls
        // already meet the unknown token.
        server.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("token", "token-elsewhere");
        XmlStorage.getInstance(app).setValue("xyDialog", 1);
        // The home screen itself sends the steps with the stored token.
        Robolectric.buildActivity(HomePageActivity.class).setup();
        waitUntil("the message", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(XmlStorage.beanFromJson(app, "user", UserInfo.class));
    }
}
