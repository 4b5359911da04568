/*
 * Posts the feedback text with the token and a sign, shows the server's msg, and clears the box on
 * success.
 */
package com.talvonex.bc.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.dao.BaseActivity;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.utils.Token;

import java.util.HashMap;

public class MyFeedbackActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener{
	private MQuery mq;
	private EditText feedback;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("意见反馈");
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.ok).clicked(this);
		feedback = (EditText) findViewById(R.id.feedback);
		
	}

	@Override
	public void initView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.ok:
			// Empty text stops here. Whitespace alone is still sent, since TextUtils.isEmpty
			// checks only for null or zero length.
			if(TextUtils.isEmpty(feedback.getText().toString())){
				Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("content", feedback.getText().toString());
			map.put("token", Token.getToken(this));
			map.put("sign", Sign.getSign("content"+feedback.getText().toString(),"token"+Token.getToken(this)));
			// No flag is set, so the handler treats every response alike.
			mq.request().setParams(map).byPost(Urls.feedback, this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		JSONObject json = JSONObject.parseObject(object);
		// Whenever the body carries a msg, it is shown, on success and failure alike.
		if(json != null && !TextUtils.isEmpty(json.getString("msg"))){
			Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
		}
		if(NetResult.isSuccess(this, success, object, error)){
			// Only a successful response clears the box; after a failure the text stays.
			feedback.setText("");
		}		
	}

}
