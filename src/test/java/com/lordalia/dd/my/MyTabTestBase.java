package com.lordalia.dd.my;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.AppTestBase;
import com.lordalia.dd.HomePageActivity;
import com.lordalia.dd.R;
import com.lordalia.dd.ui.fragment.MyFragment;
import com.lordalia.dd.utils.XmlStorage;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** Opens the My tab of the home page and reads screens and lists. */
public abstract class MyTabTestBase extends AppTestBase {

    protected HomePageActivity home;

    /** The home page the launcher reaches, switched to the My tab. */
    protected MyFragment openMyTab() {
        XmlStorage.getInstance(app).setValue("xyDialog", 1);
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.layout_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // Drops what the home page started by itself.
        }
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) return (MyFragment) f;
        }
        throw new AssertionError("no My tab");
    }

    /** The My tab once indexMe has answered with the nickname. */
    protected MyFragment openMyTab(String nickname) {
        MyFragment my = openMyTab();
        waitUntil("the profile", () -> nickname.equals(text(my.getView(), R.id.tv_my_name)));
        return my;
    }

    /** Clicks a view and runs what the click posted. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list down: the layout hands the pull to its refresh listener. */
    protected static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The address of the image that the view's Fresco request loads. */
    protected static String imageUri(SimpleDraweeView view) {
        String request = String.valueOf(view.getController());
        int start = request.indexOf("uri=") + 4;
        return request.substring(start, request.indexOf(',', start));
    }

    /** The row at position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }
}
