/*
 * Opens products, handles affiliate shopping and runs social sharing for one host Activity,
 * keeping one cached instance per Activity through getInstance. Callers set item ids and links
 * with the chained setters, then call showDetail. showDetail either shows a login prompt or opens
 * the item through the Alibc trade SDK or ActivityJump, choosing by which links are set and by the
 * "appopentaobao_onoff" preference. Every MQuery request carries a string flag, and each response
 * comes back to onAccessComplete, which acts on that flag. Sharing runs as a chain: a fetch fills
 * the share fields, the response opens a platform sheet, a platform tap opens a copy-text popup,
 * and confirming that popup copies the text and starts the share.
 */
package com.talvonex.bc;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess.NetAccessListener;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.ui.LoginPhoneUpgradeActivity;
import com.talvonex.bc.ui.LoginUpgradeActivity;
import com.talvonex.bc.utils.ActivityJump;
import com.talvonex.bc.utils.L;
import com.talvonex.bc.utils.Pid;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.Token;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the listener for its own network requests and for clicks on the share sheet and copy
 * popup, so all of these results land in fields shared by the methods below.
 */
public class RequestUtils implements NetAccessListener, OnClickListener {
	/**
	 * Cached instance. getInstance replaces it whenever a different Activity asks, so the fields
	 * belong to one Activity at a time.
	 */
	private static RequestUtils requestUtils;
	/**
	 * Host used for preferences, toasts, popups and starting activities. Every popup here anchors
	 * on its view with id pop_like, so that view must exist in its layout.
	 */
	private Activity activity;
	/**
	 * Item id that showDetail passes to addfoot. While it is null, no footprint request is sent.
	 */
	private String id;
	private MQuery mq;
	/**
	 * Holds whichever of the login prompt or the share sheet was shown last. Each show replaces
	 * it, and the button handlers dismiss whatever this field holds.
	 */
	private PopupWindow popWindow;
	/**
	 * Copy-text popup opened after a platform is picked. Its confirm and cancel buttons are routed
	 * to onClick.
	 */
	private PopupWindow popupWindow_kouling;
	private Button ok;
	private Button cancel;
	private Button btn_cancel;
	private TextView pop_title;
	private ImageView close;
	/**
	 * Only its emptiness is checked, in showDetail and in the login prompt's cancel path, to
	 * choose showUrl over openBaichuan.
	 */
	private String yhq_url;
	/**
	 * Link that showUrl opens when no high-commission link is set and the open preference is "0".
	 */
	private String url;
	private LinearLayout wechat_circle;
	private LinearLayout wechat_friend;
	private LinearLayout qzone_ly;
	private LinearLayout sina_ly;
	/**
	 * Second title from a share response. It is added as share text only when the matching
	 * share-type preference is "0".
	 */
	private String share_word_two=null;
	/**
	 * Image link from the "hecheng" response. It becomes the share image for type "0" when
	 * app_goods_fenxiang_type is "2", so getHeChengImage must have finished before the platform
	 * tap.
	 */
	private String share_img_hc=null;
	/**
	 * Fetched again each time showPopInvite2 opens the sheet.
	 */
	UMShareAPI mShareAPI;
	
	/**
	 * Share image picked at the top of onClick. It keeps its earlier value when no branch there
	 * matches or when the chosen link is null.
	 */
	UMImage image = null;
	/**
	 * First title from a share response, used as the share title on every platform and type.
	 */
	private String share_word=null;
	/**
	 * Image link from a share response: the "goods_img" key for sharecontent, the "share_img" key
	 * for pinduoduoshare.
	 */
	private String share_img=null;
	/**
	 * Set only by the "pinduoduoshare" response. It is the image for types "1" and "2" when their
	 * preference is "0".
	 */
	private String goods_img=null;
	/**
	 * Target link attached to every share.
	 */
	private String share_url=null;
	/**
	 * Shows share_content_str2 in the copy popup. Its text is what ok_kouling copies to the
	 * clipboard.
	 */
	private TextView tv_kouling;
	private TextView ok_kouling;
	private TextView cancel_kouling;


	/**
	 * Description line shown on the share sheet.
	 */
	private String share_content_str1;
	/**
	 * Content line shown on the share sheet and in the copy popup; it is the text both copy
	 * actions put on the clipboard.
	 */
	private String share_content_str2;
	/**
	 * Platform picked on the sheet: "WEIXIN_CIRCLE", "WEIXIN" or "QQ". It is read when the copy
	 * popup's confirm button is tapped.
	 */
	private String intent_type;
	/**
	 * Paid order ids in String.valueOf form from the trade callback, or "" after a failure.
	 * SendOrderOne sends it as oid.
	 */
	private String paySuccessOrders;
	/**
	 * When non-empty, showDetail routes to showUrl, and under preference "0" this is the link
	 * showUrl opens.
	 */
	private String highcommission_url;

	private String no_quan;
	private String yhq_price;
	/**
	 * Set by both share fetch methods before their permission check and compared in onClick, so a
	 * fetch must run before the first platform tap.
	 */
	private String mShareType;//分享的商品类型 0淘宝 1 京东 2 拼多多
	public String price;
	public String qh_price;
	public String shop_id;
	public static String return_price;
	public String pop_type;
	/**
	 * Item id that opens the SDK detail page and is appended to the redirect link loaded by
	 * openBaichuan and showUrl.
	 */
	private String fnuoId;
	/**
	 * Chosen once in the constructor, so a preference change takes effect only with a new
	 * instance.
	 */
	private AlibcShowParams alibcShowParams;
	
	/**
	 * The MQuery built here is bound to the same Activity and carries every request this class
	 * makes.
	 */
	public RequestUtils(Activity activity) {
		this.activity = activity;
		mq = new MQuery(activity);
		// "0" selects H5, "1" selects Native, and any other value, including the empty default,
		// leaves alibcShowParams null.
		if(SPUtils.getPrefString(activity, "appopentaobao_onoff", "").equals("0")) {
			alibcShowParams = new AlibcShowParams(OpenType.H5, false);
		}else if(SPUtils.getPrefString(activity, "appopentaobao_onoff", "").equals("1")) {
			alibcShowParams = new AlibcShowParams(OpenType.Native, false);
		}
	}

	/**
	 * Compares Activities by identity. Returning to an Activity after another one called
	 * getInstance builds a fresh instance and drops every value set with the setters. No locking
	 * is done.
	 */
	public static RequestUtils getInstance(Activity activity){
		if(requestUtils == null || requestUtils.activity != activity){
			requestUtils = new RequestUtils(activity);
		}
		return requestUtils;
	}

	/**
	 * Each setter returns this so calls chain, e.g.
	 * getInstance(a).setId(x).setFnuoId(y).showDetail().
	 */
	public RequestUtils setId(String id) {
		this.id = id;
		return this;
	}
	
	public RequestUtils setFnuoId(String fnuoId) {
		this.fnuoId = fnuoId;
		return this;
	}

	public RequestUtils setUrl(String url) {
		this.url = url;
		return this;
	}

	public RequestUtils setYhqUrl(String yhq_url) {
		this.yhq_url = yhq_url;
		return this;
	}
	public RequestUtils setHighcommission_url(String highcommission_url){
		this.highcommission_url=highcommission_url;
		return this;
	}
	public RequestUtils setYhqPrice(String yhqPrice){
		this.yhq_price=yhqPrice;
		return this;
	}

	/**
	 * Without a login it only shows the prompt and records no footprint. Logged in, it records the
	 * footprint when id is set, then routes. With no coupon link and no high-commission link it
	 * calls openBaichuan; otherwise it calls showUrl. Example: yhq_url "", highcommission_url "h"
	 * → showUrl, which opens "h" under preference "0".
	 */
	public void showDetail() {
		if (!Token.isLogin()){
			showPop();
		} else {
			if (id!=null) {
				addfoot(id);
			}
			if (yhq_url == null || yhq_url.equals("")) {
				if (highcommission_url != null && !highcommission_url.equals("")) {
					showUrl();
				} else {				
					// Both branches call openBaichuan, so url does not change this path.
					if(url != null){
						openBaichuan();

					}else {
						
						openBaichuan();
					}
				}

			} else {
				// With a coupon link and a preference other than "0" or "1", nothing is opened.
				if(SPUtils.getPrefString(activity, "appopentaobao_onoff", "").equals("0")) {
					showUrl();
				}else if(SPUtils.getPrefString(activity, "appopentaobao_onoff", "").equals("1")) {
					showUrl();
				}
			}
		}
	}

	/**
	 * Two things happen for the same fnuoId. A hidden WebView loads the redirect page with
	 * JavaScript and DOM storage on, and the Alibc SDK opens the item's detail page with the
	 * affiliate ids from Pid.
	 */
	public void openBaichuan(){
        // The WebView is not attached to any layout here; it exists only to perform the load.
        WebView webview = new WebView(activity);
        webview.setVisibility(View.GONE);
        webview.loadUrl("http://www.shop-app.example/?act=gototaobao&ctrl=js&fnuo_id="+fnuoId);
        WebSettings webSettings = webview.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //设置支持DOM存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // MyWebClient keeps http and https loads inside this WebView and hands tel: links to an
        // ACTION_VIEW intent.
        webview.setWebViewClient(new MyWebClient());

        // Passed to the SDK empty.
        Map<String, String> exParams = new HashMap();

        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams();
//设置pid
        alibcTaokeParams.pid =Pid.pid;
        /***设置subPid*/
        alibcTaokeParams.subPid =Pid.pid;
        // The same Pid.pid value is used as both pid and subPid; the adzone id and the app key
        // also come from Pid.
        alibcTaokeParams.adzoneid = Pid.adzoneid;

        alibcTaokeParams.extraParams = new HashMap<>();
        alibcTaokeParams.extraParams.put("taokeAppkey",Pid.taokeappkey);
        // Trade results go to DemoTradeCallback, which reports orders to the server.
        AlibcTrade.show(activity, new AlibcDetailPage(fnuoId), alibcShowParams, alibcTaokeParams, exParams, new DemoTradeCallback());
	}


	/**
	 * WebViewClient for openBaichuan's hidden WebView.
	 */
	class MyWebClient extends WebViewClient {

	      /**
	       * Returning true stops the WebView from loading the link. tel: links start an
	       * ACTION_VIEW intent, any other non-http scheme is dropped, and http or https return
	       * false so the WebView loads them itself.
	       */
	      @Override
	      public boolean shouldOverrideUrlLoading(final WebView view, String url) {
	          boolean handlered = true;
	          if (url.startsWith("tel:")) {
	              activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	          } else if (url.startsWith("http:") || url.startsWith("https:")) {
	              handlered = false;
	          }
	          return handlered;
	      }
	      
	      /**
	       * onPageStarted and onPageFinished only call through to the base class.
	       */
	      @Override  
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
	          super.onPageStarted(view, url, favicon);  
	        }  

		/**
		 * This overload is called only on API 23 and later. It replaces the error page with an
		 * empty HTML document.
		 */
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			view.loadData("","text/html","UTF-8");
		}

		@Override  
	        public void onPageFinished(WebView view, String url) {  
	          super.onPageFinished(view, url);  
	        }

		  /**
		   * Cancelling makes the WebView refuse any page with a certificate error instead of
		   * loading it.
		   */
		  @Override
		  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			  handler.cancel();
		  }
	  }

	  /**
	   * Shared by openBaichuan and showCart. Payment success and failure both send the same two
	   * order reports; the cart result type does nothing.
	   */
	  class DemoTradeCallback implements AlibcTradeCallback {//判断支付是否成功
		  public void onTradeSuccess(AlibcTradeResult tradeResult) {
			  //交易成功
			  if(tradeResult.resultType.equals(AlibcResultType.TYPECART)) {
				  //加入购物车成功的回调
			  }else if(tradeResult.resultType.equals(AlibcResultType.TYPEPAY)) {
				  //支付成功的回调
				  L.i(tradeResult.payResult.paySuccessOrders+""+tradeResult.payResult.payFailedOrders);
				  // sendOrder reads the openId of the current Alibc login session, so it runs
				  // against whatever session exists when this callback fires.
				  paySuccessOrders = String.valueOf(tradeResult.payResult.paySuccessOrders);
				  // Both reports use the flag "buy", which onAccessComplete has no branch for, so
				  // their responses are not acted on.
				  sendOrder();
				  SendOrderOne();
			  }
		  }
		  //交易失败
		  public void onFailure(int code, String msg) {
			  L.i("电商SDK出错,错误码="+code +" / 错误消息="+msg);
			  // The reports are still sent on failure, with an empty order id.
			  paySuccessOrders =  "";
			  sendOrder();
			  SendOrderOne();
		  
		  }
	  }

	/**
	 * Opens the cart with no affiliate params or extras. Results reach the same trade callback as
	 * openBaichuan.
	 */
	public void showCart(){
		AlibcBasePage page = new AlibcMyCartsPage();
		AlibcTrade.show(activity, page, alibcShowParams, null, null, new DemoTradeCallback());
	}
	
	/**
	 * Picks the link for ActivityJump.toAliBaichuan. Preference "0" opens highcommission_url when
	 * set, else url. Preference "1" opens the redirect link for fnuoId. Any other value opens
	 * nothing. Example: highcommission_url "", preference "1", fnuoId "42" → the redirect link
	 * ending in fnuo_id=42.
	 */
	public void showUrl() {
		if (highcommission_url != null && !highcommission_url.equals("")) {
			if(SPUtils.getPrefString(activity, "appopentaobao_onoff", "").equals("0")) {
				ActivityJump.toAliBaichuan(activity, highcommission_url);
			}else if(SPUtils.getPrefString(activity, "appopentaobao_onoff", "").equals("1")) {
				ActivityJump.toAliBaichuan(activity, "http://www.shop-app.example/?act=gototaobao&ctrl=js&fnuo_id="+fnuoId);
			}
		} else {
			if(SPUtils.getPrefString(activity, "appopentaobao_onoff", "").equals("0")) {
				ActivityJump.toAliBaichuan(activity, url);
			}else if(SPUtils.getPrefString(activity, "appopentaobao_onoff", "").equals("1")) {
				ActivityJump.toAliBaichuan(activity, "http://www.shop-app.example/?act=gototaobao&ctrl=js&fnuo_id="+fnuoId);
			}
		}
	}

	/**
	 * Posts the token and item id with flag "addfoot". The reply only passes through
	 * NetResult.isSuccess.
	 */
	public void addfoot(String goodsid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(activity));
		map.put("goodsid", goodsid);
		mq.request().setParams3(map).setFlag("addfoot").byPost(Urls.add_foot, this);
	}

	/**
	 * Reuses the pop_clear layout as a login prompt. ok goes to the login screen, cancel continues
	 * to the item without logging in, and close only dismisses.
	 */
	private void showPop(){
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_clear, null);
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		pop_title =view.findViewById(R.id.pop_title);
		ok = view.findViewById(R.id.ok);
		close = view.findViewById(R.id.close);
		cancel = view.findViewById(R.id.cancel);
		ok.setText("马上登录");
		cancel.setText("不登录前往");
		pop_title.setText("登录后才能获得返利，是否立即登录？");
		// Same routing as showDetail's logged-in branch, minus the addfoot call.
		cancel.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				if (yhq_url == null || yhq_url.equals("")) {
					if (highcommission_url != null && !highcommission_url.equals("")) {
						showUrl();
					} else {				
						if(url != null){
							openBaichuan();
							L.i("url==");
						}else {
							openBaichuan();
						}
					}

				} else {
					if(SPUtils.getPrefString(activity, "appopentaobao_onoff", "").equals("0")) {
						showUrl();
					}else if(SPUtils.getPrefString(activity, "appopentaobao_onoff", "").equals("1")) {
						showUrl();
					}
				}
			}
		});
		ok.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				// Login happens in another Activity; nothing here reopens the item after it
				// returns.
				activity.startActivity(new Intent(activity, LoginUpgradeActivity.class));
			}
		});
		close.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		
		// Dims the Activity window to alpha 0.7 while the prompt is up. The dismiss listener below
		// sets it back to 1.
		popWindow.setFocusable(true);
		// 获取屏幕，窗口管理器
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			// 设置透明度为0.7
			lp.alpha = 0.7f;
			// alpha was just set to 0.7, so this takes the else branch and adds FLAG_DIM_BEHIND.
			if (lp.alpha == 1) {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			} else {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			// 最后别忘了将window属性设置到当前的activity中，这样才能真正使背景半透明起来。
			activity.getWindow().setAttributes(lp);
		// Returning false consumes no touches, leaving PopupWindow's default handling in place.
		popWindow.setTouchInterceptor(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		/**
		 * OnDismissListener:当弹出框消失时
		 */
		popWindow.setOnDismissListener(new OnDismissListener() {

			/**
			 * 设置背景颜色变化
			 */
			@Override
			public void onDismiss() {
				// 获取当前activity的window属性
				WindowManager.LayoutParams lp = activity.getWindow()
						.getAttributes();
				// 设置透明度为1,完全显示
				lp.alpha = 1f;
				// 将属性重新设置给当前activity
				activity.getWindow().setAttributes(lp);
			}
		});

		// 设置背景
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// 显示位置
		popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like), Gravity.CENTER, 0, 0);
	}

	/**
	 * Sends the token, with the openId of the current Alibc login session as oid.
	 */
	private void sendOrder(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getNewToken());
		map.put("oid", AlibcLogin.getInstance().getSession().openId);
		mq.request().setFlag("buy").setParams3(map).byPost("https://www.shop-app.example/?mod=appapi&act=tborder&ctrl=recordA",this);
	}
	/**
	 * Sends the paid order ids kept by the trade callback. It is called right after sendOrder, and
	 * both use flag "buy".
	 */
	public void SendOrderOne(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getNewToken());
		map.put("oid", paySuccessOrders);
		mq.request().setFlag("buy").setParams3(map).byPost("https://www.shop-app.example/?mod=appapi&act=jsorder&ctrl=html",this);
	}
//	登录淘宝
	public void login(){
		// Opens the Alibc login UI. On success the session's openId, nickname and avatar link go
		// to getTaobaoLogin; a failure is ignored.
		final AlibcLogin alibcLogin = AlibcLogin.getInstance();
		alibcLogin.showLogin(new AlibcLoginCallback() {

			@Override
			public void onSuccess(int loginResult) {
				getTaobaoLogin(alibcLogin.getSession().openId,alibcLogin.getSession().nick,alibcLogin.getSession().avatarUrl);
			}

			@Override
			public void onFailure(int code, String msg) {
				//登录失败
			}
		});
	}

	/**
	 * Posts the three session values with type "2" to the third-party login endpoint. The reply is
	 * handled under flag "taobao".
	 */
	private void getTaobaoLogin(String taobaoid,String nickname,String taobao_avatar_hd){
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "2");
		map.put("taobaoid", taobaoid);
		map.put("user_nick_name_taobao", nickname);
		map.put("taobao_avatar_hd", taobao_avatar_hd);
		mq.request().setParams3(map).setFlag("taobao").byPost(Urls.three_login, this);
	}

	/**
	 * Requests the composite share image for an item and sends getGoodsType only when it is
	 * non-empty. The reply fills share_img_hc.
	 */
	public void getHeChengImage(String fnuo_id,String getGoodsType){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("fnuo_id", fnuo_id);
		if(!TextUtils.isEmpty(getGoodsType)){
			map.put("getGoodsType", getGoodsType);
		}
		map.put("token", Token.getNewToken());
		mq.request().setParams3(map).setFlag("hecheng").byPost("https://www.shop-app.example/?mod=appapi&act=appHhr&ctrl=ercode",this);
	}

//	获取当前商品的标题，文案，图片以及链接
	public void getShareContent(String fnuo_id,String type,Activity activity,String getGoodsType){
		// The type is stored even when the permission check below fails.
		mShareType=type;
		// Without WRITE_EXTERNAL_STORAGE it shows a toast, asks with request code 10001 and sends
		// nothing, so the caller must call again after the grant. The check uses the activity
		// argument, while the request and the popup use the field.
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(activity,"没有权限将无法分享图片",Toast.LENGTH_LONG).show();
			ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},10001);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("fnuo_id", fnuo_id);
			map.put("type",type);
			if(!TextUtils.isEmpty(getGoodsType)){
				map.put("getGoodsType", getGoodsType);
			}
			map.put("token", Token.getNewToken());
			// On success, the "sharecontent" branch fills the share fields and opens the share
			// sheet.
			mq.request().setParams3(map).setFlag("sharecontent").byPost("https://www.shop-app.example/?mod=appapi&act=fenxiang",this);
		}
	}

//	获取当前商品的标题，文案，图片以及链接
	public void getPinDuoDuoShareMessage(String fnuo_id,String type){
		// Same permission gate as getShareContent, but checked on the field activity.
		mShareType=type;
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(activity,"没有权限将无法分享图片",Toast.LENGTH_LONG).show();
			ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},10001);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("fnuo_id", fnuo_id);
			map.put("token", Token.getNewToken());
			String shareUrl=null;
			// Type "1" picks one share endpoint, and any other type, including "2", picks the
			// other. Only fnuo_id and token are sent; the type itself is not.
			if(type.equals("1")){
				shareUrl="https://www.shop-app.example/?mod=appapi&act=appJdGoodsDetail&ctrl=share";
			}else{
				shareUrl="https://www.shop-app.example/?mod=appapi&act=appPddGoodsDetail&ctrl=share";
			}
			// The reply is handled under flag "pinduoduoshare".
			mq.request().setParams3(map).setFlag("pinduoduoshare").showDialog(true).byPost(shareUrl,this);
		}
	}
	/**
	 * Each if tests the flag on its own. "addfoot" matches two blocks, and both only call
	 * NetResult.isSuccess. Any exception, such as a missing JSON field, is caught below, so the
	 * steps after it in that block are skipped.
	 */
	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		try {
			if (flag.equals("addfoot")) {
				if(NetResult.isSuccess(activity, success, object, error)){
					
				}
			}
			
			// When msg is "ok", the token from data goes to LoginPhoneUpgradeActivity and is not
			// stored here. Any other msg stores it, requests user info and switches the unlogin
			// and logined views.
			if (flag.equals("taobao")) {
				if(NetResult.isSuccess(activity, success, object, error)){
					JSONObject json = JSONObject.parseObject(object);
					JSONObject j = json.getJSONObject("data");
					if (json.getString("msg").equals("ok")) {
						Intent intent = new Intent(activity, LoginPhoneUpgradeActivity.class);
						intent.putExtra("token",j.getString("token"));
						activity.startActivity(intent);
					}else{
						SPUtils.setPrefString(activity, "token", j.getString("token"));
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("token", SPUtils.getPrefString(activity, "token", ""));
						// No branch here handles flag "get".
						mq.request().setParams3(map).setFlag("get").byPost(Urls.info, this);
						mq.id(R.id.unlogin).visibility(View.GONE);
						mq.id(R.id.logined).visibility(View.VISIBLE);
					}
				}
			}
			
			// Stores the image link for type "0" shares under preference "2".
			if (flag.equals("hecheng")) {
				if (NetResult.isSuccess(activity, success, object, error)) {
					JSONObject json = JSONObject.parseObject(object);
					JSONObject jo_data = json.getJSONObject("data");
					share_img_hc=jo_data.getString("img");
				}
			}
			// Fields are filled only when success is "1". share_img is read from the goods_img key
			// here, and goods_img keeps its earlier value.
			if (flag.equals("sharecontent")) {
				if(NetResult.isSuccess(activity, success, object, error)){
					JSONObject json = JSONObject.parseObject(object);
					if(json.getString("success").equals("1")) {
						JSONObject data=json.getJSONObject("data");
						share_content_str1 =data.getString("str1");
						share_content_str2 =data.getString("str2");
						share_word =data.getString("title1");
						share_word_two =data.getString("title2");
						share_img=data.getString("goods_img");
						share_url=data.getString("url");
						showPopInvite2();
					}
				}
			}



			// Fields are filled whenever NetResult accepts the reply. share_img and goods_img come
			// from separate keys, which gives onClick two image choices for types "1" and "2".
			if (flag.equals("pinduoduoshare")){
				if(NetResult.isSuccess(activity, success, object, error)){
					Logger.wtf(object);
					JSONObject json = JSONObject.parseObject(object);
					JSONObject data=json.getJSONObject("data");
					share_content_str1 =data.getString("str1");
					share_content_str2 =data.getString("str2");
					share_word =data.getString("title1");
					share_word_two =data.getString("title2");
					share_img=data.getString("share_img");
					goods_img=data.getString("goods_img");
					share_url=data.getString("url");
					showPopInvite2();
				}
			}


			if (flag.equals("addfoot")) {
				if(NetResult.isSuccess(activity, success, object, error)){
					
				}
			}
		} catch (Exception e) {
			// Failures are only printed. No popup opens, and the fields keep whatever was set
			// before the exception.
			e.printStackTrace();
		}
		
	}

	/**
	 * Builds the bottom share sheet from the fetched strings and stores it in popWindow, replacing
	 * the login prompt if one was there. The window stays dimmed until the sheet is dismissed.
	 */
	private void showPopInvite2() {
		mShareAPI = UMShareAPI.get(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_good_details_invite, null);
		wechat_circle =  view.findViewById(R.id.wechat_circle);
		wechat_friend =  view.findViewById(R.id.wechat_friend);
		qzone_ly = view.findViewById(R.id.qzone);
		btn_cancel = view.findViewById(R.id.btn_cancel);
		LinearLayout ll_copy=view.findViewById(R.id.ll_copy);
		final TextView pop_shear_describe=view.findViewById(R.id.pop_shear_describe);
		final TextView pop_shear_content=view.findViewById(R.id.pop_shear_content);
		pop_shear_describe.setText(share_content_str1);
		pop_shear_content.setText(share_content_str2);
		ll_copy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the content line right away, apart from the copy popup's confirm path.
				ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(pop_shear_content.getText().toString());
				Toast.makeText(activity,"复制成功!",Toast.LENGTH_SHORT).show();
			}
		});
		// These three rows and the copy popup's buttons all arrive in onClick, which tells them
		// apart by view id.
		wechat_circle.setOnClickListener(this);
		wechat_friend.setOnClickListener(this);
		qzone_ly.setOnClickListener(this);
		// Focusable, so the sheet takes key and touch focus while shown.
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popWindow.setFocusable(true);
		// 获取屏幕，窗口管理器
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// 设置透明度为0.7
		lp.alpha = 0.7f;
		// 最后别忘了将window属性设置到当前的activity中，这样才能真正使背景半透明起来。
		activity.getWindow().setAttributes(lp);
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		popWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		/**
		 * OnDismissListener:当弹出框消失时
		 */
		popWindow.setOnDismissListener(new OnDismissListener() {

			/**
			 * 设置背景颜色变化
			 */
			@Override
			public void onDismiss() {
				// 获取当前activity的window属性
				WindowManager.LayoutParams lp = activity.getWindow()
						.getAttributes();
				// 设置透明度为1,完全显示
				lp.alpha = 1f;
				// 将属性重新设置给当前activity
				activity.getWindow().setAttributes(lp);
			}
		});

		// 设置背景
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// Uses the bottom-slide animation, matching the BOTTOM gravity used when it is shown.
		popWindow.setAnimationStyle(R.style.take_comment_bottom_anim);
		// 显示位置
		popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like),
				Gravity.BOTTOM, 0, 0);
	}
	/**
	 * First picks the share image for the current type and preference. Type "0": preference "0"
	 * uses share_img and "2" uses share_img_hc. Types "1" and "2": "0" uses goods_img and "2" uses
	 * share_img. Example: type "1", app_jdgoods_fenxiang_type "2", tap wechat_friend → image =
	 * share_img, intent_type "WEIXIN", copy popup opens; on confirm it shares to WEIXIN with a
	 * title and no text.
	 */
	@Override
	public void onClick(View v) {
		if(mShareType.equals("0")){
			if(SPUtils.getPrefString(activity, "app_goods_fenxiang_type", "").equals("0")){
				if(share_img!=null){
					image = new UMImage(activity, share_img);
				}
			}else if(SPUtils.getPrefString(activity, "app_goods_fenxiang_type", "").equals("2")){
				if(share_img_hc!=null) {
					image = new UMImage(activity, share_img_hc);
				}
			}
		}else if(mShareType.equals("1")){
			if(SPUtils.getPrefString(activity, "app_jdgoods_fenxiang_type", "").equals("0")){
				if(goods_img!=null){
					image = new UMImage(activity, goods_img);
				}
			}else if(SPUtils.getPrefString(activity, "app_jdgoods_fenxiang_type", "").equals("2")){
				if(share_img!=null) {
					image = new UMImage(activity, share_img);
				}
			}
		}else if(mShareType.equals("2")){
			if(SPUtils.getPrefString(activity, "app_pddgoods_fenxiang_type", "").equals("0")){
				if(goods_img!=null){
					image = new UMImage(activity, goods_img);
				}
			}else if(SPUtils.getPrefString(activity, "app_pddgoods_fenxiang_type", "").equals("2")){
				if(share_img!=null) {
					image = new UMImage(activity, share_img);
				}
			}
		}
		// Platform rows close the sheet, remember the platform and open the copy popup; the share
		// itself waits for ok_kouling.
		switch (v.getId()) {
		case R.id.wechat_circle://微信朋友圈
			// Dismissing first matters: the sheet's dismiss listener resets alpha to 1 before
			// showPopCopyKouLing dims the window again. The reverse order would leave the window
			// undimmed.
			popWindow.dismiss();
			intent_type="WEIXIN_CIRCLE";
			showPopCopyKouLing();
			break;
		case R.id.wechat_friend://微信好友
			popWindow.dismiss();
			intent_type="WEIXIN";
			showPopCopyKouLing();
			break;
		case R.id.qzone:
			popWindow.dismiss();
			intent_type="QQ";
			showPopCopyKouLing();
			break;

		// Cancel closes the popup without copying or sharing.
		case R.id.cancel_kouling:
			popupWindow_kouling.dismiss();
			break;
		// The text goes to the clipboard before sharing. Preference "0" adds share_word_two as
		// text, "2" sends image, link and title only, and any other value shares nothing.
		case R.id.ok_kouling:
				popupWindow_kouling.dismiss();
				ClipboardManager  cm = (ClipboardManager )activity.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(tv_kouling.getText().toString());
				if(mShareType.equals("0")) {
					Logger.wtf("invoke");
					if (intent_type.equals("WEIXIN_CIRCLE")) {
						if (SPUtils.getPrefString(activity, "app_goods_fenxiang_type", "").equals("0")) {
							new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
									.setCallback(umShareListener).
									withMedia(image).withTargetUrl(share_url).withTitle(share_word).withText(share_word_two).share();
						} else if (SPUtils.getPrefString(activity, "app_goods_fenxiang_type", "").equals("2")) {
							new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
									.setCallback(umShareListener).
									withMedia(image).withTargetUrl(share_url).withTitle(share_word).share();
						}
					} else if (intent_type.equals("WEIXIN")) {
						if (SPUtils.getPrefString(activity, "app_goods_fenxiang_type", "").equals("0")) {
							new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
									.setCallback(umShareListener)
									.withMedia(image).withTargetUrl(share_url).withTitle(share_word).withText(share_word_two).share();
						} else if (SPUtils.getPrefString(activity, "app_goods_fenxiang_type", "").equals("2")) {
							new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
									.setCallback(umShareListener)
									.withMedia(image).withTargetUrl(share_url).withTitle(share_word).share();
						}
					} else if (intent_type.equals("QQ")) {
						if (SPUtils.getPrefString(activity, "app_goods_fenxiang_type", "").equals("0")) {
							new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
									.setCallback(umShareListener).
									withMedia(image).withTargetUrl(share_url).withTitle(share_word).withText(share_word_two).share();
						} else if (SPUtils.getPrefString(activity, "app_goods_fenxiang_type", "").equals("2")) {
							new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
									.setCallback(umShareListener).
									withMedia(image).withTargetUrl(share_url).withTitle(share_word).share();
						}
					}
				}

				if(mShareType.equals("1")) {
					Logger.wtf("invoke");
					Logger.wtf(intent_type);
					Logger.wtf(SPUtils.getPrefString(activity, "app_jdgoods_fenxiang_type", ""));
					if (intent_type.equals("WEIXIN_CIRCLE")) {
						if (SPUtils.getPrefString(activity, "app_jdgoods_fenxiang_type", "").equals("0")) {
							new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
									.setCallback(umShareListener).
									withMedia(image).withTargetUrl(share_url).withTitle(share_word).withText(share_word_two).share();
						} else if (SPUtils.getPrefString(activity, "app_jdgoods_fenxiang_type", "").equals("2")) {
							new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
									.setCallback(umShareListener).
									withMedia(image).withTargetUrl(share_url).withTitle(share_word).share();
						}
					} else if (intent_type.equals("WEIXIN")) {
						if (SPUtils.getPrefString(activity, "app_jdgoods_fenxiang_type", "").equals("0")) {
							new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
									.setCallback(umShareListener)
									.withMedia(image).withTargetUrl(share_url).withTitle(share_word).withText(share_word_two).share();
						} else if (SPUtils.getPrefString(activity, "app_jdgoods_fenxiang_type", "").equals("2")) {
							new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
									.setCallback(umShareListener)
									.withMedia(image).withTargetUrl(share_url).withTitle(share_word).share();
						}
					} else if (intent_type.equals("QQ")) {
						if (SPUtils.getPrefString(activity, "app_jdgoods_fenxiang_type", "").equals("0")) {
							new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
									.setCallback(umShareListener).
									withMedia(image).withTargetUrl(share_url).withTitle(share_word).withText(share_word_two).share();
						} else if (SPUtils.getPrefString(activity, "app_jdgoods_fenxiang_type", "").equals("2")) {
							new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
									.setCallback(umShareListener).
									withMedia(image).withTargetUrl(share_url).withTitle(share_word).share();
						}
					}
				}

				if(mShareType.equals("2")) {
					Logger.wtf("invoke");
					if (intent_type.equals("WEIXIN_CIRCLE")) {
						if (SPUtils.getPrefString(activity, "app_pddgoods_fenxiang_type", "").equals("0")) {
							new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
									.setCallback(umShareListener).
									withMedia(image).withTargetUrl(share_url).withTitle(share_word).withText(share_word_two).share();
							// These breaks leave the switch, the same as the break after the type
							// blocks.
							break;
						} else if (SPUtils.getPrefString(activity, "app_pddgoods_fenxiang_type", "").equals("2")) {
							new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
									.setCallback(umShareListener).
									withMedia(image).withTargetUrl(share_url).withTitle(share_word).share();
							break;
						}
					} else if (intent_type.equals("WEIXIN")) {
						if (SPUtils.getPrefString(activity, "app_pddgoods_fenxiang_type", "").equals("0")) {
							new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
									.setCallback(umShareListener)
									.withMedia(image).withTargetUrl(share_url).withTitle(share_word).withText(share_word_two).share();
							break;
						} else if (SPUtils.getPrefString(activity, "app_pddgoods_fenxiang_type", "").equals("2")) {
							new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
									.setCallback(umShareListener)
									.withMedia(image).withTargetUrl(share_url).withTitle(share_word).share();
							break;
						}
					} else if (intent_type.equals("QQ")) {
						if (SPUtils.getPrefString(activity, "app_pddgoods_fenxiang_type", "").equals("0")) {
							new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
									.setCallback(umShareListener).
									withMedia(image).withTargetUrl(share_url).withTitle(share_word).withText(share_word_two).share();
							break;
						} else if (SPUtils.getPrefString(activity, "app_pddgoods_fenxiang_type", "").equals("2")) {
							new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
									.setCallback(umShareListener).
									withMedia(image).withTargetUrl(share_url).withTitle(share_word).share();
							break;
						}
					}
					break;
				}
			break;
		default:
			break;
		}
	}

	//分享监听器
	private UMShareListener umShareListener = new  UMShareListener() {
		// The share listener only logs success, failure and cancel; nothing is retried or shown to
		// the user.
		@Override
		public void onResult(SHARE_MEDIA platform) {
			L.v("platform"+platform);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			L.i(platform+" 分享失败啦");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			L.i(platform+" 分享取消了");
		}
	};


	/**
	 * Shows the copy popup with the content line and routes confirm and cancel to onClick. The
	 * window is dimmed to 0.7 and restored to 1 on dismiss, like the other popups.
	 */
	private void showPopCopyKouLing(){
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_copy_kouling, null);
		tv_kouling =view.findViewById(R.id.tv_kouling);
		cancel_kouling = view.findViewById(R.id.cancel_kouling);
		ok_kouling = view.findViewById(R.id.ok_kouling);
		// Same text as the share sheet's content line; it is what confirm copies.
		tv_kouling.setText(share_content_str2);
		cancel_kouling.setOnClickListener(this);
		ok_kouling.setOnClickListener(this);
		popupWindow_kouling = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow_kouling.setFocusable(true);
		// 获取屏幕，窗口管理器
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// 设置透明度为0.7
		lp.alpha = 0.7f;
		// 最后别忘了将window属性设置到当前的activity中，这样才能真正使背景半透明起来。
		activity.getWindow().setAttributes(lp);
		// Returning false consumes no touches, leaving PopupWindow's default handling in place.
		popupWindow_kouling.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		/**
		 * OnDismissListener:当弹出框消失时
		 */
		popupWindow_kouling.setOnDismissListener(new OnDismissListener() {

			/**
			 * 设置背景颜色变化
			 */
			@Override
			public void onDismiss() {
				// 获取当前activity的window属性
				WindowManager.LayoutParams lp = activity.getWindow()
						.getAttributes();
				// 设置透明度为1,完全显示
				lp.alpha = 1f;
				// 将属性重新设置给当前activity
				activity.getWindow().setAttributes(lp);
			}
		});

		// 设置背景
		popupWindow_kouling.setBackgroundDrawable(new BitmapDrawable());
		// 显示位置
		popupWindow_kouling.showAtLocation((View) activity.findViewById(R.id.pop_like), Gravity.CENTER, 0, 0);
	}

}
