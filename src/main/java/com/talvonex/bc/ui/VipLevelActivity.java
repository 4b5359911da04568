/*
 * Fetches the user's member level and the list of all levels with a token and a signature, then
 * shows the list in vip_list. The reply's vip_level goes into a static field before the adapter is
 * built. Code that reads VipLevelActivity.vip_level therefore sees the value from the latest
 * successful reply, and 0 before any.
 */
package com.talvonex.bc.ui;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.adapter.VipLevelAdapter;
import com.talvonex.bc.dao.BaseActivity;
import com.talvonex.bc.enty.VipLevel;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.utils.Token;

import java.util.HashMap;
import java.util.List;

/**
 * The member levels; the levels below the user's level (vip_level) are check-marked by the adapter.
 */
public class VipLevelActivity extends BaseActivity implements NetAccess.NetAccessListener {
    /**
     * Static, so it is shared by every instance, is overwritten on each successful reply and keeps
     * its value after the screen closes.
     */
    public static int vip_level;
    private MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vip_level);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("会员信息");
        mq.id(R.id.back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(this));
        // The signature is the MD5 of the key followed by its value, "token" plus the token text,
        // as Sign expects; the token is read from preferences twice.
        map.put("sign", Sign.getSign("token" + Token.getToken(this)));
        mq.request().setParams(map).setFlag("get").byPost(Urls.vip_level, this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (flag.equals("get") && NetResult.isSuccess(this, success, object, error)) {
            JSONObject data = JSONObject.parseObject(object).getJSONObject("data");
            // getIntValue gives 0 when vip_level is missing. It is set before the adapter is
            // created, so binding already sees the new level.
            vip_level = data.getIntValue("vip_level");
            List<VipLevel> list = JSON.parseArray(data.getJSONArray("list").toJSONString(), VipLevel.class);
            mq.id(R.id.vip_list).adapter(new VipLevelAdapter(list, this));
        }
    }
}
