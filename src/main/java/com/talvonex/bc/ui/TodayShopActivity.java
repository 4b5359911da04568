/*
 * Shows a vertical list of goods fetched from the goods endpoint. createActivity sets the layout,
 * initData wires the back button and builds the list with a linear layout, and initView posts the
 * request through mq, so initData has to run before initView. onAccessComplete binds the reply's
 * data array to SearchList items and gives them to a new adapter. Only the back button is
 * registered with this activity as click listener, so any click it receives closes the screen.
 */
package com.talvonex.bc.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.adapter.SearchGoodsListAdapter;
import com.talvonex.bc.dao.BaseActivity;
import com.talvonex.bc.enty.SearchList;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.Token;

import java.util.HashMap;

/**
 * Today's flash sale (the home countdown tile): a list of goods.
 */
public class TodayShopActivity extends BaseActivity implements NetAccess.NetAccessListener, View.OnClickListener {
    /**
     * Built in initData and used by initView's request.
     */
    private MQuery mq;
    private RecyclerView rv_goods;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_list);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(this);
        rv_goods = (RecyclerView) findViewById(R.id.rv_goods);
        rv_goods.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initView() {
        HashMap<String, String> map = new HashMap<>();
        // Always page 1 with 20 goods; nothing here asks for a later page.
        map.put("p", "1");
        map.put("num", "20");
        map.put("token", Token.getToken(this));
        mq.request().setParams3(map).setFlag("goods").byPost(Urls.goods, this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        // The flag ties the reply to the request tagged "goods" in initView, and the list is
        // filled only when NetResult.isSuccess accepts the reply.
        if (flag.equals("goods") && NetResult.isSuccess(this, success, object, error)) {
            // The data array is written back to JSON text so fastjson can bind it to SearchList
            // objects.
            String data = JSONObject.parseObject(object).getJSONArray("data").toJSONString();
            rv_goods.setAdapter(new SearchGoodsListAdapter(this, R.layout.item_home_high, JSON.parseArray(data, SearchList.class)));
        }
    }
}
