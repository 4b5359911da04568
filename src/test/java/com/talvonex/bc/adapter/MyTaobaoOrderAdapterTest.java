/*
 * Checks MyTaobaoOrderAdapter when no row is bound: sendOrder must still reach the server, and a
 * non-JSON reply to the "send" request must not throw.
 */
package com.talvonex.bc.adapter;

import static org.junit.Assert.assertTrue;

import com.talvonex.bc.StandIn;
import com.talvonex.bc.utils.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** MyTaobaoOrderAdapter: reporting an order while no row is bound, and a reply that is not JSON. */
@RunWith(RobolectricTestRunner.class)
public class MyTaobaoOrderAdapterTest {

    @Test
    public void sendOrderReachesTheServerBeforeAnyRowIsBound() throws Exception {
        StandIn.login();
        // The adapter wraps an empty list and is never shown. settle() lets the request finish
        // before getOrder is queried for the order number.
        new MyTaobaoOrderAdapter(new ArrayList<>(), AdapterHost.start()).sendOrder("880011");
        StandIn.settle();
        assertTrue(StandIn.post("act=api&ctrl=getOrder", "token=" + Token.getNewToken()).contains("880011"));
    }

    @Test
    public void aReplyThatIsNotJsonIsDropped() {
        // This test passes only if onAccessComplete returns without throwing.
        new MyTaobaoOrderAdapter(new ArrayList<>(), AdapterHost.start()).onAccessComplete(true, "<html>502 Bad Gateway</html>", null, "send");
    }
}
