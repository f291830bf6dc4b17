/*
 * Checks the start screen in one test, so the second LoadingActivity starts after the first has
 * gone through its guide and into the home screen.
 */
package com.lordalia.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lordalia.dd.ui.LoadingActivity;

import org.junit.Test;
import java.time.Duration;
import java.time.Instant;
import org.robolectric.Robolectric;

public class LoadingActivityTest extends AppTestBase {

    @Test
    public void firstRunShowsTheGuideWhoseLastPageGoesHomeAndLaterStartsGoStraightHome() {
        // Real time: the app's timer runs on a real clock, which Robolectric's System clock is not.
        Instant start = Instant.now();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        View banner = loading.findViewById(R.id.banner);
        View go = loading.findViewById(R.id.btn_go);
        waitUntil("the guide", () -> banner.getVisibility() == View.VISIBLE);
        // The bound is 1900 ms, a little under the 2 s that the message states.
        assertTrue("the splash waits 2 s", Duration.between(start, Instant.now()).toMillis() >= 1900);
        assertEquals(View.GONE, loading.findViewById(R.id.image).getVisibility());

        // The banner's first child is the ViewPager that holds the guide pages.
        ViewPager pages = (ViewPager) ((android.view.ViewGroup) banner).getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(View.GONE, go.getVisibility());
        pages.setCurrentItem(1);
        assertEquals(View.GONE, go.getVisibility());
        pages.setCurrentItem(2);
        // btn_go shows only on index 2, the last of 3 pages, and hides again when the pager moves
        // back.
        assertEquals(View.VISIBLE, go.getVisibility());
        pages.setCurrentItem(1);
        assertEquals("btn_go only on the last page", View.GONE, go.getVisibility());
        pages.setCurrentItem(2);
        assertFalse(loading.isFinishing());
        go.performClick();
        follow(loading, HomePageActivity.class);
        assertTrue(loading.isFinishing());

        // The second start shows no guide and finishes by itself, heading to HomePageActivity.
        LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitUntil("the second start to go home", again::isFinishing);
        assertEquals(View.GONE, again.findViewById(R.id.banner).getVisibility());
        follow(again, HomePageActivity.class);
    }
}
