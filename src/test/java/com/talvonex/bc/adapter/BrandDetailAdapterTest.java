package com.talvonex.bc.adapter;

import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.enty.BrandDetail;
import com.talvonex.bc.ui.BrandDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J11 BrandDetailAdapter: a like on a row bound logged out counts once logged in. */
@RunWith(RobolectricTestRunner.class)
public class BrandDetailAdapterTest {

    @Test
    public void likeOnARowBoundLoggedOutAfterTheListGrewAddsItOnceLoggedIn() throws Exception {
        StandIn.start();
        BrandDetailActivity.type = "1"; // a brand on sale, as its screen sets it
        AdapterHost host = AdapterHost.start();
        List<BrandDetail> list = new ArrayList<>();
        BrandDetailAdapter adapter = new BrandDetailAdapter(list, host);
        list.addAll(AdapterHost.goods(BrandDetail.class, "1"));
        host.show(adapter);
        StandIn.login();
        host.row(0).findViewById(R.id.is_like).performClick();
        StandIn.waitFor(() -> HomeHighAdapterTest.likes().contains("\"goodsid\":\"1\""));
    }
}
