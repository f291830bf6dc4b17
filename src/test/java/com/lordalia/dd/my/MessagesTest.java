/*
 * Tests of the message centre and its lists. openMessages waits until the My tab's badge shows the
 * expected unread total, taps the message icon and follows into MyMegActivity. Its buttons open a
 * MyMegListActivity titled by message kind. System messages open a details screen, activity
 * messages a web page. The tests also check that everything opened counts as read afterwards, that
 * 25 system notices load in pages of 10, 10 and 5, and that a banner linking to the notification
 * settings shows while notifications are off.
 */
package com.lordalia.dd.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lordalia.dd.R;
import com.lordalia.dd.ui.MyMegActivity;
import com.lordalia.dd.ui.MyMegDetailsActivity;
import com.lordalia.dd.ui.MyMegListActivity;
import com.lordalia.dd.ui.WebpageActivity;
import com.lordalia.dd.ui.fragment.MyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Messages: the My tab's message icon, the message centre, its lists and details. */
public class MessagesTest extends MyTabTestBase {

    /** The message centre, opened from the My tab once its badge shows {@code badge}. */
    private MyMegActivity openMessages(String badge) {
        // Opened without a nickname, so the wait is on the badge text instead.
        MyFragment my = openMyTab();
        TextView dot = my.findViewById(R.id.tv_red_dot);
        waitUntil("the badge " + badge, () -> badge.equals(dot.getText().toString()));
        my.findViewById(R.id.iv_my_meg_white).performClick();
        // The badge hides as soon as the icon is tapped, before the centre loads.
        assertEquals(View.GONE, dot.getVisibility());
        return follow(home, MyMegActivity.class);
    }

    /**
     * Subtracts the load-more row unconditionally, so an empty list gives -1; it is only used
     * where messages are expected.
     */
    private static int count(MyMegListActivity screen) {
        // The list's adapter holds the messages and, once there are some, the load-more row.
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount() - 1;
    }

    @Test
    public void systemAndActivityMessagesOpenAndGetRead() {
        logIn("13800000001");
        // Badge 3 is two unread system messages plus one activity message, matching the centre's
        // two counts.
        MyMegActivity centre = openMessages("3");
        waitUntil("the unread counts", () -> "2".equals(text(centre, R.id.tv_meg_num)));
        assertEquals("1", text(centre, R.id.tv_bro_num));

        // Opening the system list hides its unread count at once.
        centre.findViewById(R.id.btn_meg_1).performClick();
        assertEquals(View.GONE, centre.findViewById(R.id.tv_meg_num).getVisibility());
        MyMegListActivity system = follow(centre, MyMegListActivity.class);
        assertEquals("系统消息", text(system, R.id.tv_top_title_name));
        // Newest first: row 0 is the shipped-order notice.
        waitUntil("the system messages", () -> count(system) == 3);
        RecyclerView list = system.findViewById(R.id.recyclerView);
        View newest = row(list, 0);
        assertEquals("订单已发货", text(newest, R.id.tv_title));
        newest.performClick();
        MyMegDetailsActivity details = follow(system, MyMegDetailsActivity.class);
        assertEquals("订单已发货", text(details, R.id.tv_title));
        assertEquals("你的红富士已发货", text(details, R.id.tv_des));
        assertEquals("2024-05-03 09:00:00", text(details, R.id.tv_time));

        // An activity message opens WebpageActivity, not the details screen, with its title and a
        // URL under the server's address.
        centre.findViewById(R.id.btn_bro_2).performClick();
        MyMegListActivity activities = follow(centre, MyMegListActivity.class);
        assertEquals("活动消息", text(activities, R.id.tv_top_title_name));
        waitUntil("the activity messages", () -> count(activities) == 1);
        row(activities.findViewById(R.id.recyclerView), 0).performClick();
        Intent page = shadowOf(activities).getNextStartedActivity();
        assertEquals(WebpageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("活动详情", page.getStringExtra("TITLE"));
        assertEquals(server.url() + "act/1.html", page.getStringExtra("URL"));

        // Everything listed is read now: the tab and the centre show no unread messages.
        MyFragment my = openMyTab();
        // The stored user still counts them unread: the badge goes once the fresh profile is in.
        waitUntil("the badge to go", () -> my.findViewById(R.id.tv_red_dot).getVisibility() == View.GONE);
        // A fresh centre fetches the counts again, and both are gone.
        MyMegActivity again = Robolectric.buildActivity(MyMegActivity.class).setup().get();
        waitUntil("the counts", () -> again.findViewById(R.id.tv_meg_num).getVisibility() == View.GONE
                && again.findViewById(R.id.tv_bro_num).getVisibility() == View.GONE);
    }

    @Test
    public void longListsLoadPageAfterPage() {
        // With the three system notices already there, the 22 copies of notice 0 (ids p0 to p21)
        // make 25.
        for (int i = 0; i < 22; i++) {
            JsonObject n = server.state().getAsJsonArray("notices").get(0).getAsJsonObject().deepCopy();
            n.addProperty("notice_id", "p" + i);
            n.addProperty("title", "第" + i + "条");
            server.state().getAsJsonArray("notices").add(n);
        }
        logIn("13800000001");
        // Type 1 opens the same system list that the centre's first button opens.
        MyMegListActivity system = Robolectric.buildActivity(MyMegListActivity.class,
                new Intent(app, MyMegListActivity.class).putExtra("type", 1)).setup().get();
        waitUntil("the first page", () -> count(system) == 10);
        RecyclerView list = system.findViewById(R.id.recyclerView);
        // Scrolling to the load-more row at position 10 fetches page two, and position 20 fetches
        // page three.
        row(list, 10);
        waitUntil("the second page", () -> count(system) == 20);
        row(list, 20);
        waitUntil("the last page", () -> count(system) == 25);
        row(list, 25);
        // After the last page the load-more row at position 25 says 没有更多了 instead of loading
        // again.
        waitUntil("the end of the list", () -> "没有更多了".equals(((TextView) row(list, 25)).getText().toString()));
        // The final row is still an original notice, so the copies sort ahead of it.
        assertEquals("欢迎加入", text(row(list, 24), R.id.tv_title));
    }

    @Test
    public void notificationsOffShowTheBannerThatOpensTheirSettings() {
        logIn("13800000001");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications reported as disabled, the centre shows btn_open_set.
        shadowOf(manager).setNotificationsEnabled(false);
        ActivityController<MyMegActivity> controller = Robolectric.buildActivity(MyMegActivity.class).setup();
        MyMegActivity centre = controller.get();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.btn_open_set).getVisibility());
        // The banner's button opens the app's notification settings, naming the package in the
        // extra.
        centre.findViewById(R.id.btn_bro_open).performClick();
        Intent settings = shadowOf(centre).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));

        shadowOf(manager).setNotificationsEnabled(true);
        // The banner is rechecked on resume: after pause and resume with notifications on, it
        // hides.
        controller.pause().resume();
        assertEquals(View.GONE, centre.findViewById(R.id.btn_open_set).getVisibility());
    }
}
