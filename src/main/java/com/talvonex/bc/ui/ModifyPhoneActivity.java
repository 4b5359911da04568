/*
 * Binds a new phone number through three chained POSTs. Get-code checks the number, starts the
 * countdown and asks for an SMS code. Ok sends that code and the number to the check endpoint. A
 * successful "check" response triggers sendPhone, and a successful "phone" response closes the
 * screen. The number is read from the field at each step, so a change made between steps is what
 * the later requests send.
 */
package com.talvonex.bc.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.utils.TimeCountButton;

import java.util.HashMap;

public class ModifyPhoneActivity extends BaseActivity implements
		View.OnClickListener, NetAccess.NetAccessListener {
	private MQuery mq;
	private EditText phone;
	private Button getCode;
	private TimeCountButton time;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_modify_phone);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.title).text("绑定手机号");
		mq.id(R.id.ok).clicked(this);
		phone = (EditText) findViewById(R.id.edit_phone);
		// Gives a numeric keyboard only; isMobileNO still decides which numbers are accepted.
		phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		getCode = (Button) findViewById(R.id.get_code);
		getCode.setOnClickListener(this);
		time = new TimeCountButton(60000, 1000);
		mq.id(R.id.edit_phone).visibility(View.VISIBLE);
		mq.id(R.id.code_ly).visibility(View.VISIBLE);
		mq.id(R.id.tid).visibility(View.GONE);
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
		case R.id.get_code:
			String phone_tv = phone.getText().toString();
			// The countdown starts before the request is sent, so it runs even if sending the code
			// fails.
			if (isMobileNO(phone_tv)) {
				time.setbutton(getCode);
				time.start();
				getCode("1", phone_tv);
				break;
			} else {
				Toast.makeText(this, "请输入正确的手机！", Toast.LENGTH_SHORT).show();
				break;
			}
		// No format check happens here; the check endpoint gets whatever code and number are in
		// the fields.
		case R.id.ok:
			getCheck(mq.id(R.id.code).getText().toString());
			
			break;

		default:
			break;
		}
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
	private void getCheck(String code){
		String phone_tv = phone.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("captch", code);
		map.put("sign", Sign.getSign("captch"+code,"username"+phone_tv));
		map.put("username", phone_tv);
		mq.request().setParams(map).setFlag("check") .byPost(Urls.check_code, this);
	}

	private void sendPhone() {
		String phone_tv = phone.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", SPUtils.getPrefString(this, "token", ""));
		map.put("phone", phone_tv);
		map.put("sign", Sign.getSign("token"+SPUtils.getPrefString(this, "token", ""),"phone"+phone_tv));
		mq.request().setParams(map).setFlag("phone") .byPost(Urls.updateuser, this);
	}

	public static boolean isMobileNO(String mobiles) {
		// Matches the whole string: 11 digits, the first being 1 and the second 1 to 9.
		// "13812345678" passes, while "10812345678" and any 12-digit number fail.
		String telRegex = "[1][123456789]\\d{9}";
		// Empty or null input returns false before any matching.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	@Override
	public void onAccessComplete(boolean success, String object,
			VolleyError error, String flag) {
		// Parsed once for all three flags. Any exception in the handlers below is caught and
		// dropped, so a bad body ends without a message.
		JSONObject json = JSONObject.parseObject(object);
		try {
			if (flag.equals("getcode")) {
				if (NetResult.isSuccess(this, success, object, error)) {
					Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
			if (flag.equals("check")) {
				if (NetResult.isSuccess(this, success, object, error)) {
					sendPhone();
				}
			}
			if (flag.equals("phone")) {
				if (NetResult.isSuccess(this, success, object, error)) {
					finish();
				}
			}
		} catch (Exception e) {
		}
	}

}
