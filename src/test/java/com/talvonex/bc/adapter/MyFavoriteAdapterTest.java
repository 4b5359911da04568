/*
 * Checks that MyFavoriteAdapter removes the right rows when two deletes are confirmed before
 * either server reply arrives. Three goods are liked on the StandIn server, and the getmylike
 * reply becomes the adapter's list. The tests then delete rows 0 and 1 through the confirm popup
 * and expect only the third item to remain.
 */
package com.talvonex.bc.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.enty.MyFavorite;
import com.talvonex.bc.utils.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** MyFavoriteAdapter: deletes confirmed one after another each drop their own row. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoriteAdapterTest {

    @Test
    public void twoDeletesInFlightEachDropTheirOwnRow() throws Exception {
        StandIn.login();
        for (String id : new String[]{"1", "2", "3"}) {
            StandIn.post("act=api&ctrl=addmylike", "token=" + Token.getNewToken() + "&goodsid=" + id);
        }
        List<MyFavorite> list = JSON.parseArray(JSON.parseObject(StandIn.post("act=api&ctrl=getmylike", "token=" + Token.getNewToken()))
                .getJSONArray("data").toJSONString(), MyFavorite.class);
        MyFavorite kept = list.get(2);
        AdapterHost host = AdapterHost.start();
        host.show(new MyFavoriteAdapter(list, host));
        // Both deletes are confirmed before settle(), so each reply must remove its own item and
        // not whatever happens to sit at the position it had when tapped.
        for (int position : new int[]{0, 1}) {
            host.row(position).findViewById(R.id.delete).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ok).performClick();
        }
        // settle() lets the in-flight requests finish. The list must then hold only the item
        // captured before the deletes.
        StandIn.settle();
        assertEquals(List.of(kept), list);
    }
}
