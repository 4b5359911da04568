/*
 * Shows the user's promotion orders. It first fetches the available order sources and fills up to
 * four source tabs. Then it loads three summary figures for the chosen source and builds one
 * ViewPager page per figure, with a horizontal title RecyclerView that is kept on the same
 * position. initView calls getGoodSort; the "radioground" response chooses "buy_taobao" and calls
 * getData, and the "get" response builds the pager and titles. fragmclick switches the source and
 * calls getData again. Each page fragment receives the current source in its arguments.
 */
package com.talvonex.bc.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.adapter.PartnerTGOrderTitleAdapter;
import com.talvonex.bc.dao.BaseFramActivity;
import com.talvonex.bc.enty.HomeGrid;
import com.talvonex.bc.enty.PartnerMeTeam;
import com.talvonex.bc.fragment.MeTgOrderFragment;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.utils.StatusBarUtil;
import com.talvonex.bc.utils.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MeTgOrderActivity extends BaseFramActivity implements View.OnClickListener,
        NetAccess.NetAccessListener {
    private List<PartnerMeTeam> list;
    private PartnerTGOrderTitleAdapter adapter;
    private MQuery mq;
    private int p;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Both fields are overwritten by MyAdapter.getItem for every page it creates.
     */
    Fragment fragment = null;
    Bundle bundle;
    private RecyclerView recyclerView;
    private ViewPager viewPager;
    private PartnerMeTeam pmt;
    /**
     * Overwritten by every successful "get" response. They are public and static, so they can be
     * read without an instance of this activity.
     */
    public static String fsxl , jjdz, ljjl;
    /**
     * The index in this array matches the index in radioList, so tab i shows source i.
     */
    private int[] tabIds = {R.id.taobao_order,R.id.jd_order,R.id.pinduoduo_order,R.id.mall_order};
    private List<HomeGrid> radioList;
    private String skipUIIdentifierType;
    private String url = "https://www.shop.example/?mod=appapi&act=appHhr&ctrl=myOrder";

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_me_tg_order);
        StatusBarUtil.setWhiteStatusBar(this);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);

        mq.id(R.id.tv_title).text("我的推广订单");
        mq.id(R.id.back).clicked(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        viewPager = (ViewPager) findViewById(R.id.vPager);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initView() {
        getGoodSort();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }

    }

    private void getGoodSort() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        map.put("token", Token.getNewToken());

        mq.request().setFlag("radioground").setParams3(map)
                .byPost("https://www.shop.example/?mod=appapi&act=appJdPdd&ctrl=getType", this);
    }

    private void getData() {
        String s;
        // Chooses the endpoint by source: "buy_taobao" and "buy_pinduoduo" have their own URLs,
        // and any other value falls to the last URL.
        if (skipUIIdentifierType.equals("buy_taobao")) {
            s = "https://www.shop.example/?mod=appapi&act=appHhr&ctrl=myOrder";
        } else if(skipUIIdentifierType.equals("buy_pinduoduo")){
            s = "https://www.shop.example/?mod=appapi&act=appPddShareOrder&ctrl=hhrMyOrder";
        }else{
            s = "https://www.shop.example/?mod=appapi&act=appJdShareOrder&ctrl=hhrMyOrder";
        }

        // Always requests page 1 with 20 rows. This activity itself never asks for later pages.
        p = 1;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("p", "" + p);
        map.put("num", "20");
        map.put("token", Token.getNewToken());

        mq.request().setParams3(map).setFlag("get").byPost(s, this);

    }


    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (flag.equals("radioground")) {
            if (NetResult.isSuccess(this, success, object, error)) {
                radioList = JSON.parseArray(JSON.parseObject(object).getJSONArray("data").toJSONString(), HomeGrid.class);

                // Runs exactly four times, once per tab. For example, if radioList has 2 entries,
                // tabs 0 and 1 show their names and tabs 2 and 3 are hidden with empty text.
                for (int i = 0; i < 4; i++) {
                    mq.id(tabIds[i]).text(i < radioList.size() ?radioList.get(i).getName():"").visibility(i < radioList.size()?View.VISIBLE:View.GONE);
                    // Every load starts on the "buy_taobao" source, whatever the order of the
                    // returned list.
                    skipUIIdentifierType = "buy_taobao";
                }
                getData();
            }
        }
        if (flag.equals("get")) {
            if (NetResult.isSuccess(this, success, object, error)) {
                JSONObject data_object = JSONObject.parseObject(object).getJSONObject("data");

                fsxl = data_object.getString("fsxl");
                jjdz = data_object.getString("jjdz");
                ljjl = data_object.getString("ljjl");
                list = new ArrayList<>();

                // The ids "0", "1" and "2" become each fragment's "type" argument, so page order
                // equals figure order.
                pmt = new PartnerMeTeam("粉丝销量(件)", fsxl, "0");
                list.add(pmt);
                pmt = new PartnerMeTeam("即将到帐(元)", jjdz, "1");
                list.add(pmt);
                pmt = new PartnerMeTeam("累计奖励(元)", ljjl, "2");
                list.add(pmt);


                // A new pager adapter is built on every load, so the recreated fragments receive
                // the skipUIIdentifierType that is current now.
                viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), list));
                // A limit of 3 covers all three pages, so none of them is destroyed while the user
                // swipes.
                viewPager.setOffscreenPageLimit(3);
                // Clearing first keeps repeated loads from adding another listener each time.
                viewPager.clearOnPageChangeListeners();
                viewPager.addOnPageChangeListener(new MyOnPageChangeListener());


                adapter = new PartnerTGOrderTitleAdapter(this, list);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new PartnerTGOrderTitleAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Selection is single: every entry is cleared, and then only the tapped
                        // position is marked and the pager moves to it.
                        Iterator<Map.Entry<Integer, Boolean>> entries = adapter.isCheckMap.entrySet().iterator();
                        while (entries.hasNext()) {
                            Map.Entry<Integer, Boolean> entry = entries.next();
                            entry.setValue(false);
                        }
                        adapter.isCheckMap.put(position, true);
                        viewPager.setCurrentItem(position);
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(position);
                    }
                });
            }
        }
    }

    public void fragmclick(View view){
        // Stops at the shorter of radioList and the four tab ids. A view whose id is not in tabIds
        // causes no reload.
        for (int i = 0; i < radioList.size() && i < tabIds.length; i++) {
            if (view.getId() == tabIds[i]) {
                skipUIIdentifierType = radioList.get(i).getSkipUIIdentifier();
                getData();
            }
        }
    }
    public class MyAdapter extends FragmentStatePagerAdapter {

        List<PartnerMeTeam> list;
        FragmentManager fm;

        public MyAdapter(FragmentManager fm, List<PartnerMeTeam> list) {
            super(fm);
            this.fm = fm;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }
        /**
         * Each call makes a new fragment whose arguments hold its figure id and the current
         * source.
         */
        @Override
        public Fragment getItem(int position) {
            bundle = new Bundle();
            fragment = new MeTgOrderFragment();
            bundle.putString("type", list.get(position).getId());
            bundle.putString("skipUIIdentifierType", skipUIIdentifierType);
            fragment.setArguments(bundle);
            return fragment;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the figure name, a line break, and its value.
            return list.get(position).getName() + "\n" + list.get(position).getNum();
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Does the same as a title tap, so the highlighted title follows swipes: clear every
         * entry, mark the new page, redraw, and scroll the title to it.
         */
        public void onPageSelected(int arg0) {
            Iterator<Map.Entry<Integer, Boolean>> entries = adapter.isCheckMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<Integer, Boolean> entry = entries.next();
                entry.setValue(false);
            }
            adapter.isCheckMap.put(arg0, true);
            adapter.notifyDataSetChanged();

            recyclerView.scrollToPosition(arg0);

        }
    }

}
