// Stand-in for h9's MallGridAdapter (only so MallOrderFragment's go target, MallReturnActivity, compiles; the lead keeps h9's on merge).
package com.talvonex.bc.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvonex.bc.enty.MallGrid;

import java.util.ArrayList;

public class MallGridAdapter extends BaseAdapter {
    ArrayList<MallGrid> list;
    Activity activity;

    public MallGridAdapter(ArrayList<MallGrid> list, Activity activity) {
        this.list = list;
        this.activity = activity;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(activity) : (TextView) convertView;
        view.setText(list.get(position).getShop_name());
        return view;
    }
}
