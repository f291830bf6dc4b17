package com.lordalia.dd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordalia.dd.AppTestBase;
import com.lordalia.dd.HomePageActivity;
import com.lordalia.dd.R;
import com.lordalia.dd.ui.BenefitMoreActivity;
import com.lordalia.dd.ui.LoadingActivity;
import com.lordalia.dd.utils.XmlStorage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The shop tab (BenefitFragment) and the lists that its 更多 links open. */
public class ShopTest extends AppTestBase {

    @Test
    public void shopShowsItsSectionsAndEachMoreOpensItsPagedList() {
        HomePageActivity home = openShop("13800000001");
        View shop = home.findViewById(R.id.swipeRefreshLayout);
        List<String> shown = texts(shop);
        assertTrue(shown.toString(), shown.containsAll(List.of("梨树", "苹果树", "樱桃树", "¥ 99.0", "木牌", "金牌", "红富士", "大樱桃")));
        assertEquals(2, ((RecyclerView) shop.findViewById(R.id.rv_sll)).getAdapter().getItemCount());

        // 免费树种's 更多 (its section is the third with a tv_more), then 付费树种's, then 果树挂牌's.
        ViewGroup free = home.findViewById(R.id.layout_free_tree);
        free.findViewById(R.id.tv_more).performClick();
        BenefitMoreActivity more = follow(home, BenefitMoreActivity.class);
        waitUntil("the free trees", () -> texts(more.findViewById(R.id.rv_benefit_more)).contains("苹果树"));
        assertEquals(List.of("梨树", "苹果树"), names(more));
        assertTrue(texts(more.findViewById(R.id.rv_benefit_more)).containsAll(List.of("还差180g更换", "还差380g更换")));

        home.findViewById(R.id.tv_pay_tree_more).performClick();
        BenefitMoreActivity paid = follow(home, BenefitMoreActivity.class);
        waitUntil("the paid trees", () -> names(paid).contains("樱桃树"));
        assertEquals(List.of("樱桃树"), names(paid));

        // Twelve boards: the list shows the first page of ten, then the second when scrolled to its end.
        JsonArray hangs = server.state().getAsJsonArray("hangs");
        for (int i = 3; i <= 12; i++) {
            JsonObject board = hangs.get(0).deepCopy();
            board.addProperty("hang_id", String.valueOf(i));
            board.addProperty("name", "木牌" + i);
            hangs.add(board);
        }
        home.findViewById(R.id.layout_board_details).findViewById(R.id.tv_more).performClick();
        BenefitMoreActivity boards = follow(home, BenefitMoreActivity.class);
        waitUntil("the boards", () -> names(boards).contains("金牌"));
        assertTrue(texts(boards.findViewById(R.id.rv_benefit_more)).containsAll(List.of("兑换", "购买", "¥ 19.9")));
        RecyclerView rv = boards.findViewById(R.id.rv_benefit_more);
        waitUntil("the second page", () -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return names(boards).contains("木牌12");
        });
        assertEquals(13, rv.getAdapter().getItemCount()); // twelve boards and the end-of-list row
    }


    /** Starts the app from its launcher as the user of phone and opens the shop tab. */
    HomePageActivity openShop(String phone) {
        logIn(phone);
        XmlStorage.getInstance(app).setValue("ydPage", 1);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitUntil("the splash to open the home page", () -> shadowOf(loading).peekNextStartedActivity() != null);
        HomePageActivity home = follow(loading, HomePageActivity.class);
        home.findViewById(R.id.layout_shop).performClick();
        waitUntil("the shop", () -> texts(home.findViewById(R.id.swipeRefreshLayout)).contains("红富士"));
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

    /** Every text shown under view, depth first. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
