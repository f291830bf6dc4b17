/*
 * Robolectric tests of the first user visiting the second user's orchard through OtherHomeActivity
 * in TYPE 222 mode, checking both what is shown and what changes on the server. Each test first
 * calls openFriendsOrchard, which logs in, walks the launcher to the home page, waits for the
 * home's own data, and then builds the friend screen from an intent. Actions are clicks on the
 * friend screen's views. Results are read from those views, from toasts and dialogs, and from the
 * server's JSON state through home(user). The home page stays open so a test can wait for it to
 * reload after an action on the friend's land.
 */
package com.lordalia.dd.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordalia.dd.AppTestBase;
import com.lordalia.dd.HomePageActivity;
import com.lordalia.dd.R;
import com.lordalia.dd.ui.FriendsActivity2;
import com.lordalia.dd.ui.LoadingActivity;
import com.lordalia.dd.ui.OtherHomeActivity;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.WaterView;
import com.lordalia.dd.view.dialog.WaterDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A friend's orchard: OtherHomeActivity TYPE 222 shows HomeFragment in friend mode. */
public class FriendOrchardTest extends AppTestBase {

    /**
     * The logged-in user's own home page. It stays alive behind the friend screen so tests can
     * wait for its tv_grade to change after a collect.
     */
    private HomePageActivity home;
    /**
     * The friend screen built by openFriendsOrchard. view(id) and waters() look views up in it, so
     * they work only after that call.
     */
    private OtherHomeActivity friend;

    /**
     * Logs in as the first user, opens the home page from the launcher, then the second user's
     * orchard the way FriendsActivity2 opens a friend's.
     */
    private void openFriendsOrchard() {
        logIn("13800000001");
        XmlStorage.getInstance(app).setValue("ydPage", 1);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The launcher queues its next screen asynchronously, so the test polls until an intent is
        // waiting before handing it to follow.
        waitUntil("the splash to open the home page", () -> shadowOf(loading).peekNextStartedActivity() != null);
        home = follow(loading, HomePageActivity.class);
        // 120g/500g is the first user's grade in the starting state. Waiting for it fixes the
        // baseline that the collect test's 126g reload is measured from.
        waitUntil("my home data", () -> "120g/500g".equals(text(home, R.id.tv_grade)));

        // UID "2" picks the second user. TYPE 222 is the friend mode, which differs from the 223
        // that the together button sends in HomeTabTest.
        Intent intent = new Intent(home, OtherHomeActivity.class);
        intent.putExtra("UID", "2");
        intent.putExtra("TYPE", 222);
        friend = Robolectric.buildActivity(OtherHomeActivity.class, intent).setup().get();
        // The friend's home holds a single bubble, so one child means the friend data has arrived
        // and been drawn.
        waitUntil("the friend's bubble", () -> waters().getChildCount() == 1);
    }

    private <T extends View> T view(int id) {
        return friend.findViewById(id);
    }

    private WaterView waters() {
        return view(R.id.custom_view);
    }

    /**
     * Index 0 is the logged-in user and 1 the friend opened above. Tests edit this object before
     * opening the screens and read it again after an action to see what the server recorded.
     */
    private JsonObject home(int user) {
        return server.state().getAsJsonArray("users").get(user).getAsJsonObject().getAsJsonObject("home");
    }

    @Test
    public void friendModeShowsTheFriendsOrchardWithoutMyOwnControls() {
        openFriendsOrchard();

        // 果友 and 300g/300g are the second user's name and grade, so these lines show the friend's
        // data, not mine.
        assertEquals("果友", text(friend, R.id.tv_user_name));
        assertEquals("300g/300g", text(friend, R.id.tv_grade));
        assertEquals(View.VISIBLE, view(R.id.btn_back).getVisibility());
        // Share, goods and together keep their space as INVISIBLE, while the friend button is
        // removed entirely as GONE. Changing either state makes this fail.
        assertEquals(View.INVISIBLE, view(R.id.iv_function_share).getVisibility());
        assertEquals(View.GONE, view(R.id.iv_function_friend).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.iv_function_goods).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.iv_function_together).getVisibility());
        // The friend may change trees, but the prompt and the red dots are the owner's.
        assertEquals(View.GONE, view(R.id.layout_hint_change_tree).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_friend_red_dot).getVisibility());
        // A tap on the friend's tree wobbles it but shows no hint.
        view(R.id.iv_tree).performClick();
        // The wobble is checked through the animation attached to the tree view.
        assertNotNull(view(R.id.iv_tree).getAnimation());
        assertEquals(View.INVISIBLE, view(R.id.tv_tree_hint).getVisibility());

        view(R.id.btn_back).performClick();
        assertTrue(friend.isFinishing());
    }

    @Test
    public void collectingAFriendsBubbleTakesAPartAndReloadsMyHome() {
        openFriendsOrchard();

        // Child 0 is the friend's only bubble before the tap.
        View bubble = waters().getChildAt(0);
        bubble.performClick();
        // A friend takes only part of a bubble. The same view stays as child 0 with its label cut
        // to 24g, and a second child reading +6g is added beside it.
        waitUntil("the bubble to shrink", () -> "24g".equals(((TextView) bubble.findViewById(R.id.tv_water)).getText().toString()));
        assertEquals(bubble, waters().getChildAt(0));
        assertEquals("+6g", ((TextView) waters().getChildAt(1)).getText().toString());
        // On the server the friend's entry now holds 24 with is_exp still 0. The newest entry in
        // dynamics records that user 1 took 6.
        JsonObject left = home(1).getAsJsonArray("ues").get(0).getAsJsonObject();
        assertEquals(24, left.get("energy").getAsInt());
        assertEquals(0, left.get("is_exp").getAsInt());
        JsonArray dynamics = server.state().getAsJsonArray("dynamics");
        JsonObject mine = dynamics.get(dynamics.size() - 1).getAsJsonObject();
        assertEquals("1", mine.get("user_id").getAsString());
        assertEquals("6", mine.get("energy").getAsString());
        // The home page behind reloads: 120 + 6 = 126.
        waitUntil("my home to reload", () -> "126g/500g".equals(text(home, R.id.tv_grade)));
    }

    @Test
    public void wateringAFriendsLandAsksFirstAndGivesMyEnergy() {
        // Each watering costs the waterer its own ex_energy, not the friend's (5).
        home(0).addProperty("ex_energy", "4");
        openFriendsOrchard();

        view(R.id.iv_function_water).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WaterDialog);
        // The dialog shows the watering left for today and the cost of 4, taken from my ex_energy
        // set above, not from the friend's 5.
        assertEquals("今日还可为好友浇水1次", ((TextView) dialog.findViewById(R.id.tv_des)).getText().toString());
        assertEquals("每次浇水将消耗您4g能量", ((TextView) dialog.findViewById(R.id.tv_user_energy)).getText().toString());
        // Opening the dialog moves no energy. Only btn_sure does.
        assertEquals(120, home(0).get("use_energy").getAsInt());

        dialog.findViewById(R.id.btn_sure).performClick();
        assertFalse(dialog.isShowing());
        waitUntil("the water GIF", () -> view(R.id.gifView).getVisibility() == View.VISIBLE);
        // After confirming, my energy is 120 − 4 = 116, my friend_water drops to 0, and the
        // friend's energy is 300 + 4 = 304.
        assertEquals(116, home(0).get("use_energy").getAsInt());
        assertEquals(0, home(0).get("friend_water").getAsInt());
        assertEquals(304, home(1).get("use_energy").getAsInt());
        // Time passes while the GIF plays.
        waitUntil("the GIF to end", () -> {
            // Each poll advances the main looper by 100 ms so the GIF's timers can run until
            // gifView is hidden again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view(R.id.gifView).getVisibility() == View.GONE;
        });
        // The friend screen reloads with 304 over a total of 300, so the grade text is not capped
        // at the total.
        waitUntil("the reload", () -> "304g/300g".equals(text(friend, R.id.tv_grade)));

        view(R.id.iv_function_water).performClick();
        // After one watering the friend's land reports that it needs no water.
        assertEquals("土地暂时不需要浇水", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weedingAFriendsLandClearsItsGrass() {
        openFriendsOrchard();
        // The friend's land starts with grass, which the weeding must clear.
        assertEquals(View.VISIBLE, view(R.id.layout_grass).getVisibility());

        view(R.id.iv_function_weeding).performClick();
        waitUntil("the weeding GIF", () -> view(R.id.gifView).getVisibility() == View.VISIBLE);
        // Weeding zeroes the friend's weed count and adds 5 to my energy: 120 + 5 = 125.
        assertEquals(0, home(1).get("weed").getAsInt());
        assertEquals(125, home(0).get("use_energy").getAsInt());
        waitUntil("the grass to go", () -> view(R.id.layout_grass).getVisibility() == View.GONE);
    }
}
