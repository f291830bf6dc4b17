package com.lordalia.dd;

import static com.lordalia.dd.FriendsTest.row;
import static com.lordalia.dd.FriendsTest.rows;
import static com.lordalia.dd.FriendsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lordalia.dd.ui.FriendsActivity2;
import com.lordalia.dd.ui.SearchFriendsActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9, jobs 5 to 8: adding friends by search, by QR code and from the contacts. */
public class SearchFriendsTest extends AppTestBase {

    /** Butterknife takes the next click only once the main looper has run what a click posted. */
    @After
    public void runWhatTheLastClickPosted() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchingAndAddingSendsARequestThatWaits() {
        logIn("13800000002");
        FriendsActivity2 friends = Robolectric.buildActivity(FriendsActivity2.class).setup().get();
        friends.findViewById(R.id.iv_top_title_more).performClick();
        SearchFriendsActivity search = follow(friends, SearchFriendsActivity.class);
        assertEquals("我的ID号DD000002", text(search.getWindow().getDecorView(), R.id.tv_id));

        RecyclerView found = search.findViewById(R.id.recyclerView);
        ((EditText) search.findViewById(R.id.et_search)).setText("13800000003");
        waitUntil("the search result", () -> rows(found) == 1);
        assertEquals("新果友", text(row(found, 0), R.id.tv_user_name));
        assertEquals("添加好友", text(row(found, 0), R.id.btn_add_friends));

        row(found, 0).findViewById(R.id.btn_add_friends).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("我是果友", ((EditText) dialog.findViewById(R.id.et_context)).getText().toString());
        dialog.findViewById(R.id.btn_send).performClick();
        waitUntil("the request to wait", () -> "等待通过".equals(text(row(found, 0), R.id.btn_add_friends)));
        JsonObject request = request("2", "3");
        assertEquals(3, request.get("type").getAsInt());
        assertEquals("我是果友", request.get("des").getAsString());

        // A fresh search reads every state from the server.
        ((EditText) search.findViewById(R.id.et_search)).setText("DD00000");
        waitUntil("the other users", () -> rows(found) == 3);
        assertEquals("已是好友", text(row(found, 0), R.id.btn_add_friends));
        assertEquals("等待通过", text(row(found, 1), R.id.btn_add_friends));
        assertEquals("添加好友", text(row(found, 2), R.id.btn_add_friends));
    }

    @Test
    public void enterOnAnEmptyBoxAsksForText() {
        logIn("13800000001");
        SearchFriendsActivity search = Robolectric.buildActivity(SearchFriendsActivity.class).setup().get();
        EditText box = search.findViewById(R.id.et_search);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }

    /** The friend request from one user to the other, from the server's state. */
    private JsonObject request(String from, String to) {
        for (JsonElement e : server.state().getAsJsonArray("friends")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("user_id").getAsString().equals(from) && f.get("friend_id").getAsString().equals(to)) return f;
        }
        throw new AssertionError("no request from " + from + " to " + to);
    }
}
