/*
 * Robolectric tests of the shake screen, run against the server that StandIn reaches. One test
 * checks that the accelerometer listener is held only between resume and pause. The other walks a
 * logged-in user through a button shake, buy now, share, a sensor shake and then a logged-out
 * launch. The static hooks on AlibcTrade and ShareAction record what the screen asked the trade
 * and share SDKs to do, and reset() clears them so one test's values cannot pass another's
 * assertions. The popup() helper must follow something that starts a shake.
 */
package com.talvonex.bc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.Token;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/** Shake: page card, shake by button and by sensor, buy now, share, logged-out redirect. */
@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {

    @After
    public void reset() {
        AlibcTrade.lastPage = null;
        ShareAction.lastPlatform = null;
        ShareAction.lastTargetUrl = null;
    }

    /**
     * Finds the view under root and reads its text; it throws a ClassCastException if the id names
     * a view that is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The popup a shake opens after 1.5 s, once its item and message have arrived. */
    private static PopupWindow popup() {
        // Advancing the main looper by 1500 ms runs the task the shake posted with that delay,
        // which shows the popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The application shadow keeps the most recently shown popup, so this finds the shake
        // popup only when nothing else opened after it.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View v = pop.getContentView();
        // The item and message are filled in after the popup shows, so the helper polls until both
        // texts are non-empty instead of reading them straight away.
        StandIn.waitFor(() -> text(v, R.id.title).length() > 0 && text(v, R.id.shake_msg).length() > 0);
        return pop;
    }

    @Test
    public void theSensorIsHeardOnlyWhileTheScreenIsShown() throws Exception {
        StandIn.login();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Gives every data source a 300 ms duration and no preparation delay, so the media player
        // the screen creates for its shake sound can load.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ActivityController<ShakeActivity> c = Robolectric.buildActivity(ShakeActivity.class).setup();
        // setup() has already resumed the activity, so pausing must unregister the listener and
        // resuming must register it again.
        c.pause();
        assertFalse(shadowOf(sensors).hasListener(c.get()));
        c.resume();
        assertTrue(shadowOf(sensors).hasListener(c.get()));
    }

    @Test
    public void shakeShowsAnItemToBuyOrShare() throws Exception {
        StandIn.login();
        Application app = RuntimeEnvironment.getApplication();
        // The device's accelerometer, and a media player that can play the shake sound.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));

        ShakeActivity a = Robolectric.setupActivity(ShakeActivity.class);
        // The goods card is filled asynchronously, so the test waits for a non-empty title before
        // it checks the page heading.
        StandIn.waitFor(() -> text(a.getWindow().getDecorView(), R.id.goods_title).length() > 0);
        assertEquals("摇一摇", text(a.getWindow().getDecorView(), R.id.title));

        // A tap on the shake button: vibration, the button hides, and the popup shows a random item.
        a.findViewById(R.id.shake).performClick();
        // The button hides on the click itself, before the looper is advanced and before any popup
        // exists.
        assertEquals(View.GONE, a.findViewById(R.id.shake).getVisibility());
        // The vibrator shadow records the duration of the last vibration, which is 200 ms here.
        assertEquals(200L, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        PopupWindow window = popup();
        View pop = window.getContentView();
        // The message is chosen at random, so the test only checks that it belongs to the
        // shake_messages list read from the catalog file under the working directory.
        JSONArray messages = JSON.parseObject(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/server/catalog.json")), "UTF-8")).getJSONArray("shake_messages");
        assertTrue(messages.contains(text(pop, R.id.shake_msg)));
        assertTrue(text(pop, R.id.price).startsWith("¥") && text(pop, R.id.fan).startsWith("返"));

        // Buy now opens the item's detail page and records it in the footprints.
        String title = text(pop, R.id.title);
        pop.findViewById(R.id.buy_now).performClick();
        assertTrue(AlibcTrade.lastPage instanceof AlibcDetailPage);
        // The footprint is stored by the server, so the test polls getfootmark with a fresh token
        // until the item's title appears; the lambda cannot throw checked exceptions, so they
        // become AssertionError.
        StandIn.waitFor(() -> {
            try {
                return StandIn.post("act=api&ctrl=getfootmark", "token=" + Token.getNewToken()).contains(title);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Share goes to the share SDK with the shake page's share copy.
        pop.findViewById(R.id.share).performClick();
        // Share opens a second popup, which is now the latest one, and the WeChat Moments button
        // inside it is tapped.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.wechat_circle).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.lastPlatform);
        // The expected link comes from getShareInfo rather than being written into the test, so it
        // follows the server's data.
        String url = JSON.parseObject(StandIn.post("act=api&ctrl=getShareInfo", "token=" + Token.getNewToken())).getJSONObject("data").getString("url");
        assertEquals(url, ShareAction.lastTargetUrl);

        // Closing the popup brings the button back; a strong reading on one axis shakes again.
        window.dismiss();
        // Dismissing the popup brings the shake button back, which a second shake needs.
        assertEquals(View.VISIBLE, a.findViewById(R.id.shake).getVisibility());
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Of the values 3, 16 and 9, only the second, on the y axis, is large, so this shows that
        // one strong axis is enough to count as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{3, 16, 9}).build());
        assertEquals(View.GONE, a.findViewById(R.id.shake).getVisibility());
        // The sensor shake must open a new popup object, not reuse the dismissed one.
        assertFalse(popup() == window);

        // Logged out, the screen sends the user to login and closes.
        SPUtils.setPrefString(app, "token", "");
        ShakeActivity out = Robolectric.setupActivity(ShakeActivity.class);
        assertTrue(out.isFinishing());
        assertEquals(LoginUpgradeActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
    }
}
