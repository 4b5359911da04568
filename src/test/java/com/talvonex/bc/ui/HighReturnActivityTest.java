/*
 * Starts HighReturnActivity on the category its extras choose, then checks that its GridView shows
 * the goods of the checked tab first and, after a tap, those of the other tab. Each tab's tag
 * holds a cid, and firstTitle asks the server for that cid's page 1, so the expected first title
 * comes from the same data.
 */
package com.talvonex.bc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.enty.HighReturn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The high-rebate screen lists the goods of the category it starts on, then of the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class HighReturnActivityTest {

    private static String firstTitle(String cid) throws Exception {
        // Asks for page 1 of 20 goods so that the first title lines up with the grid's first item.
        return JSON.parseObject(StandIn.post("act=api&ctrl=getgoods", "cid=" + cid + "&num=20&p=1"))
                .getJSONArray("data").getJSONObject(0).getString("goods_title");
    }

    private static String shownTitle(GridView grid) {
        return ((HighReturn) grid.getAdapter().getItem(0)).getGoods_title();
    }

    @Test
    public void listsTheGoodsOfTheChosenCategory() throws Exception {
        StandIn.start();
        Intent i = new Intent().putExtra("title", "超高返").putExtra("type_one", "3").putExtra("type_two", "1").putExtra("item", "1");
        HighReturnActivity a = Robolectric.buildActivity(HighReturnActivity.class, i).setup().get();
        assertEquals("超高返", ((TextView) a.findViewById(R.id.title)).getText().toString());
        GridView grid = a.findViewById(R.id.high_grid);
        RadioGroup tabs = a.findViewById(R.id.hot_radio);
        StandIn.waitFor(() -> grid.getAdapter() != null);
        // With item "1" the tab at index 1 starts checked.
        assertTrue(((RadioButton) tabs.getChildAt(1)).isChecked());
        assertEquals(firstTitle((String) tabs.getChildAt(1).getTag()), shownTitle(grid));

        Object before = grid.getAdapter();
        tabs.getChildAt(0).performClick();
        // A tap loads a new adapter; waiting for a different instance avoids reading the old list.
        StandIn.waitFor(() -> grid.getAdapter() != before);
        assertEquals(firstTitle((String) tabs.getChildAt(0).getTag()), shownTitle(grid));
    }
}
