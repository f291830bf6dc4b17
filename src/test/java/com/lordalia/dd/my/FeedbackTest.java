/*
 * Tests of the feedback form. One test reaches the form from settings, enters text, a label and a
 * phone number, and picks two images through a GET_CONTENT result. It then posts and checks the
 * record the server stored in its "feedbacks" array. The other opens the form directly and checks
 * three things: blank text is refused, pasted text is cut at 200 characters, and a cleared label,
 * empty phone and no images go out as missing fields or an empty list. picture() writes real PNG
 * files for the form to read as picked images.
 */
package com.lordalia.dd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordalia.dd.R;
import com.lordalia.dd.ui.FeedBookActivity;
import com.lordalia.dd.ui.MySetActivity;
import com.lordalia.dd.ui.fragment.MyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Feedback (settings → 问题反馈): text, label, phone and images, sent to the stand-in. */
public class FeedbackTest extends MyTabTestBase {

    /**
     * Records the server received, in arrival order; each test sends one and reads index 0.
     */
    private JsonArray feedbacks() {
        return server.state().getAsJsonArray("feedbacks");
    }

    /** A PNG of one colour in the app's files, as a picked image. */
    private Uri picture(String name, int color) throws IOException {
        // An 8×8 bitmap filled with one colour; PNG is lossless, so the quality of 100 has no
        // effect. The file lives in the app's files directory and is handed back as a file: Uri.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void feedbackWithImagesReachesTheServer() throws Exception {
        logIn("13800000001");
        MyFragment my = openMyTab("果园主");
        click(my.findViewById(R.id.iv_my_set_white));
        MySetActivity settings = follow(home, MySetActivity.class);
        click(settings.findViewById(R.id.tv_set_feedback));
        FeedBookActivity feedback = follow(settings, FeedBookActivity.class);

        ((EditText) feedback.findViewById(R.id.et_context)).setText("收藏列表打不开");
        // The counter shows length over limit: 收藏列表打不开 is 7 characters.
        assertEquals("7/200", text(feedback, R.id.tv_num));
        // Label 1 is sent as the title 页面问题.
        click(feedback.findViewById(R.id.tv_feedback_1));
        ((EditText) feedback.findViewById(R.id.et_phone)).setText("13800000001");
        RecyclerView images = feedback.findViewById(R.id.recyclerView);
        // Row 0 of the image list is the add tile, which starts a GET_CONTENT picker.
        click(row(images, 0));
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Two images come back in one ClipData, as a multiple pick returns them; receiveResult
        // hands them to the activity as an OK result.
        ClipData clip = ClipData.newRawUri("images", picture("a.png", Color.RED));
        clip.addItem(new ClipData.Item(picture("b.png", Color.BLUE)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, picked);
        // Two picked images and the add tile.
        assertEquals(3, images.getAdapter().getItemCount());

        click(feedback.findViewById(R.id.tv_post));
        // The form closes once the feedback has been sent.
        waitUntil("the feedback to be sent", feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        JsonObject sent = feedbacks().get(0).getAsJsonObject();
        assertEquals("收藏列表打不开", sent.get("des").getAsString());
        assertEquals("页面问题", sent.get("title").getAsString());
        assertEquals("13800000001", sent.get("contact").getAsString());
        // The pictures are sent as server URLs, not local paths; the second ends in
        // /img/upload_2.png.
        assertEquals(2, sent.getAsJsonArray("pic").size());
        assertTrue(sent.getAsJsonArray("pic").get(1).getAsString().endsWith("/img/upload_2.png"));
    }

    @Test
    public void emptyTextIsRefusedAndLongTextCutAt200() {
        logIn("13800000001");
        // Opened directly after logIn, without going through the My tab.
        FeedBookActivity feedback = Robolectric.buildActivity(FeedBookActivity.class).setup().get();
        EditText text = feedback.findViewById(R.id.et_context);
        // Whitespace-only text counts as empty: the toast shows and the form stays open.
        text.setText("   ");
        click(feedback.findViewById(R.id.tv_post));
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        // Pasted at the cursor, as the keyboard inserts text.
        text.setText("");
        text.setSelection(0);
        // 205 characters inserted at once; the field keeps 200 and the counter reads 200/200.
        text.getText().insert(0, "好".repeat(205));
        assertEquals(200, text.getText().length());
        assertEquals("200/200", text(feedback, R.id.tv_num));
        // Tapping the chosen label again clears it: no title is sent, and no images.
        click(feedback.findViewById(R.id.tv_feedback_0));
        click(feedback.findViewById(R.id.tv_feedback_0));
        click(feedback.findViewById(R.id.tv_post));
        waitUntil("the feedback to be sent", feedback::isFinishing);
        JsonObject sent = feedbacks().get(0).getAsJsonObject();
        assertEquals(200, sent.get("des").getAsString().length());
        // The label was cleared and the phone left empty, so neither field is sent; pic is still
        // present as an empty array.
        assertFalse(sent.has("title"));
        assertFalse(sent.has("contact"));
        assertEquals(0, sent.getAsJsonArray("pic").size());
    }
}
