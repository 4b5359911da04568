/*
 * Shows the user's favorites and loads them page by page. initView asks for the first page with
 * flag "get", and that response builds the adapter. When the list comes to rest with the footer as
 * its last visible row, addData asks for the next page with flag "add", and its items are
 * appended. A page of fewer than 20 items removes the footer, and that ends further loading.
 */
package com.talvonex.bc.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.adapter.MyFavoriteAdapter;
import com.talvonex.bc.dao.BaseActivity;
import com.talvonex.bc.enty.MyFavorite;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.utils.Token;

import java.util.HashMap;
import java.util.List;

public class MyFavoriteActivity extends BaseActivity implements
		View.OnClickListener, NetAccess.NetAccessListener, AbsListView.OnScrollListener {
	private MQuery mq;
	/**
	 * Replaced by the "get" response; "add" appends here and then calls notifyDataSetChanged on
	 * the adapter built from it.
	 */
	private List<MyFavorite> list;
	private ListView my_list;
	private MyFavoriteAdapter adapter;
	private View loadMoreView;

	/**
	 * 1-based page number. initView resets it to 1, and addData raises it before each request;
	 * a failed request lowers it again.
	 */
	private int page;
	/**
	 * Position of the last visible row, counting the footer, updated on every scroll.
	 */
	private int visibleLastIndex = 0;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_favorite);

	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.delete_title).clicked(this);
		my_list = (ListView) findViewById(R.id.favorite_list);
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more_test,
				null);
		my_list.addFooterView(loadMoreView);
		my_list.setOnScrollListener(this);
	}

	@Override
	public void initView() {
		page = 1;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(this));
		map.put("sign", Sign.getSign("token"+Token.getToken(this)));
		// The first page is sent without a "p" parameter and with no dialog; later pages send p.
		mq.request().setFlag("get").setParams(map).showDialog(false)
				.byPost(Urls.my_favorite, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		try {
			JSONObject json = JSONObject.parseObject(object);
			if (flag.equals("get")) {
				if (NetResult
						.isSuccess(this, success, object, error)) {
					JSONArray jsarr = json.getJSONArray("data");
					// A page with fewer than 20 items counts as the last, so the footer goes and
					// scrolling can no longer reach lastIndex.
					if (jsarr.size() < 20) {
						my_list.removeFooterView(loadMoreView);
					}
					list = JSON.parseArray(jsarr.toJSONString(),
							MyFavorite.class);
					adapter = new MyFavoriteAdapter(list, this);
					mq.id(R.id.favorite_list).adapter(adapter);
				}
			}
			if (flag.equals("add")) {
				if (NetResult
						.isSuccess(this, success, object, error)) {
					JSONArray jsarr = json.getJSONArray("data");
					if (jsarr.size() < 20) {
						my_list.removeFooterView(loadMoreView);
					}
					list.addAll(JSON.parseArray(jsarr.toJSONString(),
							MyFavorite.class));
					adapter.notifyDataSetChanged();
				} else {
					page--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scrolling before the first page arrives does nothing.
		if (adapter == null) {
			return;
		}
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		// For example, 20 items fill rows 0 to 19 and the footer is row 20. So loading starts when
		// row 20 is the last visible row and scrolling has stopped. Once the footer is removed the
		// last row is 19, and this test never matches.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			addData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, nine rows visible from row 12 gives 12 + 9 - 1 = 20.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	private void addData() {
		// page rises before the response arrives; a failed request takes it back.
		page++;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(this));
		map.put("sign", Sign.getSign("token"+Token.getToken(this),"p"+page));
		map.put("p", page + "");
		mq.request().setFlag("add").setParams(map).byPost(Urls.my_favorite, this);
	}

}
