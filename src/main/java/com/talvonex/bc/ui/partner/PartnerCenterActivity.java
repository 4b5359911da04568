/*
 * Shows the partner's total, today's and this month's earnings and the fan count, and opens the
 * fans list or the promotion orders. initData sets the title and registers this activity as the
 * click listener of the back button and both rows. initView posts the stored token, and
 * onAccessComplete writes the sum, today, month and fans_count fields of the reply's data into
 * their text views. onClick routes the three registered views by their ids.
 */
package com.talvonex.bc.ui.partner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.dao.BaseActivity;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.ui.MeFansActivity;
import com.talvonex.bc.ui.MeTgOrderActivity;
import com.talvonex.bc.utils.Token;

import java.util.HashMap;

/**
 * The partner centre: the partner's earnings and fan count, and the way to the fans and the
 * promotion orders.
 */
public class PartnerCenterActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {
    private MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_partner_center);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("合伙人中心");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.ll_fans).clicked(this);
        mq.id(R.id.ll_tg_order).clicked(this);
    }

    @Override
    public void initView() {
        HashMap<String, String> map = new HashMap<>();
        // getNewToken reads the same stored token through the application context; the other
        // screens pass themselves to getToken instead.
        map.put("token", Token.getNewToken());
        mq.request().setParams3(map).setFlag("get").byPost(Urls.PARTNERCENTER, this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        // The flag matches the request tagged "get" in initView, and only a reply accepted by
        // NetResult.isSuccess updates the views.
        if (flag.equals("get") && NetResult.isSuccess(this, success, object, error)) {
            JSONObject data = JSONObject.parseObject(object).getJSONObject("data");
            // Values are shown as the server sends them, with no number formatting; getString
            // gives null for a missing key.
            mq.id(R.id.tv_sum).text(data.getString("sum"));
            mq.id(R.id.tv_today).text(data.getString("today"));
            mq.id(R.id.tv_month).text(data.getString("month"));
            mq.id(R.id.tv_fans_count).text(data.getString("fans_count"));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in initData reach this switch; any other id matches no
        // case and does nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_fans:
                startActivity(new Intent(this, MeFansActivity.class));
                break;
            case R.id.ll_tg_order:
                startActivity(new Intent(this, MeTgOrderActivity.class));
                break;
        }
    }
}
