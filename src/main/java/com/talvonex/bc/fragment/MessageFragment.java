/*
 * Builds the message-centre list for a logged-in user from two chained POSTs to Urls.message, then
 * fetches account info. initData sends type "2" (flag "sys"). Its success handler adds the
 * system-notice row and only then sends type "1" (flag "my"). That handler adds the personal row
 * plus two fixed rows, sets the adapter and calls getInfo. Rows that do appear keep the order
 * system notice, my messages, assistant, service. All requests share one MQuery bound to the
 * inflated view and one list field, which the shown code only appends to.
 */
package com.talvonex.bc.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.adapter.MyMessageAdapter;
import com.talvonex.bc.dao.BaseFragment;
import com.talvonex.bc.enty.MyMessage;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.ui.LoginUpgradeActivity;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.ScreenUtil;
import com.talvonex.bc.utils.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageFragment extends BaseFragment implements NetAccess.NetAccessListener{
    private View mView;
    /**
     * Static, so it outlives this fragment and keeps the last is_bindordernum value stored by a
     * successful "get" reply; it stays null until one arrives.
     */
    public static String bind;
    private List<MyMessage> list = new ArrayList<>();
    private MyMessageAdapter adapter;
    /**
     * Scratch holder for the row being built; each add reassigns it, so it means nothing between
     * calls.
     */
    private MyMessage m;
    private MQuery mq;
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_message, container, false);
        return mView;
    }

    @Override
    public void initData() {
        mq = new MQuery(mView);
        mq.id(R.id.title).text("消息中心");


        // A logged-out user only gets the login screen; nothing is requested, so the list stays
        // empty.
        if (!Token.isLogin()){
            startActivity(new Intent(getContext(), LoginUpgradeActivity.class));
        }else{
            mq.id(R.id.back).visibility(View.INVISIBLE);
            // Starts the chain with the system feed. The personal feed is requested from its
            // handler, so the two replies never race to add rows.
            getData("2");
        }
    }

    @Override
    public void initView() {
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
            LinearLayout llStatusBar = (LinearLayout) mView.findViewById(R.id.ll_status_bar);
            llStatusBar.setPadding(0,ScreenUtil.getStateHeight(getActivity()),0,0);
        }
    }

    /**
     * Type "1" is tagged "my" and any other value "sys"; onAccessComplete picks its branch from
     * that tag, not from the type.
     */
    private void getData(String type){
        HashMap<String,String> map = new HashMap<>();
        map.put("type",type);
        map.put("token",Token.getToken(getContext()));
        if (type.equals("1")){
            mq.request().setParams3(map).setFlag("my").showDialog(false).byPost(Urls.message, this);
        }else{
            mq.request().setParams3(map).setFlag("sys").showDialog(false).byPost(Urls.message, this);
        }
    }

    private void getInfo(){
        HashMap<String,String> map = new HashMap<>();
        // Reads the token straight from preferences under "token" with "" as the default, unlike
        // getData, which uses Token.getToken.
        map.put("token",SPUtils.getPrefString(getContext(),"token",""));
        mq.request().setParams3(map).setFlag("get").byPost(Urls.info,this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (flag.equals("my")){
            JSONObject json = JSONObject.parseObject(object);
            // Only the personal row depends on success. The assistant and service rows, the
            // adapter and getInfo follow even when this request fails, so a failed reply still
            // shows system notice, assistant and service.
            if (NetResult.isSuccess(getActivity(),success,object,error)){
                JSONArray jsarr = json.getJSONArray("data");
                // An empty data array gets a placeholder row with no time or id; otherwise only
                // element 0 is shown.
                if (jsarr.size() != 0){
                    JSONObject data = jsarr.getJSONObject(0);
                    m = new MyMessage(R.drawable.m2,"我的消息",data.getString("time"),data.getString("msg"),data.getString("id"),"1");
                    list.add(m);
                }else{
                    m = new MyMessage(R.drawable.m2,"我的消息","","专属权益、积分提醒等在这里查看哦~","","2");
                    list.add(m);
                }
            }
            m = new MyMessage(R.drawable.assistant,"返利助手","","订单返利信息在这里查看哦~","","3");
            list.add(m);
            m = new MyMessage(R.drawable.service,"客服中心","","有任何问题点我为您服务哦~","","4");
            list.add(m);
            // A new adapter is built over the shared list after this reply's rows are in.
            adapter = new MyMessageAdapter(list,getActivity());
            mq.id(R.id.message_list).adapter(adapter);
            getInfo();
        }
        if (flag.equals("sys")){
            // On failure no row is added and the "my" request is never sent, so no adapter is set.
            if (NetResult.isSuccess(getActivity(),success,object,error)){
                JSONArray jsarr = JSONObject.parseObject(object).getJSONArray("data");
                if (jsarr.size() != 0){
                    JSONObject data = jsarr.getJSONObject(0);
                    m = new MyMessage(R.drawable.m1,"系统通知",data.getString("time"),data.getString("msg"),data.getString("id"),"2");
                    list.add(m);
                    getData("1");
                }else{
                    m = new MyMessage(R.drawable.m1,"系统通知","","暂时无消息","","2");
                    list.add(m);
                    getData("1");
                }
            }
        }
        if (flag.equals("get")){
            JSONObject json = JSONObject.parseObject(object);
                // "success" is compared as the string "1". A failed request has no body and
                // leaves bind as it was.
                if (json != null && json.getString("success").equals("1")){
                    bind = json.getJSONObject("data").getString("is_bindordernum");
                }
        }
    }
}
