package com.lordalia.dd.farm;

import com.lordalia.dd.AppTestBase;

import org.junit.Before;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

/**
 * AppTestBase for the farm screens' tests. Butterknife takes clicks again only once a runnable it
 * posts on the main looper has run; a test that ends first leaves its clicks off for the next
 * test in the same JVM, since Robolectric drops the looper's queue between tests.
 */
public abstract class FarmTestBase extends AppTestBase {

    @Before
    public void takeClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }
}
