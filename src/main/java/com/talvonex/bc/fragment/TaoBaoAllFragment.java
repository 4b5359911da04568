/*
 * Lists the user's orders of o_type 1 in pages fetched from Urls.get_order, with pull-to-refresh
 * and load-more on scroll. getData runs for the first load and every refresh; it resets to page 1
 * and replaces the list and adapter. addData asks for the next page and appends to the same list.
 * Both send a signed form and share onAccessComplete, which branches on the flag "get" or "add".
 * The load-more footer is removed when a reply shows no more data and put back at the start of a
 * refresh.
 */
package com.talvonex.bc.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.talvonex.bc.adapter.MyTaobaoOrderAdapter;
import com.talvonex.bc.dao.BaseFragment;
import com.talvonex.bc.enty.MyTaobaoOrder;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.ui.HighReturnActivity;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.utils.Token;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

public class TaoBaoAllFragment extends BaseFragment implements NetAccess.NetAccessListener, View.OnClickListener {
    private View view;
    private MQuery mq;
    private ListView all_list;
    private MyTaobaoOrderAdapter adapter;
    private List<MyTaobaoOrder> list;
    /**
     * getData resets this to 1. addData increments it before sending, e.g. the first scroll
     * requests p=2. A failed request gives it back, so the next scroll asks for it again.
     */
    private int page = 1;
    /**
     * Set by the first pull-to-refresh and never cleared, so after that every getData call leaves
     * out showDialog(false).
     */
    private boolean is_refresh = false;
    private View loadMoreView;
    /**
     * Set whenever the footer is removed (a short first page or an empty "add" page), so a
     * refresh restores it.
     */
    private boolean is_remove = false;
    PtrClassicFrameLayout mPtrFrame;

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

        //设置底部布局

        loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more_test, null);
        // Added here, before any adapter is set, so the footer is the last row of the list from
        // the first load.
        all_list.addFooterView(loadMoreView);


        //上拉加载更多
        all_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Fires when scrolling stops with the last row visible. getCount includes the
                // footer: with 20 orders the count is 21 and the last position is 20. Once the
                // footer is gone, the last order row (19) triggers it instead.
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
        // Refresh triggers once the pull passes 1.2 times the header height; with
        // setPullToRefresh(false) it starts on release.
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
        map.put("o_type", "1");
        // Each sign argument is a parameter name joined to its value, e.g. "o_type1", built from
        // the same values as the map; addData adds "p" plus the page.
        map.put("sign", Sign.getSign("o_type1", "token" + Token.getToken(getActivity())));
        if(is_refresh) {
            mq.request()
                    .setParams(map)
                    .setFlag("get")
                    .byPost(Urls.get_order, this);
        }else{
            mq.request()
                    .setParams(map)
                    .setFlag("get")
                    .showDialog(false)
                    .byPost(Urls.get_order, this);
        }
    }

    private void addData(){
        page++;
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(getActivity()));
        map.put("o_type", "1");
        map.put("p",""+page);
        map.put("sign", Sign.getSign("o_type1", "token" + Token.getToken(getActivity()), "p" + page));
        mq.request()
                .setParams(map)
                .setFlag("add")
                .byPost(Urls.get_order, this);
    }


    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        try {
            // Parsed before the flag check; an unparseable body throws into the catch, which
            // undoes the page only for "add".
            JSONObject json = JSONObject.parseObject(object);
            if(flag.equals("get")) {
                // Closes the refresh header for every "get" reply, successful or not.
                mPtrFrame.refreshComplete();
                if(NetResult.isSuccess(getActivity(),success,object,error))
                {
                    JSONArray jsarr = json.getJSONArray("data");
                    if(jsarr.size() == 0)
                    {
                        mq.id(R.id.emty_order).visibility(View.VISIBLE);
                        mq.id(R.id.have_order).visibility(View.GONE);
                    }else{
                        // Fewer than 20 rows is taken as the last page. With 12 orders, for
                        // example, the footer goes at once, and is_remove lets a refresh restore
                        // it.
                        if(jsarr.size()<20){
                            is_remove = true;
                            all_list.removeFooterView(loadMoreView);
                        }
                        // Replaces list and adapter rather than appending, so a refresh drops
                        // pages loaded earlier.
                        list = JSON.parseArray(jsarr.toJSONString(), MyTaobaoOrder.class);
                        adapter = new MyTaobaoOrderAdapter(list,getActivity());
                        mq.id(R.id.order_list).adapter(adapter);
                    }
                }
            }
            if(flag.equals("add") && NetResult.isSuccess(getActivity(),success,object,error)){
                // A null list before a successful "get" throws here, and the catch gives the page
                // back.
                JSONArray jsarr = json.getJSONArray("data");
                // Unlike "get", a short but non-empty "add" page keeps the footer; only an empty
                // one removes it.
                if(jsarr ==null || jsarr.size()==0){
                    is_remove = true;
                    all_list.removeFooterView(loadMoreView);
                }else {
                    list.addAll(JSON.parseArray(jsarr.toJSONString(), MyTaobaoOrder.class));
                    adapter.notifyDataSetChanged();
                }
            }else if(flag.equals("add")){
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
            case R.id.go:
                // The go button opens HighReturnActivity with fixed title and type extras.
                Intent intent = new Intent(getActivity(), HighReturnActivity.class);
                intent.putExtra("title", "超高返");
                intent.putExtra("type_one","3");
                intent.putExtra("type_two","1");
                intent.putExtra("item","0");
                startActivity(intent);
                break;
        }
    }
}
