/*
 * Shows HighReturnGrid categories as plain text cells in item_category_grid, setting only the name
 * view. HighReturnGridAdapter extends it and adds its tap on top of the view this getView returns.
 */
package com.talvonex.bc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvonex.bc.R;
import com.talvonex.bc.enty.HighReturnGrid;

import java.util.List;

/**
 * The category popup's grid: one cell per category, showing its name. Taps are the host's.
 */
public class HotBrandGridAdapter extends BaseAdapter {
    List<HighReturnGrid> list;
    Activity activity;

    public HotBrandGridAdapter(List<HighReturnGrid> list, Activity activity) {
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
        // The id is the position itself, so ids shift whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no holder: a recycled cell is reused, and its name view is looked up again on
        // each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_category_grid, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getCategory_name());
        return convertView;
    }
}
