/*
 * Robolectric tests of the favourites screen, reached from the My tab: each test logs in, opens it
 * through openFavourites, and waits for the farm favourites in the server state to be listed. The
 * tests then tap rows, tabs and the manage controls. They check the started intents, the toasts
 * and the rows shown, and read back the collects the server still holds. count() leaves out the
 * load-more row so waits compare only real favourites, and stored() lists the remaining collect
 * ids so a removal is checked on the server side too.
 */
package com.lordalia.dd.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lordalia.dd.R;
import com.lordalia.dd.ui.FarmDetailsActivity;
import com.lordalia.dd.ui.FruitsDetailActivity;
import com.lordalia.dd.ui.MyCollectActivity;
import com.lordalia.dd.ui.fragment.MyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Favourites (我的收藏): the farm and shop tabs, refresh and paging, and removing favourites. */
public class FavouritesTest extends MyTabTestBase {

    /**
     * Set by openFavourites, together with list; both are null until it has run.
     */
    private MyCollectActivity screen;
    private RecyclerView list;

    /**
     * Logs in, waits until the My tab shows the nickname 果园主 so the profile has loaded, taps the
     * favourites entry and follows the MyCollectActivity that home started.
     */
    private MyCollectActivity openFavourites() {
        logIn("13800000001");
        MyFragment my = openMyTab("果园主");
        my.findViewById(R.id.tv_my_collect).performClick();
        screen = follow(home, MyCollectActivity.class);
        list = screen.findViewById(R.id.recyclerView);
        return screen;
    }

    /** The favourites on screen: the list's rows but the load-more row. */
    private int count() {
        // A non-empty adapter is taken to end in one load-more row: three items give two
        // favourites, and an empty adapter gives 0 rather than -1.
        return list.getAdapter().getItemCount() - (list.getAdapter().getItemCount() > 0 ? 1 : 0);
    }

    /** The collect_ids the stand-in still keeps. */
    private String stored() {
        StringBuilder ids = new StringBuilder();
        // Ids are read in array order, each followed by a comma, so collects 1 and 3 give "1,3,".
        for (JsonElement e : server.state().getAsJsonArray("collects")) {
            ids.append(e.getAsJsonObject().get("collect_id").getAsString()).append(',');
        }
        return ids.toString();
    }

    @Test
    public void farmAndShopFavouritesOpenTheirDetails() {
        openFavourites();
        // The server state starts with two farm favourites on the farm tab.
        waitUntil("the farms", () -> count() == 2);
        View farm = row(list, 0);
        assertEquals("阳光苹果园", text(farm, R.id.tv_name));
        assertEquals("地址：重庆市渝北区果园路1号", text(farm, R.id.tv_address));
        click(farm);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(FarmDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen gets the farm's id through the "ID" extra.
        assertEquals("1", details.getStringExtra("ID"));

        click(screen.findViewById(R.id.tv_collect_shop));
        // The name check keeps the wait from passing on a farm row left over from the previous
        // tab.
        waitUntil("the fruits", () -> count() == 1 && "红富士".equals(text(row(list, 0), R.id.tv_name)));
        View fruit = row(list, 0);
        // Shop rows reuse the farm row's views: tv_address shows the current price and tv_price
        // the original one.
        assertEquals("¥60.0", text(fruit, R.id.tv_address));
        assertEquals("原价：¥ 66.0", text(fruit, R.id.tv_price));
        click(fruit);
        details = shadowOf(screen).getNextStartedActivity();
        assertEquals(FruitsDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("11", details.getStringExtra("ID"));
    }

    @Test
    public void pullRefreshesAndScrollingLoadsMore() throws Exception {
        openFavourites();
        waitUntil("the farms", () -> count() == 2);
        // Twelve more farm favourites: the list then takes two pages.
        JsonArray farms = server.state().getAsJsonArray("farms");
        // Each copy of farm 0 gets ids 100 to 111 and names 农场0 to 农场11, plus a type 1 collect
        // whose data_id points at it, for 14 farm favourites in all.
        for (int i = 0; i < 12; i++) {
            JsonObject farm = farms.get(0).getAsJsonObject().deepCopy();
            farm.addProperty("farm_id", String.valueOf(100 + i));
            farm.addProperty("name", "农场" + i);
            farms.add(farm);
            JsonObject c = new JsonObject();
            c.addProperty("collect_id", String.valueOf(100 + i));
            c.addProperty("user_id", "1");
            c.addProperty("type", 1);
            c.addProperty("data_id", String.valueOf(100 + i));
            server.state().getAsJsonArray("collects").add(c);
        }
        // The new collects appear only after a reload from page one.
        pull(screen.findViewById(R.id.swipeRefreshLayout));
        // The first page holds 10 of the 14.
        waitUntil("the first page", () -> count() == 10);
        // Position 10 is the load-more row; bringing it into view is what fetches the second page.
        row(list, 10);
        waitUntil("the second page", () -> count() == 14);
        // The last added farm ends the list, after the two original ones.
        assertEquals("农场11", text(row(list, 13), R.id.tv_name));
    }

    @Test
    public void tappingTheOpenTabReloadsItWithoutRepeatingIt() {
        openFavourites();
        waitUntil("the farms", () -> count() == 2);
        // Tapping the farm tab while it is already open reloads it.
        SwipeRefreshLayout refresh = screen.findViewById(R.id.swipeRefreshLayout);
        click(screen.findViewById(R.id.tv_collect_farm));
        waitUntil("the reload", () -> !refresh.isRefreshing());
        // After the reload the count is still 2, so the rows were replaced, not appended a second
        // time.
        assertEquals(2, count());
    }

    @Test
    public void selectedFavouritesAreRemoved() {
        openFavourites();
        waitUntil("the farms", () -> count() == 2);
        View manage = screen.findViewById(R.id.tv_title_right_message);
        assertEquals("管理", ((android.widget.TextView) manage).getText().toString());

        // Manage turns on selection mode and shows the bar with select-all and delete.
        click(manage);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_select).getVisibility());
        // Deleting with nothing selected only shows a toast.
        click(screen.findViewById(R.id.tv_del_collect));
        assertEquals("你暂未选中删除条目", ShadowToast.getTextOfLatestToast());

        // In selection mode a row tap selects the row (the second farm) instead of opening its
        // details.
        click(row(list, 1));
        click(screen.findViewById(R.id.tv_del_collect));
        waitUntil("the removal", () -> count() == 1);
        assertEquals("阳光苹果园", text(row(list, 0), R.id.tv_name));
        // The server dropped that favourite's collect; 3 is the shop favourite.
        assertEquals("1,3,", stored());

        // A new visit lists what the stand-in keeps.
        MyCollectActivity again = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        // A new screen built straight from Robolectric, which lists only what the server returns.
        RecyclerView againList = again.findViewById(R.id.recyclerView);
        // One farm and the load-more row.
        waitUntil("the farms", () -> againList.getAdapter().getItemCount() == 2);
        assertEquals("阳光苹果园", text(row(againList, 0), R.id.tv_name));
    }

    @Test
    public void selectAllRemovesEveryFavouriteOfTheTab() {
        openFavourites();
        waitUntil("the farms", () -> count() == 2);
        click(screen.findViewById(R.id.tv_title_right_message));
        // Select-all marks every row of the open tab, and its icon switches to ic_select_true.
        click(screen.findViewById(R.id.iv_select_all));
        assertEquals(R.drawable.ic_select_true,
                shadowOf(((android.widget.ImageView) screen.findViewById(R.id.iv_select_all)).getDrawable()).getCreatedFromResId());
        click(screen.findViewById(R.id.tv_del_collect));
        waitUntil("the removal", () -> count() == 0);
        // Only collect 3, on the shop tab, is left: select-all covered the farm tab alone.
        assertEquals("3,", stored());
    }
}
