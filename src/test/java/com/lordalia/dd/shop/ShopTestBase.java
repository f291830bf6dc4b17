package com.lordalia.dd.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.lordalia.dd.AppTestBase;
import com.lordalia.dd.HomePageActivity;
import com.google.gson.JsonObject;
import com.lordalia.dd.R;
import com.lordalia.dd.ui.OrderAllActivity;
import com.lordalia.dd.ui.FruitsDetailActivity;
import com.lordalia.dd.ui.LoadingActivity;
import com.lordalia.dd.utils.XmlStorage;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Ways into the shop tab and readings of what its screens show. */
public abstract class ShopTestBase extends AppTestBase {

    /**
     * Butterknife takes clicks again only after a post to the main thread, which is dropped when a
     * test ends before the post runs: let this test's clicks through from the start.
     */
    @Before
    public void takeClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Starts the app from its launcher as the user of phone and opens the shop tab. */
    HomePageActivity openShop(String phone) {
        HomePageActivity home = openHome(phone, R.id.layout_shop);
        waitUntil("the shop", () -> texts(home.findViewById(R.id.swipeRefreshLayout)).contains("红富士"));
        return home;
    }

    /** Opens the shop as the user of phone and the first recommended fruit from it. */
    FruitsDetailActivity openFruit(String phone) {
        HomePageActivity home = openShop(phone);
        RecyclerView fruits = home.findViewById(R.id.rv_sll);
        click(fruits.findViewHolderForAdapterPosition(0).itemView);
        FruitsDetailActivity fruit = follow(home, FruitsDetailActivity.class);
        waitUntil("the fruit", () -> "红富士".equals(text(fruit, R.id.tv_goods_name)));
        return fruit;
    }

    /** Starts the app from its launcher as the user of phone and opens the bottom tab of tabId. */
    HomePageActivity openHome(String phone, int tabId) {
        logIn(phone);
        XmlStorage.getInstance(app).setValue("ydPage", 1);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitUntil("the splash to open the home page", () -> shadowOf(loading).peekNextStartedActivity() != null);
        HomePageActivity home = follow(loading, HomePageActivity.class);
        click(home.findViewById(tabId));
        // The home page's permission request is not what the tests follow.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        return home;
    }

    /** The names in a BenefitMoreActivity's list, top to bottom. */
    static List<String> names(Activity more) {
        List<String> names = new ArrayList<>();
        RecyclerView rv = more.findViewById(R.id.rv_benefit_more);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_goods_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** Opens the My tab as the user of phone and from it the orders link of linkId. */
    OrderAllActivity openOrders(String phone, int linkId) {
        HomePageActivity home = openHome(phone, R.id.layout_my);
        click(home.findViewById(linkId));
        return follow(home, OrderAllActivity.class);
    }

    static View row(Activity orders, int position) {
        return ((RecyclerView) orders.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The status of each order row shown, top to bottom. */
    static List<String> statuses(Activity orders) {
        List<String> statuses = new ArrayList<>();
        RecyclerView rows = orders.findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView status = rows.getChildAt(i).findViewById(R.id.tv_order_status);
            if (status != null) statuses.add(status.getText().toString());
        }
        return statuses;
    }

    JsonObject order(String id) {
        for (Object o : server.state().getAsJsonArray("orders")) {
            if (((JsonObject) o).get("order_id").getAsString().equals(id)) return (JsonObject) o;
        }
        return null;
    }

    /** Every text shown under view, depth first. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts.addAll(texts(group.getChildAt(i)));
        }
        return texts;
    }

    /** Clicks view and lets the main thread run what the click posted. */
    static void click(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Picks Alipay in the pay dialog that the activity is about to show, and confirms. */
    static void payWithAlipay(FragmentActivity activity) {
        waitUntil("the pay dialog", () -> {
            DialogFragment pay = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PAY");
            return pay != null && pay.getDialog() != null && pay.getDialog().isShowing();
        });
        Dialog pay = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PAY")).getDialog();
        click(pay.findViewById(R.id.layout_ali));
        click(pay.findViewById(R.id.tv_sure));
    }

    /** Hands what {@code to} finished with back to {@code from}, which started it for a result. */
    static void returnResult(Activity from, Activity to) {
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }
}
