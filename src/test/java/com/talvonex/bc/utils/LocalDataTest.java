/*
 * Checks that the shelf position LocalData keeps is 0 before any write, and that a value set
 * through one activity reads back through the application and through a second activity. The
 * stored value is therefore not tied to the context passed to init.
 */
package com.talvonex.bc.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LocalData: the shelf position starts at 0 and is kept for any context, as HighReturnFragment reads it back. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    @Test
    public void shelfPositionIsKeptAcrossContexts() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The 0 relies on Robolectric giving each test fresh application state, so nothing has
        // been written yet.
        assertEquals(0, LocalData.init(a).getShelfPosition());
        LocalData.init(a).setShelfPosition(3);
        assertEquals(3, LocalData.init(RuntimeEnvironment.getApplication()).getShelfPosition());
        assertEquals(3, LocalData.init(Robolectric.buildActivity(Activity.class).setup().get()).getShelfPosition());
    }
}
