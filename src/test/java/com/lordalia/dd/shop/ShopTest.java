/*
 * Drives the shop tab under Robolectric. It opens the app as a seeded user and reads what the tab
 * shows, then clicks the banner ads and each 更多 link and checks the lists those links open. For
 * the board list, ten copies of the first board are added to the server's live state before the
 * list opens, so its paging can be followed past the first ten rows. Every list fills only after a
 * server round trip, so each reading of a list waits inside waitUntil.
 */
package com.lordalia.dd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordalia.dd.HomePageActivity;
import com.lordalia.dd.R;
import com.lordalia.dd.ui.BenefitMoreActivity;
import com.lordalia.dd.ui.FruitsDetailActivity;

import org.junit.Test;

import java.util.List;

/** The shop tab (BenefitFragment) and the lists that its 更多 links open. */
public class ShopTest extends ShopTestBase {

    @Test
    public void shopShowsItsSectionsAndEachMoreOpensItsPagedList() {
        HomePageActivity home = openShop("13800000001");
        View shop = home.findViewById(R.id.swipeRefreshLayout);
        List<String> shown = texts(shop);
        assertTrue(shown.toString(),
                shown.containsAll(List.of("梨树", "苹果树", "樱桃树", "¥ 99.0", "木牌", "金牌", "红富士", "大樱桃")));
        assertEquals(2, ((RecyclerView) shop.findViewById(R.id.rv_sll)).getAdapter().getItemCount());

        // Two ads: the fruit's opens the fruit it links (data_id), the other (type 0) opens nothing.
        ViewPager ads = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, ads.getAdapter().getCount());
        // Clicks every ad page the pager has laid out. Only one activity may start: the first
        // getNextStartedActivity is the fruit page, and the second must be null, which shows that
        // the type 0 ad starts nothing.
        for (int i = 0; i < ads.getChildCount(); i++) click(ads.getChildAt(i));
        Intent ad = shadowOf(home).getNextStartedActivity();
        assertEquals(FruitsDetailActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("11", ad.getStringExtra("ID"));
        assertNull(shadowOf(home).getNextStartedActivity());

        // 更多 of 免费树种, then of 付费树种, then of 果树挂牌.
        ViewGroup free = home.findViewById(R.id.layout_free_tree);
        click(free.findViewById(R.id.tv_more));
        BenefitMoreActivity more = follow(home, BenefitMoreActivity.class);
        // The free-tree list loads asynchronously, so names are read only after 苹果树 has been
        // bound.
        waitUntil("the free trees", () -> texts(more.findViewById(R.id.rv_benefit_more)).contains("苹果树"));
        assertEquals(List.of("梨树", "苹果树"), names(more));
        List<String> freeShown = texts(more.findViewById(R.id.rv_benefit_more));
        // Each free tree row shows the energy still missing for it, as the server works it out for
        // this user.
        assertTrue(freeShown.containsAll(List.of("还差180g更换", "还差380g更换")));

        click(home.findViewById(R.id.tv_pay_tree_more));
        BenefitMoreActivity paid = follow(home, BenefitMoreActivity.class);
        waitUntil("the paid trees", () -> names(paid).contains("樱桃树"));
        assertEquals(List.of("樱桃树"), names(paid));

        // Twelve boards: the list shows the first page of ten, then the second when scrolled to its end.
        JsonArray hangs = server.state().getAsJsonArray("hangs");
        // Copies get fresh hang_id and name values, 3 to 12 and 木牌3 to 木牌12. They are added before
        // 更多 is clicked, so the list's first request already sees twelve boards.
        for (int i = 3; i <= 12; i++) {
            JsonObject board = hangs.get(0).getAsJsonObject().deepCopy();
            board.addProperty("hang_id", String.valueOf(i));
            board.addProperty("name", "木牌" + i);
            hangs.add(board);
        }
        click(home.findViewById(R.id.layout_board_details).findViewById(R.id.tv_more));
        BenefitMoreActivity boards = follow(home, BenefitMoreActivity.class);
        waitUntil("the boards", () -> names(boards).contains("金牌"));
        assertTrue(texts(boards.findViewById(R.id.rv_benefit_more)).containsAll(List.of("兑换", "购买", "¥ 19.9")));
        RecyclerView rv = boards.findViewById(R.id.rv_benefit_more);
        // The scroll to the last row sits inside the poll so the list can ask for its next page;
        // it repeats until the second page's 木牌12 has been bound.
        waitUntil("the second page", () -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return names(boards).contains("木牌12");
        });
        assertEquals(13, rv.getAdapter().getItemCount()); // twelve boards and the end-of-list row
    }
}
