/*
 * Fills the home icon grid from a list of HomeGrid cells, each showing an icon loaded by Glide and
 * a name. A tap hands the cell's SkipUIIdentifier, login flag and url to Jump2Activity.jumpMethod,
 * together with the nickname and tid stored in preferences. Cells are recycled without a holder,
 * so each bind looks up both child views again.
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
import com.talvonex.bc.enty.HomeGrid;
import com.talvonex.bc.utils.Jump2Activity;
import com.talvonex.bc.utils.SPUtils;

import java.util.List;

/**
 * The home icon grid: icon and name per cell. A tap goes through Jump2Activity by the cell's
 * SkipUIIdentifier.
 */
public class HomeGridAdapter extends BaseAdapter {
    List<HomeGrid> list;
    Activity activity;

    public HomeGridAdapter(List<HomeGrid> list, Activity activity) {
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
        // Only a null convertView is inflated; a recycled cell is rebound in place.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_home_grid, parent, false);
        }
        // Final so the click listener below captures this position's cell.
        final HomeGrid grid = list.get(position);
        Glide.with(activity).load(grid.getImg()).dontAnimate().into((ImageView) convertView.findViewById(R.id.img));
        ((TextView) convertView.findViewById(R.id.name)).setText(grid.getName());
        // The listener is replaced on every bind, so a recycled cell never keeps the tap of the
        // item it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nickname and tid are read from preferences when tapped, not when bound, and a
                // missing key gives an empty string. The fourth argument is always empty here.
                Jump2Activity.jumpMethod(activity, grid.getSkipUIIdentifier(), grid.getIs_need_login(), "",
                        SPUtils.getPrefString(activity, "nickname", ""), SPUtils.getPrefString(activity, "tid", ""), grid.getUrl());
            }
        });
        return convertView;
    }
}
