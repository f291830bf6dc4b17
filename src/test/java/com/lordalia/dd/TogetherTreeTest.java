/*
 * Exercises the jointly planted tree under Robolectric against the test server: viewing it,
 * gathering a bubble, weeding, watering, dissolving it, and handling invitations. Tests log in as
 * different users and open OtherHomeActivity with TYPE 223, the joint-tree mode, through
 * openTogether or openJointTree. After clicking through, they compare the screen's labels with the
 * records in server.state(), which cross and user look up by id. A user switch inside one test
 * just logs in again and builds a new screen.
 */
package com.lordalia.dd;

import static com.lordalia.dd.FriendsTest.row;
import static com.lordalia.dd.FriendsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lordalia.dd.ui.InviteMeActivity;
import com.lordalia.dd.ui.OrchardActivity;
import com.lordalia.dd.ui.OtherHomeActivity;
import com.lordalia.dd.ui.SearchInviteTreeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The joint tree, invitations to it and inviting a friend. */
public class TogetherTreeTest extends AppTestBase {

    /** Butterknife takes the next click only once the main looper has run what a click posted. */
    @Test
    public void jointTreeShowsBothAndCollectsABubble() {
        logIn("13800000001");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TextView energy = home.findViewById(R.id.tv_grade);
        // Waits for user 1's own tree to load before opening the joint tree, so that its different
        // numbers below prove that the joint data was loaded.
        waitUntil("the home data", () -> "120g/500g".equals(energy.getText().toString()));
        home.findViewById(R.id.iv_function_together).performClick();
        Intent open = shadowOf(home).peekNextStartedActivity();
        // TYPE 223 is the extra that opens OtherHomeActivity as the joint tree; openTogether sends
        // the same value.
        assertEquals(223, open.getIntExtra("TYPE", -1));
        OtherHomeActivity together = follow(home, OtherHomeActivity.class);

        View root = together.getWindow().getDecorView();
        waitUntil("the joint tree", () -> "200g/1000g".equals(text(root, R.id.tv_grade)));
        // With a partner, the second photo shows, the invite button is hidden, one grass image is
        // visible and the other is not.
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_user_photo2).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.iv_function_together_yq).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_grass_1).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.iv_grass_2).getVisibility());

        ViewGroup bubbles = root.findViewById(R.id.custom_view);
        waitUntil("the bubble", () -> bubbles.getChildCount() == 1);
        root.findViewById(R.id.iv_tree).performClick();
        waitUntil("the tree's hint", () -> "我渴了".equals(text(root, R.id.tv_tree_hint)));
        bubbles.getChildAt(0).performClick();
        // Gathering the single bubble raises the joint energy from 200g to 206g, and cross 1's
        // "ues" list is then empty, so the bubble came from that list.
        waitUntil("the gathered energy", () -> "206g/1000g".equals(text(root, R.id.tv_grade)));
        assertEquals(0, cross(1).getAsJsonArray("ues").size());

        root.findViewById(R.id.iv_function_goods).performClick();
        // The orchard is opened with ID 1, the ct_id of the joint record that cross(1) reads.
        assertEquals(1, shadowOf(together).peekNextStartedActivity().getIntExtra("ID", -1));
        OrchardActivity orchard = follow(together, OrchardActivity.class);
        // The orchard shows the joint tree's 206g, not the user's own energy.
        waitUntil("the joint tree's orchard", () -> "已收集养料206g".equals(text(orchard, R.id.tv_energy)));
    }

    @Test
    public void weedingAndWateringTheJointTree() {
        View root = openJointTree("13800000001", "200g/1000g");
        root.findViewById(R.id.iv_function_weeding).performClick();
        waitUntil("the weeding to play", () -> root.findViewById(R.id.gifView).getVisibility() == View.VISIBLE);
        // Weeding raises cross 1's use_energy from the 200g shown to 205, which user 2 sees below
        // as 205g/1000g.
        assertEquals(1, cross(1).get("weed").getAsInt());
        assertEquals(205, cross(1).get("use_energy").getAsInt());
        // Another tap while the weeding plays is refused.
        root.findViewById(R.id.iv_function_weeding).performClick();
        assertEquals("正在铲草...", ShadowToast.getTextOfLatestToast());
        // When the weeding animation ends the screen reloads, and the first grass image hides.
        waitUntil("the reload", () -> root.findViewById(R.id.iv_grass_1).getVisibility() == View.INVISIBLE);

        // Logs in as user 2, the partner, to water the same tree.
        View water = openJointTree("13800000002", "205g/1000g");
        water.findViewById(R.id.iv_function_water).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_sure).performClick();
        // friend_water drops to 0 once the watering has been recorded.
        waitUntil("the watering", () -> cross(1).get("friend_water").getAsInt() == 0);
        assertEquals(295, user("2").getAsJsonObject("home").get("use_energy").getAsInt());
    }

    @Test
    public void weedingNeedsAJointTreeWithWeedsAndTheOrchardATree() {
        // User 4's tree has no partner, so weeding is refused and the orchard reports no tree
        // seed.
        View alone = openJointTree("13800000004", "10g/100g");
        alone.findViewById(R.id.iv_function_weeding).performClick();
        assertEquals("暂未和他人合种", ShadowToast.getTextOfLatestToast());
        alone.findViewById(R.id.iv_function_goods).performClick();
        assertEquals("您当前还未领取树种", ShadowToast.getTextOfLatestToast());
        // Without any tree, the seed comes first.
        user("4").getAsJsonObject("home").add("uts", new JsonArray());
        View seedless = openJointTree("13800000004", "10g/100g");
        seedless.findViewById(R.id.iv_function_weeding).performClick();
        assertEquals("请先领取种子", ShadowToast.getTextOfLatestToast());
        seedless.findViewById(R.id.iv_function_goods).performClick();
        assertEquals("您当前还未领取树种", ShadowToast.getTextOfLatestToast());

        // With weed set to 0 on cross 1, the partnered user is told that the land needs no
        // weeding.
        cross(1).addProperty("weed", 0);
        View clean = openJointTree("13800000001", "200g/1000g");
        clean.findViewById(R.id.iv_function_weeding).performClick();
        assertEquals("土地暂时不需要除草", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dissolvingTheJointTreeRemovesIt() {
        View root = openJointTree("13800000001", "200g/1000g");
        root.findViewById(R.id.iv_function_together).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The confirmation states the 50g cost of dissolving.
        assertEquals("解除合种需要扣除您50g能量", ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
        ask.findViewById(R.id.btn_dialog_right).performClick();
        // The invite button coming back means the tree is shown without a partner again.
        waitUntil("the tree alone again", () -> root.findViewById(R.id.iv_function_together_yq).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.iv_user_photo2).getVisibility());
        // The joint record is removed from the server, so cross returns null.
        assertNull(cross(1));
        assertEquals(70, user("1").getAsJsonObject("home").get("use_energy").getAsInt());
    }

    @Test
    public void agreeingToAnInvitationMakesAJointTree() {
        logIn("13800000003");
        OtherHomeActivity together = openTogether();
        View root = together.getWindow().getDecorView();
        // The red dot counts the invitations waiting for user 3.
        waitUntil("the invitation count", () -> "1".equals(text(root, R.id.tv_red_dot)));
        root.findViewById(R.id.iv_function_together).performClick();
        // The start intent is kept so that the invitation screen's result can be handed back
        // below.
        Intent open = shadowOf(together).peekNextStartedActivity();
        InviteMeActivity invites = follow(together, InviteMeActivity.class);

        RecyclerView list = invites.findViewById(R.id.recyclerView);
        waitUntil("the invitation", () -> rows(list) == 1);
        assertEquals("小树苗", text(row(list, 0), R.id.tv_user_name));
        row(list, 0).findViewById(R.id.btn_add_friends).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        waitUntil("the screen to close", invites::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(invites).getResultCode());
        // Agreeing sets cross 2's status to 2; refusing gives 4.
        assertEquals(2, cross(2).get("status").getAsInt());

        // Robolectric does not carry a finished screen's result back on its own, so RESULT_OK is
        // delivered here, and the joint tree reloads.
        shadowOf(together).receiveResult(open, Activity.RESULT_OK, null);
        waitUntil("the joint tree", () -> root.findViewById(R.id.iv_user_photo2).getVisibility() == View.VISIBLE);
        // The new joint tree starts at 0g of 1000g.
        assertEquals("0g/1000g", text(root, R.id.tv_grade));
    }

    @Test
    public void refusingAnInvitation() {
        logIn("13800000003");
        InviteMeActivity invites = Robolectric.buildActivity(InviteMeActivity.class).setup().get();
        RecyclerView list = invites.findViewById(R.id.recyclerView);
        waitUntil("the invitation", () -> rows(list) == 1);
        row(list, 0).findViewById(R.id.btn_add_friends).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_reject).performClick();
        waitUntil("the refusal", () -> "已拒绝".equals(text(row(list, 0), R.id.btn_add_friends)));
        assertEquals(4, cross(2).get("status").getAsInt());
    }

    @Test
    public void invitingAFriendToCoPlant() {
        logIn("13800000003");
        OtherHomeActivity together = openTogether();
        View root = together.getWindow().getDecorView();
        // User 3 has no partner yet, so the screen shows its own 40g/300g tree and the invite
        // button.
        waitUntil("the tree", () -> "40g/300g".equals(text(root, R.id.tv_grade)));
        root.findViewById(R.id.iv_function_together_yq).performClick();
        SearchInviteTreeActivity search = follow(together, SearchInviteTreeActivity.class);

        RecyclerView list = search.findViewById(R.id.recyclerView);
        waitUntil("the friends", () -> rows(list) == 1);
        assertEquals("小树苗", text(row(list, 0), R.id.tv_user_name));
        assertEquals("邀请", text(row(list, 0), R.id.btn_add_friends));
        row(list, 0).findViewById(R.id.btn_add_friends).performClick();
        // The label changes to invited once the server has accepted the invitation.
        waitUntil("the invitation", () -> "已邀请".equals(text(row(list, 0), R.id.btn_add_friends)));

        // The friend finds it among the invitations.
        logIn("13800000004");
        InviteMeActivity invites = Robolectric.buildActivity(InviteMeActivity.class).setup().get();
        RecyclerView got = invites.findViewById(R.id.recyclerView);
        waitUntil("the invitation", () -> rows(got) == 1);
        assertEquals("新果友", text(row(got, 0), R.id.tv_user_name));
    }

    private OtherHomeActivity openTogether() {
        Intent intent = new Intent(app, OtherHomeActivity.class).putExtra("TYPE", 223);
        return Robolectric.buildActivity(OtherHomeActivity.class, intent).setup().get();
    }

    /** The joint tree screen of that user, once it shows that energy. */
    private View openJointTree(String phone, String grade) {
        logIn(phone);
        View root = openTogether().getWindow().getDecorView();
        waitUntil("the joint tree", () -> grade.equals(text(root, R.id.tv_grade)));
        return root;
    }

    /**
     * Linear search of "crosses" by ct_id; returning null when no record matches is what the
     * dissolve test relies on.
     */
    private JsonObject cross(int id) {
        for (JsonElement e : server.state().getAsJsonArray("crosses")) {
            if (e.getAsJsonObject().get("ct_id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Linear search of "users" by user_id compared as a string, null when absent.
     */
    private JsonObject user(String id) {
        for (JsonElement e : server.state().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }
}
