/*
 * Checks the member level screen against the getUserLevel response fetched under the same login.
 * The list must have one row per level, each row must show that level's title, and the check mark
 * must be visible only on rows whose index is below the user's vip_level.
 */
package com.talvonex.bc.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.utils.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Member levels: the levels, the ones below the user's level checked. */
@RunWith(RobolectricTestRunner.class)
public class VipLevelActivityTest {

    @Test
    public void levelsBelowTheUsersAreChecked() throws Exception {
        StandIn.login();
        JSONObject levels = JSON.parseObject(StandIn.post("act=api&ctrl=getUserLevel", "token=" + Token.getNewToken())).getJSONObject("data");
        VipLevelActivity a = Robolectric.setupActivity(VipLevelActivity.class);
        ListView list = a.findViewById(R.id.vip_list);
        // The adapter is set only after the screen's own request returns, so the test polls for
        // it.
        StandIn.waitFor(() -> list.getAdapter() != null);
        int n = levels.getJSONArray("list").size();
        assertEquals(n, list.getCount());
        for (int i = 0; i < n; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(levels.getJSONArray("list").getJSONObject(i).getString("title"), ((TextView) row.findViewById(R.id.title)).getText().toString());
            // For example, with vip_level 2, rows 0 and 1 show the check and every later row has
            // it GONE.
            assertEquals(i < levels.getIntValue("vip_level") ? View.VISIBLE : View.GONE, row.findViewById(R.id.is_check).getVisibility());
        }
    }
}
