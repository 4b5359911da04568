/*
 * Lists the user's orders by platform and state. initView asks for the platform list with flag
 * "type". The reply labels up to three platform buttons, keeps their identifiers in types, selects
 * the first one and calls show. Mall, platform and state taps only change type or state and then
 * call show, which swaps in a new fragment. So a state picked on one platform stays in force after
 * switching platforms, and type stays null until the list arrives.
 */
package com.talvonex.bc.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.dao.BaseFramActivity;
import com.talvonex.bc.fragment.MallOrderFragment;
import com.talvonex.bc.fragment.TaoBaoAllFragment;
import com.talvonex.bc.fragment.TaoBaoAllUpdateFragment;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * My orders: one tab per platform that getType lists plus the mall tab, and under them the order
 * state. Taobao with every state is TaoBaoAllFragment, the mall tab is MallOrderFragment, any
 * other choice is TaoBaoAllUpdateFragment with the platform type and the state.
 */
public class MyReturnUpdateActivity extends BaseFramActivity implements View.OnClickListener,
        NetAccess.NetAccessListener {
    private MQuery mq;
    /**
     * Fixed order of the platform buttons; index i here matches types.get(i).
     */
    private int[] platformIds = {R.id.platform1, R.id.platform2, R.id.platform3};
    /**
     * Parallel to states: state_all gives "", state1 gives "1", and so on.
     */
    private int[] stateIds = {R.id.state_all, R.id.state1, R.id.state2, R.id.state3};
    private String[] states = {"", "1", "2", "3"};
    /**
     * At most three entries, one for each platform button that was filled.
     */
    private List<String> types = new ArrayList<>();
    /**
     * The chosen platform's SkipUIIdentifier, or "mall".
     */
    private String type;
    /**
     * "" means every state, which is also the value state_all sets.
     */
    private String state = "";

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_return);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("我的订单");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.mall).clicked(this);
        for (int id : platformIds) {
            mq.id(id).clicked(this);
        }
        for (int id : stateIds) {
            mq.id(id).clicked(this);
        }
    }

    @Override
    public void initView() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        mq.request().setFlag("type").setParams3(map).byPost(Urls.GETGOODSTYPE, this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (flag.equals("type") && NetResult.isSuccess(this, success, object, error)) {
            JSONArray data = JSONObject.parseObject(object).getJSONArray("data");
            // Stops at the shorter of the button list and the data: 5 platforms fill only 3
            // buttons, and 2 platforms leave platform3 as the layout has it.
            for (int i = 0; i < platformIds.length && i < data.size(); i++) {
                types.add(data.getJSONObject(i).getString("SkipUIIdentifier"));
                mq.id(platformIds[i]).text(data.getJSONObject(i).getString("name")).visibility(View.VISIBLE);
            }
            // The first platform is chosen by default; this needs at least one entry in data.
            type = types.get(0);
            show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
        if (v.getId() == R.id.mall) {
            type = "mall";
            show();
        }
        // Bounded by types.size(), so a platform button with no loaded entry does nothing.
        for (int i = 0; i < types.size(); i++) {
            if (v.getId() == platformIds[i]) {
                type = types.get(i);
                show();
            }
        }
        // Only state changes here; the current type is kept.
        for (int i = 0; i < stateIds.length; i++) {
            if (v.getId() == stateIds[i]) {
                state = states[i];
                show();
            }
        }
    }

    private void show() {
        // A state tapped before the platforms arrive is shown with the first platform.
        if (type == null) {
            return;
        }
        Fragment fragment;
        if (type.equals("mall")) {
            fragment = new MallOrderFragment();
        } else if (type.equals("buy_taobao") && state.equals("")) {
            fragment = new TaoBaoAllFragment();
        } else {
            fragment = new TaoBaoAllUpdateFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("state", state);
            fragment.setArguments(bundle);
        }
        // The mall list has no state.
        mq.id(R.id.state_group).visibility(type.equals("mall") ? View.GONE : View.VISIBLE);
        // replace drops the previous fragment. commitAllowingStateLoss lets a reply that arrives
        // after the state has been saved commit without an exception, at the cost that the change
        // may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragm, fragment).commitAllowingStateLoss();
    }
}
