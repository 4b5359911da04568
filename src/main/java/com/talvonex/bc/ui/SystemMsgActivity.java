/*
 * Lists messages of one kind. The launching Intent supplies the screen title and a "type" code,
 * which is posted with the token and a signature to the message endpoint. The reply's "data" array
 * is parsed into SystemMsg objects and both adapters are built on that list; type "2" shows it
 * through MsgNewAdapter and every other type through SystemMsgAdapter.
 */
package com.talvonex.bc.ui;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.adapter.MsgNewAdapter;
import com.talvonex.bc.adapter.SystemMsgAdapter;
import com.talvonex.bc.dao.BaseActivity;
import com.talvonex.bc.enty.SystemMsg;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.utils.Token;

import java.util.HashMap;
import java.util.List;

public class SystemMsgActivity extends BaseActivity implements NetAccess.NetAccessListener {

    private MQuery mq;
    private List<SystemMsg> list;
    private SystemMsgAdapter adapter;
    private MsgNewAdapter adapter2;
    private String type;
    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sytem_message);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text(getIntent().getStringExtra("title"));
        type = getIntent().getStringExtra("type");
        // The type must be read before this call, since onAccessComplete chooses the adapter from
        // the field.
        getData(type);
        mq.id(R.id.back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {

    }

    private void getData(String type) {
        HashMap<String,String> map = new HashMap<>();
        map.put("type",type);
        map.put("token", Token.getToken(this));
        // The signature pieces follow the order type, then token.
        map.put("sign",Sign.getSign("type"+type,"token"+Token.getToken(this)));
        // No flag is set, because this screen sends only one request; every reply takes the same
        // path below.
        mq.request().setParams(map).showDialog(false).byPost(Urls.message,this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if(NetResult.isSuccess(this,success,object,error)) {
            JSONArray jsarr = JSONObject.parseObject(object).getJSONArray("data");
            // The array is turned back into text and parsed again so fastjson can map each element
            // to a SystemMsg.
            list = JSON.parseArray(jsarr.toString(),SystemMsg.class);
            adapter = new SystemMsgAdapter(list,this);
            adapter2 = new MsgNewAdapter(list,this);
            if(type.equals("2")){
                mq.id(R.id.sys_msg_list).adapter(adapter2);
            }else{
                mq.id(R.id.sys_msg_list).adapter(adapter);
            }
        }
    }
}
