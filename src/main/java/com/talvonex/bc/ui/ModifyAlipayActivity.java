/*
 * Changes the saved Alipay account and real name, but only after an SMS code check. The fields
 * start from the intent extras phone, alipay and realname. The get-code button asks for a code for
 * that phone. Ok checks the inputs and posts the code to the check endpoint. Only when that check
 * succeeds does update send the new values, and only when the update succeeds does the screen
 * close. Each request carries a sign built from key-plus-value strings.
 */
package com.talvonex.bc.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.dao.BaseActivity;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.utils.TimeCountButton;

import java.util.HashMap;

public class ModifyAlipayActivity extends BaseActivity implements
		View.OnClickListener, NetAccess.NetAccessListener {
	private MQuery mq;
	private String phone;
	private Button getcode;
	private TimeCountButton time;
	private TextView alipay_name;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_modify_alipay);

	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("设置支付宝");
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.ok).clicked(this);
		mq.id(R.id.get_phonecode).clicked(this);
		mq.id(R.id.phone).text(getIntent().getStringExtra("phone"));
		mq.id(R.id.alipay_tv).text(getIntent().getStringExtra("alipay"));
		mq.id(R.id.alipay_name).text(getIntent().getStringExtra("realname"));
		// Read once here, so this prefilled number is the one that both getCode and getphoneCheck
		// send.
		phone = mq.id(R.id.phone).getText().toString();
		getcode = (Button) findViewById(R.id.get_phonecode);
		alipay_name = (TextView) findViewById(R.id.alipay_name);
		time = new TimeCountButton(60000, 1000);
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
			String alipay = mq.id(R.id.alipay_tv).getText().toString();
			String name = alipay_name.getText().toString();
			if (TextUtils.isEmpty(alipay)) {
				Toast.makeText(this, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
				break;
			}
			// Names shorter than two characters stop here: "A" is rejected and "Li" passes.
			if (name.length() < 2) {
				Toast.makeText(this, "请输入正确的姓名", Toast.LENGTH_SHORT).show();
				break;
			}
			getphoneCheck(mq.id(R.id.phone_code).getText().toString());
			break;
		case R.id.get_phonecode:
			getCode("1", phone);
			break;

		default:
			break;
		}
	}

	private void update(String alipay, String name) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("zfb_au", alipay);
		map.put("realname", name);
		map.put("token", SPUtils.getPrefString(this, "token", ""));
		// Each sign input is a key joined to its value, in the order zfb_au, realname, token. For
		// example, alipay "x" gives "zfb_aux".
		map.put("sign", Sign.getSign("zfb_au"+alipay,"realname"+name,"token"+SPUtils.getPrefString(this, "token", "")));
		mq.request().setParams(map).setFlag("update") .byPost(Urls.updateuser, this);
	}

	private void getphoneCheck(String code) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("captch", code);
		map.put("sign", Sign.getSign("captch"+code,"username"+phone));
		map.put("username", phone);
		mq.request().setParams(map).setFlag("phone_check") .byPost(Urls.check_code, this);
	}

	private void getCode(String type, String username) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("username", username);
		map.put("source", "phone_update");
		map.put("sign", Sign.getSign("type"+type, "username"+username, "sourcephone_update"));
		mq.request().setParams(map).setFlag("getcode")
				.byPost(Urls.get_code, this);
	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {

		if (flag.equals("update")) {
			if (NetResult.isSuccess(this, success, object, error)) {
				finish();
			}
		}
		if (flag.equals("getcode")) {
			if (NetResult.isSuccess(this, success, object, error)) {
				Toast.makeText(this,
						JSONObject.parseObject(object).getString("msg"), Toast.LENGTH_SHORT)
						.show();
				// The countdown starts only after the server confirms the code was sent, so a
				// failed send leaves the button as it was.
				time.setbutton(getcode);
				time.start();
			}
		}
		if (flag.equals("phone_check")) {
			if (NetResult.isSuccess(this, success, object, error)) {
				// The fields are read again when the response arrives, so edits made while the
				// check was pending are what update sends.
				String alipay = mq.id(R.id.alipay_tv).getText().toString();
				String name = alipay_name.getText().toString();
				update(alipay, name);
			}
		}

	}

}
