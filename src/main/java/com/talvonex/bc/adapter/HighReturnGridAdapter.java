package com.talvonex.bc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvonex.bc.R;
import com.talvonex.bc.enty.HighReturnGrid;
import com.talvonex.bc.fragment.HighReturnFragment;

import java.util.List;

/**
 * The category names in HighReturnFragment's popup grid. A tap switches the fragment's pager to
 * that category's tab and closes the popup.
 */
public class HighReturnGridAdapter extends BaseAdapter {
    Activity activity;
    List<HighReturnGrid> list;

    public HighReturnGridAdapter(List<HighReturnGrid> list, Activity activity) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_category_grid, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getCategory_name());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HighReturnFragment.viewPager.setCurrentItem(position);
                HighReturnFragment.popWindow.dismiss();
            }
        });
        return convertView;
    }
}
