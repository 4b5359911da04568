/*
 * Binds a list of HomeHigh goods to list rows and handles each row's taps: opening the goods,
 * sharing them and liking them. getView fills a cached ViewHolder, then attaches listeners that
 * look up the row's item by position. Like and unlike taps update isCheckMap and the item, then
 * post requests through MQuery; every reply returns to onAccessComplete, told apart by a flag
 * string. Sharing goods of type 0 loads a page in the row's WebView, and that page's script calls
 * back through androidJs; other goods go to ShareGoodsUtils. A logged-out like tap opens a popup
 * that can start the trade SDK login, and the login result is then exchanged with the server for a
 * token.
 */
package com.talvonex.bc.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.talvonex.bc.R;
import com.talvonex.bc.RequestUtils;
import com.talvonex.bc.enty.HomeHigh;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.ui.LoginPhoneUpgradeActivity;
import com.talvonex.bc.utils.ActivityJump;
import com.talvonex.bc.utils.L;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.ShareGoodsUtils;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.utils.StringTextUtil;
import com.talvonex.bc.utils.T;
import com.talvonex.bc.utils.Token;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeHighAdapter extends BaseAdapter implements NetAccess.NetAccessListener {
	
	List<HomeHigh> list;
	private ShareGoodsUtils sahreGoodsUtils;
	/**
	 * Set by the latest share click and read later by androidJs when the share page reports
	 * success.
	 */
	private String fnuo_id;
	private String getGoodsType;
	/**
	 * "0", "1" or "2", chosen from the item's pdd and jd flags on each share click.
	 */
	private String type;
	private String jd;
	private String pdd;
	ViewHolder holder;
	/** The like box tapped last; the "like" reply changes its image. */
	private View likedBox;
	/**
	 * Liked state per adapter position, not per item id; the checkbox of each bound row is set
	 * from it.
	 */
	private Map<Integer, Boolean> isCheckMap = new HashMap<>();
	Activity activity;
	/**
	 * Rebuilt on every getView, so like, unlike and login requests go through the instance built
	 * last.
	 */
	MQuery mq;
	/**
	 * Shown while the share page loads; androidJs closes it on share success, and the user can
	 * cancel it.
	 */
	private Dialog mProgressDialog;
	private PopupWindow popWindow;
	
	public HomeHighAdapter(List<HomeHigh> list, Activity activity) {
		this.list = list;
		this.activity = activity;
		// Seeds an entry for each position present now; positions added to the list later get
		// entries only when bound with a token or tapped.
		configCheckMap(false);
    }
 
    public void configCheckMap(boolean bool){
        // For a list of 3 items this writes keys 0, 1 and 2; an empty list leaves the map
        // unchanged.
        for (int i = 0; i<list.size();i++){
            isCheckMap.put(i, bool);
        }
    }
    
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This field is overwritten on every bind, so at any later moment it refers to the row
		// bound last. The share click uses its own row's WebView instead.
		holder = new ViewHolder();
		// Created before the recycle check, so it is renewed even when a view is reused.
		mq = new MQuery(activity);
		// Views are looked up only on inflation; recycled views bring their holder back through
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_home_high, parent, false);
			holder.ly = (RelativeLayout) convertView.findViewById(R.id.ly);
			holder.goods_img = (ImageView) convertView.findViewById(R.id.goods_img);
			holder.tmall = (TextView) convertView.findViewById(R.id.tmall);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.fan_price_one = (TextView) convertView.findViewById(R.id.return_price);
			holder.is_like = (CheckBox) convertView.findViewById(R.id.is_like);
			holder.sales_acount = (TextView) convertView.findViewById(R.id.count);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
			holder.rob = (TextView) convertView.findViewById(R.id.tv_rob);
			holder.home_soldout=(ImageView)convertView.findViewById(R.id.home_soldout);
			holder.lq_fan_price = (TextView) convertView.findViewById(R.id.lq_fan_price);
			holder.ll_fan_one = (LinearLayout) convertView.findViewById(R.id.ll_fan_one);
			holder.ll_lq = (LinearLayout) convertView.findViewById(R.id.ll_lq);
			holder.rmb = (TextView) convertView.findViewById(R.id.rmb);
			holder.tv_qh_str = (TextView) convertView.findViewById(R.id.tv_qh_str);
			holder.goods_cost_price=(TextView)convertView.findViewById(R.id.goods_cost_price);
			// Set only at inflation; the strike-through flag stays on the paint when the view is
			// recycled.
			holder.goods_cost_price.getPaint().setFlags(holder.goods_cost_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.mTvShareEarn=(TextView)convertView.findViewById(R.id.tv_share_earn);
			holder.webView= (WebView) convertView.findViewById(R.id.webView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Glide.with(activity)
				.load(list.get(position).getGoods_img())
				.dontAnimate()
				.into(holder.goods_img);
		
		holder.price.setText(StringTextUtil.formatTextNumString(list.get(position).getGoods_price()));//正常价
		holder.fan_price_one.setText(list.get(position).getReturnfb() + "元");//反金币
		holder.lq_fan_price.setText("领券" + "|" + list.get(position).getYhq_price() + "元");//券后高返
		
		holder.sales_acount.setText("已售" + list.get(position).getGoods_sales() + "件");//已售件数
		holder.goods_cost_price.setText("原价" + list.get(position).getGoods_cost_price());
		holder.mTvShareEarn.setText(list.get(position).getFxz());
		final ViewHolder row = holder;
		holder.mTvShareEarn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty token means logged out, so the user is sent to log in instead of
				// sharing.
				if(Token.getNewToken().equals("")){
					ActivityJump.toLogin(activity);
				}else{
					// Sharing needs the "all_fx_onoff" preference to equal "1"; any other value,
					// including a missing one, leads to the VIP upgrade screen.
					if(SPUtils.getPrefString(activity,"all_fx_onoff","").equals("1")){//分享能否分享赚权限
						fnuo_id=list.get(position).getFnuo_id();
						getGoodsType=list.get(position).getGetGoodsType();
						// pdd is checked first: pdd "1" gives "2" even when jd is also "1"; jd "1"
						// alone gives "1"; otherwise "0".
						type = list.get(position).getPdd().equals("1")?"2":list.get(position).getJd().equals("1")?"1":"0";
						if(type.equals("0")){
							row.webView.getSettings().setJavaScriptEnabled(true);
							row.webView.getSettings().setDomStorageEnabled(true);
							row.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
							// The page reaches androidJs.OnClickMethod through the name
							// "AndroidWebView".
							row.webView.addJavascriptInterface(new androidJs(), "AndroidWebView");
							row.webView.loadUrl("https://www.shop.example/?mod=appapi&act=goods_fenxiang&ctrl=tdj&fnuo_id=" + fnuo_id + "&token=" + Token.getNewToken());
							// The client only logs each started URL, with the token masked by
							// hideToken.
							row.webView.setWebViewClient(new WebViewClient() {
								@Override
								public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
									Logger.wtf(hideToken(url));
									super.onPageStarted(webView, url, bitmap);
								}
							});
                            // The dialog stays up until androidJs dismisses it or the user cancels
                            // it.
                            mProgressDialog = new Dialog(activity, R.style.LoadingProgressBar);
                            mProgressDialog.setContentView(R.layout.loading);
                            mProgressDialog.setCancelable(true);
                            mProgressDialog.show();
							L.v("hideloadurl=", hideToken(row.webView.getUrl()));
							// The trade SDK shows the same share page in the row's WebView with
							// the H5 open type; its callback only logs cart and pay results or the
							// error.
							AlibcTrade.show(activity, row.webView, null, null, new AlibcPage("https://www.shop.example/?mod=appapi&act=goods_fenxiang&ctrl=tdj&fnuo_id=" + fnuo_id + "&token=" + Token.getNewToken()), new AlibcShowParams(OpenType.H5, false), null, null, new AlibcTradeCallback() {
								@Override
								public void onTradeSuccess(AlibcTradeResult tradeResult) {
									if (tradeResult.resultType.equals(AlibcResultType.TYPECART)) {
									}else if(tradeResult.resultType.equals(AlibcResultType.TYPEPAY)) {
										L.i(""+ tradeResult.payResult.paySuccessOrders + tradeResult.payResult.payFailedOrders);
									}
								}
								@Override
								public void onFailure(int errCode, String errMsg) {
									L.i("电商SDK出错,错误码="+errCode+" / 错误消息="+errMsg);
								}
							});
						}else{
							// Created once and reused by later share clicks and by androidJs.
							if(sahreGoodsUtils==null){
								sahreGoodsUtils=new ShareGoodsUtils(activity);
							}
							// The item's fnuo_id and the type "1" or "2" decide what
							// ShareGoodsUtils fetches.
							sahreGoodsUtils.getPinDuoDuoImage(list.get(position).getFnuo_id(), type);
						}
					}else{
						ActivityJump.toUpdateVip(activity);
						T.showMessage(activity, "请升级更高等级享受分享赚");
					}
				}
			}
		});
		// Integer.valueOf throws on a non-numeric jindu. It runs last in this block, so only the
		// progress bar is skipped for such a row.
		try {
			// With yhq "1" the coupon row shows and the price is labelled as after coupon;
			// otherwise the coupon row is hidden.
			if (list.get(position).getYhq().equals("1")) {
				holder.tv_qh_str.setText("券后价");
				holder.rmb.setText("￥");
				holder.ll_lq.setVisibility(View.VISIBLE);
			} else {
				holder.tv_qh_str.setText("");
				holder.rmb.setText("￥");
				holder.ll_lq.setVisibility(View.GONE);
			}
			
			// Shop ids: 1 Taobao, 2 Tmall, 3 JD, 5 Pinduoduo. Any other id hides the label and
			// shows the title alone.
			if (list.get(position).getShop_id().equals("1")) {
				holder.tmall.setVisibility(View.VISIBLE);
				holder.tmall.setText("淘宝");
				// The number of leading full-width spaces follows the label length: two for
				// two-character labels, three for the three-character one, four for the
				// four-character one.
				holder.title.setText("　　"+list.get(position).getGoods_title());
			} else if (list.get(position).getShop_id().equals("2")) {
				holder.tmall.setVisibility(View.VISIBLE);
				holder.tmall.setText("天猫");
				holder.title.setText("　　"+list.get(position).getGoods_title());
			} else if (list.get(position).getShop_id().equals("3")) {
				holder.tmall.setVisibility(View.VISIBLE);
				if (list.get(position).getIsJdSale().equals("1")) {
					holder.tmall.setText("京东自营");
					holder.title.setText("　　　　"+list.get(position).getGoods_title());//京东自营加四个空格
				}else{
					holder.tmall.setText("京东");
					holder.title.setText("　　"+list.get(position).getGoods_title());
				}
			} else if (list.get(position).getShop_id().equals("5")) {
				holder.tmall.setVisibility(View.VISIBLE);
				holder.tmall.setText("拼多多");
				holder.title.setText("　　　"+list.get(position).getGoods_title());
			} else {
				holder.tmall.setVisibility(View.GONE);
				holder.title.setText(list.get(position).getGoods_title());
			}
			
			// is_qiangguang "1" marks the goods as sold out: grey button, sold-out badge, and the
			// row tap only shows a toast.
			if (list.get(position).getIs_qiangguang().equals("1")) {//已抢光
				holder.rob.setBackgroundResource(R.drawable.rob_btn_off);
				holder.rob.setText("已抢光");
				holder.rob.setTextColor(ContextCompat.getColor(activity,R.color.gray));
				holder.home_soldout.setVisibility(View.VISIBLE);
			} else {
				holder.rob.setBackgroundResource(R.drawable.red_btn_copy);
				holder.rob.setText("马上抢");
                holder.rob.setTextColor(ContextCompat.getColor(activity,R.color.white));
                holder.home_soldout.setVisibility(View.GONE);
			}
			// A jindu of "45" sets the progress to 45.
			holder.progressBar.setProgress(Integer.valueOf(list.get(position).getJindu()));//进度条进度
        } catch (NumberFormatException e) {
			e.printStackTrace();
		}
        // When logged in, each bind overwrites the map from the item's is_mylike, so the item's
        // value wins over earlier taps.
        if(! Token.getToken(activity).equals("")){
            if(list.get(position).getIs_mylike().equals("1")){
                isCheckMap.put(position,true);
            }else{
                isCheckMap.put(position,false);
            }
        }
        // A position with no map entry shows as not liked.
        try{
            holder.is_like.setChecked(Boolean.TRUE.equals(isCheckMap.get(position)));
        }catch (Exception e){

        }
		//跳转淘宝、京东和拼多多
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same sold-out flag as above blocks opening the goods.
				if (list.get(position).getIs_qiangguang().equals("1")) {
					Toast.makeText(activity, "商品太火爆，已被抢光了！", Toast.LENGTH_SHORT).show();
				} else {
					// Stores the tapped goods' fnuo_id in preferences before the detail screen
					// opens.
					SPUtils.setPrefString(activity,"fnuo_id", list.get(position).getFnuo_id());
					if (list.get(position).getShop_id().equals("1")||list.get(position).getShop_id().equals("2")) {//淘宝、天猫
						// Shop ids 1 and 2: appopentaobao_onoff and dg_goods_open_type choose
						// which URLs RequestUtils gets. "0"/"0" passes all three, "0"/other only
						// fnuo_url, "1"/"0" only yhq_url, "1"/other none. An onoff value other
						// than "0" or "1" does nothing.
						if (SPUtils.getPrefString(activity,"appopentaobao_onoff","").equals("0")) {
							if(SPUtils.getPrefString(activity,"dg_goods_open_type","").equals("0")){
								RequestUtils requestUtils = new RequestUtils(activity);
								requestUtils.setId(list.get(position).getId())
										.setFnuoId(list.get(position).getFnuo_id())
										.setUrl(list.get(position).getFnuo_url())
										.setYhqUrl(list.get(position).getYhq_url())
										.setHighcommission_url(list.get(position).getHighcommission_url())
										.showDetail();
							}else{
								RequestUtils requestUtils = new RequestUtils(activity);
								requestUtils.setId(list.get(position).getId())
										.setFnuoId(list.get(position).getFnuo_id())
										.setUrl(list.get(position).getFnuo_url())
										.setYhqUrl("")
										.setHighcommission_url("")
										.showDetail();
							}
						} else if (SPUtils.getPrefString(activity,"appopentaobao_onoff","").equals("1")) {
							if(SPUtils.getPrefString(activity,"dg_goods_open_type","").equals("0")){
								RequestUtils requestUtils = new RequestUtils(activity);
								requestUtils.setId(list.get(position).getId())
										.setFnuoId(list.get(position).getFnuo_id())
										.setUrl("")
										.setYhqUrl(list.get(position).getYhq_url())
										.setHighcommission_url("")
										.showDetail();
							}else{
								RequestUtils requestUtils = new RequestUtils(activity);
								requestUtils.setId(list.get(position).getId())
										.setFnuoId(list.get(position).getFnuo_id())
										.setUrl("")
										.setYhqUrl("")
										.setHighcommission_url("")
										.showDetail();
							}
						}
					} else if (list.get(position).getShop_id().equals("3")||list.get(position).getShop_id().equals("5")) {//京东、拼多多
						// Shop ids 3 and 5 open fnuo_url in the web screen; other shop ids do
						// nothing on tap.
						ActivityJump.toWebActivity(activity,list.get(position).getFnuo_url());
					}
				}
			}
		});
		
        holder.is_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox toggles itself on click; notifyDataSetChanged rebinds the row so it
                // shows the map state again.
                if(Token.getToken(activity).equals("")){
                    showPopLike();
                    notifyDataSetChanged();
                }else {
                    // A missing entry counts as not liked, so the first tap on such a row sends a
                    // like.
                    if (Boolean.TRUE.equals(isCheckMap.get(position))) {
                        isCheckMap.put(position, false);
                        list.get(position).setIs_mylike("0");
                        L.i("取消选中");
                        deleteLike(list.get(position).getId());
                    } else {
                        isCheckMap.put(position, true);
                        L.i("选中");
                        // Stored so the "like" reply can change this box's image.
                        likedBox = v;
                        addLike(list.get(position).getId());
                        list.get(position).setIs_mylike("1");
                    }
                }
            }
        });
		return convertView;
	}

	//日志中隐藏url里的token
	private static String hideToken(String url) {
		// Returns "null" for a null URL so the log call gets a string.
		if (url == null) {
			return "null";
		}
		int index = url.indexOf("token=");
		// Everything from "token=" on is replaced: "a=1&token=abc&b=2" becomes "a=1&token=***",
		// and "b=2" is dropped too; a URL without "token=" is returned as is.
		return index < 0 ? url : url.substring(0, index) + "token=***";
	}

	private TextView pop_title;
    private Button ok,cancel;
    private ImageView close;
	//登录窗口
	private void showPopLike(){
        View popupView = LayoutInflater.from(activity).inflate(R.layout.pop_clear,null);
        popWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        pop_title = (TextView) popupView.findViewById(R.id.pop_title);
        ok = (Button) popupView.findViewById(R.id.ok);
        close = (ImageView) popupView.findViewById(R.id.close);
        cancel = (Button) popupView.findViewById(R.id.cancel);
        pop_title.setText("添加到我的喜欢需要登录，是否立即登录？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                notifyDataSetChanged();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
                popWindow.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        popWindow.setFocusable(true);
        // Dims the activity window to 70% while the popup is open; the dismiss listener restores
        // it to full.
        WindowManager.LayoutParams lp=activity.getWindow().getAttributes();
        lp.alpha=0.7f;
        activity.getWindow().setAttributes(lp);
        // Returning false lets every touch go on to the popup's normal handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Every way of closing the popup ends here, which resets every liked flag to false and
        // rebinds the rows.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp=activity.getWindow().getAttributes();
                lp.alpha=1f;
                activity.getWindow().setAttributes(lp);
                configCheckMap(false);
                notifyDataSetChanged();
            }
        });
        // Gives the popup a background drawable so a touch outside it can close it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like), Gravity.CENTER,0,0);
    }

    private void deleteLike(String id){
        HashMap<String,String> map = new HashMap<>();
        map.put("token", Token.getToken(activity));
        map.put("goodsid",id);
        // The sign is built from the token and goodsid, each written as key followed by value.
        map.put("sign", Sign.getSign("token" + Token.getToken(activity),
                "goodsid"+id));
        // No branch in onAccessComplete handles the "delete" flag, so its reply is only parsed.
        mq.request().setParams(map).setFlag("delete").showDialog(false).byPost(Urls.delete_like,this);
    }
	public void login(){
		// The SDK login shows its own screen; a failure is ignored and the popup has already been
		// closed.
		final AlibcLogin alibcLogin = AlibcLogin.getInstance();
		alibcLogin.showLogin(new AlibcLoginCallback() {
			@Override
			public void onSuccess(int i) {
				// The session's openId, nick and avatar URL are sent to the server to get the
				// app's own token.
				getTaobaoLogin(alibcLogin.getSession().openId, alibcLogin.getSession().nick, alibcLogin.getSession().avatarUrl);
			}
			@Override
			public void onFailure(int code, String msg) {
			}
		});
	}
	//淘宝授权
	private void getTaobaoLogin(String taobaoid,String nickname,String taobao_avatar_hd){
		HashMap<String,String> map = new HashMap<>();
		// Type "2" marks this third-party login kind for the server.
		map.put("type","2");
		map.put("taobaoid",taobaoid);
		map.put("user_nick_name_taobao",nickname);
		map.put("taobao_avatar_hd",taobao_avatar_hd);
		mq.request().setParams3(map).setFlag("taobao").byPost(Urls.three_login, this);
	}

	//确认收货
	private void sendOrder(String order_id){
		HashMap<String,String> map = new HashMap<>();
		map.put("token",Token.getToken(activity));
		map.put("order_id",order_id);
		// The reply comes back under the "send" flag, where only its msg is logged.
		mq.request().setParams3(map).setFlag("send").byPost(Urls.send_order, this);
	}
	
    private void addfoot(String goodsid){
        HashMap<String,String> map = new HashMap<>();
        map.put("token",Token.getToken(activity));
        map.put("goodsid",goodsid);
        // The reply comes back under the "addfoot" flag, where only its msg is logged.
        mq.request().setParams3(map).setFlag("addfoot").byPost(Urls.add_foot, this);
    }
    
    private void addLike(String goodsid){
        HashMap<String,String> map = new HashMap<>();
        map.put("token",Token.getToken(activity));
        map.put("goodsid",goodsid);
        // The reply comes back under the "like" flag, where the tapped box's image is changed.
        mq.request().setParams3(map).setFlag("like").byPost(Urls.add_like, this);
    }
	
	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		// The body is parsed before any flag check. Each branch acts only when NetResult reports
		// success. A reply that is not JSON is dropped.
		try {
			JSONObject json = JSONObject.parseObject(object);
			// Each flag check is independent, so at most one branch runs for the single flag of a
			// reply.
			if(flag.equals("send") && NetResult.isSuccess(activity, success, object, error)){
				L.i(json.getString("msg"));
			}
	        if(flag.equals("like") && NetResult.isSuccess(activity, success, object, error)){
				L.i(json.getString("msg"));
	            // This changes the image of the like box tapped last.
	            mq.id(likedBox).image(R.drawable.favor1);
			}
	        if(flag.equals("addfoot") && NetResult.isSuccess(activity, success, object, error)){
	            L.i(json.getString("msg"));
	        }
			if(flag.equals("taobao") && NetResult.isSuccess(activity, success, object, error)){
				JSONObject j=json.getJSONObject("data");
				// A phone that is missing or JSON null sends the user to add one, handing over the
				// new token; otherwise the token is saved directly.
				if(j.getString("phone") == null){
					Intent intent = new Intent(activity, LoginPhoneUpgradeActivity.class);
					intent.putExtra("token",j.getString("token"));
					activity.startActivity(intent);
				}else{
				    SPUtils.setPrefString(activity,"token",j.getString("token"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds one row's views, kept in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private RelativeLayout ly;
		private ImageView goods_img;
		private TextView tmall;
		private TextView title;
		private TextView fan_price_two;
		private TextView fan_price_one;
		private TextView price;
		private CheckBox is_like;
		private TextView sales_acount;
		private ProgressBar progressBar;
		private TextView rob;
		private LinearLayout ll_fan_one;
		private LinearLayout ll_fan_tow;
		private ImageView fan_img;//粉丝返
		private TextView lq_fan_price;//领券返
		private LinearLayout ll_lq;
		private TextView rmb;//人民币符号
		private TextView tv_qh_str;//券后价
		private ImageView home_soldout;//抢光了标志
		private TextView goods_cost_price;//原价
		private TextView mTvShareEarn;//分享赚
		public WebView webView;
	}

	/**
	 * Methods here run when the share page's script calls them through the "AndroidWebView"
	 * bridge.
	 */
	public class androidJs{
		@JavascriptInterface
		public void OnClickMethod(String action, String data) {
			// Only "share_tdj_success" is handled; it fetches the share content for the goods
			// picked by the latest share click and closes the loading dialog.
			if(action.equals("share_tdj_success")){
				if(sahreGoodsUtils==null){
					sahreGoodsUtils=new ShareGoodsUtils(activity);
				}
				sahreGoodsUtils.getTaobao(fnuo_id, getGoodsType);
                mProgressDialog.dismiss();
			}
		}
	}
}
