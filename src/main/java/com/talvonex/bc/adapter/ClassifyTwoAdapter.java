/*
 * Binds a list view with one row per ClassifyTwo entry, and each row shows the entry's image,
 * loaded by Glide, and its category name. getView inflates item_classifytwo only when the list
 * hands over no recycled row. It keeps the two child views in a ViewHolder stored as the row's
 * tag, so later binds skip the lookups.
 */
package com.talvonex.bc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvonex.bc.R;
import com.talvonex.bc.enty.ClassifyTwo;

import java.util.List;

/**
 * Second-level categories of the first-level one picked in ClassifyOneAdapter: image and name.
 */
public class ClassifyTwoAdapter extends BaseAdapter {
    /**
     * The constructor keeps the caller's list by reference, so later changes to it show here after
     * notifyDataSetChanged.
     */
    List<ClassifyTwo> list;
    Activity activity;

    public ClassifyTwoAdapter(List<ClassifyTwo> list, Activity activity) {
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
        ViewHolder holder;
        // A recycled row already carries its holder as its tag, so only a new row is inflated and
        // searched.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_classifytwo, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // dontAnimate makes Glide set the image without its default animation.
        Glide.with(activity).load(list.get(position).getImg()).dontAnimate().into(holder.img);
        holder.name.setText(list.get(position).getCategory_name());
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView name;
    }
}
