/*
 * Sends a new nickname with the token and a sign to the user-update endpoint, and closes the
 * screen when success is "1".
 */
package com.talvonex.bc.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.dao.BaseActivity;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.ChangToUtf8;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.Sign;

import java.util.HashMap;

public class ModifyNickActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener{
	private MQuery mq;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_modify_nick);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.ok).clicked(this);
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
			// The emptiness check runs on the ChangToUtf8 result, while the raw field text is what
			// gets sent.
			if(ChangToUtf8.getUTF8XMLString(mq.id(R.id.nick_text).getText().toString()).equals("")){
				Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
				break;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			// The token is read from preferences twice, once for the parameter and once for the
			// sign.
			map.put("token", SPUtils.getPrefString(this, "token", ""));
			map.put("nickname",mq.id(R.id.nick_text).getText().toString());
			map.put("sign", Sign.getSign("token"+SPUtils.getPrefString(this, "token", ""),"nickname"+mq.id(R.id.nick_text).getText().toString()));
			// No flag is set, so onAccessComplete handles every response the same way.
			mq.request().setParams(map).byPost(Urls.updateuser, this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		// Closes the screen on success "1". Otherwise it shows the server's msg (or the network
		// failure) and stays open.
		JSONObject json = JSONObject.parseObject(object);
		if (json == null) {
			Toast.makeText(this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
		} else if (json.getString("success").equals("1")) {
			this.finish();
		}else {
			Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
		}		
	}

	
}
