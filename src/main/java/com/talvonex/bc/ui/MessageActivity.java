/*
 * Builds the message-center list from three POSTs run one after another, each answered in
 * onAccessComplete and told apart by flag. initData sends "sys". Its handler sends "my" whatever
 * the outcome. The "my" handler adds fixed rows, creates the adapter and sends "get", whose answer
 * sets the static bind field. Because each request waits for the last, the rows come in a fixed
 * order: system, my messages, then the two fixed rows.
 */
package com.talvonex.bc.ui;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.adapter.MyMessageAdapter;
import com.talvonex.bc.dao.BaseActivity;
import com.talvonex.bc.enty.MyMessage;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageActivity extends BaseActivity implements NetAccess.NetAccessListener {
	private MQuery mq;
	/**
	 * Filled across the "sys" and "my" responses, with the system row added first. The adapter is
	 * built over it only after "my" returns.
	 */
	private List<MyMessage> list = new ArrayList<MyMessage>();
	private MyMessage m;
	private MyMessageAdapter adapter;
	/**
	 * Set from data.is_bindordernum in a successful "get" response. Being static, the value stays
	 * after this screen closes.
	 */
	public static String bind;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message);

	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("消息中心");
		mq.id(R.id.back).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageActivity.this.finish();
			}
		});
		// Only the "sys" request starts here. The "my" request is started from the "sys"
		// handler.
		getData("2");

	}

	/**
	 * Type "1" is tagged "my" and any other type "sys", so the handler can tell the two responses
	 * apart at the same endpoint.
	 */
	private void getData(String type) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("token", Token.getToken(this));
		if (type.equals("1")) {
			mq.request().setParams3(map).setFlag("my").showDialog(false)
					.byPost(Urls.message, this);
		} else {
			mq.request().setParams3(map).setFlag("sys").showDialog(false)
					.byPost(Urls.message, this);
		}

	}

	private void getInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", SPUtils.getPrefString(this, "token", ""));
		mq.request().setParams3(map).setFlag("get") .byPost(Urls.info, this);

	}

	@Override
	public void initView() {

	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		// Even when this request fails, the assistant and service rows are still added below. Only
		// the first element of data is used.
		if (flag.equals("my")) {
			JSONObject json = JSONObject.parseObject(object);
			if (NetResult.isSuccess(MessageActivity.this, success, object,
					error)) {
				JSONArray jsarr = json.getJSONArray("data");
				if (jsarr.size() != 0) {
					JSONObject data = jsarr.getJSONObject(0);
					m = new MyMessage(R.drawable.m2, "我的消息",
							data.getString("time"), data.getString("msg"),
							data.getString("id"), "1");
					list.add(m);
				} else {
					m = new MyMessage(R.drawable.m2, "我的消息", "",
							"专属权益、积分提醒等在这里查看哦~", "", "2");
					list.add(m);
				}
			}
			m = new MyMessage(R.drawable.assistant, "返利助手", "",
					"订单返利信息在这里查看哦~", "", "3");
			list.add(m);
			m = new MyMessage(R.drawable.service, "客服中心", "", "有任何问题点我为您服务哦~",
					"", "4");
			list.add(m);
			// A new adapter is made on each "my" response, and getInfo runs only after the list is
			// on screen.
			adapter = new MyMessageAdapter(list, this);
			mq.id(R.id.message_list).adapter(adapter);
			getInfo();

		}
		if (flag.equals("sys")) {
			if (NetResult.isSuccess(MessageActivity.this, success, object,
					error)) {
				JSONArray jsarr = JSONObject.parseObject(object).getJSONArray(
						"data");
				// Whether data has rows, is empty, or the request fails, getData("1") follows.
				if (jsarr.size() != 0) {
					JSONObject data = jsarr.getJSONObject(0);
					m = new MyMessage(R.drawable.m1, "系统通知",
							data.getString("time"), data.getString("msg"),
							data.getString("id"), "2");
					list.add(m);
					getData("1");
				} else {
					m = new MyMessage(R.drawable.m1, "系统通知", "", "暂时无消息", "",
							"2");
					list.add(m);
					getData("1");
				}
			} else {
				getData("1");
			}
		}
		if (flag.equals("get")) {
			JSONObject json = JSONObject.parseObject(object);
			// A body that parses to null, or a success other than "1", leaves bind unchanged.
			if (json != null && "1".equals(json.getString("success"))) {
				bind = json.getJSONObject("data").getString("is_bindordernum");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
