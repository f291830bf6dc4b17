/*
 * Robolectric tests of HomeFragment in owner mode on HomePageActivity, reached through
 * LoadingActivity the way the app starts. openHome walks the launcher to the home page without
 * logging in. openMyOrchard also logs in and waits for the first user's two bubbles. Tests adjust
 * the server's JSON state beforehand, click the fragment's views, and then check views, toasts,
 * started intents and that state again. Helpers record views added over the scene, let GIFs play
 * by advancing the main looper, skip intents without a component, and shift the default time zone
 * for the day and night scenes.
 */
package com.lordalia.dd.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordalia.dd.AppTestBase;
import com.lordalia.dd.HomePageActivity;
import com.lordalia.dd.R;
import com.lordalia.dd.game.LetterListActivity;
import com.lordalia.dd.game.WriteLetterActivity;
import com.lordalia.dd.ui.FriendsActivity2;
import com.lordalia.dd.ui.FriendsDynamicActivity;
import com.lordalia.dd.ui.LoadingActivity;
import com.lordalia.dd.ui.OrchardActivity;
import com.lordalia.dd.ui.OtherHomeActivity;
import com.lordalia.dd.ui.fragment.BenefitFragment;
import com.lordalia.dd.ui.fragment.HomeFragment;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.WaterView;
import com.lordalia.dd.view.dialog.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** The home tab, shown at start: my orchard, its bubbles, land, buttons, letters and rabbits. */
public class HomeTabTest extends AppTestBase {

    /**
     * Set by openHome. Every view lookup below goes through it, so they all need openHome to have
     * run.
     */
    private HomePageActivity home;

    /** From the launcher to the home tab. */
    private void openHome() {
        XmlStorage.getInstance(app).setValue("ydPage", 1);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The launcher starts the home page asynchronously, so the test polls for a queued intent
        // before following it.
        waitUntil("the splash to open the home page", () -> shadowOf(loading).peekNextStartedActivity() != null);
        home = follow(loading, HomePageActivity.class);
    }

    /** Logs in as the stand-in's first user and waits for its orchard and both bubbles. */
    private void openMyOrchard() {
        logIn("13800000001");
        openHome();
        // The starting state gives the first user two bubbles, 12g and 5g. Two children means the
        // home data has been drawn.
        waitUntil("the bubbles", () -> waters().getChildCount() == 2);
    }

    /** The views that the home adds over its scene from now on, such as flying energy. */
    private List<View> addedOverTheScene() {
        // Only children added after this call are recorded. Removed children stay in the list, so
        // a test can still find a bubble that has flown away and left.
        List<View> added = new ArrayList<>();
        ((ViewGroup) view(R.id.windowsLayout)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return added;
    }

    /** Lets time pass until the water or weed GIF has played. */
    private void playGif() {
        waitUntil("the GIF to end", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view(R.id.gifView).getVisibility() == View.GONE;
        });
    }

    private <T extends View> T view(int id) {
        return home.findViewById(id);
    }

    /** The next screen the home page started, past its permission requests. */
    private Intent started() {
        // Several intents may be queued. Each call consumes them until it finds one with a
        // component, and returns null if the queue runs out first.
        Intent next = shadowOf(home).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(home).getNextStartedActivity();
        return next;
    }

    private WaterView waters() {
        return view(R.id.custom_view);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int landImage() {
        // Gives the resource id the land drawable was created from, so it can be compared with
        // R.drawable values.
        return shadowOf(((ImageView) view(R.id.iv_land)).getDrawable()).getCreatedFromResId();
    }

    private JsonObject myHome() {
        // Index 0 is the user behind the phone number 13800000001 that the tests log in with.
        return server.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("home");
    }

    @Test
    public void myOrchardShowsTheServersHomeData() {
        server.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("nickname", "阳光果园的主人们");
        openMyOrchard();

        assertEquals("阳光果园的主...", text(R.id.tv_user_name));
        assertEquals("120g/500g", text(R.id.tv_grade));
        // The bubbles keep the server's order: 12g first, then 5g.
        assertEquals("12g", ((TextView) waters().getChildAt(0).findViewById(R.id.tv_water)).getText().toString());
        assertEquals("5g", ((TextView) waters().getChildAt(1).findViewById(R.id.tv_water)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.iv_tree).getVisibility());
        // The tree takes the size of the server's 64 px image, taken as xxhdpi.
        float density = home.getResources().getDisplayMetrics().density;
        // The cast truncates. At density 1.0, for example, 64 × 1 / 3 = 21.33 becomes 21.
        assertEquals((int) (64 * density / 3), view(R.id.iv_tree).getLayoutParams().height);
        assertEquals(View.GONE, view(R.id.iv_login).getVisibility());
        // weed 2: two of the four grass images.
        assertEquals(View.VISIBLE, view(R.id.layout_grass).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_grass_1).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.iv_grass_2).getVisibility());
        // The cracked land shows while the home's water count is 1. The watering test sees it turn
        // back to game_land.
        assertEquals(R.drawable.game_land_suncrack, landImage());
        assertEquals(View.GONE, view(R.id.layout_hint_change_tree).getVisibility());
        // The letter appears some time after the data loads, so the test waits instead of
        // asserting at once.
        waitUntil("the floating letter", () -> view(R.id.iv_letter).getVisibility() == View.VISIBLE);
        // One unread friend item shows on the friend dot, while my own red dot stays hidden.
        assertEquals("1", text(R.id.tv_friend_red_dot));
        assertEquals(View.VISIBLE, view(R.id.tv_friend_red_dot).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_red_dot).getVisibility());
    }

    @Test
    public void loggedOutShowsOnlyTheLoginImageWhichAsksToLogIn() {
        // No logIn call comes before this, so the page opens logged out.
        openHome();
        waitUntil("the login image", () -> view(R.id.iv_login).getVisibility() == View.VISIBLE);
        assertEquals("未登录", text(R.id.tv_user_name));
        assertEquals(View.GONE, view(R.id.iv_tree).getVisibility());
        assertEquals(0, waters().getChildCount());

        view(R.id.iv_login).performClick();
        // The login prompt is a fragment tagged "login", added asynchronously, so the test polls
        // the fragment manager for it.
        waitUntil("the login prompt", () -> home.getSupportFragmentManager().findFragmentByTag("login") != null);
    }

    @Test
    public void waterAndWeedAskToLogInBeforeAnythingElse() {
        openHome();
        waitUntil("the login image", () -> view(R.id.iv_login).getVisibility() == View.VISIBLE);

        view(R.id.iv_function_water).performClick();
        waitUntil("the login prompt", () -> home.getSupportFragmentManager().findFragmentByTag("login") != null);
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("login")).dismiss();
        waitUntil("the prompt to close", () -> home.getSupportFragmentManager().findFragmentByTag("login") == null);
        view(R.id.iv_function_weeding).performClick();
        waitUntil("the login prompt", () -> home.getSupportFragmentManager().findFragmentByTag("login") != null);
        // No toast at all means the login check comes before the seed and GIF checks.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutATreeWaterAndWeedAskForASeedFirst() {
        // An empty uts array leaves the home without a tree.
        myHome().add("uts", new JsonArray());
        logIn("13800000001");
        openHome();
        // With no tree there are no fixed bubbles to wait for, so the grade text shows that the
        // data has loaded.
        waitUntil("the home data", () -> "120g/500g".equals(text(R.id.tv_grade)));

        view(R.id.iv_function_water).performClick();
        assertEquals("请先领取种子", ShadowToast.getTextOfLatestToast());
        view(R.id.iv_function_weeding).performClick();
        // A count of two shows the weed click raised its own toast, not just the old water toast
        // still being latest.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请先领取种子", ShadowToast.getTextOfLatestToast());
        // Neither button reached the server: water stays 1 and weed stays 2.
        assertEquals(1, myHome().get("water").getAsInt());
        assertEquals(2, myHome().get("weed").getAsInt());
    }

    @Test
    public void whileTheWaterGifPlaysNeitherButtonSendsAnything() {
        openMyOrchard();

        view(R.id.iv_function_water).performClick();
        waitUntil("the water GIF", () -> view(R.id.gifView).getVisibility() == View.VISIBLE);
        // The land needs weeding, but the running GIF comes first.
        view(R.id.iv_function_weeding).performClick();
        assertEquals("正在浇水...", ShadowToast.getTextOfLatestToast());
        view(R.id.iv_function_water).performClick();
        assertEquals("正在浇水...", ShadowToast.getTextOfLatestToast());
        // Only the first watering reached the server: weed is untouched at 2 and energy is 120 + 5
        // = 125.
        assertEquals(2, myHome().get("weed").getAsInt());
        assertEquals(125, myHome().get("use_energy").getAsInt());
    }

    @Test
    public void whileTheWeedGifPlaysWaterSaysWeeding() {
        openMyOrchard();

        view(R.id.iv_function_weeding).performClick();
        waitUntil("the weeding GIF", () -> view(R.id.gifView).getVisibility() == View.VISIBLE);
        view(R.id.iv_function_water).performClick();
        assertEquals("正在铲草...", ShadowToast.getTextOfLatestToast());
        view(R.id.iv_function_weeding).performClick();
        assertEquals("正在铲草...", ShadowToast.getTextOfLatestToast());
        // The water count stays 1, so the refused water tap sent nothing.
        assertEquals(1, myHome().get("water").getAsInt());
    }

    @Test
    public void collectingABubbleTakesItFromTheServerAndReloads() {
        openMyOrchard();
        List<View> added = addedOverTheScene();

        View bubble = waters().getChildAt(0);
        bubble.performClick();
        // It leaves the scene to fly to the top bar.
        waitUntil("the bubble to fly", () -> added.contains(bubble));
        // Collecting the 12g bubble gives 120 + 12 = 132.
        waitUntil("the reload", () -> "132g/500g".equals(text(R.id.tv_grade)));
        waitUntil("the bubbles again", () -> waters().getChildCount() == 1);
        // Only ue 102, the 5g bubble, is left on the server and on screen.
        assertEquals(1, myHome().getAsJsonArray("ues").size());
        assertEquals("102", myHome().getAsJsonArray("ues").get(0).getAsJsonObject().get("ue_id").getAsString());
        assertEquals("5g", ((TextView) waters().getChildAt(0).findViewById(R.id.tv_water)).getText().toString());
    }

    @Test
    public void aBubbleCollectedMeanwhileIsRefused() {
        openMyOrchard();
        // The bubble is removed on the server after it was drawn, so the screen still offers it
        // when the server no longer has it.
        myHome().getAsJsonArray("ues").remove(0);

        waters().getChildAt(0).performClick();
        waitUntil("the refusal", () -> "能量已被收取".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal changes neither the shown grade nor the stored energy.
        assertEquals("120g/500g", text(R.id.tv_grade));
        assertEquals(120, myHome().get("use_energy").getAsInt());
    }

    @Test
    public void aRefusedCollectAfterACollectedBubbleShowsNoEnergy() {
        openMyOrchard();
        List<View> added = addedOverTheScene();
        waters().getChildAt(0).performClick();
        // A single child means the first collect has finished reloading before the server's last
        // bubble is removed.
        waitUntil("the reload", () -> waters().getChildCount() == 1);
        myHome().getAsJsonArray("ues").remove(0);

        waters().getChildAt(0).performClick();
        waitUntil("the refusal", () -> "能量已被收取".equals(ShadowToast.getTextOfLatestToast()));
        // The list holds every view added since before the first tap. None carries tv_energy, the
        // label that holds the watering's +5, so neither collect showed an energy figure.
        for (View view : added) assertNull(view.findViewById(R.id.tv_energy));
    }

    @Test
    public void wateringPlaysTheGifThenTheLandResets() {
        openMyOrchard();
        // When the GIF has played, "+5" rises from the middle of the screen for 3 seconds.
        List<View> added = addedOverTheScene();

        view(R.id.iv_function_water).performClick();
        waitUntil("the water GIF", () -> view(R.id.gifView).getVisibility() == View.VISIBLE);
        // The server records the watering as soon as the GIF starts: water goes to 0 and energy to
        // 120 + 5 = 125.
        assertEquals(0, myHome().get("water").getAsInt());
        assertEquals(125, myHome().get("use_energy").getAsInt());
        playGif();
        // Exactly one view was added over the scene, the +5 label, and the land image returns to
        // game_land.
        assertEquals(1, added.size());
        assertEquals("+5", ((TextView) added.get(0).findViewById(R.id.tv_energy)).getText().toString());
        assertEquals(R.drawable.game_land, landImage());
        waitUntil("the reload", () -> "125g/500g".equals(text(R.id.tv_grade)));

        view(R.id.iv_function_water).performClick();
        // With water at 0, a second tap only toasts that the land needs no water.
        assertEquals("土地暂时不需要浇水", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weedingClearsTheGrass() {
        openMyOrchard();

        view(R.id.iv_function_weeding).performClick();
        waitUntil("the weeding GIF", () -> view(R.id.gifView).getVisibility() == View.VISIBLE);
        // Weed drops to 0 on the server while the GIF is still showing.
        assertEquals(0, myHome().get("weed").getAsInt());
        playGif();
        waitUntil("the reload", () -> "125g/500g".equals(text(R.id.tv_grade)));
        assertEquals(View.GONE, view(R.id.layout_grass).getVisibility());

        view(R.id.iv_function_weeding).performClick();
        // With weed at 0, a second tap only toasts that no weeding is needed.
        assertEquals("土地暂时不需要除草", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeTreePromptOpensTheShopTab() {
        // can_change set to 1 is what makes the change-tree prompt appear.
        myHome().addProperty("can_change", 1);
        logIn("13800000001");
        openHome();
        waitUntil("the change-tree prompt", () -> view(R.id.layout_hint_change_tree).getVisibility() == View.VISIBLE);
        // The prompt shows the home's 120 energy.
        assertEquals("120g", text(R.id.tv_energy_tree_num));
        assertEquals("每天浇水，果子会更甜", text(R.id.tv_change_hint));

        view(R.id.btn_sure).performClick();
        // Tabs are fragments shown and hidden in the same manager, so the shop must be visible and
        // the home hidden.
        waitUntil("the shop tab", () -> shown(BenefitFragment.class) && !shown(HomeFragment.class));
    }

    private boolean shown(Class<?> fragment) {
        // Returns the visibility of the first fragment of the class, or false when none has been
        // added.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) return !f.isHidden();
        }
        return false;
    }

    @Test
    public void buttonsOpenTheOrchardFriendsAndTogetherScreens() {
        openMyOrchard();

        view(R.id.iv_function_goods).performClick();
        // Each started() call consumes the next intent, so the three checks read the three clicks
        // in order.
        assertEquals(OrchardActivity.class.getName(), started().getComponent().getClassName());
        view(R.id.iv_function_friend).performClick();
        assertEquals(FriendsActivity2.class.getName(), started().getComponent().getClassName());
        // Opening the friends screen also hides the friend red dot.
        assertEquals(View.GONE, view(R.id.tv_friend_red_dot).getVisibility());
        view(R.id.iv_function_together).performClick();
        Intent together = started();
        assertEquals(OtherHomeActivity.class.getName(), together.getComponent().getClassName());
        // 223 is the together mode, distinct from the 222 friend mode used in FriendOrchardTest.
        assertEquals(223, together.getIntExtra("TYPE", -1));
    }

    @Test
    public void theNoviceTreeHasNoOrchardYet() {
        // The second user's home has no tree seed yet, which the goods button checks.
        logIn("13800000002");
        openHome();
        waitUntil("the home data", () -> "300g/300g".equals(text(R.id.tv_grade)));

        view(R.id.iv_function_goods).performClick();
        assertEquals("您当前还未领取树种", ShadowToast.getTextOfLatestToast());
        // Only the toast appears: no screen is started.
        assertNull(started());
    }

    @Test
    public void letterBoxOpensMyLetters() {
        openMyOrchard();

        view(R.id.iv_letter_box).performClick();
        Intent letters = started();
        assertEquals(LetterListActivity.class.getName(), letters.getComponent().getClassName());
        // The default passed is true, so false here means the extra was set to false.
        assertFalse(letters.getBooleanExtra("IS_FRIENDS", true));
    }

    @Test
    public void tappingTheTreeWobblesItAndShowsTheQuoteThenTheServersHints() {
        openMyOrchard();

        view(R.id.iv_tree).performClick();
        assertNotNull(view(R.id.iv_tree).getAnimation());
        // The first tap shows the fixed quote. The second shows a hint from the server.
        waitUntil("the quote", () -> "每天浇水，果子会更甜".equals(text(R.id.tv_tree_hint)));
        assertEquals(View.VISIBLE, view(R.id.tv_tree_hint).getVisibility());
        view(R.id.iv_tree).performClick();
        waitUntil("a tree hint", () -> "我渴了".equals(text(R.id.tv_tree_hint)));
    }

    @Test
    public void sharingMyOrchardEarnsEnergy() {
        openMyOrchard();

        view(R.id.iv_function_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        share.findViewById(R.id.tv_share_wx).performClick();
        waitUntil("the share to be told", () -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(share.isShowing());
        // Sharing adds 5 on the server: 120 + 5 = 125.
        assertEquals(125, myHome().get("use_energy").getAsInt());
        waitUntil("the reload", () -> "125g/500g".equals(text(R.id.tv_grade)));
    }

    @Test
    public void theLetterPopupShowsReadsAndAnswersMyLetters() {
        // deepCopy gives the second letter its own object, so changing lb_id and title does not
        // change the first letter.
        JsonObject second = server.state().getAsJsonArray("letters").get(0).getAsJsonObject().deepCopy();
        second.addProperty("lb_id", "2");
        second.addProperty("title", "再见");
        server.state().getAsJsonArray("letters").add(second);
        openMyOrchard();
        waitUntil("the floating letter", () -> view(R.id.iv_letter).getVisibility() == View.VISIBLE);

        view(R.id.iv_letter).performClick();
        assertEquals(View.VISIBLE, view(R.id.view_letter).getVisibility());
        assertEquals("你好", text(R.id.tv_letter_title));
        assertEquals("来自：果友", text(R.id.tv_letter_name));
        // The counter covers both letters.
        assertEquals("共2封来信", text(R.id.tv_letter_num));

        view(R.id.btn_letter_next).performClick();
        waitUntil("the next letter", () -> "再见".equals(text(R.id.tv_letter_title)));
        view(R.id.btn_letter_fruits).performClick();
        // Only the letter on screen, index 1 after next, is marked read. The first stays at 0.
        waitUntil("the letter to be read", () -> server.state().getAsJsonArray("letters").get(1).getAsJsonObject().get("is_read").getAsInt() == 1);
        assertEquals(0, server.state().getAsJsonArray("letters").get(0).getAsJsonObject().get("is_read").getAsInt());

        view(R.id.btn_letter_write_back).performClick();
        Intent write = started();
        assertEquals(WriteLetterActivity.class.getName(), write.getComponent().getClassName());
        // ID carries the shown letter's lb_id, and NAME its sender.
        assertEquals("2", write.getStringExtra("ID"));
        assertEquals("果友", write.getStringExtra("NAME"));
        assertEquals(2, write.getIntExtra("TYPE", -1));

        view(R.id.btn_letter_close).performClick();
        assertEquals(View.GONE, view(R.id.view_letter).getVisibility());
    }

    @Test
    public void aFriendsActivitySlidesInOnceAndOpensTheFriendsActivities() {
        // 果友 collected 6g of my energy.
        JsonObject collected = new JsonObject();
        collected.addProperty("id", "70");
        collected.addProperty("user_id", "2");
        collected.addProperty("to_user_id", "1");
        collected.addProperty("energy", "6");
        collected.addProperty("et_id", "1");
        collected.addProperty("energy_name", "步行");
        collected.addProperty("create_time", "2024-05-03 10:00:00");
        // The starting state may not have a dynamics array, so one is created before adding.
        if (!server.state().has("dynamics")) server.state().add("dynamics", new JsonArray());
        server.state().getAsJsonArray("dynamics").add(collected);
        openMyOrchard();

        View strip = view(R.id.layout_dy);
        assertEquals("果友", text(R.id.tv_name));
        assertEquals("收取了你6g能量", text(R.id.btn_tv_dynamic));
        // create_time is shown as month-day and hour:minute, dropping the year and seconds.
        assertEquals("05-03 10:00", text(R.id.tv_time));
        assertEquals(View.VISIBLE, ((View) strip.getParent()).getVisibility());
        strip.performClick();
        assertEquals(FriendsDynamicActivity.class.getName(), started().getComponent().getClassName());
        // The click stores the shown dynamic's id under dynamicTipId and hides the strip's
        // container.
        assertEquals("70", XmlStorage.getInstance(app).getSValue("dynamicTipId", ""));
        assertEquals(View.GONE, ((View) strip.getParent()).getVisibility());

        // A reload keeps the tip that was shown away.
        waters().getChildAt(0).performClick();
        waitUntil("the reload", () -> "132g/500g".equals(text(R.id.tv_grade)));
        // After the reload the strip is not built again, because its id matches the stored one.
        assertNull(view(R.id.layout_dy));
    }

    /** Moves the default time zone so that the local hour is now the given one. */
    private void setHour(int hour) {
        // Example: at 15:00 UTC, hour 21 gives floorMod(6, 24) = 6, so +06:00. Hour 11 gives
        // floorMod(−4, 24) = 20, which is above 12, so −04:00. Offsets stay between −11 and +12.
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24);
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 12 ? offset - 24 : offset)));
    }

    @Test
    public void atNightTheSleepingRabbitSnores() {
        // The default time zone is JVM-wide, so it is restored in finally to keep it from leaking
        // into other tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            setHour(21);
            openMyOrchard();
            assertEquals(R.drawable.game_bg_night, shadowOf(((ImageView) view(R.id.iv_bg)).getDrawable()).getCreatedFromResId());
            assertEquals(View.VISIBLE, view(R.id.iv_sleep_rabbit).getVisibility());
            // At night the day rabbit is not in the layout at all, while the sleeping one is
            // visible.
            assertNull(view(R.id.iv_six_rabbit));

            view(R.id.iv_sleep_rabbit).performClick();
            assertEquals(View.VISIBLE, view(R.id.iv_zzz).getVisibility());
            // The zzz hides after a while, so the looper is advanced 100 ms per poll.
            waitUntil("the zzz to end", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return view(R.id.iv_zzz).getVisibility() == View.INVISIBLE;
            });
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void byDayARabbitTellsAHint() {
        TimeZone zone = TimeZone.getDefault();
        try {
            setHour(11);
            openMyOrchard();
            assertEquals(R.drawable.game_bg_day, shadowOf(((ImageView) view(R.id.iv_bg)).getDrawable()).getCreatedFromResId());
            assertEquals(View.GONE, view(R.id.iv_sleep_rabbit).getVisibility());

            view(R.id.iv_six_rabbit).performClick();
            waitUntil("the rabbit's hint", () -> view(R.id.tv_dialog_six).getVisibility() == View.VISIBLE);
            // Either of the two hints is accepted, so the test does not depend on which one
            // appears.
            assertTrue(Arrays.asList("记得每天来浇水", "走路也能收集能量").contains(text(R.id.tv_dialog_six)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
