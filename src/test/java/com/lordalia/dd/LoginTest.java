/*
 * Tests login with Robolectric: the prompt that a login-gated button opens on the home page, phone
 * login with its code request, countdown and stored user, refusals of bad phones and codes, and
 * Wechat or Weibo login that goes through phone binding. Before each test RxJava's computation
 * scheduler is swapped for a TestScheduler, and after it the scheduler is reset, so the 60-second
 * countdowns move only when a test triggers or advances that clock. Codes are read back from the
 * server with lastCode, and the logged-in user is read from XmlStorage under "user".
 */
package com.lordalia.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.ui.BinDingPhoneActivity;
import com.lordalia.dd.ui.LoginActivity;
import com.lordalia.dd.utils.XmlStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The login prompt, phone login with its code countdown, and third-party login with phone binding. */
public class LoginTest extends AppTestBase {

    /** The code countdowns run on RxJava's computation scheduler: this clock lets a test move them on. */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void useTestClock() {
        // Every request for the computation scheduler returns this one TestScheduler, so work
        // scheduled on it waits for triggerActions or advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        XmlStorage.getInstance(app).setValue("xyDialog", 1);
    }

    @After
    public void resetClock() {
        // reset puts the default schedulers back, so the handler does not carry over into later
        // tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void aLoginGatedButtonWithoutUserOffersLoginThatOpensTheLoginScreen() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.layout_my).performClick();
        // The tab's views are polled for, since they are not found right after the click.
        waitUntil("the My tab", () -> home.findViewById(R.id.iv_my_set) != null);
        home.findViewById(R.id.iv_my_set).performClick();
        waitUntil("the login prompt", () -> home.getSupportFragmentManager().findFragmentByTag("login") != null);
        DialogFragment hint = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("login");
        // tv_login in the prompt starts LoginActivity, and the prompt is then dismissed.
        hint.getDialog().findViewById(R.id.tv_login).performClick();
        follow(home, LoginActivity.class);
        waitUntil("the prompt to close", () -> home.getSupportFragmentManager().findFragmentByTag("login") == null);
    }

    @Test
    public void phoneLoginStoresTheUserClosesAndEveryTabShowsIt() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.layout_my).performClick();
        waitUntil("the My tab", () -> home.findViewById(R.id.tv_my_name) != null);
        TextView myName = home.findViewById(R.id.tv_my_name);
        TextView homeName = home.findViewById(R.id.tv_user_name);
        // With no user stored, the My tab shows "未登录".
        assertEquals("未登录", myName.getText().toString());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView getCode = login.findViewById(R.id.tv_code);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        getCode.performClick();
        // tv_code is disabled once the code request has gone out.
        waitUntil("the code", () -> !getCode.isEnabled());
        // triggerActions runs the work that is due now without moving the clock on, which gives
        // the countdown's first tick, "60s".
        clock.triggerActions();
        waitUntil("the countdown", () -> "60s后重新发送".contentEquals(getCode.getText()));
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastCode("13800000001"));
        login.findViewById(R.id.tv_login).performClick();

        waitUntil("the login screen to close", login::isFinishing);
        UserInfo user = XmlStorage.beanFromJson(app, "user", UserInfo.class);
        assertEquals("1", user.user_id);
        // The stored phone value goes through LoginActivity.stringReplace before it is compared
        // with the number that was typed.
        assertEquals("13800000001", LoginActivity.stringReplace(XmlStorage.getInstance(app).getSValue("phone", "")));
        // Both tabs of the existing home screen change to the user's nickname without being
        // rebuilt.
        waitUntil("the tabs to show the user", () -> "果园主".contentEquals(myName.getText())
                && "果园主".contentEquals(homeName.getText()));
        // lastCode returns null after the login, so each code serves one login only.
        assertNull("the code is used up", server.lastCode("13800000001"));
    }

    @Test
    public void aMissingOrShortPhoneAndAWrongCodeAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.et_phone);
        login.findViewById(R.id.tv_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("1380000000");
        login.findViewById(R.id.tv_code).performClick();
        // A 10-digit phone gets a different toast than an empty one, and the server issues no code
        // for it.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCode("1380000000"));

        phone.setText("13800000001");
        login.findViewById(R.id.tv_code).performClick();
        waitUntil("the code", () -> server.lastCode("13800000001") != null);
        ((EditText) login.findViewById(R.id.et_code)).setText("000000");
        login.findViewById(R.id.tv_login).performClick();
        waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // After a refused code, no user is stored.
        assertNull(XmlStorage.beanFromJson(app, "user", UserInfo.class));
    }

    @Test
    public void aNewCodeCanBeAskedForOnceTheCountdownEnds() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both screens follow the same countdown rules, but the label at the end differs: the
        // login screen shows "重新获取验证码" and the binding screen "获取验证码".
        askTwice(login, "重新获取验证码");
        Intent binding = new Intent(app, BinDingPhoneActivity.class).putExtra("OPENID", "Wechat_user");
        askTwice(Robolectric.buildActivity(BinDingPhoneActivity.class, binding).setup().get(), "获取验证码");
    }

    /** Asks for a code, taps again during the countdown, lets it run out, and asks again. */
    private void askTwice(Activity screen, String ended) {
        TextView getCode = screen.findViewById(R.id.tv_code);
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000002");
        getCode.performClick();
        waitUntil("the code", () -> !getCode.isEnabled());
        // A tap during the countdown only shows a toast and sends no new request.
        getCode.performClick();
        assertEquals("短信已发送！", ShadowToast.getTextOfLatestToast());
        // Moving the test clock 60 s ahead runs every tick of the countdown and its end.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        waitUntil("the countdown's end", () -> ended.contentEquals(getCode.getText()));
        assertTrue(getCode.isEnabled());

        // A second request after the end proves that the button works again.
        getCode.performClick();
        waitUntil("a second code", () -> !getCode.isEnabled());
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        waitUntil("the second countdown's end", () -> getCode.isEnabled());
    }

    @Test
    public void aRefusedCodeRequestLetsTheNextOneGo() {
        askAfterRefusal(Robolectric.buildActivity(LoginActivity.class).setup().get());
        Intent binding = new Intent(app, BinDingPhoneActivity.class).putExtra("OPENID", "Wechat_user");
        askAfterRefusal(Robolectric.buildActivity(BinDingPhoneActivity.class, binding).setup().get());
    }

    private void askAfterRefusal(Activity screen) {
        EditText phone = screen.findViewById(R.id.et_phone);
        // This number has 11 digits but starts with 2, and it is refused.
        phone.setText("23800000000");
        screen.findViewById(R.id.tv_code).performClick();
        waitUntil("the refusal", () -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        phone.setText("13800000003");
        // The next valid request still reaches the server, so a refusal leaves the code button
        // usable.
        screen.findViewById(R.id.tv_code).performClick();
        waitUntil("the code", () -> server.lastCode("13800000003") != null);
    }

    @Test
    public void wechatLoginWithoutPhoneBindsOneAndClosesTheLoginScreen() {
        thirdLoginBindsAPhoneAndLogsTheSameAccountInAgain(R.id.tv_wx, "Wechat");
    }

    @Test
    public void weiboLoginWithoutPhoneBindsOneAndClosesTheLoginScreen() {
        thirdLoginBindsAPhoneAndLogsTheSameAccountInAgain(R.id.tv_wb, "SinaWeibo");
    }

    private void thirdLoginBindsAPhoneAndLogsTheSameAccountInAgain(int button, String platform) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        // The binding screen starts only after the third-party login answers, so its intent is
        // polled for.
        waitUntil("the binding screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent started = shadowOf(login).peekNextStartedActivity();
        // The OPENID extra is the platform name followed by "_user".
        assertEquals(platform + "_user", started.getStringExtra("OPENID"));
        BinDingPhoneActivity bind = follow(login, BinDingPhoneActivity.class);

        ((EditText) bind.findViewById(R.id.et_phone)).setText("13900000009");
        bind.findViewById(R.id.tv_code).performClick();
        waitUntil("the code", () -> server.lastCode("13900000009") != null);
        ((EditText) bind.findViewById(R.id.et_code)).setText(server.lastCode("13900000009"));
        bind.findViewById(R.id.tv_login).performClick();
        waitUntil("the binding screen to close", bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        UserInfo user = XmlStorage.beanFromJson(app, "user", UserInfo.class);
        // Binding stores the user with the bound phone and the nickname from the platform account.
        assertEquals("13900000009", user.phone);
        assertEquals(platform + " user", user.nickname);
        // Handing RESULT_OK back to the login screen makes it finish.
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());

        // The account now has its phone: the next login on that platform goes straight in.
        XmlStorage.beanToJsonWriteShare(app, "user", null);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(button).performClick();
        // This time no binding screen starts: the login screen finishes by itself.
        waitUntil("the second login", again::isFinishing);
        assertEquals(user.user_id, XmlStorage.beanFromJson(app, "user", UserInfo.class).user_id);
        int accounts = 0;
        for (JsonElement e : server.state().getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("nickname").getAsString().equals(platform + " user")) accounts++;
        }
        // Only one account has this nickname, so the second login reused the account instead of
        // creating another.
        assertEquals(1, accounts);
    }
}
