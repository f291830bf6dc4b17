/*
 * Drives the letter screens with Robolectric, checking both the views and the JSON that
 * server.state() holds: the mailbox opened from the home page or from a friend's home, the letter
 * details screen with its comment dialog, and the write screen with its friend picker and leave
 * dialog. Each test logs a phone user in first, builds the activity and polls with waitUntil for
 * each asynchronous load before it asserts. Screens started by a click are entered with follow,
 * and a picker's result is handed back with receiveResult. The row and list helpers are shared
 * with FriendsTest.
 */
package com.lordalia.dd;

import static com.lordalia.dd.FriendsTest.listText;
import static com.lordalia.dd.FriendsTest.pull;
import static com.lordalia.dd.FriendsTest.row;
import static com.lordalia.dd.FriendsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordalia.dd.game.FriendsListSearchActivity;
import com.lordalia.dd.game.LetterDetailsActivity;
import com.lordalia.dd.game.LetterListActivity;
import com.lordalia.dd.game.WriteLetterActivity;
import com.lordalia.dd.ui.OtherHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/** The mailbox, reading and commenting a letter, writing one. */
public class LettersTest extends AppTestBase {

    /** Butterknife takes the next click only once the main looper has run what a click posted. */
    @Test
    public void mailboxListsLettersAndOpensOne() {
        // Frames are drawn, for the pull below.
        ShadowView.setUseRealDrawTraversals(true);
        // The login comes before the home page is built, so the home page loads its data for user
        // 13800000001.
        logIn("13800000001");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TextView energy = home.findViewById(R.id.tv_grade);
        // The energy text reading "120g/500g" shows that the home data has arrived, so the letter
        // box is clicked only after that load.
        waitUntil("the home data", () -> "120g/500g".equals(energy.getText().toString()));
        home.findViewById(R.id.iv_letter_box).performClick();
        // follow returns the LetterListActivity that the click started, and the rest of the test
        // works on that screen.
        LetterListActivity mailbox = follow(home, LetterListActivity.class);

        RecyclerView letters = mailbox.findViewById(R.id.recyclerView);
        // User 1 has one letter at the start, so the list has exactly one row.
        waitUntil("the letter", () -> rows(letters) == 1);
        assertEquals("果友", text(row(letters, 0), R.id.tv_name));
        assertEquals("来我的果园浇水吧", text(row(letters, 0), R.id.tv_content));
        // A visible iv_dot marks the letter as unread before it is opened.
        assertEquals(View.VISIBLE, row(letters, 0).findViewById(R.id.iv_dot).getVisibility());
        row(letters, 0).performClick();
        // getNextStartedActivity takes the intent out of the queue. Only its target and extras are
        // checked here; the details screen itself is never built.
        Intent details = shadowOf(mailbox).getNextStartedActivity();
        assertEquals(LetterDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The ID extra carries the letter's lb_id as a string.
        assertEquals("1", details.getStringExtra("ID"));
        // The dot hides although no details screen was built, so the list row marks the letter
        // read by itself once it is clicked.
        waitUntil("the read letter", () -> row(letters, 0).findViewById(R.id.iv_dot).getVisibility() == View.INVISIBLE);

        // A letter sent meanwhile shows on top after a pull.
        waitUntil("the end of the list", () -> "没有更多了".equals(listText(letters, 1)));
        // deepCopy makes a separate object, so changing lb_id and content leaves letter 1 alone.
        // Without it, the same object would sit in the array twice.
        JsonObject sent = letter("1").deepCopy();
        sent.addProperty("lb_id", "2");
        sent.addProperty("content", "苹果熟了");
        // The letter is written straight into the server state, so the app sees it only when it
        // asks again, which the pull triggers.
        server.state().getAsJsonArray("letters").add(sent);
        pull(mailbox.findViewById(R.id.swipeRefreshLayout));
        waitUntil("the refreshed list", () -> rows(letters) == 2);
        // The letter added last shows as row 0, so the refreshed list puts the newest letter
        // first.
        assertEquals("苹果熟了", text(row(letters, 0), R.id.tv_content));
    }

    @Test
    public void inAFriendsHomeTheMailboxWritesToTheFriend() {
        logIn("13800000001");
        // UID "2" names the friend whose home opens. The write screen is later expected to carry
        // that same "2" as its ID.
        Intent friendHome = new Intent(app, OtherHomeActivity.class).putExtra("UID", "2").putExtra("TYPE", 222);
        OtherHomeActivity other = Robolectric.buildActivity(OtherHomeActivity.class, friendHome).setup().get();
        TextView name = other.findViewById(R.id.tv_user_name);
        // The friend's name shows only once the friend's data has loaded.
        waitUntil("the friend's home", () -> "果友".equals(name.getText().toString()));
        other.findViewById(R.id.iv_letter_box).performClick();
        LetterListActivity mailbox = follow(other, LetterListActivity.class);
        RecyclerView letters = mailbox.findViewById(R.id.recyclerView);
        // Only the one letter between user 1 and user 2 is listed here.
        waitUntil("the letter between the two", () -> rows(letters) == 1);
        // A friend's mailbox marks nothing unread.
        assertEquals(View.INVISIBLE, row(letters, 0).findViewById(R.id.iv_dot).getVisibility());

        // In a friend's mailbox, iv_top_title_more starts the write screen.
        mailbox.findViewById(R.id.iv_top_title_more).performClick();
        // peek leaves the intent in the queue, so follow on the next line can still take it.
        Intent write = shadowOf(mailbox).peekNextStartedActivity();
        WriteLetterActivity writer = follow(mailbox, WriteLetterActivity.class);
        assertEquals("2", write.getStringExtra("ID"));
        // TYPE 1 with the friend's ID are the same extras that the direct write tests pass by
        // hand.
        assertEquals(1, write.getIntExtra("TYPE", -1));
        assertEquals("果友", text(writer.getWindow().getDecorView(), R.id.tv_to_name));
    }

    @Test
    public void aLetterGoesToTheFriendPickedBySearch() {
        // 新果友's request is agreed: the owner has two friends.
        server.state().getAsJsonArray("friends").get(1).getAsJsonObject().addProperty("status", 2);
        logIn("13800000001");
        Intent friendHome = new Intent(app, OtherHomeActivity.class).putExtra("UID", "2").putExtra("TYPE", 222);
        OtherHomeActivity other = Robolectric.buildActivity(OtherHomeActivity.class, friendHome).setup().get();
        other.findViewById(R.id.iv_letter_box).performClick();
        LetterListActivity mailbox = follow(other, LetterListActivity.class);
        mailbox.findViewById(R.id.iv_top_title_more).performClick();
        WriteLetterActivity writer = follow(mailbox, WriteLetterActivity.class);

        // btn_add starts the friend picker for a result.
        writer.findViewById(R.id.btn_add).performClick();
        // The request intent is kept so it can be passed to receiveResult together with the
        // picker's result.
        Intent pick = shadowOf(writer).peekNextStartedActivity();
        FriendsListSearchActivity picker = follow(writer, FriendsListSearchActivity.class);
        RecyclerView friends = picker.findViewById(R.id.recyclerView);
        waitUntil("both friends", () -> rows(friends) == 2);
        ((EditText) picker.findViewById(R.id.et_search)).setText("新");
        picker.findViewById(R.id.btn_more).performClick();
        waitUntil("the one found", () -> rows(friends) == 1);
        assertEquals("新果友", text(row(friends, 0), R.id.tv_user_name));
        row(friends, 0).performClick();
        // Tapping a row finishes the picker at once, leaving its result code and intent set.
        assertTrue(picker.isFinishing());
        // The picker's result goes back to the writer with the original request intent, and the
        // writer then shows the picked name.
        shadowOf(writer).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("新果友", text(writer, R.id.tv_to_name));

        ((EditText) writer.findViewById(R.id.et_content)).setText("一起去摘桃");
        writer.findViewById(R.id.btn_more).performClick();
        waitUntil("the screen to close", writer::isFinishing);
        JsonArray letters = server.state().getAsJsonArray("letters");
        // The last entry in letters is the one just sent. Its to_user_id "3" is the picked friend,
        // not "2", the friend whose home the screen was opened from.
        assertEquals("3", letters.get(letters.size() - 1).getAsJsonObject().get("to_user_id").getAsString());
    }

    @Test
    public void aCommentSentBeforeTheLetterHasArrivedSaysThereIsNothingYet() {
        logIn("13800000001");
        Intent intent = new Intent(app, LetterDetailsActivity.class).putExtra("ID", "1");
        // The stand-in answers nothing while the test holds it: the letter is still on its way.
        synchronized (server) {
            // The activity is built while the server is held, so the letter request stays
            // unanswered and the letter has not loaded when the comment is sent.
            LetterDetailsActivity details = Robolectric.buildActivity(LetterDetailsActivity.class, intent).setup().get();
            details.findViewById(R.id.btn_comment).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_comment)).setText("马上来");
            dialog.findViewById(R.id.btn_send).performClick();
            // The toast is checked without waiting, because no answer can come from the server
            // while it is held.
            assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void readingALetterAndCommentingOnIt() {
        logIn("13800000001");
        Intent intent = new Intent(app, LetterDetailsActivity.class).putExtra("ID", "1");
        LetterDetailsActivity details = Robolectric.buildActivity(LetterDetailsActivity.class, intent).setup().get();
        TextView content = details.findViewById(R.id.tv_content);
        waitUntil("the letter", () -> "来我的果园浇水吧".equals(content.getText().toString()));
        assertEquals("果友", text(details.getWindow().getDecorView(), R.id.tv_user_name));
        // Opening the details screen sets letter 1's is_read to 1 on the server.
        assertEquals(1, letter("1").get("is_read").getAsInt());

        // Blank text sends nothing.
        JsonArray letters = server.state().getAsJsonArray("letters");
        details.findViewById(R.id.btn_comment).performClick();
        // The dialog found here is used again after the second btn_comment click below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("  ");
        dialog.findViewById(R.id.btn_send).performClick();
        // A text of spaces only counts as blank: nothing is appended, so the size stays 1.
        assertEquals(1, letters.size());

        details.findViewById(R.id.btn_comment).performClick();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("马上来");
        dialog.findViewById(R.id.btn_send).performClick();
        RecyclerView replies = details.findViewById(R.id.image_recyclerView);
        waitUntil("the reply", () -> rows(replies) == 1);
        // The reply is shown as written by the logged-in user, 果园主, with a full-width colon after
        // the name.
        assertEquals("果园主：", text(row(replies, 0), R.id.tv_name));
        assertEquals("马上来", text(row(replies, 0), R.id.tv_content));
        JsonObject reply = letters.get(1).getAsJsonObject();
        // The reply is appended as letters[1], and reply_lb_id links it to letter "1".
        assertEquals("1", reply.get("reply_lb_id").getAsString());
        // The reply goes to the letter's writer, who finds it unread.
        assertEquals("2", reply.get("to_user_id").getAsString());
        assertEquals(0, reply.get("is_read").getAsInt());
    }

    @Test
    public void writingALetterPutsItInTheFriendsMailbox() {
        logIn("13800000001");
        Intent intent = new Intent(app, WriteLetterActivity.class).putExtra("ID", "2").putExtra("NAME", "果友")
                .putExtra("TYPE", 1);
        WriteLetterActivity writer = Robolectric.buildActivity(WriteLetterActivity.class, intent).setup().get();
        EditText box = writer.findViewById(R.id.et_content);
        TextView count = writer.findViewById(R.id.tv_num);
        writer.findViewById(R.id.btn_more).performClick();
        // Sending with an empty box only shows a toast; the screen stays open.
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());

        box.setText("12345678901234567890123456789012345678901234567890");
        box.append("X");
        // Setting 50 characters and then appending one more leaves the length at 50, so the box
        // caps its input at 50.
        assertEquals(50, box.getText().length());
        assertEquals("50/50", count.getText().toString());
        box.setText("周末一起去摘苹果");
        // "周末一起去摘苹果" has 8 characters, so tv_num reads 8/50.
        assertEquals("8/50", count.getText().toString());
        // Butterknife takes one click per frame.
        shadowOf(Looper.getMainLooper()).idle();
        writer.findViewById(R.id.btn_more).performClick();
        waitUntil("the screen to close", writer::isFinishing);
        // The write screen sets RESULT_OK before it closes after a send.
        assertEquals(Activity.RESULT_OK, shadowOf(writer).getResultCode());

        // Logging in as 13800000002 switches the account, so the mailbox built next reads user 2's
        // letters.
        logIn("13800000002");
        LetterListActivity mailbox = Robolectric.buildActivity(LetterListActivity.class).setup().get();
        RecyclerView letters = mailbox.findViewById(R.id.recyclerView);
        // User 2 sees letter 1 and the new one, with the new one on top as row 0.
        waitUntil("both letters", () -> rows(letters) == 2);
        assertEquals("果园主", text(row(letters, 0), R.id.tv_name));
        assertEquals("周末一起去摘苹果", text(row(letters, 0), R.id.tv_content));
        assertEquals(View.VISIBLE, row(letters, 0).findViewById(R.id.iv_dot).getVisibility());
    }

    @Test
    public void leavingWithTextAsksFirst() {
        WriteLetterActivity writer = writerWithDraft();
        // With a draft typed, btn_back shows a confirmation dialog instead of closing the screen.
        writer.findViewById(R.id.btn_back).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("退出页面信息将不会保存", ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
        assertTrue(!writer.isFinishing());
        // The right button confirms leaving, and the screen finishes.
        ask.findViewById(R.id.btn_dialog_right).performClick();
        assertTrue(writer.isFinishing());
    }

    /** The write screen of a letter to user 2, with some text typed. */
    private WriteLetterActivity writerWithDraft() {
        logIn("13800000001");
        // Unlike writingALetterPutsItInTheFriendsMailbox, no NAME extra is passed here.
        Intent intent = new Intent(app, WriteLetterActivity.class).putExtra("ID", "2").putExtra("TYPE", 1);
        WriteLetterActivity writer = Robolectric.buildActivity(WriteLetterActivity.class, intent).setup().get();
        ((EditText) writer.findViewById(R.id.et_content)).setText("草稿");
        return writer;
    }

    /**
     * Walks the server's letters array for the entry whose lb_id equals id and returns that live
     * object, so changes to it change the server state. A missing id fails the test with an
     * AssertionError instead of returning null.
     */
    private JsonObject letter(String id) {
        for (Object e : server.state().getAsJsonArray("letters")) {
            JsonObject l = (JsonObject) e;
            if (l.get("lb_id").getAsString().equals(id)) return l;
        }
        throw new AssertionError("no letter " + id);
    }

    @Test
    public void backAsksFirstAndCancelKeepsTheLetter() {
        WriteLetterActivity writer = writerWithDraft();
        // Android handles back on the key up that follows a tracked key down, so both events are
        // sent.
        writer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        writer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("退出页面信息将不会保存", ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
        // The left button cancels: the dialog closes, the screen stays open and the draft is kept.
        ask.findViewById(R.id.btn_dialog_left).performClick();
        assertTrue(!ask.isShowing() && !writer.isFinishing());
        assertEquals("草稿", text(writer, R.id.et_content));
    }
}
