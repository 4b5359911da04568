/*
 * Loads one platform's and one status's orders in pages of 20 and shows them in a list. initData
 * picks the endpoint and wires the adapter and the scroll listener, and initView fetches page 1.
 * Each reply appends its rows to the shared list, which is never cleared. The scroll listener and
 * the reply handler share the page counter p and the isEnd flag, and a short page stops further
 * loads.
 */
package com.talvonex.bc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.dao.BaseFragment;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.Token;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One page of the promotion orders screen: the fans' orders on the platform of the argument
 * "skipUIIdentifierType", of the argument "type" ("0" all sold, "1" soon credited, "2" credited),
 * 20 a page, the next page loading when the list is scrolled to its end.
 */
public class MeTgOrderFragment extends BaseFragment implements NetAccess.NetAccessListener {
    private View view;
    private MQuery mq;
    private ListView listView;
    private List<Map<String, String>> list = new ArrayList<>();
    private SimpleAdapter adapter;
    private String url;
    /**
     * This value is sent as "p". It starts at 1 and is raised before each next-page request.
     */
    private int p = 1;
    /**
     * Becomes true once a page brings back fewer than 20 rows; after that the scroll listener
     * requests nothing more.
     */
    private boolean isEnd = false;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_me_tg_order, container, false);
        return view;
    }

    @Override
    public void initData() {
        mq = new MQuery(view);
        String skipUIIdentifierType = getArguments().getString("skipUIIdentifierType");
        // equals is called on the literal, so a null or unknown skipUIIdentifierType falls through
        // to the last branch and uses JDMETGORDER.
        if ("buy_taobao".equals(skipUIIdentifierType)) {
            url = Urls.METGORDER;
        } else if ("buy_pinduoduo".equals(skipUIIdentifierType)) {
            url = Urls.PDDMETGORDER;
        } else {
            url = Urls.JDMETGORDER;
        }
        listView = (ListView) view.findViewById(R.id.tg_order_list);
        // The key array and the id array are matched by position, so a key added to one needs its
        // view id at the same index in the other.
        adapter = new SimpleAdapter(getActivity(), list, R.layout.item_tg_order,
                new String[]{"net_name", "time", "title", "order_number", "fb", "transfer"},
                new int[]{R.id.net_name, R.id.time, R.id.title, R.id.order_number, R.id.fb, R.id.transfer});
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Fires only when scrolling stops with the last row visible. With 20 rows at
                // positions 0 to 19, getLastVisiblePosition returns 19, which equals getCount() -
                // 1, so page 2 is requested.
                if (scrollState == SCROLL_STATE_IDLE && !isEnd
                        && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    p++;
                    getData();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void initView() {
        // getData reads mq and url, which initData sets, so initData has to run before this.
        getData();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", getArguments().getString("type"));
        map.put("p", "" + p);
        // This must stay equal to the 20 in the isEnd test below; with a different value, paging
        // either stops early or asks for pages past the end.
        map.put("num", "20");
        map.put("token", Token.getNewToken());
        mq.request().setParams3(map).setFlag("get").showDialog(false).byPost(url, this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        // The "get" flag ties this reply to the request that getData tags with it.
        if (flag.equals("get") && NetResult.isSuccess(getActivity(), success, object, error)) {
            JSONArray jsarr = JSONObject.parseObject(object).getJSONObject("data").getJSONArray("list");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            for (int i = 0; i < jsarr.size(); i++) {
                JSONObject order = jsarr.getJSONObject(i);
                Map<String, String> row = new HashMap<>();
                row.put("net_name", order.getString("ads_name") + "  " + order.getString("nickname"));
                // createDate is read as whole seconds and multiplied by 1000 to give the
                // milliseconds Date expects, so 90 becomes 90000.
                row.put("time", format.format(new Date(order.getLongValue("createDate") * 1000)));
                row.put("title", order.getString("goodsInfo"));
                row.put("order_number", "订单号：" + order.getString("orderId"));
                row.put("fb", "返" + order.getString("returnfb"));
                row.put("transfer", order.getString("is_daozhang"));
                list.add(row);
            }
            // A page of 20 rows leaves isEnd false, and a later page of 7 sets it. If the last
            // full page holds exactly 20 rows, one more request returns 0 rows and then sets it.
            isEnd = jsarr.size() < 20;
            adapter.notifyDataSetChanged();
            // The empty view shows only while no page has added a row.
            mq.id(R.id.tg_empty).visibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
