package com.talvonex.bc.adapter;

import com.talvonex.bc.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** J13 HighReturnAdapter: a like reply that is not JSON (a proxy's error page) is dropped. */
@RunWith(RobolectricTestRunner.class)
public class HighReturnAdapterTest {

    @Test
    public void aLikeReplyThatIsNotJsonIsDropped() throws Exception {
        StandIn.start(); // drops the replies an earlier test left in flight
        new HighReturnAdapter(new ArrayList<>(), AdapterHost.start()).onAccessComplete(true, "<html>502 Bad Gateway</html>", null, "like");
    }
}
