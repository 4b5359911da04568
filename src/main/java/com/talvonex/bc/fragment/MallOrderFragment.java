/*
 * Lists the user's mall orders, fetched from Urls.get_order with o_type 2, with pull-to-refresh
 * and load-more on scroll. initData wires up the footer, the scroll listener and the pull header,
 * and initView sends the first request. getData asks for the first page under the flag "get", and
 * addData asks for the next page under the flag "add". onAccessComplete branches on that flag,
 * replacing the list for "get" and appending to it for "add". is_remove tracks whether the footer
 * is attached, so a refresh can restore it after paging has ended.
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
import com.talvonex.bc.ui.MallReturnActivity;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.utils.Token;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

/**
 * 商超订单
 */
public class MallOrderFragment extends BaseFragment implements NetAccess.NetAccessListener, View.OnClickListener {

	private View view;
	private MQuery mq;
	private List<MyTaobaoOrder> list;
	private MyTaobaoOrderAdapter adapter;
	private View loadMoreView;
	private ListView all_list;
	/**
	 * Number of the last requested page. getData resets it to 1, and addData raises it before
	 * sending. A failed request gives it back.
	 */
	private int page = 1;
	/**
	 * True while the load-more footer is detached; onRefreshBegin re-adds the footer and clears
	 * the flag, so the footer is re-added only after a removal.
	 */
	private boolean is_remove = false;
	//刷新
	PtrClassicFrameLayout mPtrFrame;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mall_order, container, false);
		return view;
	}

	@Override
	public void initData() {
		mq = new MQuery(view);
		mq.id(R.id.have_order).visibility(View.VISIBLE);
		mq.id(R.id.go).clicked(this);
		all_list = (ListView) view.findViewById(R.id.order_list);
		loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more_test, null);
		// The footer is attached before onAccessComplete sets any adapter on this list.
		all_list.addFooterView(loadMoreView);
		all_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Fires only once scrolling stops with the last row, the footer, in view; for
					// 20 orders plus the footer, getCount is 21 and the last visible position must
					// be 20.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						addData();
					}
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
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
            	if (is_remove) {
					is_remove = false;
					all_list.addFooterView(loadMoreView);
				}
            	getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        // The header stays open during a refresh until the "get" reply calls refreshComplete.
        mPtrFrame.setKeepHeaderWhenRefresh(true);

    }

	@Override
	public void initView() {
		getData();
	}

	private void getData() {
		page = 1;
		HashMap<String, String> map = new HashMap<>();
		map.put("token", Token.getToken(getActivity()));
		map.put("o_type", "2");
		// The sign arguments mirror the posted pairs, each as key name plus value; the first page
		// sends no p.
		map.put("sign",Sign.getSign("o_type2","token"+Token.getToken(getActivity())));
		mq.request().setParams(map).setFlag("get").byPost(Urls.get_order, this);
		
	}
	
	private void addData() {
		page ++;
		HashMap<String, String> map = new HashMap<>();
		map.put("token", Token.getToken(getActivity()));
		map.put("o_type", "2");
		// After the first page, the first load-more sends a p of "2" and signs it as "p2".
		map.put("p", "" + page);
		map.put("sign",Sign.getSign("o_type2","token"+ Token.getToken(getActivity()),"p" + page));
		mq.request().setParams(map).setFlag("add").byPost(Urls.get_order, this);
		
	}

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		try {
			JSONObject json = JSONObject.parseObject(object);
			if (flag.equals("get")) {
				// This runs before the success check, so the header closes even when the request
				// fails.
				mPtrFrame.refreshComplete();
				if (NetResult.isSuccess(getActivity(), success, object, error)) {
					JSONArray jsarr = json.getJSONArray("data");
					if (jsarr.size() == 0) {
						mq.id(R.id.emty_order).visibility(View.VISIBLE);
						mq.id(R.id.have_order).visibility(View.GONE);
					}else {
						// Fewer than 20 rows is taken as the last page, and the footer is removed;
						// is_remove lets a later refresh put it back.
						if (jsarr.size() < 20) {
							is_remove = true;
							all_list.removeFooterView(loadMoreView);
						}
						list = JSON.parseArray(jsarr.toJSONString(), MyTaobaoOrder.class);
						adapter = new MyTaobaoOrderAdapter(list, getActivity());
						mq.id(R.id.order_list).adapter(adapter);
					}
				}
			}
			if (flag.equals("add")) {
				JSONArray jsarr = json.getJSONArray("data");
				// An empty or absent page ends paging by dropping the footer; page keeps its
				// raised value until the next getData.
				if (jsarr == null ||jsarr.size() == 0) {
					is_remove = true;
					all_list.removeFooterView(loadMoreView);
				}
				else {
					// Appends to the list built by the last "get" reply and refreshes that same
					// adapter.
					list.addAll(JSON.parseArray(jsarr.toJSONString(), MyTaobaoOrder.class));
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			// A failed load-more (no body, or no first page to add to) asks for its page again.
			if (flag.equals("add")) {
				page--;
			}
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go:
			Intent intent = new Intent(getActivity(),MallReturnActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}

}
