package com.talvonex.bc.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.utils.Token;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/** Test host for the adapters no screen hosts: a list, the second-level category list (classify_two) and the popup anchors pop_main / pop_like. */
public class AdapterHost extends Activity {
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setId(R.id.pop_main);
        root.setOrientation(LinearLayout.VERTICAL);
        View popLike = new View(this);
        popLike.setId(R.id.pop_like);
        root.addView(popLike, new LinearLayout.LayoutParams(1, 1));
        list = new ListView(this);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10000));
        ListView two = new ListView(this);
        two.setId(R.id.classify_two);
        root.addView(two, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10000));
        setContentView(root);
    }

    static AdapterHost start() {
        return Robolectric.buildActivity(AdapterHost.class).setup().get();
    }

    /** Shows the adapter's rows in the list, laid out. */
    void show(ListAdapter adapter) {
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 10000);
    }

    View row(int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Binds goods 1 logged out on a list that grew after the adapter was made, logs in, taps its like and waits for the stand-in to list the like. */
    static <T> void likeOnARowBoundLoggedOut(Class<T> type, BiFunction<List<T>, Activity, ListAdapter> adapter) throws Exception {
        StandIn.start();
        AdapterHost host = start();
        List<T> list = new ArrayList<>();
        ListAdapter rows = adapter.apply(list, host);
        list.addAll(goods(type, "1"));
        host.show(rows);
        StandIn.login();
        host.row(0).findViewById(R.id.is_like).performClick();
        StandIn.waitFor(() -> HomeHighAdapterTest.likes().contains("\"goodsid\":\"1\""));
    }

    /** The stand-in's catalogue goods with these ids, in this order, as the current user sees them. */
    static <T> List<T> goods(Class<T> type, String... ids) throws Exception {
        List<com.alibaba.fastjson.JSONObject> all = JSON.parseObject(StandIn.post("act=api&ctrl=getgoods", "num=500&token=" + Token.getNewToken()))
                .getJSONArray("data").toJavaList(com.alibaba.fastjson.JSONObject.class);
        List<T> out = new ArrayList<>();
        for (String id : ids) {
            for (com.alibaba.fastjson.JSONObject g : all) {
                if (g.getString("id").equals(id)) {
                    out.add(JSON.parseObject(g.toJSONString(), type));
                }
            }
        }
        return out;
    }
}
