package com.lordalia.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lordalia.dd.ui.CommentAllChildActivity;
import com.lordalia.dd.ui.CommentAllParentActivity;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.ShowImageListActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import server.StandInServer;

/** The comments on a fruit: the list, posting, replies, deleting, reporting and pictures. */
public class CommentsTest extends AppTestBase {

    /** The fruit screens open all comments on fruit 11 with these extras (type 3 is fruit). */
    private CommentAllParentActivity openComments() {
        // Logging in has to come before the activity is built, because setup() runs the whole
        // start-up and the first list request at once.
        logIn("13800000001");
        Intent intent = new Intent(app, CommentAllParentActivity.class).putExtra("TYPE", 3).putExtra("ID", "11");
        // setup() takes the activity through create, start and resume, so the first page is
        // already being fetched when it returns.
        CommentAllParentActivity activity = Robolectric.buildActivity(CommentAllParentActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list fills asynchronously from the server, so the helper waits until the adapter
        // holds at least one item before any test reads rows.
        waitUntil("the comments", () -> list.getAdapter().getItemCount() > 0);
        return activity;
    }

    /** Opens the replies to the second comment, once they are shown. */
    private static CommentAllChildActivity openReplies(CommentAllParentActivity activity) {
        // Position 1 is the second comment. The click goes to its R.id.layout child, not the row
        // itself, and follow takes the activity that this click started.
        row(activity.findViewById(R.id.recyclerView), 1).findViewById(R.id.layout).performClick();
        CommentAllChildActivity replies = follow(activity, CommentAllChildActivity.class);
        RecyclerView replyList = replies.findViewById(R.id.recyclerView);
        // The replies screen loads its own list asynchronously as well, so the wait keeps tests
        // from reading an empty adapter.
        waitUntil("the replies", () -> replyList.getAdapter().getItemCount() > 0);
        return replies;
    }

    /** The row at that list position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolling only requests a layout. Idling the main looper runs the posted work, and the
        // exact measure and layout at the list's current size then force the holder at that
        // position to be bound.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null when nothing is laid out at that position, for example past the last item.
        // Callers such as rowText pass that null on instead of failing.
        return holder == null ? null : holder.itemView;
    }

    /** The text of that view of the row, or null while there is no such row. */
    private static String rowText(View row, int id) {
        // Tolerates a null row so that it can be polled inside waitUntil before the row exists:
        // the comparison with a string is then just false.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The options sheet is a DialogFragment tagged "DIALOG". Idling first lets the fragment
     * transaction commit, otherwise findFragmentByTag would still return null.
     */
    private static Dialog fragmentDialog(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG");
        assertNotNull("no dialog", fragment);
        return fragment.getDialog();
    }

    /** Types the text into the comment box that the bar opened and sends it. */
    private static void send(String text) {
        // The comment box is a plain Dialog, not a fragment, so it is found as the latest dialog
        // shown rather than through the fragment manager.
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        ((EditText) box.findViewById(R.id.et_comment)).setText(text);
        box.findViewById(R.id.btn_send).performClick();
        // The box closes after send even when the text is blank, which the blank-text test depends
        // on.
        assertFalse(box.isShowing());
    }

    /**
     * The live array in the server's state: adding to it changes what the next request returns,
     * and the tests read back what the app posted.
     */
    private JsonArray comments() {
        return server.state().getAsJsonArray("comments");
    }

    /**
     * Linear scan by content that returns the first match, or null when none matches. The null is
     * how the delete test shows that a comment is gone.
     */
    private JsonObject comment(String content) {
        for (JsonElement e : comments()) {
            if (e.getAsJsonObject().get("content").getAsString().equals(content)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void allCommentsShowTheirRowsRefreshAndLoadEveryPage() {
        // 11 more comments than the seed's two on fruit 11: two pages of 10.
        for (int i = 1; i <= 11; i++) {
            // Copying a seed comment keeps every field the server returns. Ids 101 to 111 and
            // contents 评论1 to 评论11 tell the copies apart, which makes 13 comments on fruit 11.
            JsonObject c = comment("第二次买了，还是很新鲜").deepCopy();
            c.addProperty("comment_id", String.valueOf(100 + i));
            c.addProperty("content", "评论" + i);
            comments().add(c);
        }
        CommentAllParentActivity activity = openComments();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The last copy added, 评论11, is the newest and heads page 1.
        assertEquals("评论11", rowText(row(list, 0), R.id.tv_content));

        // Reaching the end loads page 2, whose last row is the oldest comment, then finds no more.
        row(list, 10);
        // 14 is the 13 comments plus the load-more row.
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 14);
        // Position 12 is the 13th and last comment, the oldest seed comment.
        View last = row(list, 12);
        assertEquals("果友", rowText(last, R.id.tv_user_name));
        assertEquals("苹果很甜，物流也快", rowText(last, R.id.tv_content));
        assertEquals("36", rowText(last, R.id.tv_eyes_num));
        assertEquals("2024-05-02", rowText(last, R.id.tv_user_time));
        assertEquals("2", rowText(last, R.id.tv_comment));
        // The nested list in a comment row holds its pictures, and this seed comment has two of
        // them.
        assertEquals(2, ((RecyclerView) last.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Position 13 is the load-more row, whose item view is itself a TextView. Its text changes
        // once a request for page 3 comes back empty.
        waitUntil("the end of the list", () -> "没有更多了".equals(((TextView) row(list, 13)).getText().toString()));

        // Pulling down shows page 1 afresh, with what was posted meanwhile on top.
        JsonObject c = comment("评论1").deepCopy();
        // Id 200 is above every other comment id, so this copy counts as the newest.
        c.addProperty("comment_id", "200");
        c.addProperty("content", "刚刚的评论");
        comments().add(c);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        refresh(swipe);
        // 11 is a fresh first page of 10 plus the load-more row, and the comment added meanwhile
        // is at the top.
        waitUntil("the refreshed list", () -> list.getAdapter().getItemCount() == 11
                && "刚刚的评论".equals(rowText(row(list, 0), R.id.tv_content)));
        // The spinner must be off once the reload ends, even though the pull was started through
        // the listener and not by a gesture.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aPullThatFailsOnTheNetworkLetsTheNextPullReload() throws Exception {
        CommentAllParentActivity activity = openComments();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        CommentAllChildActivity replies = openReplies(activity);
        RecyclerView replyList = replies.findViewById(R.id.recyclerView);

        // With the server gone, both pulls fail; once it is back, the next pulls reload both lists.
        server.shutdown();
        refresh(activity.findViewById(R.id.swipeRefreshLayout));
        refresh(replies.findViewById(R.id.swipeRefreshLayout));
        // A failed pull leaves nothing on screen to wait for, so the test waits one second of real
        // time instead.
        long failed = System.currentTimeMillis() + 1000;
        waitUntil("the failures", () -> System.currentTimeMillis() > failed);
        // The new server is reached through the URL stored under base_url, and refreshUrl has each
        // open screen take up that stored URL before it pulls again.
        server = new StandInServer();
        server.start();
        XmlStorage.getInstance(app).setValue("base_url", server.url());
        activity.refreshUrl();
        replies.refreshUrl();
        refresh(activity.findViewById(R.id.swipeRefreshLayout));
        refresh(replies.findViewById(R.id.swipeRefreshLayout));
        // Both lists filling again shows that the failed pulls left neither screen stuck in a
        // refreshing state.
        waitUntil("both lists again", () -> list.getAdapter().getItemCount() > 0 && replyList.getAdapter().getItemCount() > 0);
    }

    /** What a pull-down does once the circle is released. */
    private static void refresh(SwipeRefreshLayout swipe) {
        try {
            // The listener sits in the private field mListener, and calling it directly skips the
            // drag gesture and its animation. A lookup failure becomes an AssertionError, so
            // callers need not declare checked exceptions.
            Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
            field.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) field.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aPostedCommentIsListedAndBlankTextIsNotSent() {
        CommentAllParentActivity activity = openComments();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // The bar at the bottom of the screen opens the comment box that send types into.
        activity.findViewById(R.id.layout_comment).performClick();
        send("   ");
        shadowOf(Looper.getMainLooper()).idle();
        // The server still holds its four seed comments, so whitespace-only text was never posted.
        assertEquals(4, comments().size());

        activity.findViewById(R.id.layout_comment).performClick();
        send("很好吃");
        waitUntil("the new comment on top", () -> "很好吃".equals(rowText(row(list, 0), R.id.tv_content)));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // A comment posted a moment ago shows 刚刚 instead of a date.
        assertEquals("刚刚", rowText(row(list, 0), R.id.tv_user_time));
        JsonObject posted = comment("很好吃");
        // User 1 is the one logged in with 13800000001. Type 3 and data id 11 come from the
        // screen's extras, and a reply_comment_id of 0 marks a top-level comment.
        assertEquals("1", posted.get("user_id").getAsString());
        assertEquals("3", posted.get("type").getAsString());
        assertEquals("11", posted.get("data_id").getAsString());
        assertEquals("0", posted.get("reply_comment_id").getAsString());
    }

    @Test
    public void repliesAreListedAndAReplyToAReplyReloadsBothScreens() {
        CommentAllParentActivity activity = openComments();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        CommentAllChildActivity replies = openReplies(activity);
        RecyclerView replyList = replies.findViewById(R.id.recyclerView);
        // The header of the replies screen shows the comment being replied to, the seed comment
        // with id 1.
        assertEquals("苹果很甜，物流也快", ((TextView) replies.findViewById(R.id.tv_content)).getText().toString());
        // Each reply reads as author, 回复, the person replied to, a colon, then the text.
        assertEquals("果友回复果园主:下次还来", rowText(row(replyList, 0), R.id.tv_content));
        assertEquals("果园主回复果友:谢谢支持", rowText(row(replyList, 1), R.id.tv_content));

        // Someone else's reply offers 回复 and 举报; the reply goes to its author in this thread.
        row(replyList, 0).performClick();
        Dialog options = fragmentDialog(replies);
        assertEquals(View.VISIBLE, options.findViewById(R.id.tv_reply).getVisibility());
        options.findViewById(R.id.tv_reply).performClick();
        // The logged-in user, 果园主, is replying to 果友's reply.
        send("欢迎再来");
        waitUntil("the new reply", () -> "果园主回复果友:欢迎再来".equals(rowText(row(replyList, 0), R.id.tv_content)));
        JsonObject reply = comment("欢迎再来");
        // The reply is stored under the thread's top comment, id 1, and addressed to user 2, the
        // author of the reply that was tapped.
        assertEquals("1", reply.get("reply_comment_id").getAsString());
        assertEquals("2", reply.get("reply_user_id").getAsString());
        // RESULT_OK is how the comments list learns that it must reload.
        assertEquals(Activity.RESULT_OK, shadowOf(replies).getResultCode());

        // Back on the list, the comment counts three replies.
        replies.finish();
        // Robolectric does not hand the result back when an activity finishes, so the test
        // delivers RESULT_OK to the list itself.
        shadowOf(activity).receiveResult(new Intent(activity, CommentAllChildActivity.class), Activity.RESULT_OK, null);
        // The reply count on the thread's row goes from 2 to 3 after the reload.
        waitUntil("the reloaded list", () -> "3".equals(rowText(row(list, 1), R.id.tv_comment)));
    }

    @Test
    public void myCommentCanBeDeletedAndAnothersReported() {
        CommentAllParentActivity activity = openComments();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // My comment (the newest) offers only 删除.
        row(list, 0).findViewById(R.id.iv_more).performClick();
        fragmentDialog(activity).findViewById(R.id.tv_del).performClick();
        // Two items are left: the one remaining comment on fruit 11 plus the load-more row.
        waitUntil("the row gone", () -> list.getAdapter().getItemCount() == 2
                && "苹果很甜，物流也快".equals(rowText(row(list, 0), R.id.tv_content)));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The deleted comment is also gone from the server's state, not just from the list.
        assertNull(comment("第二次买了，还是很新鲜"));

        // Someone else's comment in the list offers 举报 but no 回复.
        row(list, 0).findViewById(R.id.iv_more).performClick();
        Dialog options = fragmentDialog(activity);
        // On the list, the options sheet hides 回复 even for someone else's comment, while the
        // replies screen shows it.
        assertEquals(View.GONE, options.findViewById(R.id.tv_reply).getVisibility());
        options.findViewById(R.id.tv_report).performClick();
        waitUntil("the report", () -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        // The first report stored names comment 1 and the reporting user 1.
        JsonObject report = server.state().getAsJsonArray("comment_reports").get(0).getAsJsonObject();
        assertEquals("1", report.get("comment_id").getAsString());
        assertEquals("1", report.get("user_id").getAsString());

        // A second report of the same comment is refused with the server's message.
        row(list, 0).findViewById(R.id.iv_more).performClick();
        // Reporting the same comment again gets a refusal from the server, and the app shows the
        // server's message as a toast.
        fragmentDialog(activity).findViewById(R.id.tv_report).performClick();
        waitUntil("the refusal", () -> "您已举报过该评论".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCommentsPictureOpensTheViewerAtItWithoutDelete() {
        CommentAllParentActivity activity = openComments();
        // Row 1 is the seed comment with two pictures, and this nested list is where they are
        // shown.
        RecyclerView pictures = row(activity.findViewById(R.id.recyclerView), 1).findViewById(R.id.recyclerView);
        // Tapping the second picture has to open the viewer at index 1, not at the start.
        row(pictures, 1).performClick();
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertEquals(1, intent.getIntExtra("imagesListIndex", -1));
        // The default here is true, so only an extra explicitly set to false passes.
        assertFalse(intent.getBooleanExtra("isShowDelete", true));
        ArrayList<LocalMedia> images = intent.getParcelableArrayListExtra("imagesList");
        assertEquals(server.url() + "img/comment_2.png", images.get(1).getPath());
        ShowImageListActivity viewer = follow(activity, ShowImageListActivity.class);
        // The viewer's pager starts on the page of the picture that was tapped.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) viewer.findViewById(R.id.vp_image_list)).getCurrentItem());
    }
}
