/*
 * Binds a phone number to the token from the launching Intent, using one of two flows chosen by
 * the "loginType" extra. For "quickLogin", commit posts phone, code, token and referral id to a
 * phone check. A reply with data.is_bangding "1" opens a popup asking whether to link the number
 * with the invitation code. Confirming posts the link request, and its success shows a second
 * popup whose button ends the flow. Any other login type runs getCheck and then sendPhone. Each
 * finish stores token, user_phone and is_first_jump_login, loads a page in the WebView with
 * Token.getNewToken(), sets result code 2 and closes.
 */
package com.talvonex.bc.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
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
import com.talvonex.bc.utils.PopupWindowUtils;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.TimeCountButton;
import com.talvonex.bc.utils.Token;

import java.util.HashMap;

/**
 * 绑定手机号
 */
public class LoginPhoneUpgradeActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {

	private MQuery mq;
	private EditText phone;
	private EditText tid;
	private Button getCode;
	private TimeCountButton time;
	private PopupWindowUtils mPopAskAssociation;
	private PopupWindowUtils mPopAssociationSuccess;
	/**
	 * Set on the get-code tap and on a quickLogin commit; the association popup posts this value
	 * rather than rereading the field.
	 */
	private String mPhoneNum;
	/**
	 * Starts as "" so the equals test at commit works when no extra is given; once copied from the
	 * Intent it keeps that value.
	 */
	private String mLoginType = "";
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_phone_upgrade);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("绑定手机号");
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.tv_tid).visibility(View.VISIBLE);
		mq.id(R.id.btn_commit).clicked(this);
		mq.id(R.id.order_text).visibility(View.VISIBLE);
		phone = (EditText)findViewById(R.id.edit_phone);
		phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		tid = (EditText)findViewById(R.id.tv_tid);
		getCode = (Button)findViewById(R.id.get_code);
		getCode.setOnClickListener(this);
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
			mPhoneNum = phone.getText().toString();
			if (isMobileNO(mPhoneNum)) {
				time.setbutton(getCode);
				time.start();
				getCode("1", mPhoneNum);
			} else {
				Toast.makeText(this, "请输入正确的手机！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_commit:
			// The extra is copied only when it is non-empty; otherwise mLoginType stays "" and
			// commit takes the getCheck path.
			if (!TextUtils.isEmpty(getIntent().getStringExtra("loginType"))) {
				mLoginType = getIntent().getStringExtra("loginType");
			}
			if (mLoginType.equals("quickLogin")) {
				mPhoneNum = phone.getText().toString();
				checkPhoneAssociation(mPhoneNum, mq.id(R.id.code).getText().toString());
			} else {
				getCheck(mq.id(R.id.code).getText().toString());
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
		// Requests here go through setParams3 with no explicit sign field. This one also carries a
		// source value of "phone_update".
		map.put("source","phone_update");
		mq.request().setParams3(map).setFlag("getcode").byPost(Urls.get_code, this);
	}
	
	private void getCheck(String code) {
		String phone_tv = phone.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("captch", code);
		map.put("username", phone_tv);
		mq.request().setParams3(map).setFlag("check").byPost(Urls.check_code, this);
	}
	
	private void sendPhone() {
		String phone_tv = phone.getText().toString();
		String tid_tv = tid.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", getIntent().getStringExtra("token"));
		map.put("phone", phone_tv);
		// The referral id is sent exactly as typed, even when it is empty.
		map.put("tid", tid_tv);
		mq.request().setParams3(map).setFlag("phone").byPost(Urls.updateuser, this);
	}

	/**
	 * 检查手机号是否已经邀请码关联过
	 */
	private void checkPhoneAssociation(String phone , String captcha) {
		// The referral text from tv_tid is posted under the key "tgid" for this check.
		String tgid = tid.getText().toString();
		HashMap<String, String> map = new HashMap<>();
		map.put("phone", phone);
		map.put("captch", captcha);
		map.put("token", getIntent().getStringExtra("token"));
		map.put("tgid", tgid);
		mq.request().setParams3(map).setFlag("association_check").byPost("https://www.app-host.example/?mod=appapi&act=dg_zhgl&ctrl=checkPhone", this);
	}


	/**
	 * 将手机号与邀请码关联
	 */
	private void associationOperate(String phone , String captcha) {
		// Only phone, code and token are posted here; the referral id is not sent.
		HashMap<String, String> map = new HashMap<>();
		map.put("phone", phone);
		map.put("captch", captcha);
		map.put("token", getIntent().getStringExtra("token"));
		mq.request().setParams3(map).setFlag("association_operate").byPost("https://www.app-host.example/?mod=appapi&act=dg_zhgl&ctrl=hb_doing", this);
	}

	/** 
     * 手机号验证：第一位为1，第二位为1-9，共11位数字
     * 
     * @param  mobiles 
     * @return 验证通过返回true 
     */  
    public static boolean isMobileNO(String mobiles) {  
        String telRegex = "[1][123456789]\\d{9}";
        if (TextUtils.isEmpty(mobiles)) return false;  
        else return mobiles.matches(telRegex);  
    }

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		try {
			// Parsed once before dispatch and used by the getcode and association_check branches;
			// a failure anywhere in the body is caught and printed below.
			JSONObject json = JSONObject.parseObject(object);
			if (flag.equals("getcode")) {
				if (NetResult.isSuccess(this, success, object, error)) {
					// On success, the server's "msg" text is shown as a toast.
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
					SPUtils.setPrefString(this, "token", getIntent().getStringExtra("token"));
					SPUtils.setPrefBoolean(this,"is_first_jump_login", true);
					SPUtils.setPrefString(this, "user_phone",phone.getText().toString());
					WebView webView = (WebView) findViewById(R.id.webView);
					// The page is loaded with a token from Token.getNewToken(), not with the
					// Intent's "token" extra.
					webView.loadUrl("https://www.app-host.example/?act=api&ctrl=is_app&token="+ Token.getNewToken());
					Intent intent = new Intent();
					// Result code 2 with an empty Intent is set just before finishing. All three
					// completion paths do the same.
					setResult(2,intent);
					finish();
				}
			}

			if (flag.equals("association_check")) {
				if (NetResult.isSuccess(this, success, object, error)) {
					// Only "1" opens the association question; any other value completes the
					// binding at once, with the same steps as the "phone" branch.
					if (json.getJSONObject("data").getString("is_bangding").equals("1")){
						showAskAssociationPop();
					}else {
						SPUtils.setPrefString(this, "token", getIntent().getStringExtra("token"));
						SPUtils.setPrefString(this, "user_phone",phone.getText().toString());
						SPUtils.setPrefBoolean(this,"is_first_jump_login", true);
						WebView webView = (WebView) findViewById(R.id.webView);
						webView.loadUrl("https://www.app-host.example/?act=api&ctrl=is_app&token="+ Token.getNewToken());
						Intent intent = new Intent();
						setResult(2,intent);
						finish();
					}
				}
			}

			if (flag.equals("association_operate")) {
				if (NetResult.isSuccess(this, success, object, error)) {
					showAssociationSuccessPop();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 询问是否与邀请码关联
	 */
	private void showAskAssociationPop() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_ask_association, null);
		MQuery mQuery = new MQuery(view);
		// A new popup is built on every call and stored in the field, so the click handlers below
		// dismiss the one currently shown.
		mPopAskAssociation = new PopupWindowUtils(this, view, true);
		mPopAskAssociation.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		mPopAskAssociation.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		mPopAskAssociation.setFocusable(true);
		mPopAskAssociation.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		mQuery.id(R.id.tv_association_confirm).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Links mPhoneNum with whatever is in the code field at the moment of confirming.
				associationOperate(mPhoneNum,mq.id(R.id.code).getText().toString());
				mPopAskAssociation.dismiss();
			}
		});
		// Cancelling only closes the popup; nothing is stored and the screen stays open.
		mQuery.id(R.id.tv_association_cancel).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopAskAssociation.dismiss();
			}
		});
		// Shown centred over ll_modify_phone, with no offset.
		mPopAskAssociation.showAtLocation((View) findViewById(R.id.ll_modify_phone), Gravity.CENTER, 0, 0);
	}

	/**
	 * 手机号与邀请码关联成功后提示
	 */
	private void showAssociationSuccessPop() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_association_success, null);
		MQuery mQuery = new MQuery(view);
		mPopAssociationSuccess = new PopupWindowUtils(this, view, true);
		mPopAssociationSuccess.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		mPopAssociationSuccess.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// The flow ends only when the user acknowledges this popup; until then the token and phone
		// are not stored.
		mQuery.id(R.id.tv_association_know).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopAssociationSuccess.dismiss();
				SPUtils.setPrefString(LoginPhoneUpgradeActivity.this, "token", getIntent().getStringExtra("token"));
				SPUtils.setPrefBoolean(LoginPhoneUpgradeActivity.this,"is_first_jump_login", true);
				SPUtils.setPrefString(LoginPhoneUpgradeActivity.this, "user_phone",phone.getText().toString());
				WebView webView = (WebView) findViewById(R.id.webView);
				webView.loadUrl("https://www.app-host.example/?act=api&ctrl=is_app&token="+ Token.getNewToken());
				Intent intent = new Intent();
				setResult(2,intent);
				finish();
			}
		});
		mPopAssociationSuccess.showAtLocation((View) findViewById(R.id.ll_modify_phone), Gravity.CENTER, 0, 0);
	}
}
