/*
 * Checks that HisBabyAdapter shows footprint rows from the StandIn server and reacts to taps. The
 * test records footprints for two goods, parses the getfootmark reply into HisBaby objects, binds
 * them through AdapterHost, and reads the row views back. The tap checks must run in this order:
 * the first click happens with no open-mode preference stored, and the second after
 * appopentaobao_onoff is set to "0".
 */
package com.talvonex.bc.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.fastjson.JSON;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.enty.HisBaby;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** HisBabyAdapter: the footprint rows the stand-in returns, and a tap that opens the goods. */
@RunWith(RobolectricTestRunner.class)
public class HisBabyAdapterTest {

    /**
     * Throws ClassCastException if the id does not name a TextView in the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void footprintRowsShowTheirTimesAndATapOpensTheGoods() throws Exception {
        StandIn.login();
        for (String id : new String[]{"1", "23"}) {
            StandIn.post("act=api&ctrl=addfootmark", "token=" + Token.getNewToken() + "&goodsid=" + id);
        }
        // The reply's data array is serialised again and parsed as HisBaby, so row order follows
        // the getfootmark reply, not the order the two ids were added.
        List<HisBaby> list = JSON.parseArray(JSON.parseObject(StandIn.post("act=api&ctrl=getfootmark", "token=" + Token.getNewToken()))
                .getJSONArray("data").toJSONString(), HisBaby.class);
        // Clearing the second item's shop is what hides its store view below, and it gives the
        // recycling check a view whose store starts out GONE.
        list.get(1).setGoods_shop(null);
        AdapterHost host = AdapterHost.start();
        host.show(new HisBabyAdapter(list, host));

        HisBaby first = list.get(0);
        View row = host.row(0);
        assertEquals(first.getGoods_title(), text(row, R.id.title));
        assertEquals("¥" + first.getGoods_price(), text(row, R.id.price));
        assertEquals("返" + first.getReturnfb(), text(row, R.id.fan));
        assertEquals("来自：" + first.getGoods_shop(), text(row, R.id.store));
        assertEquals(first.getReturnbl(), text(row, R.id.percent));
        assertEquals("首次查看:" + first.getStarttime(), text(row, R.id.start_time));
        assertEquals("最后查看:" + first.getEndtime(), text(row, R.id.end_time));
        assertEquals(View.GONE, host.row(1).findViewById(R.id.store).getVisibility());

        // no open mode set: the tap only remembers the goods
        AlibcTrade.lastPage = null;
        row.performClick();
        // With no open mode stored, the click only saves fnuo_id to preferences and opens no trade
        // page, so lastPage stays null.
        assertEquals(first.getFnuo_id(), SPUtils.getPrefString(host, "fnuo_id", ""));
        assertNull(AlibcTrade.lastPage);
        SPUtils.setPrefString(host, "appopentaobao_onoff", "0");
        host.row(1).performClick();
        assertEquals(list.get(1).getFnuo_id(), ((AlibcDetailPage) AlibcTrade.lastPage).itemId);

        // the row without a shop, recycled for one with a shop, shows the store again
        View reused = host.list.getAdapter().getView(0, host.row(1), host.list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.store).getVisibility());
    }
}
