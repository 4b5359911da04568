/*
 * Lists VipLevel rows, loading each row's image, level badge and title through MQuery. A check
 * mark appears on every row whose position is below the static VipLevelActivity.vip_level, so a
 * level of 2 marks rows 0 and 1.
 */
package com.talvonex.bc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvonex.bc.R;
import com.talvonex.bc.enty.VipLevel;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.ui.VipLevelActivity;

import java.util.List;

public class VipLevelAdapter extends BaseAdapter {
    Activity activity;
    List<VipLevel> list;
    ViewHolder holder;
    MQuery mq;

    public VipLevelAdapter(List<VipLevel> list, Activity activity) {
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
        // A new MQuery is made for every bind.
        mq = new MQuery(activity);
        holder = new ViewHolder();
        if (convertView == null) {
            // Inflating against parent without attaching keeps the item root's XML layout params.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_vip, parent, false);
            holder.img = (ImageView) convertView.findViewById(R.id.vip_img);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.check = (ImageView) convertView.findViewById(R.id.is_check);
            holder.level = (ImageView) convertView.findViewById(R.id.level);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions count from 0, so a vip_level of 0 shows no check marks at all.
        if (position < VipLevelActivity.vip_level) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.GONE);
        }
        // The same MQuery is re-pointed at each view in turn before it loads or sets that view's
        // value.
        mq.id(holder.img).image(list.get(position).getImg());
        mq.id(holder.level).image(list.get(position).getVip_img());
        mq.id(holder.title).text(list.get(position).getTitle());
        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView img;
        ImageView check;
        ImageView level;
    }
}
