/*
 * Starts the app from LoadingActivity as a first run would, pages through the guide, enters the
 * home page and opens each tab in turn. After each step picture idles the main looper, draws the
 * window's decor view into an ARGB bitmap and writes it as a PNG under target/screens/. The steps
 * run in the order a user would take them, and each wait makes sure the screen it is about to draw
 * has loaded. The files are named with a leading number, so they sort in the order the screens
 * were reached.
 */
package com.lordalia.dd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.lordalia.dd.ui.LoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start example: the server stand-in and a first start of the app from its launcher, as
 * Android would run it, with a picture of each screen in target/screens/.
 * Run it with: mvn test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws IOException {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        picture(loading, "1-loading");
        View goButton = loading.findViewById(R.id.btn_go);
        // The banner view's first child is the ViewPager that holds the guide pages.
        ViewPager pager = (ViewPager) ((ViewGroup) loading.findViewById(R.id.banner)).getChildAt(0);
        // The adapter is only set once the guide has loaded; before that getAdapter is null and
        // getCount below would throw.
        waitUntil("the first-run guide", () -> pager.getAdapter() != null);
        picture(loading, "2-guide");
        // Jumps to the last page, the only one on which the go button is shown.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        waitUntil("the guide's last page", () -> goButton.getVisibility() == View.VISIBLE);
        picture(loading, "3-guide-last");
        goButton.performClick();

        HomePageActivity home = follow(loading, HomePageActivity.class);
        waitUntil("the home page", () -> true);
        picture(home, "4-home");
        // Opens the tabs in the order shop, farm, my and home, so the last picture shows the home
        // tab again; files are named 5-tab-0 to 5-tab-3.
        int[] tabs = {R.id.layout_shop, R.id.layout_farm, R.id.layout_my, R.id.layout_home};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            waitUntil("tab " + i, () -> true);
            picture(home, "5-tab-" + i);
        }
    }

    private static void picture(Activity activity, String name) throws IOException {
        // Runs the main looper's pending work, such as layout and posted updates, so the drawing
        // matches the current state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's size after layout; a zero width or height would make createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs does nothing when the folder
        // already exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
