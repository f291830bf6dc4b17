/*
 * Exercises buying a fruit from its detail screen: the parameter dialog's attribute choice and
 * quantity limit, and the confirm screen's totals. It also covers paying through payWithAlipay,
 * the path when no default address exists, and claiming and applying a coupon. The static
 * AliPay.hook decides each payment's outcome from the order string. One test sets it for a single
 * order and restores the always-false hook in a finally block, so other tests see failing
 * payments. Orders created are read back from server.state().
 */
package com.lordalia.dd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordalia.dd.R;
import com.lordalia.dd.ui.AreaListActivity;
import com.lordalia.dd.ui.FruitsDetailActivity;
import com.lordalia.dd.ui.OrderConfirmActivity;
import com.lordalia.dd.ui.OrderDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import third.payment.lib.AliPay;

/** Buying a fruit: the parameter dialog, OrderConfirmActivity and its payment. */
public class BuyTest extends ShopTestBase {

    @Test
    public void aFruitIsOrderedAndStaysUnpaidUntilThePaymentGoesThrough() {
        FruitsDetailActivity fruit = openFruit("13800000001");
        click(fruit.findViewById(R.id.tv_goods_buy));
        Dialog parameters = ShadowDialog.getLatestDialog();
        // Child 1 of the attribute labels is the second attribute; the order record later shows
        // which attr that is.
        click(((ViewGroup) parameters.findViewById(R.id.layout_label)).getChildAt(1));
        click(parameters.findViewById(R.id.iv_add));
        // One press of add from the starting quantity of one gives two.
        assertEquals("2", text(parameters.findViewById(android.R.id.content), R.id.tv_goods_num));
        click(parameters.findViewById(R.id.tv_going_buy));
        // The confirm screen is started only after the server answers, so this waits until an
        // activity has been started.
        waitUntil("the order to confirm", () -> shadowOf(fruit).peekNextStartedActivity() != null);
        assertFalse(parameters.isShowing());
        OrderConfirmActivity confirm = follow(fruit, OrderConfirmActivity.class);
        assertEquals("张三", text(confirm, R.id.tv_user_name));
        assertEquals("重庆市渝北区果园路1号", text(confirm, R.id.tv_user_addr));
        assertEquals("共计2件", text(confirm, R.id.tv_goods_order_text));
        // The total is for the two items chosen in the dialog.
        assertEquals("¥120.00", text(confirm, R.id.tv_goods_price));

        click(confirm.findViewById(R.id.tv_goods_buy));
        payWithAlipay(confirm);
        // With the default hook every payment fails, so the failure toast shows and the confirm
        // screen stays open, yet the order already exists on the server.
        waitUntil("the payment", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isFinishing());
        JsonArray orders = server.state().getAsJsonArray("orders");
        // The newest order is the last one in the server's list.
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        // Order 6 follows the five seeded orders; the next buy makes order 7.
        assertEquals("6", order.get("order_id").getAsString());
        assertEquals("待付款", order.get("status_str").getAsString());
        assertEquals("2", order.get("num").getAsString());
        assertEquals("10斤装", order.getAsJsonArray("info").get(0).getAsJsonObject().get("attr").getAsString());

        // Only order 7, the one this second buy creates, pays. The trailing ampersand in the
        // prefix keeps, for example, order_id=70 from matching.
        AliPay.hook = orderString -> orderString.startsWith("order_id=7&");
        try {
            click(confirm.findViewById(R.id.tv_goods_buy));
            payWithAlipay(confirm);
            waitUntil("the payment", confirm::isFinishing);
        } finally {
            // Restored in finally, so a failed wait cannot leave a succeeding hook behind for
            // later tests.
            AliPay.hook = orderString -> false;
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // A paid order leads to its details, with the order id passed as the ID extra.
        Intent details = shadowOf(confirm).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("7", details.getStringExtra("ID"));
    }

    @Test
    public void theQuantityStaysWithinItsLimitAndAnAttributeMustBeChosen() {
        FruitsDetailActivity fruit = openFruit("13800000001");
        click(fruit.findViewById(R.id.tv_goods_buy));
        Dialog parameters = ShadowDialog.getLatestDialog();
        // Minus at quantity one leaves it at one.
        click(parameters.findViewById(R.id.iv_minus));
        assertEquals("1", text(parameters.findViewById(android.R.id.content), R.id.tv_goods_num));
        // Three presses from one would reach four, but the count stops at three and the limit
        // toast shows.
        for (int i = 0; i < 3; i++) click(parameters.findViewById(R.id.iv_add));
        assertEquals("3", text(parameters.findViewById(android.R.id.content), R.id.tv_goods_num));
        assertEquals("数量已达到上限", ShadowToast.getTextOfLatestToast());
        // No attribute label was chosen in this test, so buying is refused, the dialog stays up
        // and no activity starts.
        click(parameters.findViewById(R.id.tv_going_buy));
        assertEquals("请选择物品属性", ShadowToast.getTextOfLatestToast());
        assertTrue(parameters.isShowing());
        assertNull(shadowOf(fruit).getNextStartedActivity());
    }

    @Test
    public void withoutADefaultAddressOneIsPickedFromTheListAndCouponsAreClaimed() {
        // Editing the server's record before any screen opens leaves the user with no default
        // address.
        JsonObject address = server.state().getAsJsonArray("addresses").get(0).getAsJsonObject();
        address.addProperty("is_default", "0");
        FruitsDetailActivity fruit = openFruit("13800000001");
        click(fruit.findViewById(R.id.tv_goods_buy));
        Dialog parameters = ShadowDialog.getLatestDialog();
        click(((ViewGroup) parameters.findViewById(R.id.layout_label)).getChildAt(0));
        click(parameters.findViewById(R.id.tv_going_buy));
        waitUntil("the order to confirm", () -> shadowOf(fruit).peekNextStartedActivity() != null);
        OrderConfirmActivity confirm = follow(fruit, OrderConfirmActivity.class);
        // With no default address the confirm screen shows the add-address area, and buying is
        // refused until an address is chosen.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.layout_address_add).getVisibility());
        click(confirm.findViewById(R.id.tv_goods_buy));
        assertEquals("请选择送货地址", ShadowToast.getTextOfLatestToast());

        click(confirm.findViewById(R.id.layout_discount_coupon));
        // The coupon dialog is a fragment tagged A; its rows load from the server, hence the wait.
        DialogFragment coupons = (DialogFragment) confirm.getSupportFragmentManager().findFragmentByTag("A");
        RecyclerView couponRows = coupons.getDialog().findViewById(R.id.recyclerView);
        waitUntil("the coupons", () -> couponRows.getChildCount() == 1);
        click(couponRows.getChildAt(0).findViewById(R.id.layout_discount_coupon_status));
        // A claim both adds a user coupon on the server and shows the claimed mark on the row, and
        // the wait needs both.
        waitUntil("the claim", () -> server.state().getAsJsonArray("user_coupons").size() == 1
                && couponRows.getChildAt(0).findViewById(R.id.tv_discount_coupon_already).getVisibility() == View.VISIBLE);
        // Claimed, the coupon is picked for this order.
        click(couponRows.getChildAt(0).findViewById(R.id.layout_discount_coupon_status));
        assertEquals("满50减5元", text(confirm, R.id.tv_discount_coupon_dis));

        click(confirm.findViewById(R.id.tv_area_add));
        AreaListActivity list = follow(confirm, AreaListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitUntil("the addresses", () -> rows.getChildCount() == 1);
        // Selecting a row finishes the list at once, and returnResult hands the chosen address
        // back to the confirm screen.
        click(rows.getChildAt(0).findViewById(R.id.layout_select));
        assertTrue(list.isFinishing());
        returnResult(confirm, list);
        assertEquals("张三", text(confirm, R.id.tv_user_name));
        click(confirm.findViewById(R.id.tv_goods_buy));
        // The pay dialog tagged PAY appears once the order is created, so the order can be checked
        // without paying.
        waitUntil("the pay dialog", () -> confirm.getSupportFragmentManager().findFragmentByTag("PAY") != null);
        JsonArray orders = server.state().getAsJsonArray("orders");
        assertEquals(6, orders.size());
        JsonObject order = orders.get(5).getAsJsonObject();
        // The order records the coupon's 5 off and a pay money of 55.00, so it came to 60.00
        // before the coupon (55.00 + 5).
        assertEquals("5", order.get("coupon_money").getAsString());
        assertEquals("55.00", order.get("pay_money").getAsString());
    }
}
