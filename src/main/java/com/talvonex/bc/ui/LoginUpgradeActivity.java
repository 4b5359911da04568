/*
 * Drives a login screen that offers username and password, phone number with an SMS code, and
 * third-party sign-in through Taobao (Alibaba Baichuan), WeChat and QQ (Umeng). Every request goes
 * through MQuery with a string flag, and every reply comes back to onAccessComplete, which
 * branches on that flag. On start, a "login_info" request fetches a background image and the
 * switches that decide which login modes are shown. A successful login stores the token and
 * profile in SPUtils, registers a JPush alias, requests app settings and closes the screen. If the
 * account has no phone, LoginPhoneUpgradeActivity is opened first instead.
 */
package com.talvonex.bc.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.talvonex.bc.R;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.ImageUtils;
import com.talvonex.bc.utils.L;
import com.talvonex.bc.utils.Md5;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.StatusBarUtil;
import com.talvonex.bc.utils.T;
import com.talvonex.bc.utils.TimeCountButton;
import com.talvonex.bc.utils.Token;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LoginUpgradeActivity extends Activity implements View.OnClickListener, NetAccess.NetAccessListener {
	/**
	 * The only message code mHandler handles; its obj carries the alias string.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private MQuery mq;
	private View view_username_login, view_phone_login;
	private Button btn_get_verify_code;
	private EditText et_username, et_password;
	/**
	 * Created once in initData, then bound to the get-code button and restarted on each valid code
	 * request.
	 */
	private TimeCountButton time;
	/**
	 * Umeng entry point that starts WeChat and QQ OAuth; it also receives onActivityResult so
	 * those flows can complete.
	 */
	public UMShareAPI mShareAPI;
	private ImageView mIvLogo;
	private LinearLayout ll_bg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_login_upgrade);
		StatusBarUtil.setWhiteStatusBar(LoginUpgradeActivity.this);
		mShareAPI = UMShareAPI.get(this);
		initData();

		// For one package name the WeChat option is hidden; this runs after initData, so a later
		// login_info reply with weixin equal to "1" can make it visible again.
		if (getPackageName().equals("com.goumaifan.www")) {
			mq.id(R.id.ll_wechat_login).visibility(View.GONE);
		}
	}
	public void initData() {
		mq = new MQuery(this);
		mIvLogo = (ImageView) findViewById(R.id.iv_logo);
		// The logo comes from the "app_logo" preference; an empty value falls back to the launcher
		// icon.
		if (TextUtils.isEmpty(SPUtils.getPrefString(LoginUpgradeActivity.this,"app_logo",""))) {
			Glide.with(LoginUpgradeActivity.this).load(R.drawable.ic_launcher).into(mIvLogo);
		}else{
			ImageUtils.setImage(LoginUpgradeActivity.this,SPUtils.getPrefString(LoginUpgradeActivity.this,"app_logo",""), mIvLogo);
		}
		mq.id(R.id.back).clicked(this);
		mq.id(R.id.title).text("登陆");
		mq.id(R.id.btn_login).clicked(this);
		mq.id(R.id.forget_pass).clicked(this);
		mq.id(R.id.register).clicked(this);
		mq.id(R.id.taobao_login).clicked(this);
		mq.id(R.id.wechat_login).clicked(this);
		mq.id(R.id.qq_login).clicked(this);
		mq.id(R.id.ll_username_login).clicked(this);
		mq.id(R.id.ll_phone_login).clicked(this);
		mq.id(R.id.btn_phone_login).clicked(this);
		view_username_login = findViewById(R.id.view_username_login);
		view_phone_login = findViewById(R.id.view_phone_login);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_get_verify_code = (Button) findViewById(R.id.btn_get_verify_code);
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		btn_get_verify_code.setOnClickListener(this);
		time = new TimeCountButton(60000, 1000);
		// Issued after all views are looked up, because its reply reaches onAccessComplete and
		// changes these views.
		getHeaderBgData();
	}
	private void getHeaderBgData() {
		Map<String, String> map = new HashMap<>();
		// The parameter map is empty; the "login_info" flag routes the reply to the branch that
		// applies the background and the login-mode switches.
		mq.request().setParams3(map).setFlag("login_info").byPost("https://www.shop.example/?mod=appapi&act=dg_login&ctrl=pic", LoginUpgradeActivity.this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.forget_pass:
				startActivity(new Intent(LoginUpgradeActivity.this, ResetPassActivity.class));
				break;
			// Registration replaces this screen, while reset password leaves it on the back stack.
			case R.id.register:
				startActivity(new Intent(LoginUpgradeActivity.this, RegisterActivity.class));
				finish();
				break;
			case R.id.taobao_login:
				login();
				break;
			case R.id.wechat_login:
				// platform is declared here and reused by the QQ case, since all cases share one
				// switch scope; both cases start OAuth with umAuthListener, which then fetches the
				// profile.
				SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
				mShareAPI.doOauthVerify(this, platform, umAuthListener);
				break;
			case R.id.qq_login:
				 platform = SHARE_MEDIA.QQ;
				mShareAPI.doOauthVerify(this, platform, umAuthListener);
				break;
			// Switches the form to phone mode: the password field is cleared and reused for a
			// numeric code, and the code and phone-login buttons replace the password login
			// button.
			case R.id.ll_phone_login:
				mq.id(R.id.tv_username_login).textColor(getResources().getColor(R.color.gray1));
				mq.id(R.id.tv_phone_login).textColor(getResources().getColor(R.color.red));
				view_username_login.setBackgroundColor(getResources().getColor(R.color.home_color));
				view_phone_login.setBackgroundColor(getResources().getColor(R.color.red));
				et_password.setText("");
				et_password.setHint("动态验证码");
				et_password.setInputType(InputType.TYPE_CLASS_NUMBER);
				mq.id(R.id.btn_get_verify_code).visibility(View.VISIBLE);
				et_username.setHint("手机号");
				mq.id(R.id.btn_phone_login).visibility(View.VISIBLE);
				mq.id(R.id.btn_login).visibility(View.GONE);
				break;
			// Reverses phone mode; the field is cleared again so a code typed earlier is not sent
			// as a password.
			case R.id.ll_username_login:
				mq.id(R.id.tv_username_login).textColor(getResources().getColor(R.color.red));
				mq.id(R.id.tv_phone_login).textColor(getResources().getColor(R.color.gray1));
				view_username_login.setBackgroundColor(getResources().getColor(R.color.red));
				view_phone_login.setBackgroundColor(getResources().getColor(R.color.home_color));
				et_password.setText("");
				et_password.setHint("请输入密码");
				et_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				mq.id(R.id.btn_get_verify_code).visibility(View.GONE);
				et_username.setHint("请输入用户名");
				mq.id(R.id.btn_phone_login).visibility(View.GONE);
				mq.id(R.id.btn_login).visibility(View.VISIBLE);
				break;
			case R.id.btn_get_verify_code:
				// The phone is read from the username field, which doubles as the phone field in
				// phone mode.
				String phone = et_username.getText().toString();
				// Only a number accepted by RegisterActivity.isMobileNO triggers the request and
				// the countdown; an invalid number only shows a message.
				if (RegisterActivity.isMobileNO(phone)) {
					getVerifyCodeData(phone);
					time.setbutton(btn_get_verify_code);
					time.start();
				} else {
					T.showMessage(this, "请输入正确的手机号");
				}
				break;
			case R.id.btn_login:
				String name = et_username.getText().toString();
				String pw = et_password.getText().toString();
				// Only empty strings are rejected; whitespace-only input still goes to the
				// request.
				if (name.equals("")){
					Toast.makeText(LoginUpgradeActivity.this,"请输入用户名",Toast.LENGTH_SHORT).show();
					return;
				}
				if (pw.equals("")){
					Toast.makeText(LoginUpgradeActivity.this,"请输入密码",Toast.LENGTH_SHORT).show();
					return;
				}
				Map<String, String> map = new HashMap<>();
				map.put("username", et_username.getText().toString());
				// The password is sent only as its Md5.MD5 digest.
				map.put("pwd", Md5.MD5(et_password.getText().toString()));
				mq.request().setParams3(map).setFlag("login").byPost(Urls.login, this);
				break;
			case R.id.btn_phone_login:
				// The code is trimmed but the phone is not; the code is checked first, so an empty
				// code is reported even when the number is also invalid.
				String verify_code = et_password.getText().toString().trim();
				String phone_num = et_username.getText().toString();
				if (TextUtils.isEmpty(verify_code)) {
					T.showMessage(LoginUpgradeActivity.this, "请输入验证码");
					return;
				}
				if (!RegisterActivity.isMobileNO(phone_num)) {
					T.showMessage(LoginUpgradeActivity.this, "请输入正确的手机号");
					return;
				}
				getPhoneLoginData(phone_num, verify_code);
				break;
		}
	}

	/**
	 * The reply arrives with flag "phone_login", which logs in directly without the phone check
	 * used by the other logins.
	 */
	private void getPhoneLoginData(String phone, String captch) {
		Map<String, String> map = new HashMap<>();
		map.put("phone", phone);
		map.put("captch", captch);
		mq.request().setParams3(map).setFlag("phone_login").byPost("https://www.shop.example/?mod=appapi&act=dg_login&ctrl=login", LoginUpgradeActivity.this);
	}

	private void getVerifyCodeData(String phone) {
		Map<String, String> map = new HashMap<>();
		map.put("phone", phone);
		mq.request().setParams3(map).setFlag("verify_code").byPost("https://www.shop.example/?mod=appapi&act=dg_login&ctrl=getcode", LoginUpgradeActivity.this);
	}

	/**
	 * Type "3" marks WeChat; the flag "taobao" routes the reply to the same branch as the other
	 * third-party logins.
	 */
	private void weixinLogin(String weixinid,String weixin_screen_name,String weixin_avatar_hd) {
		Map<String, String> map = new HashMap<>();
		map.put("type", "3");
		map.put("weixinid", weixinid);
		map.put("weixin_screen_name", weixin_screen_name);
		map.put("weixin_avatar_hd", weixin_avatar_hd);
		mq.request().setParams3(map).setFlag("taobao").byPost(Urls.three_login, this);
	}
	/**
	 * Type "1" marks QQ; user_address is province followed by city, as built in umAuthListener2.
	 */
	private void QQLodin(String openid,String nickname,String user_sex,String user_address,String figureurl_qq_2) {
		Map<String, String> map = new HashMap<>();
		map.put("type", "1");
		map.put("openid", openid);
		map.put("nickname", nickname);
		map.put("user_sex", user_sex);
		map.put("user_address", user_address);
		map.put("figureurl_qq_2", figureurl_qq_2);
		mq.request().setParams3(map).setFlag("taobao").byPost(Urls.three_login, this);
	}
	/**
	 * First OAuth stage: on success it asks for the user's platform profile, which arrives in
	 * umAuthListener2; failure and cancel are only logged.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			L.i("Authorize succeed");
			mShareAPI.getPlatformInfo(LoginUpgradeActivity.this, platform, umAuthListener2);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			L.i("Authorize fail");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			L.i("Authorize cancel");
		}
	};

	/**
	 * Second stage: collects profile fields by key and posts them to the matching third-party
	 * login; a null map sends nothing.
	 */
	private UMAuthListener umAuthListener2 = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			String openid = null;
			String nickname = null ;
			String user_sex=null;
			String city=null;
			String province = null;
			String weixin_screen_name =null;
			String user_address=null;
			String weixin_avatar_hd = null;
			String figureurl_qq_2=null;
			if (data != null) {
				Log.d("auth callbacl","getting data");
				StringBuilder sb = new StringBuilder();
				Set<String> keys = data.keySet();
				// QQ and WeChat use different keys for name and avatar, so both sets are collected
				// and only the chosen platform's fields are sent.
				for (String key : keys) {

					sb.append(key + "=" + data.get(key).toString() + "\r\n");
					if (key.equals("openid")){
						openid = data.get(key).toString();
					}
					if (key.equals("screen_name")){
						nickname = data.get(key).toString();
					}
					if (key.equals("gender")){
						user_sex = data.get(key).toString();
					}
					if (key.equals("city")){
						city = data.get(key).toString();
					}
					if (key.equals("province")){
						province = data.get(key).toString();
					}
					// Recomputed on every key, so after the loop it holds province then city as
					// last seen.
					user_address = province+city;
					if (key.equals("profile_image_url")){
						figureurl_qq_2 = data.get(key).toString();
					}
					if (key.equals("headimgurl")){
						weixin_avatar_hd = data.get(key).toString();
					}
					if (key.equals("nickname")){
						weixin_screen_name = data.get(key).toString();
					}
				}
				// Any platform other than QQ is treated as WeChat, since only those two buttons
				// start this flow.
				if (platform.toString().equals("QQ")){
					QQLodin(openid,nickname,user_sex,user_address,figureurl_qq_2);
				}else{
					weixinLogin(openid,weixin_screen_name,weixin_avatar_hd);
				}
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			L.i("Authorize fail");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			L.i("Authorize cancel");
		}
	};
	/**
	 * Type "2" marks Taobao; the values come from the Baichuan session after showLogin succeeds.
	 */
	private void getTaobaoLogin(String taobaoid, String nickname, String taobao_avatar_hd) {
		Map<String, String> map = new HashMap<>();
		map.put("type", "2");
		map.put("taobaoid", taobaoid);
		map.put("user_nick_name_taobao", nickname);
		map.put("taobao_avatar_hd", taobao_avatar_hd);
		mq.request().setParams3(map).setFlag("taobao").byPost(Urls.three_login, this);
	}
	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		try {
			JSONObject json = JSONObject.parseObject(object);
			JSONObject j;
			if (flag.equals("login")) {
				if (NetResult.isSuccess(this, success, object, error)) {
					j = json.getJSONObject("data");
					// A null or empty phone sends the user to LoginPhoneUpgradeActivity with the
					// token to bind a phone; request code 1 lets onActivityResult close this
					// screen when that activity returns result 2.
					if (j.getString("phone") == null || j.getString("phone").equals("")) {
						Intent intent = new Intent(LoginUpgradeActivity.this, LoginPhoneUpgradeActivity.class);
						intent.putExtra("token", j.getString("token"));
						intent.putExtra("loginType", "quickLogin");
						startActivityForResult(intent, 1);
					} else {
						// Token and profile are stored before setAlias and the settings request,
						// both of which call Token.getNewToken().
						SPUtils.setPrefString(this, "token", j.getString("token"));
						SPUtils.setPrefBoolean(this, "is_first_jump_login", true);
						SPUtils.setPrefString(this,"nickname",j.getString("nickname"));
						SPUtils.setPrefString(this,"tid",j.getString("tid"));
						// The nickname is encoded with Uri.encode so spaces or non-ASCII names
						// keep the invite link valid; tid is appended as is.
						SPUtils.setPrefString(this,"share_url", "https://www.shop.example/?mod=wap&act=other&ctrl=invfriends1&name="+Uri.encode(j.getString("nickname"))
								+"&tid="+j.getString("tid"));
						setAlias();
						Map<String, String> map = new HashMap<>();
						map.put("token", Token.getNewToken());
						// The reply is handled under flag "set", which stores all_fx_onoff.
						mq.request().setParams3(map).setFlag("set").byPost("https://www.shop.example/?mod=appapi&act=appset&ctrl=getset", this);
						// A missing head_img is stored as an empty string, so both branches
						// overwrite the preference and no earlier image is kept.
						if (j.getString("head_img") == null || j.getString("head_img").equals("")) {
							SPUtils.setPrefString(this, "user_img", "");
						} else {
							SPUtils.setPrefString(this, "user_img", j.getString("head_img"));
						}
						// Loads a URL carrying the new token in the layout's WebView just before
						// finish().
						WebView webView = (WebView) findViewById(R.id.webView);
						webView.loadUrl("https://www.shop.example/?act=api&ctrl=is_app&token="+ Token.getNewToken());
						finish();
					}
				}
			}
			// Same handling as "login", used for the Taobao, WeChat and QQ replies, which all
			// carry this flag.
			if (flag.equals("taobao")) {
				if (NetResult.isSuccess(this, success, object, error)) {
					j = json.getJSONObject("data");
					if (j.getString("phone") == null || j.getString("phone").equals("")) {
						Intent intent = new Intent(LoginUpgradeActivity.this, LoginPhoneUpgradeActivity.class);
						intent.putExtra("token", j.getString("token"));
						intent.putExtra("loginType", "quickLogin");
						startActivityForResult(intent, 1);
					} else {
						SPUtils.setPrefString(this, "token", j.getString("token"));
						SPUtils.setPrefBoolean(this, "is_first_jump_login", true);
						SPUtils.setPrefString(this,"nickname",j.getString("nickname"));
						SPUtils.setPrefString(this,"tid",j.getString("tid"));
						SPUtils.setPrefString(this,"share_url", "https://www.shop.example/?mod=wap&act=other&ctrl=invfriends1&name="+Uri.encode(j.getString("nickname"))
								+"&tid="+j.getString("tid"));
						setAlias();
						Map<String, String> map = new HashMap<>();
						map.put("token", Token.getNewToken());
						mq.request().setParams3(map).setFlag("set").byPost("https://www.shop.example/?mod=appapi&act=appset&ctrl=getset", this);
						if (j.getString("head_img") == null || j.getString("head_img").equals("")) {
							SPUtils.setPrefString(this, "user_img", "");
						} else {
							SPUtils.setPrefString(this, "user_img", j.getString("head_img"));
						}
						WebView webView = (WebView) findViewById(R.id.webView);
						webView.loadUrl("https://www.shop.example/?act=api&ctrl=is_app&token="+ Token.getNewToken());
						finish();
					}
				}
			}
			// Startup configuration: the "img" background goes onto ll_bg and "phone_kj_onoff"
			// chooses the login modes.
			if (flag.equals("login_info")) {
				if (NetResult.isSuccess(this, success, object, error)) {
					Logger.wtf(object);
					JSONObject jsonObject = json.getJSONObject("data");
					ImageUtils.loadLayoutBg(this,jsonObject.getString("img"),ll_bg);
					// "0" shows ll_login and both login buttons; any other value hides ll_login
					// and the phone controls and resets the fields to the username and password
					// form.
					if (jsonObject.getString("phone_kj_onoff").equals("0")){
						mq.id(R.id.ll_login).visibility(View.VISIBLE);
						mq.id(R.id.btn_phone_login).visibility(View.VISIBLE);
						mq.id(R.id.btn_login).visibility(View.VISIBLE);
					}else {
						mq.id(R.id.btn_phone_login).visibility(View.GONE);
						mq.id(R.id.btn_login).visibility(View.VISIBLE);
						mq.id(R.id.ll_login).visibility(View.GONE);
						btn_get_verify_code.setVisibility(View.GONE);
						et_username.setHint("请输入用户名");
						et_password.setHint("请输入密码");
						et_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
					// Each third-party option is shown only when its switch is "1"; rl_fast_login
					// is shown if at least one of them is.
					if(jsonObject.getString("weixin").equals("1")){
						mq.id(R.id.ll_wechat_login).visibility(View.VISIBLE);
						mq.id(R.id.ll_wechat_login).clickable(false);
					}
					if(jsonObject.getString("qq").equals("1")){
						mq.id(R.id.ll_qq_login).visibility(View.VISIBLE);
						mq.id(R.id.ll_qq_login).clickable(false);
					}
					if(jsonObject.getString("taobao").equals("1")){
						mq.id(R.id.ll_taobao_login).visibility(View.VISIBLE);
						mq.id(R.id.ll_taobao_login).clickable(false);
					}
					if(jsonObject.getString("weixin").equals("1") || jsonObject.getString("qq").equals("1") || jsonObject.getString("taobao").equals("1")){
						mq.id(R.id.rl_fast_login).visibility(View.VISIBLE);
					}
				}
			}
			if (flag.equals("set")) {
				if (NetResult.isSuccess(this, success, object, error)) {
					JSONObject data = json.getJSONObject("data");
					// A null all_fx_onoff leaves the stored value untouched.
					if (data.getString("all_fx_onoff") != null) {
						SPUtils.setPrefString(this,"all_fx_onoff",data.getString("all_fx_onoff"));
					}
				}
			}
			// There is no phone check here; otherwise the stored fields and follow-up steps match
			// the other login branches.
			if (flag.equals("phone_login")) {
				if (NetResult.isSuccess(this, success, object, error)) {
					JSONObject j1 = json.getJSONObject("data");
					SPUtils.setPrefString(this, "token", j1.getString("token"));
					SPUtils.setPrefBoolean(this, "is_first_jump_login", true);
					SPUtils.setPrefString(this,"nickname",j1.getString("nickname"));
					SPUtils.setPrefString(this,"tid",j1.getString("tid"));
					SPUtils.setPrefString(this,"share_url", "https://www.shop.example/?mod=wap&act=other&ctrl=invfriends1&name="+Uri.encode(j1.getString("nickname"))
							+"&tid="+j1.getString("tid"));
					setAlias();
					Map<String, String> map = new HashMap<>();
					map.put("token", Token.getNewToken());
					mq.request().setParams3(map).setFlag("set").byPost("https://www.shop.example/?mod=appapi&act=appset&ctrl=getset", this);
					if (j1.getString("head_img") == null || j1.getString("head_img").equals("")) {
						SPUtils.setPrefString(this, "user_img", "");
					} else {
						SPUtils.setPrefString(this, "user_img", j1.getString("head_img"));
					}
					WebView webView = (WebView) findViewById(R.id.webView);
					webView.loadUrl("https://www.shop.example/?act=api&ctrl=is_app&token="  +Token.getNewToken());
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Umeng and the Baichuan CallbackContext get every result so their login flows can finish,
	 * even when this screen is closing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the phone-binding screen, and result 2 from it means login is complete.
		if (requestCode==1 && resultCode==2){
			finish();
		}
		mShareAPI.onActivityResult(requestCode, resultCode, data);
		CallbackContext.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the Baichuan Taobao login; on success the session's openId, nick and avatarUrl are
	 * posted as a type "2" login, and a failure is ignored.
	 */
	public void login() {

		final AlibcLogin alibcLogin = AlibcLogin.getInstance();
		alibcLogin.showLogin(new AlibcLoginCallback() {
			@Override
			public void onSuccess(int i) {

				getTaobaoLogin(alibcLogin.getSession().openId, alibcLogin.getSession().nick, alibcLogin.getSession().avatarUrl);
			}
			@Override
			public void onFailure(int i, String s) {
			}
		});
	}
	/**
	 * The alias is passed through mHandler rather than set directly, so JPush is called on the
	 * handler's thread.
	 */
	private void setAlias() {
		String alias =Token.getNewToken();
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,alias));
	}

	/**
	 * A Handler made without a Looper argument binds to the thread that constructs the activity.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					JPushInterface.setAliasAndTags(LoginUpgradeActivity.this, (String) msg.obj, null, mAliasCallback);
					break;
			}
		}
	};
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
				case 0:
					logs = "Set tag and alias success";
					L.i(logs);
					break;

				case 6002:
					logs = "failed";
					L.i(logs);

					break;

				default:
					break;
			}
		}

	};
}
