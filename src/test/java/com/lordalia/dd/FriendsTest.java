package com.lordalia.dd;

import static com.lordalia.dd.farm.FarmTabTest.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lordalia.dd.ui.FriendListActivity;
import com.lordalia.dd.ui.FriendsActivity2;
import com.lordalia.dd.ui.FriendsApplyActivity;
import com.lordalia.dd.ui.FriendsDynamicActivity;
import com.lordalia.dd.ui.OtherHomeActivity;
import com.lordalia.dd.utils.DefaultView;
import com.lordalia.dd.utils.XmlStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

/** The friends overview, the friend list, the activity feed and new friends. */
public class FriendsTest extends AppTestBase {

    /** Butterknife takes the next click only once the main looper has run what a click posted. */
    @Test
    public void overviewShowsActivityAndRankingAndOpensAFriendsHome() {
        logIn("13800000001");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TextView energy = home.findViewById(R.id.tv_grade);
        // Waiting for the home data first means the home screen is loaded before its friends
        // button is used.
        waitUntil("the home data", () -> "120g/500g".equals(energy.getText().toString()));
        home.findViewById(R.id.iv_function_friend).performClick();
        FriendsActivity2 friends = follow(home, FriendsActivity2.class);

        RecyclerView rank = friends.findViewById(R.id.rv_friends_rank);
        // rows counts data rows only, so the header and load-more rows do not count towards the
        // two.
        waitUntil("the ranking", () -> rows(rank) == 2);
        assertEquals("果友", text(row(rank, 0), R.id.tv_user_name));
        assertEquals("300g", text(row(rank, 0), R.id.tv_user_num));
        assertEquals(View.VISIBLE, row(rank, 0).findViewById(R.id.iv_rank).getVisibility());
        assertEquals("果园主", text(row(rank, 1), R.id.tv_user_name));
        assertEquals("苹果树", text(row(rank, 1), R.id.tv_user_des));
        assertEquals(View.VISIBLE, row(rank, 1).findViewById(R.id.iv_rank).getVisibility());
        // The latest activity on the user's trees, and user 3's request waiting.
        waitUntil("the latest activity", () -> "果友".equals(text(friends.getWindow().getDecorView(), R.id.tv_friends_dynamic_name)));
        assertEquals("收取12g", text(friends.getWindow().getDecorView(), R.id.tv_friends_dynamic_des));
        assertEquals("1", text(friends.getWindow().getDecorView(), R.id.tv_friends_new_num));

        // The queue still holds what the screen started earlier, which would otherwise be taken
        // for a start caused by the click.
        forgetStarts(friends);
        row(rank, 1).performClick();
        // Row 1 is 果园主, the logged-in user, and tapping one's own row starts nothing.
        assertNull("the own row opens nothing", shadowOf(friends).getNextStartedActivity());
        row(rank, 0).performClick();
        Intent friendHome = shadowOf(friends).getNextStartedActivity();
        assertEquals(OtherHomeActivity.class.getName(), friendHome.getComponent().getClassName());
        assertEquals("2", friendHome.getStringExtra("UID"));
        // The friend's home opens with user id 2 and type 222.
        assertEquals(222, friendHome.getIntExtra("TYPE", -1));

        friends.findViewById(R.id.btn_more_friends).performClick();
        follow(friends, FriendListActivity.class);
    }

    @Test
    public void friendListOpensAFriendWithATreeOnly() {
        // Frames are drawn, for the pull below.
        ShadowView.setUseRealDrawTraversals(true);
        // User 2 is 果友, so in this list the first row is the user's own.
        logIn("13800000002");
        FriendsActivity2 friends = Robolectric.buildActivity(FriendsActivity2.class).setup().get();
        friends.findViewById(R.id.btn_more_friends).performClick();
        FriendListActivity list = follow(friends, FriendListActivity.class);

        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitUntil("the friend list", () -> rows(rows) == 2);
        // The user's own novice tree counts as no tree.
        assertEquals("果友", text(row(rows, 0), R.id.tv_user_name));
        forgetStarts(list);
        // Tapping the own row only shows a toast, because a novice tree counts as no tree.
        row(rows, 0).performClick();
        assertEquals("该好友暂未领树，无法查看", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        // Row 1 is user 1, who has a tree, so the tap opens that user's home.
        row(rows, 1).performClick();
        Intent friendHome = shadowOf(list).getNextStartedActivity();
        assertEquals(OtherHomeActivity.class.getName(), friendHome.getComponent().getClassName());
        assertEquals("1", friendHome.getStringExtra("UID"));

        // Reaching the end asked for page 2, which was empty.
        waitUntil("the end of the list", () -> "没有更多了".equals(listText(rows, 2)));
        // Ten friends made meanwhile show after a pull, ten to a page.
        JsonArray users = server.state().getAsJsonArray("users");
        // Copies of the fourth user with ids 5 to 14, each with a copy of the first friend link
        // moved to the new id, make 12 friends in total.
        for (int i = 5; i <= 14; i++) {
            JsonObject u = users.get(3).getAsJsonObject().deepCopy();
            u.addProperty("user_id", String.valueOf(i));
            users.add(u);
            JsonObject f = server.state().getAsJsonArray("friends").get(0).getAsJsonObject().deepCopy();
            f.addProperty("user_id", String.valueOf(i));
            server.state().getAsJsonArray("friends").add(f);
        }
        pull(list.findViewById(R.id.swipeRefreshLayout));
        // After the pull the first page holds 10 of the 12 friends.
        waitUntil("the first page", () -> rows(rows) == 10);
        // Position 10 is the load-more row after the 10 data rows, so bringing it into view asks
        // for page 2.
        rows.scrollToPosition(10);
        waitUntil("the second page", () -> rows(rows) == 12);
    }

    @Test
    public void agreeingToARequestMakesFriendsAndReloadsTheRanking() {
        logIn("13800000001");
        FriendsActivity2 friends = Robolectric.buildActivity(FriendsActivity2.class).setup().get();
        RecyclerView rank = friends.findViewById(R.id.rv_friends_rank);
        waitUntil("the ranking", () -> rows(rank) == 2);
        friends.findViewById(R.id.btn_friends_new_meg).performClick();
        // peek leaves the intent in the queue for follow and keeps it to hand back as the request
        // in receiveResult later.
        Intent open = shadowOf(friends).peekNextStartedActivity();
        FriendsApplyActivity apply = follow(friends, FriendsApplyActivity.class);

        RecyclerView requests = apply.findViewById(R.id.recyclerView);
        waitUntil("the request", () -> rows(requests) == 1);
        assertEquals("新果友", text(row(requests, 0), R.id.tv_user_name));
        assertEquals("我是新果友", text(row(requests, 0), R.id.tv_des));
        row(requests, 0).findViewById(R.id.btn_add_friends).performClick();
        // The button's text changes once the server has accepted the agreement.
        waitUntil("the agreement", () -> "已同意".equals(text(row(requests, 0), R.id.btn_add_friends)));
        // The request from user 3 to user 1 now has status 2.
        assertEquals("2", request("3", "1").get("status").getAsString());

        // Back on the overview, the new friend is ranked, with energy to gather.
        shadowOf(friends).receiveResult(open, android.app.Activity.RESULT_OK, null);
        waitUntil("the new friend in the ranking", () -> rows(rank) == 3);
        assertEquals("新果友", text(row(rank, 2), R.id.tv_user_name));
        assertEquals(View.VISIBLE, row(rank, 2).findViewById(R.id.iv_function).getVisibility());
        assertEquals(View.VISIBLE, row(rank, 2).findViewById(R.id.iv_rank).getVisibility());
    }

    @Test
    public void activityFeedGroupsByDayAndShowsEmptyAndFailure() {
        // Frames are drawn, for the pull below.
        ShadowView.setUseRealDrawTraversals(true);
        logIn("13800000001");
        FriendsActivity2 friends = Robolectric.buildActivity(FriendsActivity2.class).setup().get();
        friends.findViewById(R.id.btn_friends_more_dynamic).performClick();
        FriendsDynamicActivity feed = follow(friends, FriendsDynamicActivity.class);

        RecyclerView days = feed.findViewById(R.id.recyclerView);
        // Each data row is a day, and the seed activity falls on two days.
        waitUntil("two days of activity", () -> rows(days) == 2);
        // Position 0 is the header.
        assertEquals("2024-05-02", text(row(days, 1), R.id.tv_dynmiac_day));
        // Each day row holds its own nested list of that day's entries.
        RecyclerView entries = row(days, 1).findViewById(R.id.recyclerView);
        assertEquals("果友", text(row(entries, 0), R.id.tv_user_name));
        assertEquals("收取了你12g能量", text(row(entries, 0), R.id.tv_user_des));
        assertEquals("2024-05-01", text(row(days, 2), R.id.tv_dynmiac_day));

        // Ten more days of activity show after a pull, ten days to a page.
        waitUntil("the end of the list", () -> "没有更多了".equals(listText(days, 3)));
        JsonArray dynamics = server.state().getAsJsonArray("dynamics");
        // Ten copies dated 2024-05-03 to 2024-05-12 at 09:00 make 12 days; %02d pads the day, so
        // day 3 becomes 03.
        for (int i = 3; i <= 12; i++) {
            JsonObject d = dynamics.get(0).getAsJsonObject().deepCopy();
            d.addProperty("create_time", String.format("2024-05-%02d 09:00:00", i));
            dynamics.add(d);
        }
        pull(feed.findViewById(R.id.swipeRefreshLayout));
        waitUntil("the first page", () -> rows(days) == 10);
        // The newest day, 2024-05-12, comes first, right after the header.
        assertEquals("2024-05-12", text(row(days, 1), R.id.tv_dynmiac_day));
        // Position 11 is the load-more row after the header and ten days, and scrolling to it asks
        // for page 2.
        days.scrollToPosition(11);
        waitUntil("the second page", () -> rows(days) == 12);

        logIn("13800000002");
        FriendsDynamicActivity empty = Robolectric.buildActivity(FriendsDynamicActivity.class).setup().get();
        DefaultView emptyView = empty.findViewById(R.id.defaultView);
        // User 2 has no activity, so the empty view appears with one child and no reload view.
        waitUntil("the empty view", () -> emptyView.getChildCount() == 1);
        assertNull(emptyView.findViewById(R.id.reloadView));

        // Port 1 on the loopback address has nothing listening, so the next screen's request fails
        // at once and the reload view appears.
        XmlStorage.setValue("base_url", "http://127.0.0.1:1/");
        FriendsDynamicActivity failed = Robolectric.buildActivity(FriendsDynamicActivity.class).setup().get();
        DefaultView failedView = failed.findViewById(R.id.defaultView);
        waitUntil("the failure view", () -> failedView.findViewById(R.id.reloadView) != null);
    }

    /** The friend request from one user to the other, from the server's state. */
    private JsonObject request(String from, String to) {
        // The direction matters: the match needs user_id equal to from and friend_id equal to to.
        // Returns null when no such link exists.
        for (JsonElement e : server.state().getAsJsonArray("friends")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("user_id").getAsString().equals(from) && f.get("friend_id").getAsString().equals(to)) return f;
        }
        return null;
    }

    /** Drops what the activity started so far (such as its permission request). */
    static void forgetStarts(android.app.Activity activity) {
        // Each call removes one started intent, so the loop ends once the queue is empty.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The number of data rows (view type 0), leaving out headers and the load-more row. */
    static int rows(RecyclerView list) {
        int n = 0;
        // A list with no adapter counts as having no rows instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 0) n++;
        }
        return n;
    }

    static View row(RecyclerView list, int position) {
        // Unlike the row helper in the comments tests, this one forces no layout. It fails with a
        // NullPointerException when the position has not been laid out yet.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls the list down: its spinner, at whose end the list hears the pull, runs as frames are drawn. */
    static void pull(View swipeRefreshLayout) {
        // One second of main-looper time lets the spinner's animation run to its end, where the
        // refresh listener is called.
        pullDown(swipeRefreshLayout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The text of the row at that position, such as the load-more row's. */
    static String listText(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns an empty string while the row is not laid out, so it can be polled. The item
        // view must itself be a TextView, as the load-more row's is.
        return holder == null ? "" : ((TextView) holder.itemView).getText().toString();
    }
}
