/*
 * Tests the shop tab's board grid and BoardDetailsActivity against the test server's state.
 * boardGrid goes from the splash screen to the grid, openBoard then opens one grid position, buy
 * taps and lets the looper run, and tree finds a user's tree in the server state so tests can
 * check what the server stored. The free-board tests follow the order in which the screen rejects
 * input (label, message, energy, login) before a confirmation, a broadcast and a result. The
 * paid-board test places an order whose payment fails through the default AliPay hook, then swaps
 * in a hook so a second attempt succeeds.
 */
package com.lordalia.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordalia.dd.bean.HangBean;
import com.lordalia.dd.ui.BoardDetailsActivity;
import com.lordalia.dd.ui.LoadingActivity;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.dialog.BuyGoodsAlertDialog;
import com.lordalia.dd.view.dialog.PaySelectAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import third.payment.lib.AliPay;

/** Tree boards: the shop tab's board grid and a board's detail screen, free and paid. */
public class BoardsTest extends AppTestBase {

    /** From the launcher to the shop tab's board grid, logged in as that phone (or no one). */
    private RecyclerView boardGrid(String phone, List<HomePageActivity> home) {
        // A null phone stores no user, which gives the logged-out grid.
        if (phone != null) logIn(phone);
        XmlStorage.getInstance(app).setValue("ydPage", 1);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitUntil("the splash to open the home page", () -> shadowOf(loading).peekNextStartedActivity() != null
                || loading.isFinishing());
        HomePageActivity page = follow(loading, HomePageActivity.class);
        // The page goes out through the list, because the method returns the grid while callers
        // still need the page to follow from.
        home.add(page);
        page.findViewById(R.id.layout_shop).performClick();
        // Lets the tab switch run before the grid is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = page.findViewById(R.id.layout_board_details).findViewById(R.id.rv);
        // Callers use getChildAt, so the wait needs two laid-out children and not only an adapter
        // holding two items.
        waitUntil("the boards", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2
                && grid.getChildCount() == 2);
        return grid;
    }

    /** What the grid said of the board last opened. */
    private String gridText;

    /** Opens the board of that grid position. */
    private BoardDetailsActivity openBoard(String phone, int position) {
        List<HomePageActivity> home = new ArrayList<>();
        RecyclerView grid = boardGrid(phone, home);
        // Read before the click, so tests can compare the grid's text with the detail screen it
        // opens.
        gridText = text(grid.getChildAt(position), R.id.tv_des);
        grid.getChildAt(position).performClick();
        BoardDetailsActivity board = follow(home.get(0), BoardDetailsActivity.class);
        // The board counts as loaded once its name text is no longer empty.
        waitUntil("the board", () -> !text(board.getWindow().getDecorView(), R.id.tv_name).isEmpty());
        return board;
    }

    /** Taps the buy button; its clicks are debounced until the main looper runs again. */
    private static void buy(BoardDetailsActivity board) {
        board.findViewById(R.id.btn_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickLabel(BoardDetailsActivity board) {
        RecyclerView labels = board.findViewById(R.id.recyclerView);
        // Labels arrive with the board data, so poll until at least one row exists; the first row
        // is always the one picked.
        waitUntil("the labels", () -> labels.getChildCount() > 0);
        labels.getChildAt(0).performClick();
    }

    /**
     * Walks the server's users to the one whose user_id matches, then that user's home trees to
     * the ut_id, comparing both as strings; no match fails the test.
     */
    private JsonObject tree(String userId, String utId) {
        for (Object u : server.state().getAsJsonArray("users")) {
            JsonObject user = (JsonObject) u;
            if (!user.get("user_id").getAsString().equals(userId)) continue;
            for (Object t : user.getAsJsonObject("home").getAsJsonArray("uts")) {
                if (((JsonObject) t).get("ut_id").getAsString().equals(utId)) return (JsonObject) t;
            }
        }
        throw new AssertionError("no tree " + utId);
    }

    /**
     * For this user the grid shows 200g − 120g = 80g still missing, 120g being the energy shown on
     * the same user's home page.
     */
    @Test
    public void theBoardGridShowsThePriceOrTheEnergyStillMissing() {
        List<HomePageActivity> home = new ArrayList<>();
        RecyclerView grid = boardGrid("13800000001", home);
        View free = grid.getChildAt(0), paid = grid.getChildAt(1);
        assertEquals("木牌", text(free, R.id.tv_name));
        assertEquals("还差80g", text(free, R.id.tv_des));
        assertEquals("200g", text(free, R.id.tv_energy));
        assertEquals("¥ 19.9", text(paid, R.id.tv_des));
        // INVISIBLE rather than GONE, so the paid cell keeps the space of the energy row.
        assertEquals(View.INVISIBLE, paid.findViewById(R.id.layout_energy).getVisibility());
    }

    @Test
    public void theBoardGridAsksToLogInFirst() {
        List<HomePageActivity> home = new ArrayList<>();
        // With no stored user, the free board asks for a login instead of showing energy.
        assertEquals("登陆领取", text(boardGrid(null, home).getChildAt(0), R.id.tv_des));
    }

    /**
     * This user has enough energy, so the grid already offers the exchange.
     */
    @Test
    public void aFreeBoardChecksInOrderThenHangsOnTheTreeForEnergy() {
        BoardDetailsActivity board = openBoard("13800000002", 0);
        assertEquals("可以更换", gridText);
        assertEquals("挂在树上的木牌", text(board.getWindow().getDecorView(), R.id.tv_des));
        assertEquals("200g", text(board.getWindow().getDecorView(), R.id.tv_energy));
        assertEquals("可以更换", text(board.getWindow().getDecorView(), R.id.tv_price));
        assertEquals("立即兑换", text(board.getWindow().getDecorView(), R.id.btn_buy));

        // With no label picked, the first tap only toasts and goes no further.
        buy(board);
        assertEquals("请选择换树类型", ShadowToast.getTextOfLatestToast());
        pickLabel(board);
        assertEquals("新手树", text(((RecyclerView) board.findViewById(R.id.recyclerView)).getChildAt(0), R.id.tv_label));
        ((EditText) board.findViewById(R.id.et_content)).setText("  ");
        buy(board);
        assertEquals("请输入寄语", ShadowToast.getTextOfLatestToast());
        ((EditText) board.findViewById(R.id.et_content)).setText("平安喜乐");
        // The counter shows the message length, 4 characters out of 50.
        assertEquals("4/50", text(board.getWindow().getDecorView(), R.id.tv_num));

        // Registered before confirming, so the change-board broadcast sent on success is caught.
        List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_BOARD"));
        buy(board);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof BuyGoodsAlertDialog);
        // The confirmation repeats the board's 200g cost before any energy is spent.
        assertEquals("更换木牌将消耗您200g能量", text(confirm.getWindow().getDecorView(), R.id.tv_des));
        confirm.findViewById(R.id.btn_sure).performClick();
        waitUntil("the board got", board::isFinishing);
        // Exactly one broadcast, so the exchange is announced once.
        assertEquals(1, broadcasts.size());
        assertEquals(Activity.RESULT_OK, shadowOf(board).getResultCode());
        HangBean got = (HangBean) shadowOf(board).getResultIntent().getSerializableExtra("DATA");
        assertEquals("木牌", got.name);
        assertEquals("平安喜乐", got.des);
        // The server stored the board as hang_id 1 and the message as foster on user 2's tree 21.
        JsonObject tree = tree("2", "21");
        assertEquals("1", tree.get("hang_id").getAsString());
        assertEquals("平安喜乐", tree.get("foster").getAsString());
    }

    @Test
    public void aFreeBoardNeedsEnoughEnergyAndALogin() {
        // This user has 120g against a 200g cost, so the tap ends in a toast and no order reaches
        // the server.
        BoardDetailsActivity board = openBoard("13800000001", 0);
        pickLabel(board);
        buy(board);
        assertEquals("您当前能量不够", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.state().getAsJsonArray("hang_orders").size());

        // Clearing the stored user makes the next tap ask for a login instead of checking energy.
        XmlStorage.beanToJsonWriteShare(app, "user", null);
        buy(board);
        // Runs the fragment transaction so the login fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(board.getSupportFragmentManager().findFragmentByTag("login"));
    }

    @Test
    public void aPaidBoardIsOrderedAndBilledAndStaysUnpaidUnlessPaid() {
        // Position 1 is the paid board, priced at 19.9.
        BoardDetailsActivity board = openBoard("13800000001", 1);
        assertEquals("¥19.9    购买", text(board.getWindow().getDecorView(), R.id.tv_price));
        assertEquals("立即购买", text(board.getWindow().getDecorView(), R.id.btn_buy));
        pickLabel(board);
        ((EditText) board.findViewById(R.id.et_content)).setText("金牌挂果");
        buy(board);
        waitUntil("the pay choice", () -> ShadowDialog.getLatestDialog() instanceof PaySelectAlertDialog);
        Dialog pay = ShadowDialog.getLatestDialog();
        // Choosing Alipay is recorded on the order as pay_type "1".
        pay.findViewById(R.id.layout_ali).performClick();
        pay.findViewById(R.id.tv_sure).performClick();
        // The default hook makes the payment fail, so the screen stays open and the order stays at
        // is_pay 0.
        waitUntil("the payment's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(board.isFinishing());
        JsonArray orders = server.state().getAsJsonArray("hang_orders");
        assertEquals(0, orders.get(0).getAsJsonObject().get("is_pay").getAsInt());
        assertEquals("1", orders.get(0).getAsJsonObject().get("pay_type").getAsString());
        // The board is already set on user 1's tree 11 even though the order is unpaid.
        assertEquals("1", tree("1", "11").get("hang_id").getAsString());

        // Paid, the board comes back to the caller.
        AliPay.Hook unpaid = AliPay.hook;
        // The replacement answers true only when the order string carries out_trade_no=hang2.
        AliPay.hook = orderString -> orderString.contains("out_trade_no=hang2");
        try {
            buy(board);
            // The same pay dialog is shown again, not a new one.
            waitUntil("the pay choice again", pay::isShowing);
            pay.findViewById(R.id.tv_sure).performClick();
            waitUntil("the board paid", board::isFinishing);
        } finally {
            AliPay.hook = unpaid;
        }
        // A paid board finishes with RESULT_OK and a success toast, like the free board.
        assertEquals(Activity.RESULT_OK, shadowOf(board).getResultCode());
        assertTrue("支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
