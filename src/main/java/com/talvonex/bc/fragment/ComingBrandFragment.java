/*
 * Lists brands from Urls.brand with sort "2". The first page loads on initView or on
 * pull-to-refresh, and the next page is appended when scrolling stops on the footer. Both kinds of
 * request are signed with Sign.getSign over the same page and sort values they send. The footer
 * view also marks the end of the list: it is removed once a page shows there is no more, is_remove
 * records that, and a refresh puts it back. Tapping a brand opens BrandDetailActivity with that
 * brand's name, banner, id and return percentage.
 */
package com.talvonex.bc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.adapter.HotBrandAdapter;
import com.talvonex.bc.dao.BaseFragment;
import com.talvonex.bc.enty.HotBrand;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.ui.BrandDetailActivity;
import com.talvonex.bc.utils.Sign;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

public class ComingBrandFragment extends BaseFragment implements NetAccess.NetAccessListener {
	private MQuery mq;
	private View view;
	/**
	 * Set on the first pull-to-refresh and never cleared, so only loads made before any refresh
	 * pass showDialog(false).
	 */
	private boolean is_refresh=false;
	private HotBrandAdapter adapter;
	private List<HotBrand> list;
	/**
	 * Last page requested; getData resets it to 1.
	 */
	private int page;
	private ListView all_list;
	private View loadMoreView;
	/**
	 * True while the footer is detached. Pull-to-refresh checks it so that the footer is added
	 * back only once.
	 */
	private boolean is_remove=false;
    PtrClassicFrameLayout mPtrFrame;
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_coming, container, false);
		return view;
	}

	@Override
	public void initData() {
		// mq is created here and initView uses it, so initData must run first.
		mq=new MQuery(view);
		all_list=(ListView) view.findViewById(R.id.hot_brand_list);

		loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more_test, null);
		all_list.addFooterView(loadMoreView);
		all_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page loads when scrolling stops with the last row, footer included, in
				// view.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// getCount includes the footer, so this holds when the footer itself comes
					// into view. After the footer is removed, it holds on the last brand row.
					if((view.getLastVisiblePosition() == view.getCount() - 1)) {
						AddData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_grid_view_frame);
        initPullToRefresh();

	}

    private void initPullToRefresh() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
				if(is_remove){
					is_remove=false;
					all_list.addFooterView(loadMoreView);
				}
                is_refresh=true;
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With false, the refresh starts on release rather than as soon as the pull passes the
        // threshold.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

	@Override
	public void initView() {
		getData();
		mq.id(R.id.hot_brand_list).itemClicked(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the load-more footer is also clickable and has no brand behind it
				if (list == null || position >= list.size()) {
					return;
				}
				Intent intent=new Intent(getActivity(),BrandDetailActivity.class);
				intent.putExtra("title", list.get(position).getName());
				intent.putExtra("img", list.get(position).getBanner());
				intent.putExtra("dp_id", list.get(position).getDp_id());
				intent.putExtra("type", "2");
				intent.putExtra("percent", "最高返"+list.get(position).getReturnbili()+"%");
				startActivity(intent);
			}
			
		});
	}

	private void getData(){
		page=1;
		HashMap<String,String> map=new HashMap<>();
		map.put("sort", "2");
		map.put("p", page+"");
		// The signature covers the same page and sort pairs that are sent; for page 1 these are
		// "p1" and "sort2".
		map.put("sign",Sign.getSign("p"+page, "sort2"));
		if(is_refresh){
			// Refreshes use MQuery's default dialog setting, while the first load passes false.
			mq.request().setParams(map).setFlag("get").byPost(Urls.brand, this);
		}else{
			mq.request().setParams(map).setFlag("get").showDialog(false).byPost(Urls.brand, this);
		}
	}
	
	private void AddData(){
		// The page advances before the request. A failed request takes it back.
		page++;
		HashMap<String,String> map=new HashMap<>();
		map.put("p", page+"");
		map.put("sort", "2");
		map.put("sign",Sign.getSign("p"+page, "sort2"));
		mq.request().setParams(map).setFlag("add").byPost(Urls.brand, this);
	}
	
	
	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		try {
			if(flag.equals("get")){
                // Closes the refresh header before the result is checked, so the header also
                // closes when the request fails.
                mPtrFrame.refreshComplete();
				if(NetResult.isSuccess(getActivity(), success, object, error)){
					JSONObject jsobj=JSONObject.parseObject(object);
					JSONArray jsarr=jsobj.getJSONArray("data");
					list=JSON.parseArray(jsarr.toJSONString(), HotBrand.class);
					// A first page with fewer than 10 brands is taken as the whole list; for
					// example, 7 rows removes the footer at once.
					if(jsarr.size()<10){
						is_remove=true;
						all_list.removeFooterView(loadMoreView);
					}
					// A new adapter replaces the old one, dropping any pages loaded before a
					// refresh.
					adapter=new HotBrandAdapter(list, getActivity());
					mq.id(R.id.hot_brand_list).adapter(adapter);
				}
			}
			if(flag.equals("add")){
				if(NetResult.isSuccess(getActivity(), success, object, error)){
					JSONObject jsobj=JSONObject.parseObject(object);
					JSONArray jsarr=jsobj.getJSONArray("data");
					// A null or empty page ends paging by removing the footer, and page keeps that
					// page's number.
					if(jsarr!=null && jsarr.size()!=0){
						list.addAll(JSON.parseArray(jsarr.toJSONString(), HotBrand.class));
						adapter.notifyDataSetChanged();
					}else{
						is_remove=true;
						all_list.removeFooterView(loadMoreView);
					}
				}else{
					// The failed page is asked for again on the next scroll.
					page--;
				}
			}
		} catch (Exception e) {
			// Errors are only logged; an exception in the "get" branch leaves the old adapter in
			// place.
			e.printStackTrace();
		}
	}

}
