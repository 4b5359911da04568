/*
 * Shows hot keywords as text cells, one per HotGrid entry, in the same item_category_grid layout
 * the category grid uses. The list is typed with a wildcard so HotSearchAdapter can pass its
 * List<HotSearch> unchanged; only getName is read.
 */
package com.talvonex.bc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvonex.bc.R;
import com.talvonex.bc.enty.HotGrid;

import java.util.List;

/**
 * Hot-search keywords of the search screen, one cell each. Taps are handled by the screen.
 */
public class HotGridAdapter extends BaseAdapter {
    /**
     * Through the wildcard the list can only be read as HotGrid, never added to.
     */
    List<? extends HotGrid> list;
    Activity activity;

    public HotGridAdapter(List<? extends HotGrid> list, Activity activity) {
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
        // Only a null convertView is inflated; a recycled cell keeps its layout and gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_category_grid, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getName());
        return convertView;
    }
}
