/*
 * Drives the address screens, reached from the My tab through the profile screen. It covers adding
 * an address, editing and deleting it, the order in which saving checks its fields, and the
 * contact picker with its permission prompt. Each test starts at openAddresses, which follows the
 * chain of started activities with follow. Results are read from the on-screen rows through
 * contacts and row, and from the JSON in server.state(). returnResult hands a finished child's
 * result back to the list. The region is set through pickRegion, which reaches into the picker
 * dialog's view tree by child index.
 */
package com.lordalia.dd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lordalia.dd.HomePageActivity;
import com.lordalia.dd.R;
import com.lordalia.dd.ui.AreaListActivity;
import com.lordalia.dd.ui.EditAreaActivity;
import com.lordalia.dd.ui.PersonChangerMegActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Addresses (AreaListActivity and EditAreaActivity, from the profile screen). */
public class AddressesTest extends ShopTestBase {

    @Test
    public void anAddressIsAddedToTheListAndDeletedFromIt() {
        AreaListActivity list = openAddresses("13800000001");
        // The list loads asynchronously, so the test polls until the rows show exactly the one
        // seeded contact.
        waitUntil("the addresses", () -> contacts(list).equals(List.of("张三")));

        click(list.findViewById(R.id.tv_area_add));
        EditAreaActivity edit = follow(list, EditAreaActivity.class);
        ((EditText) edit.findViewById(R.id.et_name)).setText("李四");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13900000000");
        // The region is not typed: pickRegion accepts the region the picker opens on, and the next
        // assert pins what that region is.
        pickRegion(edit);
        assertEquals("北京市东城区", text(edit, R.id.tv_area));
        ((EditText) edit.findViewById(R.id.et_area_meg)).setText("长安街1号");
        // Taps the tag and then the default toggle; the server record checked below shows the tag
        // and is_default they set.
        click(edit.findViewById(R.id.tv_company));
        click(edit.findViewById(R.id.iv_select));
        click(edit.findViewById(R.id.tv_area_save));
        waitUntil("the save", edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Passes the finished edit screen's result back to the list, after which the list is
        // expected to show two rows.
        returnResult(list, edit);
        waitUntil("the new address", () -> contacts(list).equals(List.of("张三", "李四")));
        // Index 1 is the new record, appended after the seeded one at index 0.
        JsonObject added = server.state().getAsJsonArray("addresses").get(1).getAsJsonObject();
        assertEquals("东城区", added.get("county_name").getAsString());
        assertEquals("公司", added.get("tag").getAsString());
        // The new default address takes the default from the old one.
        assertEquals("1", added.get("is_default").getAsString());
        // Only the second row shows the default badge, so the first address lost it.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_area_default).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_area_default).getVisibility());

        click(row(list, 1).findViewById(R.id.iv_area_edit));
        EditAreaActivity change = follow(list, EditAreaActivity.class);
        assertEquals("长安街1号", ((EditText) change.findViewById(R.id.et_area_meg)).getText().toString());
        // On an existing address, the title bar's right action deletes it.
        click(change.findViewById(R.id.tv_title_right_message));
        waitUntil("the deletion", change::isFinishing);
        returnResult(list, change);
        waitUntil("the list without it", () -> contacts(list).equals(List.of("张三")));
        // One record is left on the server, the seeded one.
        assertEquals(1, server.state().getAsJsonArray("addresses").size());
    }

    @Test
    public void savingChecksNamePhoneRegionAndStreetInOrder() {
        AreaListActivity list = openAddresses("13800000001");
        click(list.findViewById(R.id.tv_area_add));
        EditAreaActivity edit = follow(list, EditAreaActivity.class);
        View save = edit.findViewById(R.id.tv_area_save);
        // Each save with one more field filled expects the prompt for the next empty field. The
        // checks therefore run name, phone, region, then street, and stop at the first one
        // missing.
        click(save);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_name)).setText("李四");
        click(save);
        assertEquals("请输入电话", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13900000000");
        click(save);
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
        pickRegion(edit);
        click(save);
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        // After four refused saves the screen stays open, and the server still holds only the
        // seeded address.
        assertFalse(edit.isFinishing());
        assertEquals(1, server.state().getAsJsonArray("addresses").size());
    }

    @Test
    public void theContactPickOpensOnceTheUserAllowsIt() {
        AreaListActivity list = openAddresses("13800000001");
        click(list.findViewById(R.id.tv_area_add));
        EditAreaActivity edit = follow(list, EditAreaActivity.class);
        click(edit.findViewById(R.id.iv_phone_book));
        // The prompt comes first; the picker opens only once the user allows it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(edit).getNextStartedActivity().getAction());
        answerPrompt(edit, true);
        assertEquals(Intent.ACTION_PICK, shadowOf(edit).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aPickedContactThatCannotBeReadLeavesTheFieldsAsTheyWere() {
        AreaListActivity list = openAddresses("13800000001");
        click(list.findViewById(R.id.tv_area_add));
        EditAreaActivity edit = follow(list, EditAreaActivity.class);
        ((EditText) edit.findViewById(R.id.et_name)).setText("李四");
        click(edit.findViewById(R.id.iv_phone_book));
        answerPrompt(edit, true);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // No contacts provider answers here, as when the contact is gone.
        Intent contact = new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1"));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, contact);
        assertFalse(edit.isFinishing());
        // The name typed before stays, and the phone field is still empty.
        assertEquals("李四", text(edit, R.id.et_name));
        assertEquals("", text(edit, R.id.et_phone));
    }

    /** Opens the profile screen from the My tab as the user of phone, and its addresses. */
    private AreaListActivity openAddresses(String phone) {
        HomePageActivity home = openHome(phone, R.id.layout_my);
        click(home.findViewById(R.id.layout_user_info));
        PersonChangerMegActivity profile = follow(home, PersonChangerMegActivity.class);
        click(profile.findViewById(R.id._tv_edit_area));
        return follow(profile, AreaListActivity.class);
    }

    /** Opens the region picker and takes the region it opens on. */
    private static void pickRegion(EditAreaActivity edit) {
        click(edit.findViewById(R.id.layout_area));
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's content view's first child is its top bar, and the third child of the bar's
        // first child group is the control that takes the region. These indices follow the
        // picker's layout.
        ViewGroup bar = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        click(((ViewGroup) bar.getChildAt(0)).getChildAt(2));
        // Taking a region closes the picker.
        assertFalse(picker.isShowing());
    }

    private static View row(AreaListActivity list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // works only for rows on screen; otherwise itemView throws NullPointerException.
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the name of each laid-out child in screen order, so rows scrolled off screen are not
     * counted.
     */
    private static List<String> contacts(AreaListActivity list) {
        List<String> contacts = new ArrayList<>();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) contacts.add(text(rows.getChildAt(i), R.id.tv_area_name));
        return contacts;
    }
}
