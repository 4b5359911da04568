/*
 * Helpers that open screens from an Activity by building an explicit Intent and calling
 * startActivity on it. The web-page screens get their address in an extra named "url".
 */
package com.talvonex.bc.utils;

import android.app.Activity;
import android.content.Intent;

import com.talvonex.bc.ui.LoginUpgradeActivity;
import com.talvonex.bc.ui.WebActivity;
import com.talvonex.bc.ui.WebTBActivity;
import com.talvonex.bc.ui.partner.ApplicationAgentActivity;
import com.talvonex.bc.widget.ToastUtil;

public class ActivityJump {
    // 去往登录界面
    public static void toLogin(Activity context){
        Intent intent = new Intent(context, LoginUpgradeActivity.class);
        context.startActivity(intent);
    }

    // 跳转阿里百川
    public static void toAliBaichuan(Activity context, String url){
        Intent intent = new Intent(context, WebTBActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    // 跳转普通WebView网页
    public static void toWebActivity(Activity context, String url){
        // Only a non-null, non-empty address opens the web screen; otherwise a toast is shown and
        // nothing opens. toAliBaichuan has no such check and passes url on as given.
        if(url != null && !url.equals("")) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }else {
            ToastUtil.showToast("返回的链接无效！");
        }
    }

    // 跳转申请代理界面
    public static void toUpdateVip(Activity context){
        Intent intent = new Intent(context, ApplicationAgentActivity.class);
        context.startActivity(intent);
    }
}
