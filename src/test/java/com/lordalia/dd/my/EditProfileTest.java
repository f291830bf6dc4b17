/*
 * Tests of editing the profile on PersonChangerMegActivity, opened from the My tab through
 * openMyTab or built directly. edit() runs one round trip through PersonChangeInputActivity and
 * hands its result back, because results between activities are not delivered on their own under
 * Robolectric. Avatars come from a PNG file passed as an album result or a bitmap passed as a
 * camera result. After a save, the tests compare the server's first user, the stored UserInfo and
 * the redrawn My tab.
 */
package com.lordalia.dd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.ui.AreaListActivity;
import com.lordalia.dd.ui.MyShareCodeActivity;
import com.lordalia.dd.ui.PersonChangeInputActivity;
import com.lordalia.dd.ui.PersonChangerMegActivity;
import com.lordalia.dd.ui.fragment.MyFragment;
import com.lordalia.dd.utils.XmlStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Editing the profile from the My tab: the input screens, the avatar, saving. */
public class EditProfileTest extends MyTabTestBase {

    /**
     * The first user in the server state, the one that logIn("13800000001") signs in as.
     */
    private JsonObject serverUser() {
        return server.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /** Opens the input screen from the row, types text at the cursor, taps 完成 and hands DATA back. */
    private PersonChangeInputActivity edit(PersonChangerMegActivity screen, int row, String typed) {
        click(screen.findViewById(row));
        // Reads the intent the row started, so it can both build the input screen and be matched
        // when the result is handed back.
        Intent open = shadowOf(screen).getNextStartedActivity();
        PersonChangeInputActivity input = Robolectric.buildActivity(PersonChangeInputActivity.class, open).setup().get();
        EditText field = input.findViewById(R.id.et_input_content);
        // Clearing first makes the insert the whole content. Inserting through the Editable
        // applies the field's input filters, which is where the byte limit cuts the text.
        field.setText("");
        field.getText().insert(0, typed);
        click(input.findViewById(R.id.tv_title_right_message));
        assertTrue(input.isFinishing());
        // The result is passed back by hand with the same intent that opened the input screen.
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        return input;
    }

    @Test
    public void editedProfileIsSavedAndShownOnTheTab() throws Exception {
        logIn("13800000001");
        MyFragment my = openMyTab("果园主");
        click(my.findViewById(R.id.iv_my_head));
        PersonChangerMegActivity screen = follow(home, PersonChangerMegActivity.class);
        assertEquals("ID:DD000001", text(screen, R.id.tv_user_id));
        assertEquals("阳光果园", text(screen, R.id.tv_farm_name));

        PersonChangeInputActivity name = edit(screen, R.id.tv_edit_name, "新果园主");
        // The input screen's title names the field being edited.
        assertEquals("编辑用户名", text(name, R.id.tv_top_title_name));
        edit(screen, R.id.layout_edit_signature, "多浇水");
        assertEquals("新果园主", text(screen, R.id.tv_edit_name));
        assertEquals("多浇水", text(screen, R.id.tv_signature));

        // The avatar, picked from the album.
        click(screen.findViewById(R.id.layout_edit_photo));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_photo_album));
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // An 8×8 green PNG is written to the app's files directory and returned by URI, as an
        // album pick would be.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File file = new File(app.getFilesDir(), "me.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        click(screen.findViewById(R.id.tv_title_right_message));
        waitUntil("the save", screen::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The uploaded picture is named upload_1.png under the server URL. The server user and the
        // stored UserInfo must both hold it.
        String avatar = server.url() + "img/upload_1.png";
        assertEquals("新果园主", serverUser().get("nickname").getAsString());
        assertEquals("多浇水", serverUser().get("signature").getAsString());
        assertEquals(avatar, serverUser().get("avatar").getAsString());
        assertEquals(avatar, XmlStorage.beanFromJson(app, "user", UserInfo.class).avatar);
        // The broadcast redraws the tab, and indexMe now answers the edited profile.
        waitUntil("the tab to show the new name", () -> "新果园主".equals(text(my.getView(), R.id.tv_my_name)));
        assertEquals("寄语：多浇水", text(my.getView(), R.id.tv_my_id));
        assertEquals(avatar, imageUri(my.getView().findViewById(R.id.iv_my_head)));
        // Storing a UserInfo with the old nickname and reopening the tab shows that the tab takes
        // the name from the server's answer, not from the stored user.
        UserInfo stale = logIn("13800000001");
        stale.nickname = "果园主";
        XmlStorage.beanToJsonWriteShare(app, "user", stale);
        openMyTab("新果园主");
    }

    @Test
    public void inputKeepsToItsByteLimit() {
        logIn("13800000001");
        PersonChangerMegActivity screen = Robolectric.buildActivity(PersonChangerMegActivity.class).setup().get();
        // The orchard name takes 4 double-byte units (8 bytes): two Chinese characters of 3 bytes.
        PersonChangeInputActivity orchard = edit(screen, R.id.layout_edit_farm_name, "阳光果园大");
        assertEquals("编辑果园名称", text(orchard, R.id.tv_top_title_name));
        // 阳光 is 6 bytes. Adding 果 would make 9, which is over 8, so the rest is dropped.
        assertEquals("阳光", text(screen, R.id.tv_farm_name));
        edit(screen, R.id.layout_edit_farm_name, "ab阳光果");
        // ab is 2 bytes and 阳光 is 6, making 8. 果 would make 11, so it is dropped.
        assertEquals("ab阳光", text(screen, R.id.tv_farm_name));
    }

    @Test
    public void saveWithoutNewAvatarSendsOnlyTheProfileAndARefusalKeepsTheScreen() {
        logIn("13800000001");
        PersonChangerMegActivity screen = Robolectric.buildActivity(PersonChangerMegActivity.class).setup().get();
        edit(screen, R.id.tv_edit_name, "");
        click(screen.findViewById(R.id.tv_title_right_message));
        // An empty nickname is refused: the screen stays open and the server keeps 果园主.
        waitUntil("the refusal", () -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("果园主", serverUser().get("nickname").getAsString());

        edit(screen, R.id.tv_edit_name, "园丁");
        click(screen.findViewById(R.id.tv_title_right_message));
        waitUntil("the save", screen::isFinishing);
        assertEquals("园丁", serverUser().get("nickname").getAsString());
        // No new picture was chosen, so the avatar stays avatar_1.png.
        assertEquals(server.url() + "img/avatar_1.png", serverUser().get("avatar").getAsString());
    }

    @Test
    public void cameraPictureBecomesTheAvatar() {
        logIn("13800000001");
        PersonChangerMegActivity screen = Robolectric.buildActivity(PersonChangerMegActivity.class).setup().get();
        click(screen.findViewById(R.id.layout_edit_photo));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_camera));
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.YELLOW);
        // The camera result carries its bitmap in the "data" extra, with no file URI.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        click(screen.findViewById(R.id.tv_title_right_message));
        waitUntil("the save", screen::isFinishing);
        assertEquals(server.url() + "img/upload_1.png", serverUser().get("avatar").getAsString());
    }

    @Test
    public void shareCodeAndAreaEntriesOpenTheirScreens() {
        logIn("13800000001");
        PersonChangerMegActivity screen = Robolectric.buildActivity(PersonChangerMegActivity.class).setup().get();
        click(screen.findViewById(R.id.tv_share_code));
        follow(screen, MyShareCodeActivity.class);
        click(screen.findViewById(R.id._tv_edit_area));
        assertEquals(AreaListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
