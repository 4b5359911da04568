/*
 * Shows the product grid for one mall category. createView reads the category id from the "arg"
 * argument and posts it with its signature to Urls.mall. The reply arrives in onAccessComplete,
 * which parses the "data" array into MallGrid items and binds them to the mall_grid view through a
 * new MallGridAdapter.
 */
package com.talvonex.bc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.adapter.MallGridAdapter;
import com.talvonex.bc.dao.BaseFragment;
import com.talvonex.bc.enty.MallGrid;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.Sign;

import java.util.ArrayList;
import java.util.HashMap;

public class MallHotFragment extends BaseFragment implements NetAccess.NetAccessListener {

	private View view;
	private MQuery mq;
	private ArrayList<MallGrid> list;
	private MallGridAdapter adapter;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mall_item, container, false);
		mq = new MQuery(view);
		// The fragment needs an "arg" string argument before its view is made;
		// MallReturnFragment.MyAdapter sets it to the category id.
		getData(getArguments().getString("arg"));
		return view;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
	}
	
	 private void getData(String type){
		 HashMap<String, String> map = new HashMap<>();
		 map.put("type", type);
		 // The signature input is the key name followed by its value, so a type of "7" is signed
		 // as "type7".
		 map.put("sign",Sign.getSign("type"+type));
		 mq.request().setParams(map).byPost(Urls.mall, this);
	 }

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		JSONObject json = JSONObject.parseObject(object);
		if (NetResult.isSuccess(getActivity(), success, object, error)) {
			JSONArray jsarr = json.getJSONArray("data");
			// Each reply replaces the list and the adapter rather than adding to them.
			list = (ArrayList<MallGrid>) JSON.parseArray(jsarr.toJSONString(), MallGrid.class);
			adapter = new MallGridAdapter(list, getActivity());
			mq.id(R.id.mall_grid).adapter(adapter);
		}
		
	}

}
