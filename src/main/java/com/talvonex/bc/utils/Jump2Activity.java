/*
 * Maps a screen identifier to the screen it names and opens it. A login check runs first: when
 * isNeedLogin is "1" and Token reports no login, the login screen opens and the identifier is
 * ignored. Otherwise each known identifier is compared in turn. They are distinct strings, so at
 * most one branch starts a screen, and an unknown identifier does nothing. The partner-center
 * branch decides from three values cached in shared preferences, not from the arguments.
 */
package com.talvonex.bc.utils;

import android.app.Activity;
import android.content.Intent;

import com.talvonex.bc.ui.FindOrderActivity;
import com.talvonex.bc.ui.InvitationActivity;
import com.talvonex.bc.ui.MeFansActivity;
import com.talvonex.bc.ui.MyFeedbackActivity;
import com.talvonex.bc.ui.MyReturnUpdateActivity;
import com.talvonex.bc.ui.PosterActivity;
import com.talvonex.bc.ui.ServiceActivity;
import com.talvonex.bc.ui.WebActivity;
import com.talvonex.bc.ui.partner.ApplicationAgentActivity;
import com.talvonex.bc.ui.partner.PartnerCenterActivity;

public class Jump2Activity {

	/*
	 * SkipUIIdentifier 跳转UI标识
       pub_hehuorenzhongxin 合伙人中心
		pub_kefuzhongxin 客服中心
		pub_yijianfankui 意见反馈
		pub_wodefensi 我的粉丝

		pub_myorder 我的订单             bind 订单绑定
		pub_haibao 海报                 isneedlogin 是否需要登录
		pub_yaoqinghaoyou 邀请好友       便于传输邀请好友界面所需 数据。
		pub_wailian 外链                url 网页地址
		pub_taobaogouwuche 淘宝购物车
		pub_zhaohuidingdan 找回订单
	 */
	public static final void jumpMethod(Activity context, String SkipUIIdentifier, String isNeedLogin,String bindOrderNum,
			String nickName,String tid,String url) {
		// isNeedLogin and SkipUIIdentifier must not be null, because equals is called on them
		// directly. Any isNeedLogin value other than "1" skips the login check.
		if (isNeedLogin.equals("1") && !Token.isLogin()) {
			ActivityJump.toLogin(context);
		} else {
			// bindOrderNum is used only here, nickName and tid only by the invite branch, and url
			// only by the external-link branch; the other branches ignore those arguments.
			if(SkipUIIdentifier.equals("pub_myorder")) {
				Intent intent = new Intent(context, MyReturnUpdateActivity.class);
				intent.putExtra("bind", bindOrderNum);
				context.startActivity(intent);
			}
			if (SkipUIIdentifier.equals("pub_kefuzhongxin")) {
				Intent in = new Intent(context, ServiceActivity.class);
				context.startActivity(in);
			}
			if (SkipUIIdentifier.equals("pub_wodefensi")) {
			    Intent intent = new Intent(context, MeFansActivity.class);
			    context.startActivity(intent);
			}
			if (SkipUIIdentifier.equals("pub_yaoqinghaoyou")) {
				Intent intent = new Intent(context, InvitationActivity.class);
				intent.putExtra("nickname", nickName);
				intent.putExtra("tid", tid);
				context.startActivity(intent);
			}
			if (SkipUIIdentifier.equals("pub_wailian")) {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("url", url);
				context.startActivity(intent);
			}
			if (SkipUIIdentifier.equals("pub_yijianfankui")) {
				Intent intent = new Intent(context, MyFeedbackActivity.class);
				context.startActivity(intent);
			}
			if (SkipUIIdentifier.equals("pub_taobaogouwuche")) {//进入购物车页面需要webview
				Intent intent = new Intent(context, WebActivity.class);
				//购物车地址
				String carUrl = "https://h5.m.taobao.com/mlapp/cart.html?pds=cart%23h%23taojia";
				// The cart page uses a fixed address, so the url argument plays no part here.
				intent.putExtra("url", carUrl);
				context.startActivity(intent);
			}
			if (SkipUIIdentifier.equals("pub_zhaohuidingdan")) {
				Intent intent = new Intent(context, FindOrderActivity.class);
				context.startActivity(intent);
			}
			if (SkipUIIdentifier.equals("pub_haibao")) {
				Intent intent = new Intent(context, PosterActivity.class);
				context.startActivity(intent);
			}
			if (SkipUIIdentifier.equals("pub_hehuorenzhongxin")) {
				// With review off (hhr_openCheck "0"), is_hhr "0" opens the application screen.
				// Any other value, including a missing key read as "", opens the partner center.
				if(SPUtils.getPrefString(context,Pkey.hhr_openCheck,"").equals("0")){//不需要审核
					if(SPUtils.getPrefString(context,Pkey.is_hhr,"").equals("0")){ //非合伙人并且不需要审核
						Intent intent = new Intent(context, ApplicationAgentActivity.class);
						context.startActivity(intent);
					}else{//已经是合伙人
						Intent intent = new Intent(context, PartnerCenterActivity.class);
						context.startActivity(intent);
					}
				}else if(SPUtils.getPrefString(context,Pkey.hhr_openCheck,"").equals("1")) {//需要审核
					if (SPUtils.getPrefString(context, Pkey.hhr_checks, "").equals("0")) {//正在审核  弹出信息  不跳转
						T.showMessage(context,"您的申请正在审核中!");
					} else if (SPUtils.getPrefString(context, Pkey.hhr_checks, "").equals("1")) {//审核成功  跳转到合伙人中心
						Intent intent = new Intent(context, PartnerCenterActivity.class);
						context.startActivity(intent);
					} else if (SPUtils.getPrefString(context, Pkey.hhr_checks, "").equals("2")) {//审核失败  跳转申请合伙人
						T.showMessage(context,"您的申请审核失败，请重新提交!");
						Intent intent = new Intent(context, ApplicationAgentActivity.class);
						context.startActivity(intent);
					} else if(SPUtils.getPrefString(context, Pkey.hhr_checks, "").equals("3")) {//跳转申请合伙人
						Intent intent = new Intent(context, ApplicationAgentActivity.class);
						context.startActivity(intent);
					}
				}
			}
		}
	}
}
