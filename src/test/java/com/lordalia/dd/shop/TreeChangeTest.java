/*
 * Tests changing a tree. A tree from the shop's lists opens TreeDetailsActivity, where a label
 * row, a board from the board picker and a message are chosen; btn_sure then opens
 * FarmSelectActivity2, which either plants the tree for energy or goes to payment. Most tests
 * first edit the server's live state, such as user 2's gathered energy or extra farms and trees.
 * They then drive the screens through the ShopTestBase helpers and read that state back to see
 * what was stored. Results from the picker and the farm screen reach the tree screen only through
 * returnResult.
 */
package com.lordalia.dd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordalia.dd.HomePageActivity;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.TreeBoardBuy;
import com.lordalia.dd.ui.BenefitMoreActivity;
import com.lordalia.dd.ui.FarmSelectActivity2;
import com.lordalia.dd.ui.OrchardActivity;
import com.lordalia.dd.ui.TreeDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import third.payment.lib.AliPay;

/** Choosing a tree (TreeDetailsActivity) and planting it in a farm (FarmSelectActivity2). */
public class TreeChangeTest extends ShopTestBase {

    @Test
    public void anEnergyTreeWithABoardIsPlantedInThePickedFarm() {
        // 700g is exactly the 500g apple tree plus the 200g board that the farm screen shows
        // below, so the change must leave the balance at 0.
        home("2").addProperty("use_energy", 700);
        HomePageActivity home = openShop("13800000002");
        TreeDetailsActivity tree = openTree(home, freeTrees(home), 1, "苹果树");
        pickLabel(tree, 0);
        pickBoard(tree, 0);
        assertEquals("能量200g", text(tree, R.id.tv_board_price));
        ((EditText) tree.findViewById(R.id.et_content)).setText("快快长大");
        click(tree.findViewById(R.id.btn_sure));

        FarmSelectActivity2 farms = follow(tree, FarmSelectActivity2.class);
        waitUntil("the farms", () -> texts(farms.findViewById(R.id.recyclerView)).contains("阳光苹果园"));
        assertEquals("果树500g能量", text(farms, R.id.tv_tree));
        assertEquals("挂牌200g能量", text(farms, R.id.tv_board));
        // Counts every change-tree refresh broadcast sent after the farm screen is up, so the test
        // can require exactly one.
        List<String> refreshes = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.add(intent.getAction());
            }
        }, new IntentFilter("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_TREE_REFRESH"));
        click(farms.findViewById(R.id.btn_pay));
        // btn_pay first shows a confirmation dialog; only its btn_sure sends the change.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        waitUntil("the change", farms::isFinishing);
        assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, refreshes.size());
        assertEquals(Activity.RESULT_OK, shadowOf(farms).getResultCode());
        // The farm screen's RESULT_OK is handed back to the tree screen, which must then finish.
        returnResult(tree, farms);
        assertTrue(tree.isFinishing());

        // User 2's first tree now holds the apple tree (2), board 1, farm 1 and the typed message.
        JsonObject ut = home("2").getAsJsonArray("uts").get(0).getAsJsonObject();
        assertEquals("2", ut.get("tree_id").getAsString());
        assertEquals("1", ut.get("hang_id").getAsString());
        assertEquals("1", ut.get("farm_id").getAsString());
        assertEquals("快快长大", ut.get("foster").getAsString());
        // 700 - 500 - 200 = 0: both prices were taken from the gathered energy.
        assertEquals(0, home("2").get("use_energy").getAsInt());

        // The home tab's orchard button opens the new tree's orchard in the picked farm.
        click(home.findViewById(R.id.layout_home));
        // The home tab refetches its data; polling stops when the grade text shows the new tree's
        // 0g/300g.
        waitUntil("the new tree", () -> "0g/300g".equals(text(home, R.id.tv_grade)));
        click(home.findViewById(R.id.iv_function_goods));
        OrchardActivity orchard = follow(home, OrchardActivity.class);
        waitUntil("its orchard", () -> "快快长大".equals(text(orchard, R.id.tv_board_content)));
    }

    @Test
    public void aPaidTreeGoesToThePaymentWhichFailsUnpaidAndClosesWhenPaid() {
        HomePageActivity home = openShop("13800000002");
        // Row 0 of the paid list is the cherry tree, priced in money rather than energy.
        TreeDetailsActivity tree = openTree(home, home.findViewById(R.id.rv_pay_tree), 0, "樱桃树");
        pickLabel(tree, 0);
        pickBoard(tree, 0);
        ((EditText) tree.findViewById(R.id.et_content)).setText("甜甜的");
        click(tree.findViewById(R.id.btn_sure));
        FarmSelectActivity2 farms = follow(tree, FarmSelectActivity2.class);
        waitUntil("the farms", () -> texts(farms.findViewById(R.id.recyclerView)).contains("樱桃山庄"));
        assertEquals("果树¥ 99.0", text(farms, R.id.tv_tree));

        click(farms.findViewById(R.id.btn_pay));
        payWithAlipay(farms);
        // The first attempt must fail. The farm screen stays open, and the user's first tree still
        // has tree_id 1, so nothing was planted.
        waitUntil("the payment", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(farms.isFinishing());
        assertEquals("1", home("2").getAsJsonArray("uts").get(0).getAsJsonObject().get("tree_id").getAsString());

        // Payment succeeds only for an order string ending in total_amount=99.00, which ties
        // success to the tree's price. The finally block puts back a hook that refuses every
        // order, so later tests start refused.
        AliPay.hook = order -> order.endsWith("total_amount=99.00");
        try {
            click(farms.findViewById(R.id.btn_pay));
            payWithAlipay(farms);
            waitUntil("the payment", farms::isFinishing);
        } finally {
            AliPay.hook = order -> false;
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(farms).getResultCode());
    }

    @Test
    public void theChecksRunInOrderBeforeAnyFarmIsOffered() {
        HomePageActivity home = openShop("13800000002");
        TreeDetailsActivity tree = openTree(home, freeTrees(home), 1, "苹果树");
        View sure = tree.findViewById(R.id.btn_sure);
        // Each click adds one more missing piece, so each toast names the first check still
        // failing, in the order type, board, message and energy.
        click(sure);
        assertEquals("请选择换树类型", ShadowToast.getTextOfLatestToast());
        pickLabel(tree, 0);
        click(sure);
        assertEquals("请选择挂牌", ShadowToast.getTextOfLatestToast());
        pickBoard(tree, 0);
        click(sure);
        assertEquals("请输入寄语", ShadowToast.getTextOfLatestToast());
        ((EditText) tree.findViewById(R.id.et_content)).setText("  ");
        // Text of only two spaces is refused with the same toast as no text at all.
        click(sure);
        assertEquals("请输入寄语", ShadowToast.getTextOfLatestToast());
        // 500g for the apple tree and 200g for the board, against the 300g gathered.
        ((EditText) tree.findViewById(R.id.et_content)).setText("快快长大");
        click(sure);
        assertEquals("您当前能量不够", ShadowToast.getTextOfLatestToast());
        // No check passed through, so no farm screen was started.
        assertNull(shadowOf(tree).getNextStartedActivity());
    }

    @Test
    public void aGrowingTreeCannotBeReplacedWithTheHintOfItsKind() {
        // The user's own apple tree, then a joint cherry tree.
        JsonObject joint = home("1").getAsJsonArray("uts").get(0).getAsJsonObject().deepCopy();
        // The copy keeps the first tree's fields but becomes ut 12 with tree 3, giving user 1 a
        // second tree to pick as label 1.
        joint.addProperty("ut_id", "12");
        joint.addProperty("tree_id", "3");
        home("1").getAsJsonArray("uts").add(joint);
        HomePageActivity home = openShop("13800000001");
        TreeDetailsActivity tree = openTree(home, freeTrees(home), 0, "梨树");
        // Label 0 is the user's own growing tree, which gives tree_hint; label 1, the added tree,
        // gives tree_hint2 instead.
        pickLabel(tree, 0);
        click(tree.findViewById(R.id.btn_sure));
        assertEquals(tree.getString(R.string.tree_hint), ShadowToast.getTextOfLatestToast());
        pickLabel(tree, 1);
        click(tree.findViewById(R.id.btn_sure));
        assertEquals(tree.getString(R.string.tree_hint2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingMoreFarmsKeepsTheFarmTheUserPicked() {
        // Twelve farms grow apples: ten on the first page, two on the second.
        JsonArray farmList = server.state().getAsJsonArray("farms");
        for (int i = 3; i <= 13; i++) {
            JsonObject farm = farmList.get(0).getAsJsonObject().deepCopy();
            farm.addProperty("farm_id", String.valueOf(i));
            farm.addProperty("name", "苹果园" + i);
            farmList.add(farm);
        }
        home("2").addProperty("use_energy", 700);
        // The farm screen is built straight from a TreeBoardBuy in its DATA extra, skipping the
        // shop and tree screens. logIn comes first so the screen acts as user 2.
        logIn("13800000002");
        TreeBoardBuy buy = new TreeBoardBuy();
        buy.ttId = "2";
        buy.tsId = "21";
        buy.utID = "21";
        buy.hangId = "1";
        buy.foster = "快快长大";
        // 500 + 200 = 700, exactly the energy given to user 2 above.
        buy.treeEnergy = 500;
        buy.boardEnergy = "200";
        Intent intent = new Intent(app, FarmSelectActivity2.class).putExtra("DATA", buy);
        FarmSelectActivity2 farms = Robolectric.buildActivity(FarmSelectActivity2.class, intent).setup().get();
        RecyclerView rows = farms.findViewById(R.id.recyclerView);
        waitUntil("the first page", () -> rows.getAdapter().getItemCount() > 10);
        // Picks the fourth row of the first page before more farms load. The final check, farm 5,
        // shows that this pick survived the second page being appended.
        click(rows.findViewHolderForAdapterPosition(3).itemView);
        waitUntil("the second page", () -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            // The count reaches 13 only once the second page has been appended.
            return rows.getAdapter().getItemCount() == 13;
        });
        click(farms.findViewById(R.id.btn_pay));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        waitUntil("the change", farms::isFinishing);
        assertEquals("5", home("2").getAsJsonArray("uts").get(0).getAsJsonObject().get("farm_id").getAsString());
    }

    /**
     * The list inside the shop's free-tree section, whose rows open TreeDetailsActivity.
     */
    private static RecyclerView freeTrees(HomePageActivity home) {
        return home.findViewById(R.id.layout_free_tree).findViewById(R.id.rv);
    }

    /** Opens the tree of row position in list, from the shop. */
    private TreeDetailsActivity openTree(HomePageActivity home, RecyclerView list, int position, String name) {
        click(list.findViewHolderForAdapterPosition(position).itemView);
        TreeDetailsActivity tree = follow(home, TreeDetailsActivity.class);
        RecyclerView labels = tree.findViewById(R.id.rv);
        // Both the tree's name and at least one label row must be bound before a label can be
        // clicked.
        waitUntil("the tree", () -> name.equals(text(tree, R.id.tv_name)) && labels.getChildCount() > 0);
        return tree;
    }

    private static void pickLabel(TreeDetailsActivity tree, int position) {
        // Clicks the label row at that adapter position, which the row must already have been
        // bound at.
        click(((RecyclerView) tree.findViewById(R.id.rv)).findViewHolderForAdapterPosition(position).itemView);
    }

    /** Picks the board of row position in the board picker that the tree opens. */
    private void pickBoard(TreeDetailsActivity tree, int position) {
        click(tree.findViewById(R.id.btn_change_board));
        BenefitMoreActivity picker = follow(tree, BenefitMoreActivity.class);
        RecyclerView boards = picker.findViewById(R.id.rv_benefit_more);
        waitUntil("the boards", () -> names(picker).size() > position);
        // In picker mode, the row's last text must be 选择 before its btn_buy is clicked.
        assertEquals("选择", texts(boards.getChildAt(position)).get(texts(boards.getChildAt(position)).size() - 1));
        click(boards.getChildAt(position).findViewById(R.id.btn_buy));
        // Clicking 选择 ends the picker at once; its result is then handed back so the tree screen
        // takes the board.
        assertTrue(picker.isFinishing());
        returnResult(tree, picker);
    }

    /**
     * The orchard state ("home") of user userId in the server's live state. A missing user fails
     * the test with its id.
     */
    private JsonObject home(String userId) {
        for (Object u : server.state().getAsJsonArray("users")) {
            JsonObject user = (JsonObject) u;
            if (user.get("user_id").getAsString().equals(userId)) return user.getAsJsonObject("home");
        }
        throw new AssertionError(userId);
    }
}
