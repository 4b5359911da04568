package com.talvonex.bc.adapter;

import com.talvonex.bc.enty.BrandDetail;
import com.talvonex.bc.ui.BrandDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BrandDetailAdapter: a like on a row bound logged out counts once logged in. */
@RunWith(RobolectricTestRunner.class)
public class BrandDetailAdapterTest {

    @Test
    public void likeOnARowBoundLoggedOutAfterTheListGrewAddsItOnceLoggedIn() throws Exception {
        BrandDetailActivity.type = "1"; // a brand on sale, as its screen sets it
        AdapterHost.likeOnARowBoundLoggedOut(BrandDetail.class, BrandDetailAdapter::new);
    }
}
