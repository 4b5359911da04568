/*
 * Resolves the launcher activity from the package manager's launch intent instead of naming it,
 * then builds it through a full setup so it starts as Android would start it. The test waits until
 * the home tab's list, grid, third tile title and third tile image have loaded from StandIn. It
 * then renders the window's decor view into a bitmap at the configured 360x640 dp, xhdpi screen.
 * The PNG is written, and the view tree is walked to print every text a user could see.
 */
package com.talvonex.bc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command of the README (skipped unless -Dstart=true): starts the stand-in server, then
 * the app as Android would (its Application, then its launcher activity), waits until the home tab
 * has loaded, saves target/start.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // A false assumption marks the test skipped, not failed; Boolean.getBoolean is true only
        // for a system property "start" equal to "true", ignoring case.
        Assume.assumeTrue(Boolean.getBoolean("start"));
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + app.getClass().getName() + ", then " + launcher.getName());

        // The header (banner, icons, tiles, strips) joins the screen with the goods list.
        RecyclerView goods = activity.findViewById(R.id.rv_goods);
        // All three must hold together: the goods adapter, the grid adapter and a non-empty third
        // tile title.
        StandIn.waitFor(() -> goods.getAdapter() != null
                && ((GridView) activity.findViewById(R.id.home_grid)).getAdapter() != null
                && ((TextView) activity.findViewById(R.id.home_title3)).getText().length() > 0);
        // and the tiles' images from the stand-in.
        StandIn.waitFor(() -> ((ImageView) activity.findViewById(R.id.home_img3)).getDrawable() != null);

        // With these qualifiers the screen is 720x1280 px, two pixels per dp, so the bitmap is at
        // most that size.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels only come from the NATIVE graphics mode declared on the class.
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream throws.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + "). Texts on screen:");
        printTexts(screen);
    }

    private static void printTexts(View v) {
        // Skips the whole subtree when the view or an ancestor is not shown, or when none of it
        // lies on screen, such as a row scrolled out of view.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            // Depth first, children in drawing order, so texts print roughly top to bottom as laid
            // out.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
