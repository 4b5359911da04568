/*
 * Reports order codes to the server by POST through MQuery. Each request is tagged with the flag
 * "buy", and the reply comes back to onAccessComplete, since this class is the NetAccessListener.
 * SendOrderOne sends the token and code; SendOrderTwo also sends oid and fnuo_id. The reply is
 * only checked and logged, and nothing is returned to the caller.
 */
package com.talvonex.bc.utils;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;

import java.util.HashMap;

public class SendOrderUtil implements NetAccess.NetAccessListener {
    private Activity activity;
    private MQuery mq;

    public SendOrderUtil(Activity activity) {
        this.activity = activity;
        mq = new MQuery(activity);
    }

    public void SendOrderOne(String toke, String substr) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", toke);
        // Null and empty codes are both sent as an empty code parameter, so the key is always
        // present.
        if (substr != null && !substr.equals("")) {
            map.put("code", substr);
        } else {
            map.put("code", "");
        }

        mq.request().setFlag("buy").setParams3(map).byPost("https://shop.example/?mod=appapi&act=jsorder&ctrl=html", this);

    }

    public void SendOrderTwo(String toke, String substr, String oid, String fnuo_id) {
        L.v("uuuu=", substr);
        L.v("uuuu=", oid + "\n" + fnuo_id);
        HashMap<String, String> map = new HashMap<>();
        map.put("token", toke);
        // Only null is replaced here. An empty string is sent as it is, which gives the same empty
        // code.
        if (substr == null) {
            map.put("code", "");
        } else {
            map.put("code", substr);
        }
        map.put("oid", oid);
        map.put("fnuo_id", fnuo_id);

        mq.request().setFlag("buy").setParams3(map).byPost("https://shop.example/?mod=appapi&act=jsorder&ctrl=html", this);

    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        // Only replies tagged "buy" are handled. NetResult.isSuccess gets the activity, flag, body
        // and error, and its result decides whether the success log is written.
        if (flag.equals("buy")) {
            if (NetResult.isSuccess(activity, isSuccess, result, error)) {
                L.v("requestutils", "发送成功！");
            }
        }
    }
}
