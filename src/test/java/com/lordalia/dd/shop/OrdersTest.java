/*
 * Covers the orders list reached from the My tab. It tests filtering by status tab, opening a
 * row's order or refund details, confirming receipt, deleting, the logistics screen with its
 * copied tracking number, and paging with the empty view. Each test opens the list with openOrders
 * on a given tab and polls statuses until the rows match. Side effects are checked through order,
 * which reads a record from server.state(). Edits to server.state() during a test are what the
 * next request sees, which is how the paging and empty cases are set up.
 */
package com.lordalia.dd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordalia.dd.R;
import com.lordalia.dd.ui.LogisticsActivity;
import com.lordalia.dd.ui.OrderAllActivity;
import com.lordalia.dd.ui.OrderDetailsActivity;
import com.lordalia.dd.ui.RefundDetailsActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** My orders (OrderAllActivity, from the My tab): the tabs, a row's details, receiving and deleting. */
public class OrdersTest extends ShopTestBase {

    @Test
    @Config(qualifiers = "h1000dp") // room for all five rows
    public void ordersAreListedByTabAndARowOpensItsDetails() {
        OrderAllActivity orders = openOrders("13800000001", R.id.tv_my_all_order);
        // The seeded orders, one in each of five statuses, in the order the list shows them.
        List<String> all = List.of("退款中", "待评价", "待收货", "待发货", "待付款");
        waitUntil("all orders", () -> statuses(orders).equals(all));

        click(orders.findViewById(R.id.tv_order_status_2));
        waitUntil("the orders to receive", () -> statuses(orders).equals(List.of("待收货")));
        // A row waiting to be received opens OrderDetailsActivity.
        click(row(orders, 0).findViewById(R.id.layout_shop_details));
        OrderDetailsActivity details = follow(orders, OrderDetailsActivity.class);
        // Details load asynchronously; the contact name appearing shows they have arrived.
        waitUntil("the order", () -> texts(details.findViewById(android.R.id.content)).contains("张三"));
        List<String> shown = texts(details.findViewById(android.R.id.content));
        assertTrue(shown.containsAll(List.of("13800000001", "红富士", "实付款    ¥60.0")));

        click(orders.findViewById(R.id.tv_all));
        waitUntil("all orders", () -> statuses(orders).size() == 5);
        // The first row of the all tab is the refunding order. Its row opens RefundDetailsActivity
        // with refund id 1 instead of the order details.
        click(row(orders, 0).findViewById(R.id.layout_shop_details));
        Intent refund = shadowOf(orders).getNextStartedActivity();
        assertEquals(RefundDetailsActivity.class.getName(), refund.getComponent().getClassName());
        assertEquals("1", refund.getStringExtra("ID"));
    }

    @Test
    public void anUnpaidOrderShowsItsPayButtonInTheListAndInItsDetails() {
        OrderAllActivity orders = openOrders("13800000001", R.id.tv_order_status_0);
        waitUntil("the orders to pay", () -> statuses(orders).equals(List.of("待付款")));
        // An unpaid order shows the pay button in its row and again on its details screen.
        assertEquals(View.VISIBLE, row(orders, 0).findViewById(R.id.btn_shop_pay).getVisibility());
        click(row(orders, 0).findViewById(R.id.layout_shop_details));
        OrderDetailsActivity details = follow(orders, OrderDetailsActivity.class);
        waitUntil("the order", () -> texts(details.findViewById(android.R.id.content)).contains("张三"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_shop_pay).getVisibility());
    }

    @Test
    public void confirmingReceiptMovesTheOrderToReview() {
        OrderAllActivity orders = openOrders("13800000001", R.id.tv_order_status_2);
        waitUntil("the orders to receive", () -> statuses(orders).equals(List.of("待收货")));
        TextView confirm = row(orders, 0).findViewById(R.id.btn_shop_line_0);
        assertEquals("确认订单", confirm.getText().toString());
        // Confirming receipt moves the row off this tab, and the server sets order 3 to status 4.
        click(confirm);
        waitUntil("the receipt", () -> statuses(orders).isEmpty());
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4, order("3").get("status").getAsInt());

        click(orders.findViewById(R.id.tv_order_status_3));
        // The confirmed order joins the one already under review, so that tab now has two rows.
        waitUntil("the orders to review", () -> statuses(orders).equals(List.of("待评价", "待评价")));
    }

    @Test
    public void deletingAReviewedOrderRemovesItsRow() {
        OrderAllActivity orders = openOrders("13800000001", R.id.tv_order_status_3);
        waitUntil("the orders to review", () -> statuses(orders).equals(List.of("待评价")));
        TextView delete = row(orders, 0).findViewById(R.id.btn_shop_line_0);
        assertEquals("删除", delete.getText().toString());
        click(delete);
        waitUntil("the deletion", () -> statuses(orders).isEmpty());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // order returns null once the record is gone from the server.
        assertNull(order("4"));
    }

    @Test
    public void shippingShowsTheParcelAndTheStepsReachedAndCopiesItsNumber() {
        OrderAllActivity orders = openOrders("13800000001", R.id.tv_order_status_2);
        waitUntil("the orders to receive", () -> statuses(orders).equals(List.of("待收货")));
        TextView track = row(orders, 0).findViewById(R.id.btn_shop_line_1);
        assertEquals("查看物流", track.getText().toString());
        click(track);
        LogisticsActivity logistics = follow(orders, LogisticsActivity.class);
        // The tracking line pairs carrier and number; the copy button below copies only the
        // number.
        waitUntil("the parcel", () -> "顺丰速运:    SF1000000003".equals(text(logistics, R.id.tv_id)));
        int green = logistics.getResources().getColor(R.color.green1);
        // Steps reached are drawn in green1: step 2 is, step 3 is not yet.
        assertEquals(green, ((TextView) logistics.findViewById(R.id.tv_status_2)).getCurrentTextColor());
        assertNotEquals(green, ((TextView) logistics.findViewById(R.id.tv_status_3)).getCurrentTextColor());

        click(logistics.findViewById(R.id.tv_copy));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF1000000003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void ordersComePageByPageAndNoneShowsTheNoDataView() {
        // Fifteen orders to pay: a page of ten, then five.
        JsonArray all = server.state().getAsJsonArray("orders");
        // Ten copies of the first seeded order, with order ids 6 to 15, are added after the five
        // seeded ones.
        for (int i = 6; i <= 15; i++) {
            JsonObject o = all.get(0).getAsJsonObject().deepCopy();
            o.addProperty("order_id", String.valueOf(i));
            all.add(o);
        }
        OrderAllActivity orders = openOrders("13800000001", R.id.tv_order_status_0);
        RecyclerView rows = orders.findViewById(R.id.recyclerView);
        waitUntil("every page", () -> {
            // Scrolling to the last item on each poll lets the list load its next page; the wait
            // ends when the count reaches twelve.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return rows.getAdapter().getItemCount() == 12; // eleven orders and the end-of-list row
        });
        // While orders are shown, the no-data view holds no text.
        assertTrue(texts(orders.findViewById(R.id.defaultView)).isEmpty());

        click(orders.findViewById(R.id.tv_order_status_1));
        // The to-send tab first holds the one seeded order 2.
        waitUntil("no orders to send but one", () -> statuses(orders).size() == 1);
        // Removing order 2 on the server and tapping the same tab again reloads the tab, now
        // empty.
        all.remove(order("2"));
        click(orders.findViewById(R.id.tv_order_status_1));
        waitUntil("the no-data view", () -> texts(orders.findViewById(R.id.defaultView)).contains("暂无数据"));
        assertTrue(statuses(orders).isEmpty());
    }
}
