/*
 * Tests refunds: applying for one from the orders list with a reason, a note and pictures, and the
 * refunds list from the My tab. It also covers the details screen in its waiting, failed and
 * refunded states, and deleting a refunded order. server.state() is both the setup, edited
 * directly to move a refund or order between states, and the place where results are checked.
 * chooseReason drives the reasons dialog fragment tagged DIALOG. picture writes real PNG files so
 * that the picker result points at readable images.
 */
package com.lordalia.dd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lordalia.dd.HomePageActivity;
import com.lordalia.dd.R;
import com.lordalia.dd.ui.OrderAllActivity;
import com.lordalia.dd.ui.OrderRefundActivity;
import com.lordalia.dd.ui.OrderReturnAllActivity;
import com.lordalia.dd.ui.RefundDetailsActivity;
import com.lordalia.dd.view.ShowImageListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Refunds: asking for one (OrderRefundActivity), the refunds list and a refund's details. */
public class RefundsTest extends ShopTestBase {

    @Test
    public void anOrderNotYetSentIsRefundedWithAReasonAndANote() {
        OrderAllActivity orders = openOrders("13800000001", R.id.tv_order_status_1);
        waitUntil("the orders to send", () -> statuses(orders).equals(List.of("待发货")));
        TextView apply = row(orders, 0).findViewById(R.id.btn_shop_line_1);
        assertEquals("申请退款", apply.getText().toString());
        click(apply);
        OrderRefundActivity refund = follow(orders, OrderRefundActivity.class);
        // The refund screen loads the order's amount from the server; the wait ends when it shows
        // 118.0.
        waitUntil("the refund", () -> "¥118.0".equals(text(refund, R.id.tv_refund_price)));

        click(refund.findViewById(R.id.btn_refund));
        // With no reason chosen, the submit is refused.
        assertEquals("请选择退款原因。", ShadowToast.getTextOfLatestToast());
        // Reason 1 is the one the server records below.
        chooseReason(refund, 1);
        ((EditText) refund.findViewById(R.id.et_context)).setText("地址写成了旧的");
        click(refund.findViewById(R.id.btn_refund));
        waitUntil("the refund to be asked", refund::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        // The refund screen finishes with RESULT_OK for the orders list.
        assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());

        // Index 1 is the new refund, after the seeded one at index 0.
        JsonObject asked = server.state().getAsJsonArray("refunds").get(1).getAsJsonObject();
        assertEquals("地址填错了", asked.get("reason").getAsString());
        assertEquals("地址写成了旧的", asked.get("remark").getAsString());
        assertEquals("退款中", order("2").get("status_str").getAsString());
        // After applying, the refund screen started the refund's details.
        RefundDetailsActivity details = follow(refund, RefundDetailsActivity.class);
        waitUntil("the refund's details", () -> "请耐心等待商家处理".equals(text(details, R.id.tv_refund_title)));
        String left = text(details, R.id.tv_refund_time);
        // The countdown starts just under three days, and only its days and hours are fixed, so
        // the check is a prefix that uses left as the failure message.
        assertTrue(left, left.startsWith("还剩下2天23小时"));
        assertEquals("¥118.0", text(details, R.id.tv_refund_money_total));
    }

    @Test
    public void picturesArePickedForTheRefundAndOneIsDeletedInThePreview() throws Exception {
        OrderAllActivity orders = openOrders("13800000001", R.id.tv_order_status_1);
        waitUntil("the orders to send", () -> statuses(orders).equals(List.of("待发货")));
        click(row(orders, 0).findViewById(R.id.btn_shop_line_1));
        OrderRefundActivity refund = follow(orders, OrderRefundActivity.class);
        RecyclerView pictures = refund.findViewById(R.id.recyclerView_img);
        // Before any picture is added, the list holds only the add tile.
        waitUntil("the add tile", () -> pictures.getChildCount() == 1);

        // The add tile opens the system picker, which gives back two pictures.
        click(pictures.getChildAt(0));
        Intent pick = shadowOf(refund).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent picked = new Intent();
        // The picker returns its two pictures through ClipData, as a multi-select gallery does.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(picture("a.png")));
        clip.addItem(new ClipData.Item(Uri.fromFile(picture("b.png"))));
        picked.setClipData(clip);
        shadowOf(refund).receiveResult(pick, Activity.RESULT_OK, picked);
        // Two picture tiles plus the add tile.
        waitUntil("two pictures and the add tile", () -> pictures.getChildCount() == 3);

        // Tapping a picture rather than the add tile opens the preview at 1 of 2.
        click(pictures.getChildAt(0));
        ShowImageListActivity preview = follow(refund, ShowImageListActivity.class);
        assertEquals("1/2", text(preview, R.id.tv_top_title_name));
        // The preview's right title action deletes the shown picture, leaving 1 of 1.
        click(preview.findViewById(R.id.tv_title_right_message));
        assertEquals("1/1", text(preview, R.id.tv_top_title_name));
        // The preview is finished by hand, and its result is passed back so the refund screen
        // drops the deleted picture.
        preview.finish();
        returnResult(refund, preview);
        waitUntil("one picture and the add tile", () -> pictures.getChildCount() == 2);

        chooseReason(refund, 0);
        click(refund.findViewById(R.id.btn_refund));
        waitUntil("the picture to be sent and the refund asked", refund::isFinishing);
        JsonObject asked = server.state().getAsJsonArray("refunds").get(1).getAsJsonObject();
        // The refund's pics hold a single upload URL under server.url(), so only the picture left
        // after the deletion was sent.
        assertEquals("[\"" + server.url() + "img/upload_1.png\"]", asked.get("pics").toString());
    }

    /** Picks the reason at index in the refund's reasons dialog. */
    private static void chooseReason(OrderRefundActivity refund, int index) {
        click(refund.findViewById(R.id.btn_reason));
        // The dialog lives in a fragment tagged DIALOG, and its three reasons load before a row
        // can be picked.
        Dialog reasons = ((DialogFragment) refund.getSupportFragmentManager().findFragmentByTag("DIALOG")).getDialog();
        RecyclerView rows = reasons.findViewById(R.id.recyclerView);
        waitUntil("the reasons", () -> rows.getChildCount() == 3);
        // Rows are taken by laid-out child index, so index must be below three.
        click(rows.getChildAt(index));
        click(reasons.findViewById(R.id.tv_sure));
    }

    /** A small picture file in the app's cache, as a gallery would give. */
    private File picture(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // try-with-resources closes the stream before the file is handed to the picker result.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 ARGB picture written as PNG, a lossless format, so the quality value of
            // 100 has no effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void theRefundsListOpensARefundWaitingForTheShopAndOnceRefundedItsOrderIsDeleted() {
        HomePageActivity home = openHome("13800000001", R.id.layout_my);
        click(home.findViewById(R.id.tv_order_status_4));
        OrderReturnAllActivity refunds = follow(home, OrderReturnAllActivity.class);
        waitUntil("the refunds", () -> statuses(refunds).equals(List.of("退款中")));
        click(row(refunds, 0).findViewById(R.id.layout_shop_details));
        RefundDetailsActivity details = follow(refunds, RefundDetailsActivity.class);
        waitUntil("the refund's details", () -> "请耐心等待商家处理".equals(text(details, R.id.tv_refund_title)));
        // The seeded refund 1 shows its reason and its amount.
        assertEquals("不想要了", text(details, R.id.tv_refund_des));
        assertEquals("¥60.0", text(details, R.id.tv_refund_money_total));

        // Once the shop has refunded it, the order opened again from the list is deleted.
        server.state().getAsJsonArray("refunds").get(0).getAsJsonObject().addProperty("status", 1);
        // Order 5 at status 9 goes with refund status 1. Both are set before the details are
        // reopened, so the new screen loads the refunded state.
        order("5").addProperty("status", 9);
        // The old details screen is finished by hand before the row is tapped again.
        details.finish();
        click(row(refunds, 0).findViewById(R.id.layout_shop_details));
        RefundDetailsActivity refunded = follow(refunds, RefundDetailsActivity.class);
        waitUntil("the refund's details", () -> "退款成功".equals(text(refunded, R.id.tv_refund_title)));
        // In the refunded state the delete button removes the order and finishes the screen.
        click(refunded.findViewById(R.id.btn_del));
        waitUntil("the deletion", refunded::isFinishing);
        assertNull(order("5"));
    }

    @Test
    public void aFailedRefundSendsTheUserToServiceAndARefundedOrderCanBeDeleted() {
        JsonObject refund = server.state().getAsJsonArray("refunds").get(0).getAsJsonObject();
        // Status 2 puts the seeded refund into the failed state before the details screen is
        // built.
        refund.addProperty("status", 2);
        logIn("13800000001");
        // The details screen is started directly with refund id 1 in the ID extra, after logIn has
        // set the user.
        Intent failedRefund = new Intent(app, RefundDetailsActivity.class).putExtra("ID", "1");
        RefundDetailsActivity failed = Robolectric.buildActivity(RefundDetailsActivity.class, failedRefund).setup().get();
        waitUntil("the refund's details", () -> "退款流程出问题了".equals(text(failed, R.id.tv_refund_title)));
        assertEquals("不要惊慌，请点击右上角客服进行人工处理", text(failed, R.id.tv_refund_time));

        refund.addProperty("status", 1);
        refund.addProperty("success_time", "2024-06-04 10:30:00");
        order("5").addProperty("status", 9);
        order("5").addProperty("status_str", "退款成功");
        OrderAllActivity orders = openOrders("13800000001", R.id.tv_my_all_order);
        waitUntil("all orders", () -> statuses(orders).contains("退款成功"));
        click(row(orders, 0).findViewById(R.id.layout_shop_details));
        // The started intent is kept so the details' result can be handed back against that same
        // request.
        Intent opened = shadowOf(orders).peekNextStartedActivity();
        RefundDetailsActivity details = follow(orders, RefundDetailsActivity.class);
        waitUntil("the refund's details", () -> "退款成功".equals(text(details, R.id.tv_refund_title)));
        // The success time is shown to the minute, with the seconds dropped.
        assertEquals("2024-06-04 10:30", text(details, R.id.tv_refund_time));
        click(details.findViewById(R.id.btn_del));
        waitUntil("the deletion", details::isFinishing);
        assertNull(order("5"));
        // Handing the details' result code back to the list is followed by the list reloading
        // without the deleted order.
        shadowOf(orders).receiveResult(opened, shadowOf(details).getResultCode(), null);
        RecyclerView rows = orders.findViewById(R.id.recyclerView);
        waitUntil("the list without it", () -> rows.getAdapter().getItemCount() == 5); // four orders and the end row
        assertFalse(statuses(orders).contains("退款成功"));
    }
}
