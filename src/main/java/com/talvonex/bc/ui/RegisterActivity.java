/*
 * Registers a phone number in three requests chained through onAccessComplete by flag. A get_code
 * tap with a valid number starts the countdown and asks for a code with type "1". The ok tap needs
 * a password and sends the typed code to check_code. A good check calls register, which posts the
 * number, the code and the MD5 of the password to submitUrl(). A good register reply goes to done
 * and then the screen closes. ResetPassActivity reuses the same chain by overriding submitUrl and
 * done.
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
import com.talvonex.bc.utils.Md5;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.TimeCountButton;

import java.util.HashMap;

/**
 * 注册：发送验证码，校验验证码，再用手机号和密码注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {

	/**
	 * protected so ResetPassActivity can reuse it in its own initView.
	 */
	protected MQuery mq;
	private EditText phone;
	private Button getCode;
	private TimeCountButton time;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("注册");
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.ok).clicked(this);
		phone = (EditText) findViewById(R.id.edit_phone);
		phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		getCode = (Button) findViewById(R.id.get_code);
		getCode.setOnClickListener(this);
		// Built once with 60000 and 1000 and bound to the button on each valid get_code tap.
		time = new TimeCountButton(60000L, 1000L);
	}

	@Override
	public void initView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.get_code:
			String phone_tv = phone.getText().toString();
			// The countdown starts before the code request is answered, so it runs even if that
			// request fails.
			if (isMobileNO(phone_tv)) {
				time.setbutton(getCode);
				time.start();
				getCode("1", phone_tv);
			} else {
				Toast.makeText(this, "请输入正确的手机！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ok:
			// Only the password is checked here; the code goes to check_code as typed, even if
			// empty.
			if (TextUtils.isEmpty(mq.id(R.id.password).getText().toString())) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				break;
			}
			// Registration is not sent directly: it waits for the "check" reply.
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
		mq.request().setParams3(map).setFlag("getcode").byPost(Urls.get_code, this);
	}

	private void getCheck(String code) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("captch", code);
		map.put("username", phone.getText().toString());
		mq.request().setParams3(map).setFlag("check").byPost(Urls.check_code, this);
	}

	private void register() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", phone.getText().toString());
		map.put("captch", mq.id(R.id.code).getText().toString());
		// Only the MD5 of the password is sent, never the plain text.
		map.put("pwd", Md5.MD5(mq.id(R.id.password).getText().toString()));
		mq.request().setParams3(map).setFlag("register").byPost(submitUrl(), this);
	}

	/**
	 * Overridden by ResetPassActivity to send the same fields to reset_pass.
	 */
	protected String submitUrl() {
		return Urls.register;
	}

	/** A new user is logged in at once. */
	protected void done(JSONObject json) {
		// The reply's token, nickname and tid go into preferences, which is how the new user ends
		// up logged in.
		JSONObject data = json.getJSONObject("data");
		SPUtils.setPrefString(this, "token", data.getString("token"));
		SPUtils.setPrefString(this, "nickname", data.getString("nickname"));
		SPUtils.setPrefString(this, "tid", data.getString("tid"));
		Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
	}

	/** The phone-number rule of the binding screen. */
	public static boolean isMobileNO(String mobiles) {
		// Delegates so both screens accept the same numbers.
		return LoginPhoneActivity.isMobileNO(mobiles);
	}

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		// The flags are distinct, so at most one of these three branches runs per reply.
		if (flag.equals("getcode")) {
			if (NetResult.isSuccess(this, success, object, error)) {
				Toast.makeText(this, JSONObject.parseObject(object).getString("msg"), Toast.LENGTH_SHORT).show();
			}
		}
		if (flag.equals("check")) {
			if (NetResult.isSuccess(this, success, object, error)) {
				register();
			}
		}
		if (flag.equals("register")) {
			if (NetResult.isSuccess(this, success, object, error)) {
				// done runs before finish, so its toast and stored login data are in place when
				// the screen closes.
				done(JSONObject.parseObject(object));
				finish();
			}
		}
	}
}
