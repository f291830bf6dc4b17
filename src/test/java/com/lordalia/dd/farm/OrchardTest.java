/*
 * Opens the orchard screen the way a user does, from the home page's button once the home data is
 * shown, and checks its days, energy, board text, growth records, map marker and photos. One test
 * checks that, with no stored location, the screen asks for the fine location permission. The
 * board test goes through the board list and the board details screens, and because each activity
 * is built on its own, results are passed back by hand with receiveResult.
 */
package com.lordalia.dd.farm;

import com.lordalia.dd.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.lordalia.dd.HomePageActivity;
import com.lordalia.dd.R;
import com.lordalia.dd.ui.BenefitMoreActivity;
import com.lordalia.dd.ui.BoardDetailsActivity;
import com.lordalia.dd.ui.OrchardActivity;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.ShowImageListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My orchard, opened from the home tab's orchard button. */
public class OrchardTest extends AppTestBase {

    /**
     * Collects that view's text from every laid-out child of any list, skipping children without
     * it; rows off screen are not children.
     */
    private static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }

    /** Opens my orchard from the home tab's orchard button, once its data is shown. */
    private OrchardActivity openOrchard() {
        XmlStorage.getInstance(app).setValue("xyDialog", 1);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // The orchard button is pressed only after the home data is bound, detected by the grade
        // text containing "/500g".
        waitUntil("the home data", () -> text(home, R.id.tv_grade).contains("/500g"));
        home.findViewById(R.id.iv_function_goods).performClick();
        OrchardActivity orchard = follow(home, OrchardActivity.class);
        // A non-empty days text marks the orchard's data as shown.
        waitUntil("the orchard", () -> text(orchard, R.id.tv_days).length() > 0);
        return orchard;
    }

    @Test
    public void showsMyOrchard() {
        logIn("13800000001");
        XmlStorage.getInstance(app).setValue("latitude", "29.72");
        XmlStorage.getInstance(app).setValue("longitude", "106.80");
        OrchardActivity orchard = openOrchard();

        assertEquals("已种植30天", text(orchard, R.id.tv_days));
        assertEquals("已收集养料120g", text(orchard, R.id.tv_energy));
        assertEquals("果园主的苹果树", text(orchard, R.id.tv_board_content));
        RecyclerView records = orchard.findViewById(R.id.rv_origin);
        waitUntil("the growth records", () -> records.getChildCount() == 3);
        assertEquals("果农为您的果树施了肥", rows(records, R.id.tv_content).get(0));
        assertEquals("2024-05-10 08:00:00   果农为您的果树浇了水", rows(records, R.id.tv_content).get(1));
        // The first record shows only its text; the others put a full time or a date before it,
        // followed by three spaces.
        assertEquals("2024-05-01   您认养了这棵苹果树", rows(records, R.id.tv_content).get(2));

        // The map is centred on the orchard's farm, whose name and distance its marker shows;
        // a tap on them asks for a map app.
        TextureMapView mapView = orchard.findViewById(R.id.mapView);
        // The farm's coordinates project to the map view's centre pixel, which shows the camera is
        // centred on the farm.
        Point farm = mapView.getMap().getProjection().toScreenLocation(new LatLng(29.72, 106.63));
        assertEquals(new Point(mapView.getWidth() / 2, mapView.getHeight() / 2), farm);
        assertEquals("阳光苹果园", text(mapView, R.id.tv_farm_name));
        // Here the distance keeps one decimal: 0.17° of longitude at latitude 29.72 is about 16.4
        // km, where the farm pages show 16.
        assertEquals("距离您16.4公里", text(mapView, R.id.tv_farm_km));
        mapView.findViewById(R.id.layout).performClick();
        // No map app is installed, so tapping the marker's layout only shows the toast.
        assertEquals("您手机暂未检测到地图app", ShadowToast.getTextOfLatestToast());

        RecyclerView photos = orchard.findViewById(R.id.rv_images);
        waitUntil("the photos", () -> photos.getChildCount() == 2);
        photos.getChildAt(1).performClick();
        Intent show = shadowOf(orchard).getNextStartedActivity();
        assertEquals(ShowImageListActivity.class.getName(), show.getComponent().getClassName());
        // The tapped second photo opens the viewer at index 1, with both photos in the list.
        assertEquals(1, show.getIntExtra("imagesListIndex", -1));
        assertEquals(2, show.getParcelableArrayListExtra("imagesList").size());
    }

    @Test
    public void withNoKnownPlaceTheOrchardAsksForTheLocation() {
        logIn("13800000001");
        OrchardActivity orchard = openOrchard();
        // No distance from a made-up place: the screen asks for the location first.
        ShadowActivity.PermissionsRequest asked = shadowOf(orchard).getLastRequestedPermission();
        assertNotNull("no location asked for", asked);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void changesTheBoard() {
        logIn("13800000001");
        // Enough energy gathered for the wooden board (200g).
        server.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("home").addProperty("use_energy", 300);
        OrchardActivity orchard = openOrchard();
        assertEquals("果园主的苹果树", text(orchard, R.id.tv_board_content));

        orchard.findViewById(R.id.btn_change).performClick();
        // The intent is only peeked, which leaves it queued for follow; it is kept to return the
        // board list's result to the orchard later.
        Intent toBoards = shadowOf(orchard).peekNextStartedActivity();
        BenefitMoreActivity boards = follow(orchard, BenefitMoreActivity.class);
        assertEquals(3, boards.getIntent().getIntExtra("TYPE", 0));
        RecyclerView list = boards.findViewById(R.id.rv_benefit_more);
        waitUntil("the boards", () -> rows(list, R.id.tv_goods_name).contains("木牌"));
        // indexOf gives the child's index only while every laid-out child has a name view; the
        // wooden board row's buy button is clicked.
        list.getChildAt(rows(list, R.id.tv_goods_name).indexOf("木牌")).findViewById(R.id.btn_buy).performClick();

        BoardDetailsActivity board = follow(boards, BoardDetailsActivity.class);
        RecyclerView trees = board.findViewById(R.id.recyclerView);
        waitUntil("my trees", () -> trees.getChildCount() == 1);
        trees.getChildAt(0).performClick();
        ((EditText) board.findViewById(R.id.et_content)).setText("新的寄语");
        // Idling lets work posted by the text change run before the buy click.
        shadowOf(Looper.getMainLooper()).idle();
        board.findViewById(R.id.btn_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // Finishing the board screen is the sign that the confirmed purchase went through.
        waitUntil("the board to be hung", board::isFinishing);

        // The board's result goes back through the list of boards, closed with Back.
        shadowOf(boards).receiveResult(shadowOf(boards).getNextStartedActivityForResult().intent,
                shadowOf(board).getResultCode(), shadowOf(board).getResultIntent());
        // Back finishes the board list, and its result code and data are then handed to the
        // orchard with the intent kept earlier.
        boards.onBackPressed();
        shadowOf(orchard).receiveResult(toBoards, shadowOf(boards).getResultCode(), shadowOf(boards).getResultIntent());
        assertEquals("新的寄语", text(orchard, R.id.tv_board_content));
        // A freshly opened orchard reads the board text from the server, so the new text was
        // stored there, not only passed back.
        assertEquals("新的寄语", text(openOrchard(), R.id.tv_board_content));
    }
}
