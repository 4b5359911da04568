/*
 * Binds a phone number to the account token passed in the launching Intent, through three server
 * calls that all report back to one callback. Tapping get-code checks the number's format, starts
 * the countdown on the button and asks the server to send a code. Tapping OK posts the typed code
 * for checking. A successful check then triggers sendPhone, whose success stores the token and
 * closes the screen. Each request carries a Sign.getSign signature and a flag that
 * onAccessComplete uses to route the reply.
 */
package com.talvonex.bc.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

/**
 * Description ：绑定手机号界面 <br>
 */
public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {

	private MQuery mq;
	private EditText phone;
	private EditText tid;
	private Button getCode;
	private TimeCountButton time;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_modify_phone);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("绑定手机号");
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.tid).visibility(View.VISIBLE);
		mq.id(R.id.ok).clicked(this);
		mq.id(R.id.order_text).visibility(View.VISIBLE);
		phone = (EditText)findViewById(R.id.edit_phone);
		phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		tid = (EditText)findViewById(R.id.tid);
		getCode = (Button)findViewById(R.id.get_code);
		getCode.setOnClickListener(this);
		// Created once and reused; setbutton attaches it to the get-code button just before each
		// start.
		time = new TimeCountButton(60000L, 1000L);
		mq.id(R.id.order_text).visibility(View.VISIBLE);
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
		case R.id.ok:
			// getCheck reads the phone field again, so the number checked is whatever is typed
			// now, not the one the code was sent to.
			getCheck(mq.id(R.id.code).getText().toString());
			break;
			
		case R.id.get_code:
			String phone_tv = phone.getText().toString();
			if (isMobileNO(phone_tv)) {
				time.setbutton(getCode);
				time.start();
				getCode("1", phone_tv);
			} else {
				Toast.makeText(this, "请输入正确的手机！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	private void getCode(String type, String username) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("username", username);
		// The sign is built from name+value strings that mirror the posted fields, e.g. type "1"
		// and 13800138000 give "type1" and "username13800138000".
		map.put("sign", Sign.getSign("type" + type,
				"username" + username));
		mq.request().setParams(map).setFlag("getcode").byPost(Urls.get_code, this);
	}
	
	private void getCheck(String code) {
		String phone_tv = phone.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("captch", code);
		map.put("sign", Sign.getSign("captch" + code,
				"username" + phone_tv));
		map.put("username", phone_tv);
		mq.request().setParams(map).setFlag("check").byPost(Urls.check_code, this);
	}
	
	private void sendPhone() {
		String tid_tv = tid.getText().toString();
		if (TextUtils.isEmpty(tid_tv)) {
			// An empty referral field is sent as "00"; the sign below uses the same substituted
			// value, so the field and the signature agree.
			tid_tv = "00";
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", getIntent().getStringExtra("token"));
		map.put("tid", tid_tv);
		map.put("sign", Sign.getSign("token" + getIntent().getStringExtra("token"),
				"tid" + tid_tv));
		mq.request().setParams(map).setFlag("phone").byPost(Urls.updateuser, this);
	}
	
	/** 
     * 手机号验证：第一位为1，第二位为1-9，共11位数字
     * 
     * @param  mobiles 
     * @return 验证通过返回true 
     */  
    public static boolean isMobileNO(String mobiles) {  
        // The first digit is 1, the second 1–9, then nine more digits, 11 in all; matches() needs
        // the whole string, so "13800138000" passes while "12345" or "1380013800a" fail.
        String telRegex = "[1][123456789]\\d{9}";
        if (TextUtils.isEmpty(mobiles)) return false;  
        else return mobiles.matches(telRegex);  
    }

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		try {
			// Flags are tested one after another; a successful "check" reply starts sendPhone,
			// whose reply returns here under "phone". Replies flagged "getcode" fall through. An
			// exception is only printed and leaves the screen open.
			if (flag.equals("check")) {
				if (NetResult.isSuccess(this, success, object, error)) {
					sendPhone();
				}
			}
			if (flag.equals("phone")) {
				if (NetResult.isSuccess(this, success, object, error)) {
					// The token is saved only after the server confirms the binding.
					SPUtils.setPrefString(this, "token", getIntent().getStringExtra("token"));
					finish();
				}
			} 
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
