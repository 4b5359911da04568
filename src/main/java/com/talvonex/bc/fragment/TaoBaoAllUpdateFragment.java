/*
 * Lists orders for one source and one state taken from the fragment arguments, paged, with
 * pull-to-refresh and load-more on scroll. The "type" argument picks the endpoint and is passed to
 * the adapter. The "state" argument is sent as "statu" on every request. getData resets to page 1
 * and replaces the list and adapter; addData requests the next page and appends; onAccessComplete
 * branches on the "get" and "add" flags. Requests go through setParams4 with no sign, and any page
 * under 20 rows removes the load-more footer.
 */
package com.talvonex.bc.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.adapter.MyTaobaoOrderUpdateAdapter;
import com.talvonex.bc.dao.BaseFragment;
import com.talvonex.bc.enty.MyTaobaoOrder;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.Token;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

public class TaoBaoAllUpdateFragment extends BaseFragment implements NetAccess.NetAccessListener, View.OnClickListener {
    private View view;
    private MQuery mq;
    private ListView all_list;
    private MyTaobaoOrderUpdateAdapter adapter;
    private List<MyTaobaoOrder> list;
    private int page = 1;
    /**
     * Set by the first pull-to-refresh and never cleared; from then on getData omits
     * showDialog(false).
     */
    private boolean is_refresh = false;
    private View loadMoreView;
    /**
     * True while the footer is detached; a refresh checks it before re-adding, so the footer is
     * not added twice.
     */
    private boolean is_remove = false;
    PtrClassicFrameLayout mPtrFrame;
    private String type;
    private String url;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_taobao_item_order, container, false);


        return view;
    }

    @Override
    public void initData() {
        mq = new MQuery(view);
        mq.id(R.id.go).clicked(this);


        all_list = (ListView) view.findViewById(R.id.order_list);

        // Arguments must carry "type" and "state"; a missing one is null and the equals calls that
        // follow throw.
        type = getArguments().getString("type");
        // 按订单来源选择接口地址
        url = getArguments().getString("type").equals("buy_taobao") ?
                Urls.get_order : getArguments().getString("type").equals("buy_jingdong") ?
                Urls.JINGDONGORDER : Urls.PINDUODUOORDER;

        //设置底部布局
        loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more_test, null);
        all_list.addFooterView(loadMoreView);


        //上拉加载更多
        all_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Runs when scrolling stops on the last row. The footer counts, so with 20 orders
                // this fires at position 20, and at 19 once the footer is gone.
                if (scrollState == SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    addData();
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_grid_view_frame);

        //下拉刷新界面初始化
        initPullToRefresh();


    }

    //下拉刷新界面初始化
    private void initPullToRefresh() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //刷新数据
                if (is_remove) {
                    is_remove = false;
                    // Restored before the request, as the first page after a refresh may be full
                    // again.
                    all_list.addFooterView(loadMoreView);
                }
                is_refresh = true;
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        mPtrFrame.setResistance(1.7f);
        // Refresh starts on release once the pull passes 1.2 header heights, and the header stays
        // up while loading.
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }


    @Override
    public void initView() {
        getData();
    }

    private void getData()
    {
        page = 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(getActivity()));
        map.put("statu", getArguments().getString("state"));
        // Only the taobao source sends o_type here; the other endpoints get token and statu.
        if (type.equals("buy_taobao")) {
            map.put("o_type", "1");
        }

        if(is_refresh) {
            mq.request()
                    .setParams4(map)
                    .setFlag("get")
                    .byPost(url, this);
        }else{
            mq.request()
                    .setParams4(map)
                    .setFlag("get")
                    .showDialog(false)
                    .byPost(url, this);
        }
        Log.i("zzzz" ,url + "    " +getArguments().getString("state") +"  "+type);

    }

    private void addData(){
        // Incremented before sending; a failed request gives it back in the catch.
        page++;
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(getActivity()));
        if (type.equals("buy_taobao")) {
            map.put("o_type", "1");
        }
        map.put("o_type", "1");
        // The state filter is resent for each page so appended rows match the first page.
        map.put("statu", getArguments().getString("state"));
        map.put("p",""+page);
        mq.request()
                .setParams4(map)
                .setFlag("add")
                .byPost(url, this);
    }


    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        try {
            // A body that fails to parse throws into the catch; for "add" that also gives the page
            // back.
            JSONObject json = JSONObject.parseObject(object);
            if(flag.equals("get")) {
                if (getArguments().getString("state").equals("1")){
                    Log.i("zzz未结算", object);
                }
                Log.i("zzzObject", object);
                // Ends the refresh animation for every "get" reply, success or not.
                mPtrFrame.refreshComplete();
                if(NetResult.isSuccess(getActivity(),success,object,error))
                {
                    JSONArray jsarr = json.getJSONArray("data");
                    // An empty first page hides the have_order area and shows emty_order instead.
                    if(jsarr.size() == 0)
                    {
                        mq.id(R.id.emty_order).visibility(View.VISIBLE);
                        mq.id(R.id.have_order).visibility(View.GONE);
                    }else{
                        // A short first page removes the footer and sets is_remove, so a refresh
                        // restores it.
                        if(jsarr.size()<20){
                            is_remove = true;
                            all_list.removeFooterView(loadMoreView);
                        }
                        list = JSON.parseArray(jsarr.toJSONString(), MyTaobaoOrder.class);
                        // The adapter is also given type. List and adapter are replaced on each
                        // "get", which drops appended pages.
                        adapter = new MyTaobaoOrderUpdateAdapter(list,getActivity(),type);
                        mq.id(R.id.order_list).adapter(adapter);
                    }
                }
            }
            // A null list before a successful "get" lands in the catch, which gives the page back.
            if(flag.equals("add") && NetResult.isSuccess(getActivity(),success,object,error)){
                JSONArray jsarr = json.getJSONArray("data");
                if(jsarr ==null || jsarr.size()==0){
                    is_remove = true;
                    all_list.removeFooterView(loadMoreView);
                }else {
                    // A short non-empty page also ends paging. For example, 7 rows remove the
                    // footer and are then appended, since fewer than 20 means no further page.
                    if(jsarr.size()<20){
                        is_remove = true;
                        all_list.removeFooterView(loadMoreView);
                    }
                    list.addAll(JSON.parseArray(jsarr.toJSONString(), MyTaobaoOrder.class));
                    adapter.notifyDataSetChanged();
                }
            }else if(flag.equals("add")){
                // A reply that fails the success check takes back the increment from addData.
                page--;
            }
        }catch (Exception e){
            if(flag.equals("add")){
                page--;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Handles the go button but does nothing with it.
            case R.id.go:
                break;
        }
    }
}
