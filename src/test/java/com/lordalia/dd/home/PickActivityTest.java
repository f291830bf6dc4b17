/*
 * Logs in, walks the launcher to the home page, switches to the My tab and opens the
 * picking-records screen from it, then checks that this screen shows its no-data view.
 */
package com.lordalia.dd.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lordalia.dd.AppTestBase;
import com.lordalia.dd.HomePageActivity;
import com.lordalia.dd.R;
import com.lordalia.dd.ui.LoadingActivity;
import com.lordalia.dd.ui.PickActivity;
import com.lordalia.dd.utils.XmlStorage;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My tab → 采摘记录. */
public class PickActivityTest extends AppTestBase {

    @Test
    public void pickingRecordsShowTheNoDataView() {
        logIn("13800000001");
        XmlStorage.getInstance(app).setValue("ydPage", 1);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitUntil("the splash to open the home page", () -> shadowOf(loading).peekNextStartedActivity() != null);
        HomePageActivity home = follow(loading, HomePageActivity.class);
        // The My tab's views exist only after the switch, so the test polls for tv_my_pick.
        home.findViewById(R.id.layout_my).performClick();
        waitUntil("the My tab", () -> home.findViewById(R.id.tv_my_pick) != null);

        home.findViewById(R.id.tv_my_pick).performClick();
        PickActivity pick = follow(home, PickActivity.class);
        assertEquals("采摘记录", ((TextView) pick.findViewById(R.id.tv_top_title_name)).getText().toString());
        ViewGroup defaultView = pick.findViewById(R.id.defaultView);
        // The default view holds one child, a layout whose second child is the hint text.
        assertEquals(1, defaultView.getChildCount());
        TextView hint = (TextView) ((ViewGroup) defaultView.getChildAt(0)).getChildAt(1);
        assertEquals("暂无数据", hint.getText().toString());
    }
}
