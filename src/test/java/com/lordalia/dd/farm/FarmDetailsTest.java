/*
 * Drives the farm details screen under Robolectric against the base class's server state, opening
 * it with the farm id in the "ID" extra. Each test clicks views by id, then waits with waitUntil
 * or idles the main looper so that posted work runs before the next check. Collecting is checked
 * two ways: by the star's drawable resource id, and by scanning the server's collects array.
 * Calls, navigation and sharing are checked through the intents the activity starts, the latest
 * toast, and the latest dialog or dialog fragment.
 */
package com.lordalia.dd.farm;

import com.lordalia.dd.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lordalia.dd.R;
import com.lordalia.dd.base.AppBroadcastReceiver;
import com.lordalia.dd.ui.FarmDetailsActivity;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.MyScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A farm's page: what it shows, collecting, calling, sharing and navigating. */
public class FarmDetailsTest extends AppTestBase {

    /**
     * setup() runs create, start and resume, so the views exist on return, but the farm's data may
     * still be loading; tests that read details use openLoaded.
     */
    private FarmDetailsActivity open(String farmId) {
        Intent intent = new Intent(app, FarmDetailsActivity.class).putExtra("ID", farmId);
        return Robolectric.buildActivity(FarmDetailsActivity.class, intent).setup().get();
    }

    /** Opens the farm's page once its details are shown. */
    private FarmDetailsActivity openLoaded(String farmId) {
        FarmDetailsActivity details = open(farmId);
        TextView name = details.findViewById(R.id.tv_farm_name);
        // An empty name means the details are not bound yet, so waitUntil keeps polling until the
        // name has at least one character.
        waitUntil("the farm's details", () -> name.getText().length() > 0);
        return details;
    }

    /**
     * Robolectric's drawable shadow gives the resource the star's image came from, to compare with
     * ic_star_gray or ic_star_orange; the cast fails if iv_collect is not an ImageView.
     */
    private static int star(FarmDetailsActivity details) {
        return shadowOf(((ImageView) details.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId();
    }

    /** Whether the stand-in holds that user's collect of that farm. */
    private boolean collected(String userId, String farmId) {
        // Every entry is scanned, and a match needs user_id, type "1" and data_id all equal as
        // strings, so an entry with the same ids but another type does not count.
        for (JsonElement e : server.state().getAsJsonArray("collects")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("user_id").getAsString().equals(userId) && c.get("type").getAsString().equals("1")
                    && c.get("data_id").getAsString().equals(farmId)) return true;
        }
        // No matching entry, an empty array included, means not collected.
        return false;
    }

    @Test
    public void showsTheFarmAndFadesInTheTitleBar() {
        // Stored before opening so the page can compute a distance: the farm lies at 29.72, 106.63
        // (the route's dlat and dlon below), so only longitude differs, by 0.17°, giving about
        // 0.17 × 111.3 km × cos 29.72° ≈ 16.4 km, shown as 16.
        XmlStorage.getInstance(app).setValue("latitude", "29.72");
        XmlStorage.getInstance(app).setValue("longitude", "106.80");
        FarmDetailsActivity details = openLoaded("1");
        assertEquals("阳光苹果园", text(details, R.id.tv_farm_name));
        assertEquals("地址：重庆市渝北区果园路1号", text(details, R.id.tv_farm_area));
        assertEquals("山坡上的苹果园", text(details, R.id.tv_synopsis));
        assertEquals("距您16公里", text(details, R.id.tv_farm_Km));
        // The banner's first child is its ViewPager; the cast fails if that nesting changes.
        ViewPager pages = (ViewPager) ((ViewGroup) details.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        RecyclerView fruits = details.findViewById(R.id.recyclerView);
        // The fruit list fills separately from the details, so it gets its own wait; one child
        // means exactly one fruit row is laid out.
        waitUntil("the fruits", () -> fruits.getChildCount() == 1);
        assertEquals("红富士", ((TextView) fruits.getChildAt(0).findViewById(R.id.tv_farm_goods_name)).getText().toString());
        assertEquals("采摘时间：8月-10月", ((TextView) fruits.getChildAt(0).findViewById(R.id.tv_farm_goods_days)).getText().toString());

        // The title bar turns from clear to white while the banner scrolls away under it.
        MyScrollView scroll = details.findViewById(R.id.scrollView);
        View title = details.findViewById(R.id.layout_title);
        // The fade runs over the distance the banner scrolls before its bottom meets the title
        // bar's bottom; half of it should give an alpha near 255 / 2 ≈ 127, checked loosely as 101
        // to 154.
        int fade = details.findViewById(R.id.banner).getHeight() - title.getHeight();
        scroll.scrollTo(0, fade / 2);
        int half = ((ColorDrawable) title.getBackground()).getAlpha();
        assertTrue("alpha " + half, half > 100 && half < 155);
        // Past the fade distance the alpha stays at 255, fully opaque; scrolled back to 0 it is
        // fully clear.
        scroll.scrollTo(0, fade + 10);
        assertEquals(255, ((ColorDrawable) title.getBackground()).getAlpha());
        scroll.scrollTo(0, 0);
        assertEquals(0, ((ColorDrawable) title.getBackground()).getAlpha());
    }

    @Test
    public void aFailedLoadOffersAReload() {
        // The first farm is removed, and kept so it can be put back, so the details request fails;
        // the screen answers with a toast and the reload view.
        JsonElement farm = server.state().getAsJsonArray("farms").remove(0);
        FarmDetailsActivity details = open("1");
        View reload = details.findViewById(R.id.reloadView);
        // The null check covers a layout without reloadView; isShown needs the view and all its
        // ancestors visible.
        waitUntil("the reload button", () -> reload != null && reload.isShown());
        assertEquals("果园不存在", ShadowToast.getTextOfLatestToast());

        // The farm is restored before the click so that the reload's request succeeds.
        server.state().getAsJsonArray("farms").add(farm);
        reload.performClick();
        // Waiting for the exact name, not just any text, ensures the reload's response was bound.
        waitUntil("the farm's details", () -> "阳光苹果园".equals(text(details, R.id.tv_farm_name)));
        // No location stored: the distance is unknown.
        assertEquals("未知", text(details, R.id.tv_farm_Km));
    }

    @Test
    public void collectsAfterLoggingIn() {
        FarmDetailsActivity details = openLoaded("1");
        // Logged out, the page starts with the gray star.
        assertEquals(R.drawable.ic_star_gray, star(details));
        details.findViewById(R.id.layout_farm_collect).performClick();
        // Clicking collect while logged out shows a dialog fragment tagged "login"; it is
        // dismissed so that later clicks reach the page.
        waitUntil("the login hint", () -> details.getSupportFragmentManager().findFragmentByTag("login") != null);
        ((DialogFragment) details.getSupportFragmentManager().findFragmentByTag("login")).dismiss();

        // Logged in, as the login screen does it: the user is stored and ACTION_LOGIN is sent.
        logIn("13800000002");
        // The broadcast goes through LocalBroadcastManager; idling the main looper delivers it, so
        // the page has taken the login before the next click.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(AppBroadcastReceiver.ACTION_LOGIN));
        shadowOf(Looper.getMainLooper()).idle();
        details.findViewById(R.id.layout_farm_collect).performClick();
        waitUntil("the orange star", () -> star(details) == R.drawable.ic_star_orange);
        // The server now holds a collect with user_id "2", type "1" and data_id "1" for the user
        // who logged in.
        assertTrue(collected("2", "1"));

        // Reopened, the page knows the farm is collected; a click takes it out again.
        FarmDetailsActivity again = openLoaded("1");
        assertEquals(R.drawable.ic_star_orange, star(again));
        again.findViewById(R.id.layout_farm_collect).performClick();
        waitUntil("the gray star", () -> star(again) == R.drawable.ic_star_gray);
        assertFalse(collected("2", "1"));
    }

    @Test
    public void callsTheFarmAndTheServiceLine() {
        FarmDetailsActivity details = openLoaded("1");
        details.findViewById(R.id.tv_farm_phone).performClick();
        // getNextStartedActivity returns the oldest started intent and removes it from the queue.
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number filled in; the tel: URI carries the farm's
        // phone.
        assertEquals("tel:02300000001", dial.getDataString());
        // Idling runs any work the first click posted before the second click.
        shadowOf(Looper.getMainLooper()).idle();
        details.findViewById(R.id.iv_kefu).performClick();
        // The farm's dial intent was already taken, so this is the service line's.
        assertEquals("tel:4000000000", shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void sharesTheFarm() {
        FarmDetailsActivity details = openLoaded("1");
        details.findViewById(R.id.iv_share).performClick();
        // getLatestDialog returns the last dialog shown in this test, here the share dialog the
        // click just opened.
        android.app.Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.tv_share_wx).performClick();
        // The dialog closing is the only sign checked that the share finished.
        waitUntil("the share to end", () -> !share.isShowing());
    }

    @Test
    public void navigatesWithAnInstalledMapApp() {
        FarmDetailsActivity details = openLoaded("1");
        details.findViewById(R.id.tv_navigation).performClick();
        // With no map app installed, the click only shows a toast.
        assertEquals("您手机暂未检测到地图app", ShadowToast.getTextOfLatestToast());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Only the com.autonavi.minimap package is added to the shadow package manager; the page
        // was opened before the install, so it must check installed packages at click time.
        shadowOf(app.getPackageManager()).installPackage(amap);
        shadowOf(Looper.getMainLooper()).idle();
        details.findViewById(R.id.tv_navigation).performClick();
        // The picker is a dialog fragment tagged "MAP", whose dialog exists only after the
        // fragment is shown, hence the wait.
        waitUntil("the map picker", () -> details.getSupportFragmentManager().findFragmentByTag("MAP") != null);
        android.app.Dialog picker = ((DialogFragment) details.getSupportFragmentManager().findFragmentByTag("MAP")).getDialog();
        assertNotNull(picker);
        // Only the installed app's entry is visible; the other two stay GONE.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_gd).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.tv_bd).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.tv_tx).getVisibility());
        picker.findViewById(R.id.tv_gd).performClick();
        Intent route = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The route uses the androidamap scheme, with the farm's coordinates and name as the
        // destination.
        assertTrue(route.getDataString(), route.getDataString().startsWith("androidamap://route?"));
        assertTrue(route.getDataString(), route.getDataString().contains("dlat=29.72&dlon=106.63&dname=阳光苹果园"));
    }
}
