/*
 * Shows a goods list from Urls.goods, either as a plain category listing or as a filtered search,
 * and extends it page by page as the user scrolls. initData reads the page arguments and,
 * depending on the "screen" value, posts the first page with flag "data" or "screen".
 * onAccessComplete routes each response by that flag: it builds a fresh adapter for a first page
 * and appends rows for "add". The page counter is shared: first-page requests reset it to 1, and
 * load-more raises it before posting and lowers it again on failure. A back-to-top button appears
 * while the user scrolls up away from the top.
 */
package com.talvonex.bc.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvonex.bc.R;
import com.talvonex.bc.adapter.SearchGoodsListAdapter;
import com.talvonex.bc.dao.BaseFragment;
import com.talvonex.bc.enty.SearchList;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllFragment extends BaseFragment implements NetAccess.NetAccessListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    private View view;
    private MQuery mq;
    /** The goods type from this page's own arguments. */
    public String type;
    /**
     * Category id from the "arg" argument; every request sends it as cid.
     */
    private String cid;
    public String keyword;
    private SearchGoodsListAdapter mGoodsListAdapter;
    /**
     * Last page requested. It is 1 after a first-page request, then 2, 3 and so on as load-more
     * runs.
     */
    private int page;
    /**
     * Each first-page response replaces this list rather than adding to it; load-more pages go
     * into the adapter through addData.
     */
    private List<SearchList> mSearchList;
    private RecyclerView mRvGoods;
    private LinearLayoutManager mLinearLayoutManager;
    private Button top_btn;
    /**
     * Filter values from the arguments; load-more reuses them so that later pages match a filtered
     * first page.
     */
    public String high_price, low_price, sort, screen;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_high_list, container, false);
        mq = new MQuery(view);
        return view;
    }

    @Override
    public void initData() {
        mSearchList = new ArrayList<>();
        type = getArguments().getString("type");
        cid = getArguments().getString("arg");
        screen = getArguments().getString("screen");
        sort = getArguments().getString("sort");
        low_price = getArguments().getString("low_price");
        high_price = getArguments().getString("high_price");
        keyword = getArguments().getString("keyword");

        // The "screen" argument must be present, since equals is called on it. "0" selects the
        // plain listing and any other value the filtered search.
        if (screen.equals("0")) {
            getDetail(cid, type);
        } else {
            screen_goods(keyword, low_price, high_price, sort);
        }

    }

    @Override
    public void initView() {
        mRvGoods = (RecyclerView) view.findViewById(R.id.rv_goods);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRvGoods.setLayoutManager(mLinearLayoutManager);
        top_btn = (Button) view.findViewById(R.id.top_btn);
        top_btn.setOnClickListener(this);
        // Show the back-to-top button only while scrolling up away from the top
        mRvGoods.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is zero when the list moves only sideways, and the button is then left as it
                // is.
                boolean scrolledVertically = Math.abs(dy) > 0;
                // Away from the top means a positive estimated offset or a first visible row past
                // position 0. At the very top the button is always hidden.
                if (getScrollY() > 0 || mLinearLayoutManager.findFirstVisibleItemPosition() > 0) {
                    if (scrolledVertically) {
                        // When the content scrolls down (dy > 0) the button is hidden, and
                        // scrolling back toward the top shows it.
                        if (dy > 0) {
                            top_btn.setVisibility(View.GONE);
                        } else {
                            top_btn.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    top_btn.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Estimates how far the list has scrolled by assuming every row is as tall as the first
     * visible child. With the first visible item at position 3, rows 200 px tall and that child's
     * top at -50, it returns 50 + 3 * 200 = 650. With no children it returns 0.
     */
    public int getScrollY() {
        int height = 0;
        View c = mRvGoods.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        int top = c.getTop();
        height = -top + firstVisiblePosition * c.getHeight();
        return height;
    }

    /**
     * 请求网络数据
     *
     * @param cid
     * @param type
     */
    private void getDetail(String cid, String type) {
        // A fresh listing starts at page 1, so the next load-more asks for page 2.
        page = 1;
        HashMap<String, String> map = new HashMap<>();
        // The plain listing always uses sort "1" and sends no keyword or price fields.
        map.put("sort", "1");
        map.put("type", type);
        map.put("p", page + "");
        map.put("num", "20");
        map.put("cid", cid);
        map.put("token", Token.getToken(getActivity()));
        mq.request()
                .setParams3(map)
                .setFlag("data")
                .byPost(Urls.goods, this);
    }

    /**
     * 加载更多
     *
     * @param cid
     * @param type
     */
    private void AddDetail(String cid, String type) {
        // The page advances before the request; a failed request takes it back.
        page++;
        HashMap<String, String> map = new HashMap<>();
        // Uses the sort of whichever first-page request ran: "1" for the plain listing, or the
        // argument sort for the filtered one.
        map.put("sort", screen.equals("0") ? "1" : sort);
        map.put("type", type);
        map.put("p", page + "");
        map.put("num", "20");
        map.put("cid", cid);
        map.put("token", Token.getToken(getActivity()));
        // Load-more sends the filter fields and the sort the first page used.
        map.put("keyword", keyword);
        map.put("price1", low_price);
        map.put("price2", high_price);
        map.put("token", Token.getToken(getActivity()));
        mq.request()
                .setParams3(map)
                .setFlag("add")
                .byPost(Urls.goods, this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        try {
            // Flags are checked independently, and a flag other than the three known ones does
            // nothing.
            if (flag.equals("data")) {
                if (NetResult.isSuccess(getActivity(), success, object, error)) {
                    JSONObject all = JSONObject.parseObject(object);
                    JSONArray jsonArrayData = all.getJSONArray("data");
                    // fastjson's getJSONArray returns null when "data" is absent. toJSONString
                    // then throws, and the catch below leaves the current list on screen.
                    mSearchList = JSON.parseArray(jsonArrayData.toJSONString(), SearchList.class);
                    //设置数据
                    mGoodsListAdapter = new SearchGoodsListAdapter(getActivity(), R.layout.item_home_high, mSearchList);
                    mGoodsListAdapter.setOnLoadMoreListener(this, mRvGoods);
                    // Only the plain listing sets an empty view; a filtered search with no results
                    // shows a blank list.
                    mGoodsListAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty, null));
                    mRvGoods.setAdapter(mGoodsListAdapter);

                }
            }
            if (flag.equals("add")) {
                if (NetResult.isSuccess(getActivity(), success, object, error)) {
                    JSONObject all = JSONObject.parseObject(object);

                    JSONArray jsonArrayData = all.getJSONArray("data");
                    // An empty page ends paging: the footer shows its end state, and page keeps
                    // the number of the empty page.
                    if (jsonArrayData.size() > 0) {
                        // Clears the loading state before the new rows are appended, so the
                        // adapter can request the next page at the next end of list.
                        mGoodsListAdapter.loadMoreComplete();
                        mGoodsListAdapter.addData(JSON.parseArray(jsonArrayData.toJSONString(), SearchList.class));
                    } else {
                        //显示加载到底的提示
                        mGoodsListAdapter.loadMoreEnd();
                    }
                } else {
                    // The failed page is asked for again once the footer is tapped.
                    page--;
                    mGoodsListAdapter.loadMoreFail();
                }
            }
            if (flag.equals("screen")) {
                if (NetResult.isSuccess(getActivity(), success, object, error)) {
                    JSONObject all = JSONObject.parseObject(object);
                    JSONArray jsonArrayData = all.getJSONArray("data");
                    mSearchList = JSON.parseArray(jsonArrayData.toJSONString(), SearchList.class);
                    //设置数据
                    mGoodsListAdapter = new SearchGoodsListAdapter(getActivity(), R.layout.item_home_high, mSearchList);
                    //开启上拉加载
                    mGoodsListAdapter.setOnLoadMoreListener(this, mRvGoods);
                    // No empty view is set on this path, unlike the "data" branch.
                    mRvGoods.setAdapter(mGoodsListAdapter);
                }
            }
        } catch (Exception e) {
            // Any parse or view error is only logged, and the list keeps whatever it showed
            // before.
            e.printStackTrace();
        }
    }

    //筛选
    public void screen_goods(String keyword, String low_price, String high_price, String sort) {
        // Resets paging like getDetail. Because this method is public, calling it again replaces
        // the list with a new filtered first page.
        page = 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("sort", sort);
        map.put("type", type);
        map.put("p", page + "");
        map.put("num", "20");
        map.put("keyword", keyword);
        map.put("price1", low_price);
        map.put("price2", high_price);
        map.put("cid", cid);
        map.put("token", Token.getToken(getActivity()));
        mq.request()
                .setParams3(map)
                .setFlag("screen")
                .byPost(Urls.goods, this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    //开启加载更多
    @Override
    public void onLoadMoreRequested() {
        // Both listings page through AddDetail, which picks the sort from screen by itself.
        AddDetail(cid, type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn:
                // Jumps to the first row without animation.
                mRvGoods.scrollToPosition(0);
                break;
        }
    }
}
