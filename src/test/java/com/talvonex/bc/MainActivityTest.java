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
import com.talvonex.bc.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: the launcher opens on the home tab without opening another screen, each tab shows its fragment alone, and the app settings land in prefs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnHomeSwitchesTabsAndStoresSettings() throws Exception {
        StandIn.start();
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        Fragment home = a.getSupportFragmentManager().findFragmentByTag("0");
        assertTrue(home instanceof HomeFragment && home.isVisible());
        assertNull(shadowOf(a).getNextStartedActivity());

        int[] tabs = {R.id.tab_brand, R.id.tab_coming, R.id.tab_high, R.id.tab_shopping, R.id.tab_message, R.id.tab_home};
        Class<?>[] shown = {HotBrandFragment.class, ComingBrandFragment.class, HighReturnFragment.class,
                ShoppingReturnFragment.class, MessageFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            String tag = "" + (i + 1) % tabs.length;
            StandIn.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                    && a.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
            assertTrue(shown[i].isInstance(a.getSupportFragmentManager().findFragmentByTag(tag)));
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                assertEquals(f.getTag().equals(tag), f.isVisible());
            }
        }

        JSONObject settings = JSON.parseObject(StandIn.post("mod=appapi&act=appset&ctrl=getset", "")).getJSONObject("data");
        StandIn.waitFor(() -> !SPUtils.getPrefString(a, "service_phone", "").isEmpty());
        for (String key : settings.keySet()) {
            assertEquals(key, settings.getString(key), SPUtils.getPrefString(a, key, null));
        }
        assertFalse(settings.isEmpty());
    }
}
