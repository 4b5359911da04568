/*
 * Binds one row per HotBrand: a banner image, the name, and a rebate label built from
 * getReturnbili. Rows are recycled through a ViewHolder kept as the row's tag. All three views are
 * set through an MQuery made against the activity, and no click listener is set here.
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
import com.talvonex.bc.enty.HotBrand;
import com.talvonex.bc.network.MQuery;

import java.util.List;

/**
 * One row per brand: its banner, its name and its highest rebate. Row taps are handled by the
 * hosting fragment.
 */
public class HotBrandAdapter extends BaseAdapter {
    Activity activity;
    List<HotBrand> list;
    /**
     * Holds only the holder of the row being bound, and it is reassigned on every getView call.
     */
    ViewHolder holder;
    MQuery mq;

    public HotBrandAdapter(List<HotBrand> list, Activity activity) {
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
        // A new MQuery on each bind, used only to target the holder's views below.
        mq = new MQuery(activity);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_hot_brand, parent, false);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.percent = (TextView) convertView.findViewById(R.id.percent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The banner is set again on every bind, so a recycled row shows the new brand's image.
        mq.id(holder.img).image(list.get(position).getBanner());
        mq.id(holder.name).text(list.get(position).getName());
        // The label is the fixed prefix, the raw returnbili, then a percent sign: returnbili "8"
        // reads 最高返8%.
        mq.id(holder.percent).text("最高返" + list.get(position).getReturnbili() + "%");
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView name;
        TextView percent;
    }
}
