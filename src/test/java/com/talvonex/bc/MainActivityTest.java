/*
 * Drives MainActivity under Robolectric against the StandIn server, first checking the launch
 * state and then each bottom tab in turn. Each tab click is followed by a wait for the fragment
 * with the expected tag to become visible, then a check that no other fragment is. The settings
 * reply is then fetched directly from the API and compared key by key with the app's prefs. The
 * test logs in, brings the activity back to the front and waits for the partner flag before
 * jumping to the partner center.
 */
package com.talvonex.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvonex.bc.fragment.ComingBrandFragment;
import com.talvonex.bc.fragment.HighReturnFragment;
import com.talvonex.bc.fragment.HomeFragment;
import com.talvonex.bc.fragment.HotBrandFragment;
import com.talvonex.bc.fragment.MessageFragment;
import com.talvonex.bc.fragment.ShoppingReturnFragment;
import com.talvonex.bc.ui.partner.PartnerCenterActivity;
import com.talvonex.bc.utils.Jump2Activity;
import com.talvonex.bc.utils.Md5;
import com.talvonex.bc.utils.Pkey;
import com.talvonex.bc.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher opens on the home tab without opening another screen, each tab shows its fragment alone, and the app settings land in prefs, anew after a login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnHomeSwitchesTabsAndStoresSettings() throws Exception {
        // Runs before the activity is built so the proxy and trust-store properties are already
        // set when the activity's first requests go out.
        StandIn.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = main.get();
        Fragment home = a.getSupportFragmentManager().findFragmentByTag("0");
        assertTrue(home instanceof HomeFragment && home.isVisible());
        // Null means setup started no other activity; the call also consumes the intent it
        // returns.
        assertNull(shadowOf(a).getNextStartedActivity());

        int[] tabs = {R.id.tab_brand, R.id.tab_coming, R.id.tab_high, R.id.tab_shopping, R.id.tab_message, R.id.tab_home};
        Class<?>[] shown = {HotBrandFragment.class, ComingBrandFragment.class, HighReturnFragment.class,
                ShoppingReturnFragment.class, MessageFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            // The tag follows the click order, wrapping at the end: i=0 (tab_brand) expects "1",
            // i=4 (tab_message) expects "5", and i=5 (tab_home) gives 6 % 6 = 0, back to "0".
            String tag = "" + (i + 1) % tabs.length;
            // Fragment transactions commit on the main looper, so the check is polled while
            // waitFor idles it.
            StandIn.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                    && a.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
            assertTrue(shown[i].isInstance(a.getSupportFragmentManager().findFragmentByTag(tag)));
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // Every fragment in the manager must carry a tag; it must be visible exactly when
                // its tag is the current one.
                assertEquals(f.getTag().equals(tag), f.isVisible());
            }
        }

        // The same API call the app makes for its settings, with an empty form, taking only the
        // "data" object.
        JSONObject settings = JSON.parseObject(StandIn.post("mod=appapi&act=appset&ctrl=getset", "")).getJSONObject("data");
        // A non-empty service_phone is taken as the sign that the app has stored its copy of the
        // settings.
        StandIn.waitFor(() -> !SPUtils.getPrefString(a, "service_phone", "").isEmpty());
        for (String key : settings.keySet()) {
            // The key is the assertion message, so a mismatch names it; the null default makes a
            // missing key fail rather than match an empty value.
            assertEquals(key, settings.getString(key), SPUtils.getPrefString(a, key, null));
        }
        // Without this, an empty "data" object would let the loop above pass without checking
        // anything.
        assertFalse(settings.isEmpty());

        // Logged in as the seeded partner, the settings change when the app comes back to the front.
        String reply = StandIn.post("act=api&ctrl=login", "username=test&pwd=" + Md5.MD5("123456"));
        SPUtils.setPrefString(a, "token", JSON.parseObject(reply).getJSONObject("data").getString("token"));
        // Pause then resume runs onResume again without recreating the activity.
        main.pause().resume();
        StandIn.waitFor(() -> SPUtils.getPrefString(a, Pkey.is_hhr, "").equals("1"));
        Jump2Activity.jumpMethod(a, "pub_hehuorenzhongxin", "1", "", "", "", "");
        // Only passes if the partner flag set at 84 lets the jump reach the partner center.
        assertEquals(PartnerCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
