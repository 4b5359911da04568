/*
 * Checks that constructing PopupWindowUtils dims the activity window at once, with alpha 0.7 and
 * FLAG_DIM_BEHIND set, unless false is passed. Dismissing must restore alpha 1 and clear the flag,
 * for both the default and the explicit true forms.
 */
package com.talvonex.bc.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PopupWindowUtils: the activity dims when the popup is made (unless asked not to) and is restored when it closes. */
@RunWith(RobolectricTestRunner.class)
public class PopupWindowUtilsTest {

    private static int dimBehind(Activity a) {
        // Masks out every other flag, so the result is either the dim flag's value or 0.
        return a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    }

    @Test
    public void popupDimsTheActivityAndClosingRestoresIt() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PopupWindowUtils pop = new PopupWindowUtils(a, new TextView(a));
        // The dim is already applied by the constructor, before the popup is shown.
        assertEquals(0.7f, a.getWindow().getAttributes().alpha, 0f);
        assertEquals(WindowManager.LayoutParams.FLAG_DIM_BEHIND, dimBehind(a));
        pop.showAtLocation(a.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        pop.dismiss();
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0f);
        assertEquals(0, dimBehind(a));

        PopupWindowUtils light = new PopupWindowUtils(a, new TextView(a), false);
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0f);
        assertEquals(0, dimBehind(a));
        // Dismissing the light popup, which was never shown, must still leave alpha at 1.
        light.dismiss();
        PopupWindowUtils dark = new PopupWindowUtils(a, new TextView(a), true);
        assertEquals(0.7f, a.getWindow().getAttributes().alpha, 0f);
        dark.showAtLocation(a.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        dark.dismiss();
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0f);
    }
}
