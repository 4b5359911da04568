package com.talvonex.bc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.dao.BaseFramActivity;
import com.talvonex.bc.fragment.ComingBrandFragment;
import com.talvonex.bc.fragment.HighReturnFragment;
import com.talvonex.bc.fragment.HomeFragment;
import com.talvonex.bc.fragment.HotBrandFragment;
import com.talvonex.bc.fragment.MessageFragment;
import com.talvonex.bc.fragment.ShoppingReturnFragment;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.Token;

import java.util.HashMap;

/**
 * The launcher: a tab bar over the six tab fragments. Each is added when its tab is first picked
 * (the message tab asks a logged-out user to log in as soon as it is made), then shown or hidden.
 * Each time it comes to the front it stores every app setting (appset/getset) in prefs.
 */
public class MainActivity extends BaseFramActivity implements NetAccess.NetAccessListener, RadioGroup.OnCheckedChangeListener {

    public interface MyOnTouchListener {
        boolean onTouch(MotionEvent ev);
    }

    private int[] tabIds = {R.id.tab_home, R.id.tab_brand, R.id.tab_coming, R.id.tab_high, R.id.tab_shopping, R.id.tab_message};
    private Fragment[] fragments;
    private MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        ((RadioGroup) findViewById(R.id.main_tabs)).setOnCheckedChangeListener(this);
    }

    @Override
    public void initView() {
        fragments = new Fragment[]{new HomeFragment(), new HotBrandFragment(), new ComingBrandFragment(),
                new HighReturnFragment(), new ShoppingReturnFragment(), new MessageFragment()};
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, fragments[0], "0").commit();
    }

    /**
     * Asks for the settings each time the app comes back to the front, so a login changes them.
     * A message tab made while logged out is made anew once the user is logged in.
     */
    @Override
    protected void onResume() {
        super.onResume();
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(this));
        mq.request().setParams3(map).setFlag("set").byPost(Urls.basesetting, this);
        if (Token.isLogin() && fragments[5].isAdded()) {
            getSupportFragmentManager().beginTransaction().detach(fragments[5]).attach(fragments[5]).commit();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == checkedId) {
                if (!fragments[i].isAdded()) {
                    ft.add(R.id.main_content, fragments[i], "" + i);
                }
                ft.show(fragments[i]);
            } else if (fragments[i].isAdded()) {
                ft.hide(fragments[i]);
            }
        }
        ft.commit();
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (flag.equals("set") && NetResult.isSuccess(this, success, object, error)) {
            JSONObject data = JSONObject.parseObject(object).getJSONObject("data");
            for (String key : data.keySet()) {
                SPUtils.setPrefString(this, key, data.getString(key));
            }
        }
    }
}
