/*
 * Drives the home page's farm tab: it opens the home activity, switches to the tab, finds the
 * FarmFragment that has a view, and reads the text of each laid-out row of its RecyclerView.
 * Paging is driven by scrolling the list, refreshing by a synthesized touch drag on the
 * SwipeRefreshLayout, and the fruit and area filters by picking entries in the popups their titles
 * open. Tests edit the server's farms array before opening, to get more pages, or later, to add a
 * farm. The home activity is kept in a field so that farmTab can search its fragments.
 */
package com.lordalia.dd.farm;

import com.lordalia.dd.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordalia.dd.HomePageActivity;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.ActionItem;
import com.lordalia.dd.ui.FarmDetailsActivity;
import com.lordalia.dd.ui.fragment.FarmFragment;
import com.lordalia.dd.utils.XmlStorage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The farm tab: browsing, paging, refreshing and the two filters. */
public class FarmTabTest extends AppTestBase {

    /**
     * Set by openFarmTab and read by farmTab, so farmTab must not run before openFarmTab.
     */
    private HomePageActivity home;

    /** Opens the home page and its farm tab, and gives the tab's view once its first page is shown. */
    private View openFarmTab() {
        XmlStorage.getInstance(app).setValue("xyDialog", 1);
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.layout_farm).performClick();
        // The fragment and its view appear only after the click is handled, so the lookup is
        // polled until it finds a fragment with a view.
        waitUntil("the farm tab", () -> farmTab() != null);
        View tab = farmTab().getView();
        // At least one row with a farm name means the first page is bound; a footer alone gives
        // none.
        waitUntil("the first page", () -> !rows(tab, R.id.tv_farm_name).isEmpty());
        return tab;
    }

    private Fragment farmTab() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Only a FarmFragment whose view exists counts; with none, the result is null and the
            // wait keeps polling.
            if (f instanceof FarmFragment && f.getView() != null) return f;
        }
        return null;
    }

    /** The texts of that view in each farm row on screen. */
    private static List<String> rows(View tab, int id) {
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without that view, such as the footer, are skipped; rows scrolled off
            // screen are not children, so they are missing too.
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }

    private static String footer(View tab) {
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // The footer is taken to be the last laid-out child; for an empty list the index is -1,
        // getChildAt gives null, and the result is the empty string, as for a non-text child.
        View last = list.getChildAt(list.getChildCount() - 1);
        return last instanceof TextView ? ((TextView) last).getText().toString() : "";
    }

    /** Opens a title's popup and picks the entry of that name. */
    private void pick(View tab, int title, String name) {
        // Each poll clicks the title and checks that the popup shows more than one entry, which is
        // taken to mean the labels have loaded; a popup that is not ready is dismissed so the next
        // click opens a fresh one.
        waitUntil("the filter labels", () -> {
            tab.findViewById(title).performClick();
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            boolean ready = popup != null && popup.isShowing()
                    && ((ListView) popup.getContentView().findViewById(R.id.lv_popup_single)).getCount() > 1;
            if (!ready && popup != null) popup.dismiss();
            return ready;
        });
        ListView items = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popup_single);
        for (int i = 0; i < items.getCount(); i++) {
            if (name.equals(((ActionItem) items.getItemAtPosition(i)).name)) {
                // performItemClick needs a row view, so the adapter builds one; the position is
                // passed as the id too.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        // Reached only when no entry has that name, so a renamed label fails with the name in the
        // message.
        throw new AssertionError("no entry " + name);
    }

    private static void waitForRows(View tab, String... names) {
        // The rows must equal the names exactly and in order, so a call with no names waits for a
        // list with no farm rows.
        waitUntil("the rows " + Arrays.toString(names), () -> rows(tab, R.id.tv_farm_name).equals(Arrays.asList(names)));
    }

    @After
    public void drawNoFrames() {
        // The setting is static and one test turns it on, so it is reset after each test to keep
        // it from reaching the others.
        ShadowView.setUseRealDrawTraversals(false);
    }

    @Test
    public void browsesFarmsAndOpensOne() {
        View tab = openFarmTab();
        assertEquals(Arrays.asList("阳光苹果园", "樱桃山庄"), rows(tab, R.id.tv_farm_name));
        assertEquals(Arrays.asList("2010", "2015"), rows(tab, R.id.tv_farm_label));
        assertEquals("重庆市渝北区果园路1号", rows(tab, R.id.tv_farm_area).get(0));
        assertEquals("113次", rows(tab, R.id.tv_farm_swatch).get(0));
        // No location stored: the distance is unknown.
        assertEquals(Arrays.asList("未知", "未知"), rows(tab, R.id.tv_farm_Km));
        // Two farms fit one page; the next page is empty and ends the paging.
        waitUntil("the end of the list", () -> "没有更多了".equals(footer(tab)));

        ((RecyclerView) tab.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        // The click on the second row started the details screen, which follow builds from that
        // intent.
        FarmDetailsActivity details = follow(home, FarmDetailsActivity.class);
        assertEquals("2", details.getIntent().getStringExtra("ID"));
    }

    @Test
    public void showsDistancesFromTheStoredLocation() {
        XmlStorage.getInstance(app).setValue("latitude", "29.72");
        // The user is at the first farm's latitude, 0.005° of longitude from its 106.63: about
        // 0.005 × 111.3 km × cos 29.72° ≈ 0.48 km, shown in metres.
        XmlStorage.getInstance(app).setValue("longitude", "106.635");
        View tab = openFarmTab();
        // 482 m away, and 36.7 km, shown in whole kilometres.
        assertEquals(Arrays.asList("482米", "36公里"), rows(tab, R.id.tv_farm_Km));
    }

    @Test
    public void loadsMorePagesAndRefreshes() {
        // The pull's spinner animation, at whose end the list hears the pull, runs as frames are drawn.
        ShadowView.setUseRealDrawTraversals(true);
        JsonArray farms = server.state().getAsJsonArray("farms");
        // Nine copies of the first farm, with ids 3 to 11 and their own names, bring the farms to
        // eleven.
        for (int i = 3; i <= 11; i++) {
            JsonObject f = farms.get(0).getAsJsonObject().deepCopy();
            f.addProperty("farm_id", String.valueOf(i));
            f.addProperty("name", "果园" + i);
            farms.add(f);
        }
        View tab = openFarmTab();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // Ten rows plus the footer make 11 adapter items, so a page holds ten farms.
        waitUntil("ten rows", () -> list.getAdapter().getItemCount() == 11);
        // Scrolling to the footer at position 10 asks for the next page, which adds the eleventh
        // farm and makes 12 items.
        list.scrollToPosition(10);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 12);
        // The footer, now at position 11, shows the end text once the next request comes back
        // empty.
        list.scrollToPosition(11);
        waitUntil("the end of the list", () -> "没有更多了".equals(footer(tab)));

        // A farm added meanwhile shows after a pull down on the list's top.
        JsonObject f = farms.get(1).getAsJsonObject().deepCopy();
        f.addProperty("farm_id", "12");
        f.addProperty("name", "新果园");
        // The new farm is the twelfth on the server; the list shows it only after a refresh.
        farms.add(f);
        list.scrollToPosition(0);
        // The pull only starts a refresh when the list cannot scroll further up.
        waitUntil("the list's top", () -> !list.canScrollVertically(-1));
        pullDown(tab.findViewById(R.id.swipeRefreshLayout));
        // One second of main-looper time lets the frame-driven spinner animation reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The refresh reloads the first page only, ten rows and the footer, 11 items, and it must
        // also have stopped spinning.
        waitUntil("the refreshed list", () -> list.getAdapter().getItemCount() == 11
                && !((SwipeRefreshLayout) tab.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        list.scrollToPosition(10);
        // The second page now holds two farms, the eleventh and the new one, so the count reaches
        // 13.
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        waitUntil("the new farm on the second page", () -> rows(tab, R.id.tv_farm_name).contains("新果园"));
    }

    public static void pullDown(View view) {
        // All events share one down time, and their event times run from t to t + 1000 ms.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves in 40-pixel steps from y 30 to y 990, 25 moves in all, making a long downward drag
        // from the touch at y 10.
        for (int y = 30; y <= 1000; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event at y 1000 ends the drag; x stays at the view's horizontal centre.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
    }

    @Test
    public void filtersByFruitAndArea() {
        View tab = openFarmTab();
        pick(tab, R.id.layout_fruits, "樱桃");
        // The title shows the picked name at once, but the rows change only after the filtered
        // request returns, hence the wait.
        assertEquals("樱桃", ((TextView) tab.findViewById(R.id.tv_farm_fruits)).getText().toString());
        waitForRows(tab, "樱桃山庄");
        // Picking the entry for all fruits removes the fruit filter.
        pick(tab, R.id.layout_fruits, "全部");
        waitForRows(tab, "阳光苹果园", "樱桃山庄");

        // A county is sent as county_id, the city as city_id: both farms lie in the city.
        pick(tab, R.id.layout_arrow, "渝北区");
        assertEquals("渝北区", ((TextView) tab.findViewById(R.id.tv_farm_area)).getText().toString());
        // Only the first farm is in that county.
        waitForRows(tab, "阳光苹果园");
        pick(tab, R.id.layout_arrow, "重庆市");
        waitForRows(tab, "阳光苹果园", "樱桃山庄");
        // Both filters together.
        pick(tab, R.id.layout_fruits, "苹果");
        waitForRows(tab, "阳光苹果园");
        pick(tab, R.id.layout_arrow, "巴南区");
        // No farm matches both filters, so the wait is for a list with no farm rows.
        waitForRows(tab);
    }
}
