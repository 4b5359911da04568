package com.talvonex.bc.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talvonex.bc.enty.MyTaobaoOrder;
import com.talvonex.bc.utils.ActivityJump;

import java.util.List;

/**
 * Order rows of one platform ("buy_taobao", "buy_jingdong", "buy_pinduoduo"). Taobao orders open
 * as in MyTaobaoOrderAdapter; the other platforms open their goods link in the web page.
 */
public class MyTaobaoOrderUpdateAdapter extends MyTaobaoOrderAdapter {

    private String type;

    public MyTaobaoOrderUpdateAdapter(List<MyTaobaoOrder> list, Activity activity, String type) {
        super(list, activity);
        this.type = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (!type.equals("buy_taobao")) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityJump.toWebActivity(activity, list.get(position).getFnuo_url());
                }
            });
        }
        return view;
    }
}
