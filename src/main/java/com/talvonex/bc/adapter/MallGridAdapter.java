/*
 * Shows one grid cell per MallGrid shop, with its logo, name and rebate. A tap opens WebActivity
 * with the shop name as "title" and scdg_dizhi as "url". Cells are recycled through a ViewHolder
 * kept as the tag, and the three views are filled through a new MQuery on each bind.
 */
package com.talvonex.bc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvonex.bc.R;
import com.talvonex.bc.enty.MallGrid;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.ui.WebActivity;

import java.util.List;

/**
 * The mall shops of one category: logo, name and rebate. A tap opens the shop's address
 * (scdg_dizhi) in the web screen.
 */
public class MallGridAdapter extends BaseAdapter {
    Activity activity;
    List<MallGrid> list;
    /**
     * Holds only the holder of the cell being bound, and it is reassigned on every getView call.
     */
    ViewHolder holder;
    MQuery mq;

    public MallGridAdapter(List<MallGrid> list, Activity activity) {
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

    /**
     * position is final so the click listener can look this shop up in the list when tapped.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mq = new MQuery(activity);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_mall_grid, parent, false);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.percent = (TextView) convertView.findViewById(R.id.percent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        mq.id(holder.img).image(list.get(position).getScdg_logo());
        mq.id(holder.name).text(list.get(position).getShop_name());
        // The rebate text is the prefix 返 plus scdg_bili as the server sends it; unlike the hot
        // brand rows, no percent sign is added.
        mq.id(holder.percent).text("返" + list.get(position).getScdg_bili());
        // Set on every bind, so a recycled cell opens the shop it now shows, not the one it showed
        // before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read again at tap time, so the shop opened is whatever sits at this
                // position then.
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("title", list.get(position).getShop_name());
                intent.putExtra("url", list.get(position).getScdg_dizhi());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView name;
        TextView percent;
    }
}
