/*
 * Runs a search screen. It loads a hot-keyword list from the server into a list view, lets the
 * user cycle through three shop platforms, and sends typed or tapped keywords to SearchActivity.
 * initData wraps the inflated view in MQuery and binds every listener, so createView must have run
 * first. initView then starts the hot-keyword POST, and its reply comes back through
 * onAccessComplete, routed by the flag string. mSearchType, mChooseType and SkipUIIdentifier form
 * one shared selection state, and every search launch copies it into its intent extras.
 */
package com.talvonex.bc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.adapter.HotSearchAdapter;
import com.talvonex.bc.dao.BaseFragment;
import com.talvonex.bc.enty.HotSearch;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.ui.SearchActivity;
import com.talvonex.bc.ui.WebActivity;
import com.talvonex.bc.ui.WebTBActivity;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.utils.Token;

import java.util.HashMap;
import java.util.List;

public class TaobaoReturnFragment extends BaseFragment implements View.OnClickListener, NetAccess.NetAccessListener {
	private View view;
	private MQuery mq;
	/**
	 * True after the arrow button has revealed return_line and return_img; each press of that
	 * button flips it.
	 */
	private boolean isExpand = false;
	private HotSearchAdapter adapter;
	/**
	 * Hot keywords from the last successful "hot" reply. It is null until then, and item taps
	 * index into it by position.
	 */
	private List<HotSearch> list;
	private EditText keyword;
	private String mSearchType = "taobao";
	/**
	 * Moves in step with mSearchType and SkipUIIdentifier, so change all three together.
	 */
	private int mChooseType = 2;//2taobao 3jingdong 4pinduoduo
	private String SkipUIIdentifier = "buy_taobao";


	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_taobao_return, container, false);
		return view;
	}

	@Override
	public void initData() {
		// MQuery wraps the root saved by createView; each id(...) call selects the view that the
		// next chained call acts on.
		mq = new MQuery(view);
		mq.id(R.id.jiantou_down).clicked(this);
		mq.id(R.id.return_detail).clicked(this);
		mq.id(R.id.search).clicked(this);
		keyword = (EditText) view.findViewById(R.id.taobao_tv);
		keyword.setOnKeyListener(onKey);
		mq.id(R.id.iv_search_type).clicked(this);
		mq.id(R.id.hot_search).itemClicked(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A hot-keyword tap uses the entry's name as both title and keyword, with the same
				// fixed extras as a typed search.
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra("temp", "1");
				intent.putExtra("cid", "");
				// position indexes list, which is the same list handed to the adapter in
				// onAccessComplete, so rows and entries line up.
				intent.putExtra("title", list.get(position).getName());
				intent.putExtra("keyword", list.get(position).getName());
				intent.putExtra("type", "2");
				intent.putExtra("search_type", mSearchType);
				intent.putExtra("SkipUIIdentifier",SkipUIIdentifier);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initView() {
		getData();
	}


	/**
	 * Signed POST for hot keywords; the "hot" flag routes the reply to the first branch of
	 * onAccessComplete.
	 */
	private void getData() {
		HashMap<String, String> map = new HashMap<>();
		map.put("sign", Sign.getSign());
		mq.request().setParams(map).setFlag("hot")
				.byPost(Urls.hot_search, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_search_type:
				// Cycles 2 → 3 → 4 → 2: from 2, one press shows the second icon and sets 3, and a
				// third press returns to 2. Any other value leaves everything unchanged.
				if (mChooseType == 2) {
					mq.id(R.id.iv_search_type).image(R.drawable.search_jd);
					mSearchType = "jingdong";
					mChooseType = 3;
					SkipUIIdentifier = "buy_jingdong";
				} else if (mChooseType == 3) {
					mq.id(R.id.iv_search_type).image(R.drawable.search_pdd);
					mSearchType = "pinduoduo";
					mChooseType = 4;
					SkipUIIdentifier = "buy_pinduoduo";
				} else if (mChooseType == 4) {
					mq.id(R.id.iv_search_type).image(R.drawable.search_taobao);
					mSearchType = "taobao";
					mChooseType = 2;
					SkipUIIdentifier = "buy_taobao";
				}
				break;
			case R.id.search:
				String key = keyword.getText().toString();
				// Only an empty string is refused; text that is only spaces is not trimmed and
				// goes through as a keyword.
				if (key.equals("")) {
					Toast.makeText(getActivity(), "请输入您要搜索的商品标题",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(getActivity(), SearchActivity.class);
					intent.putExtra("temp", "1");
					intent.putExtra("cid", "");
					intent.putExtra("keyword", key);
					intent.putExtra("title", key);
					intent.putExtra("type", "2");
					intent.putExtra("search_type",mSearchType);
					intent.putExtra("SkipUIIdentifier",SkipUIIdentifier);
					startActivity(intent);
				}
				break;
			case R.id.return_detail:
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("url",
						"https://www.rebate.example/?mod=wap&act=help&ctrl=course");
				startActivity(intent);
				break;
			case R.id.jiantou_down:
				// Shows or hides both panel views and swaps the arrow icon to match the new state.
				if (!isExpand) {
					isExpand = true;
					mq.id(R.id.jiantou_down).image(R.drawable.jiantou_up);
					mq.id(R.id.return_line).visibility(View.VISIBLE);
					mq.id(R.id.return_img).visibility(View.VISIBLE);
				}else {
					isExpand = false;
					mq.id(R.id.jiantou_down).image(R.drawable.jiantou_down);
					mq.id(R.id.return_line).visibility(View.GONE);
					mq.id(R.id.return_img).visibility(View.GONE);
				}
			default:
				break;
		}
	}

	/**
	 * 根据关键字搜索商品返回淘宝网页
	 * @param key 搜索关键字
	 */
	private void search(String key) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(getActivity()));
		map.put("keyword", key);
		// The sign covers each field as name followed by value, in the same order the fields are
		// put in the map, e.g. "token"+token then "keyword"+key.
		map.put("sign", Sign.getSign("token"+Token.getToken(getActivity()), "keyword"+key));
		// The "search" flag makes onAccessComplete open the returned address in WebTBActivity.
		mq.request().setParams(map).setFlag("search").byPost(Urls.taobao_return, TaobaoReturnFragment.this);
	}

	@Override
	public void onAccessComplete(boolean isSuccess, String object,
			VolleyError error, String flag) {
		try {
			// Parsed once before the flag is checked. Any failure here or below, such as a missing
			// "data" array giving null, lands in the catch, is only printed, and leaves the screen
			// unchanged.
			JSONObject json = JSONObject.parseObject(object);
			if (flag.equals("hot")) {
				if (NetResult.isSuccess(getActivity(), isSuccess, object, error)) {
					JSONArray jsarr = json.getJSONArray("data");
					// Round-trips the array through text to get typed HotSearch objects; list and
					// adapter are both replaced on each success.
					list = JSON.parseArray(jsarr.toJSONString(), HotSearch.class);
					adapter = new HotSearchAdapter(list, getActivity());
					mq.id(R.id.hot_search).adapter(adapter);
				}
			}
			if (flag.equals("search")) {
				if (NetResult.isSuccess(getActivity(), isSuccess, object, error)) {
					Intent intent = new Intent(getActivity(), WebTBActivity.class);
					intent.putExtra("title", "");
					// For "search", data is a single address string rather than an array.
					intent.putExtra("url", json.getString("data"));
					startActivity(intent);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 搜索框的回车键监听器
	View.OnKeyListener onKey = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-down half of Enter is handled, so one press launches at most one
			// search. Enter is consumed (returns true) even for empty text, while every other key
			// is passed on.
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// 隐藏键盘
				// 获取输入
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The search runs only while the input method reports itself active.
				if (imm.isActive()) {
					String key = keyword.getText().toString();
					if (key.equals("")) {
						Toast.makeText(getActivity(), "请输入您要搜索的商品标题",
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(getActivity(), SearchActivity.class);
						intent.putExtra("temp", "1");
						intent.putExtra("cid", "");
						intent.putExtra("keyword", key);
						intent.putExtra("title", key);
						intent.putExtra("type", "2");
						intent.putExtra("search_type", mSearchType);
						intent.putExtra("SkipUIIdentifier", SkipUIIdentifier);
						startActivity(intent);
					}
				}
				// The keyboard is hidden whether or not a search was started.
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				return true;
			} else {

				return false;
			}

		}

	};

}
