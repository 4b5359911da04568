package com.talvonex.bc.adapter;

import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.enty.HighReturn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J13 HighReturnAdapter: a like reply that is not JSON (a proxy's error page) is dropped; a like on a row bound logged out counts once logged in. */
@RunWith(RobolectricTestRunner.class)
public class HighReturnAdapterTest {

    @Test
    public void aLikeReplyThatIsNotJsonIsDropped() throws Exception {
        StandIn.start(); // drops the replies an earlier test left in flight
        new HighReturnAdapter(new ArrayList<>(), AdapterHost.start()).onAccessComplete(true, "<html>502 Bad Gateway</html>", null, "like");
    }

    @Test
    public void likeOnARowBoundLoggedOutAfterTheListGrewAddsItOnceLoggedIn() throws Exception {
        StandIn.start();
        AdapterHost host = AdapterHost.start();
        List<HighReturn> list = new ArrayList<>();
        HighReturnAdapter adapter = new HighReturnAdapter(list, host);
        list.addAll(AdapterHost.goods(HighReturn.class, "1"));
        host.show(adapter);
        StandIn.login();
        host.row(0).findViewById(R.id.is_like).performClick();
        StandIn.waitFor(() -> HomeHighAdapterTest.likes().contains("\"goodsid\":\"1\""));
    }
}
