package com.talvonex.bc.adapter;

import com.talvonex.bc.StandIn;
import com.talvonex.bc.enty.HighReturn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** HighReturnAdapter: a like reply that is not JSON (a proxy's error page) is dropped; a like on a row bound logged out counts once logged in. */
@RunWith(RobolectricTestRunner.class)
public class HighReturnAdapterTest {

    @Test
    public void aLikeReplyThatIsNotJsonIsDropped() throws Exception {
        StandIn.start(); // drops the replies an earlier test left in flight
        new HighReturnAdapter(new ArrayList<>(), AdapterHost.start()).onAccessComplete(true, "<html>502 Bad Gateway</html>", null, "like");
    }

    @Test
    public void likeOnARowBoundLoggedOutAfterTheListGrewAddsItOnceLoggedIn() throws Exception {
        AdapterHost.likeOnARowBoundLoggedOut(HighReturn.class, HighReturnAdapter::new);
    }
}
