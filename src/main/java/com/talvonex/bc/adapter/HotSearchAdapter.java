package com.talvonex.bc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvonex.bc.R;
import com.talvonex.bc.enty.HotSearch;

import java.util.List;

/**
 * The hot keywords, one per cell. The hosting fragment handles the taps.
 */
public class HotSearchAdapter extends BaseAdapter {
    Activity activity;
    List<HotSearch> list;

    public HotSearchAdapter(List<HotSearch> list, Activity activity) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_hot_keyword, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getName());
        return convertView;
    }
}
