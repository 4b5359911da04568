/*
 * Tests ClassifyOneAdapter in AdapterHost, whose list shows the first-level rows and whose
 * classify_two view receives the second level. The first test loads real categories from StandIn
 * and checks the selected state through each row's radio button, its text size in sp and the
 * class_one pref. It taps the second row, lays the list out again and waits for classify_two to
 * get an adapter matching getCatesChild for that category. The second test hands the listener a
 * non-JSON body directly and expects classify_two to stay without an adapter.
 */
package com.talvonex.bc.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.enty.ClassifyOne;
import com.talvonex.bc.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** ClassifyOneAdapter: first-level categories, one selected; a tap loads that category's second level. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyOneAdapterTest {

    private static RadioButton radio(AdapterHost host, int position) {
        // Positions are offset by the first visible one; the result is null for a row that is not
        // laid out.
        return host.row(position).findViewById(R.id.classify_rb);
    }

    private static float sp(RadioButton b) {
        // Text size in pixels divided by the pixels per sp at the current density and font scale;
        // at 2 px per sp, a 32 px size gives 16.
        return b.getTextSize() / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, b.getResources().getDisplayMetrics());
    }

    @Test
    public void tappingACategorySelectsItAndShowsItsSubcategories() throws Exception {
        StandIn.start();
        // The test needs at least two categories, since it reads indices 0 and 1.
        List<ClassifyOne> list = JSON.parseArray(JSON.parseObject(StandIn.post("act=api&ctrl=getCates", "type=3"))
                .getJSONArray("data").toJSONString(), ClassifyOne.class);
        AdapterHost host = AdapterHost.start();
        host.show(new ClassifyOneAdapter(list, host));
        // Before any tap, the first category is already stored as the selected one.
        assertEquals(list.get(0).getCategory_name(), SPUtils.getPrefString(host, "class_one", ""));
        assertTrue(radio(host, 0).isChecked());
        assertEquals(16f, sp(radio(host, 0)), 0.01f);
        assertFalse(radio(host, 1).isChecked());
        // A selected row is 16 sp and an unselected one 14 sp.
        assertEquals(14f, sp(radio(host, 1)), 0.01f);
        assertEquals(list.get(1).getCategory_name(), radio(host, 1).getText().toString());

        radio(host, 1).performClick();
        // Showing the same adapter again measures and lays out the rows anew, so they reflect the
        // new selection.
        host.show(host.list.getAdapter());
        assertFalse(radio(host, 0).isChecked());
        assertTrue(radio(host, 1).isChecked());
        assertEquals(16f, sp(radio(host, 1)), 0.01f);
        assertEquals(list.get(1).getCategory_name(), SPUtils.getPrefString(host, "class_one", ""));
        ListView two = host.findViewById(R.id.classify_two);
        // The second level arrives from the network, so the wait idles the main looper until it is
        // set.
        StandIn.waitFor(() -> two.getAdapter() != null);
        // The expected children come straight from the API for the tapped category's id.
        List<com.alibaba.fastjson.JSONObject> children = JSON.parseObject(StandIn.post("act=api&ctrl=getCatesChild", "id=" + list.get(1).getId()))
                .getJSONArray("data").toJavaList(com.alibaba.fastjson.JSONObject.class);
        assertEquals(children.size(), two.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row.
        View child = two.getAdapter().getView(0, null, two);
        assertEquals(children.get(0).getString("category_name"), ((TextView) child.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aSecondLevelReplyThatIsNotJsonIsDropped() {
        AdapterHost host = AdapterHost.start();
        // A one-item list parsed inline; nothing here needs the server.
        ClassifyOneAdapter adapter = new ClassifyOneAdapter(JSON.parseArray("[{\"id\":\"1\",\"category_name\":\"女装\"}]", ClassifyOne.class), host);
        host.show(adapter);
        // A successful call whose body is an HTML error page, delivered straight to the listener
        // with an empty flag.
        adapter.onAccessComplete(true, "<html>502 Bad Gateway</html>", null, "");
        // Still null, so the body was dropped instead of being bound to the second-level list.
        assertNull(((ListView) host.findViewById(R.id.classify_two)).getAdapter());
    }
}
