package com.talvonex.bc.network;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;

/**
 * Reads the reply envelope {"success":"1","msg":"...","data":...}.
 */
public class NetResult {

    /**
     * True when the request went through and the reply's success is "1". A network failure toasts
     * so; a reply with another success toasts its msg.
     */
    public static boolean isSuccess(Context context, boolean success, String object, VolleyError error) {
        if (!success || error != null || object == null) {
            Toast.makeText(context, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
            return false;
        }
        JSONObject json = JSONObject.parseObject(object);
        if ("1".equals(json.getString("success"))) {
            return true;
        }
        Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
        return false;
    }
}
