/*
 * Lost-order claim form with two panels, each taking one kind of order number and sending it to
 * Urls.find_order. Tapping phone_title or email_title switches which panel, label colour and
 * underline are shown. The ok and ok2 buttons each check their own field, then call getData with
 * type "1" or "2". When NetResult accepts the reply, the server's "msg" is shown as a toast.
 */
package com.talvonex.bc.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.dao.BaseActivity;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.utils.Token;

import java.util.HashMap;

public class FindOrderActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener{
    private MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_order);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("丢单索赔");
        // Every tappable view is routed to onClick below.
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.phone_title).clicked(this);
        mq.id(R.id.email_title).clicked(this);
        mq.id(R.id.ok).clicked(this);
        mq.id(R.id.ok2).clicked(this);
    }

    @Override
    public void initView() {

    }

    /**
     * Sends the token, the order type t and the order id oid, plus a sign that Sign.getSign builds
     * from the same three values, each written as its key followed by its value. No flag is set,
     * and the reply arrives in onAccessComplete.
     */
    private void getData(String type , String oid) {
        HashMap<String , String> map = new HashMap<>();
        map.put("token", Token.getToken(FindOrderActivity.this));
        map.put("t" , type);
        map.put("oid" , oid);
        map.put("sign", Sign.getSign("token"+Token.getToken(FindOrderActivity.this) , "t"+type , "oid"+oid));
        mq.request().setParams(map).byPost(Urls.find_order,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back :
                finish();
                break;
            case R.id.phone_title :
                mq.id(R.id.taobao_ly).visibility(View.VISIBLE);
                mq.id(R.id.mall_ly).visibility(View.GONE);
                mq.id(R.id.phone_register).textColor(getResources().getColor(R.color.title_color));
                mq.id(R.id.email_register).textColor(getResources().getColor(R.color.gray));
                mq.id(R.id.phone_line).visibility(View.VISIBLE);
                mq.id(R.id.mail_line).visibility(View.GONE);
                break;
            case R.id.email_title :
                mq.id(R.id.taobao_ly).visibility(View.GONE);
                mq.id(R.id.mall_ly).visibility(View.VISIBLE);
                mq.id(R.id.phone_register).textColor(getResources().getColor(R.color.gray));
                mq.id(R.id.email_register).textColor(getResources().getColor(R.color.title_color));
                mq.id(R.id.phone_line).visibility(View.GONE);
                mq.id(R.id.mail_line).visibility(View.VISIBLE);
                break;
            case R.id.ok :
                String order = mq.id(R.id.taobao_order).getText().toString();
                // Type "1" orders must be at least 16 characters: a 15-character number is
                // rejected with a toast, while 16 characters are sent.
                if (order.length() > 15) {
                    getData("1" , order);
                } else {
                    Toast.makeText(FindOrderActivity.this, "订单号 长度必须大于15位", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ok2 :
                String order2 = mq.id(R.id.mall_order).getText().toString();
                // Type "2" only needs a non-empty number.
                if (order2 != null && order2.length() > 0) {
                    getData("2" , order2);
                } else {
                    Toast.makeText(FindOrderActivity.this, "订单号不能为空！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onAccessComplete(boolean flag, String object, VolleyError error, String flg) {
        // Only a successful reply is handled here; on failure this method does nothing more.
        if (NetResult.isSuccess(FindOrderActivity.this,flag,object,error)) {
            Toast.makeText(FindOrderActivity.this , JSONObject.parseObject(object).getString("msg") , Toast.LENGTH_SHORT).show();
        }
    }
}
