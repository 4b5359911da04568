/*
 * Reuses RegisterActivity's code, check and submit chain and changes only the labels, the submit
 * URL and done, which just toasts the reply's msg and stores no login data.
 */
package com.talvonex.bc.ui;

import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.talvonex.bc.R;
import com.talvonex.bc.network.Urls;

/**
 * 重置密码：发送验证码，校验验证码，再设新密码
 */
public class ResetPassActivity extends RegisterActivity {

	@Override
	public void initView() {
		mq.id(R.id.title).text("重置密码");
		mq.id(R.id.ok).text("确定");
		((TextView) findViewById(R.id.password)).setHint("新密码");
	}

	@Override
	protected String submitUrl() {
		return Urls.reset_pass;
	}

	@Override
	protected void done(JSONObject json) {
		Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
	}
}
