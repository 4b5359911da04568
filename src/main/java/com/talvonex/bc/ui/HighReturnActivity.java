/*
 * Builds a tab strip from the category list, then shows goods for the tab that is checked.
 * initView asks for the categories with flag "title". The reply adds one radio button per category
 * and checks the one at index item. Each check, whether from a tap or from that setChecked, calls
 * getGoods with the category id kept in the button's tag. That request, with flag "goods", fills
 * the grid. Both replies come to onAccessComplete, which passes them through NetResult first and
 * then splits on the flag.
 */
package com.talvonex.bc.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.adapter.HighReturnAdapter;
import com.talvonex.bc.dao.BaseActivity;
import com.talvonex.bc.enty.HighReturn;
import com.talvonex.bc.enty.HighReturnGrid;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.utils.Token;

import java.util.HashMap;
import java.util.List;

/**
 * A titled goods grid with a category strip. Extras: title; type_one, the category list's type;
 * type_two, the goods list's type; item, the category shown first.
 */
public class HighReturnActivity extends BaseActivity implements NetAccess.NetAccessListener, View.OnClickListener {
    private MQuery mq;
    private String type_one;
    private String type_two;
    /**
     * Index of the tab checked first; it comes from the item extra, which must be a decimal
     * integer string for parseInt.
     */
    private int item;
    private RadioGroup group;
    /**
     * Filled from the "title" reply; before that it is null.
     */
    private List<HighReturnGrid> categories;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_high_return);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text(getIntent().getStringExtra("title"));
        mq.id(R.id.back).clicked(this);
        type_one = getIntent().getStringExtra("type_one");
        type_two = getIntent().getStringExtra("type_two");
        item = Integer.parseInt(getIntent().getStringExtra("item"));
        group = (RadioGroup) findViewById(R.id.hot_radio);
        // Registered before any button exists, so it also fires for the programmatic setChecked
        // after the categories arrive, and that is what loads the first goods page. The String
        // cast expects the tag set from getId() to be a String.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                getGoods((String) group.findViewById(checkedId).getTag());
            }
        });
    }

    @Override
    public void initView() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type_one);
        // The sign is computed over "type" followed by the value, e.g. type_one "5" gives
        // Sign.getSign("type5").
        map.put("sign", Sign.getSign("type" + type_one));
        mq.request().setParams(map).setFlag("title").byPost(Urls.classify, this);
    }

    private void getGoods(String cid) {
        HashMap<String, String> map = new HashMap<>();
        // Always page 1, 20 items and sort "1"; nothing here asks for later pages.
        map.put("sort", "1");
        map.put("type", type_two);
        map.put("p", "1");
        map.put("num", "20");
        map.put("cid", cid);
        map.put("token", Token.getToken(this));
        mq.request().setParams3(map).setFlag("goods").byPost(Urls.goods, this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (!NetResult.isSuccess(this, success, object, error)) {
            // isSuccess has already shown a toast for a failure, so nothing more is done.
            return;
        }
        // The data array is serialized again so fastjson can parse it into typed lists below.
        String data = JSONObject.parseObject(object).getJSONArray("data").toJSONString();
        if (flag.equals("title")) {
            categories = JSON.parseArray(data, HighReturnGrid.class);
            for (HighReturnGrid c : categories) {
                RadioButton button = new RadioButton(this);
                // A transparent button drawable hides the radio circle, so each button shows only
                // as a tab_bg tab with its text.
                button.setButtonDrawable(android.R.color.transparent);
                button.setBackgroundResource(R.drawable.tab_bg);
                button.setTextColor(getResources().getColorStateList(R.color.tab_text));
                button.setPadding(25, 0, 25, 0);
                button.setText(c.getCategory_name());
                button.setTag(c.getId());
                group.addView(button);
            }
            // An item past the end leaves nothing checked, so no goods are requested; e.g. with 3
            // categories item must be 0 to 2.
            if (item < categories.size()) {
                ((RadioButton) group.getChildAt(item)).setChecked(true);
            }
        }
        if (flag.equals("goods")) {
            // Each goods reply replaces the grid's adapter with a new one.
            List<HighReturn> list = JSON.parseArray(data, HighReturn.class);
            ((GridView) findViewById(R.id.high_grid)).setAdapter(new HighReturnAdapter(list, this));
        }
    }
}
