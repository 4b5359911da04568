package com.talvonex.bc.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talvonex.bc.enty.HighReturnGrid;
import com.talvonex.bc.fragment.HighReturnFragment;

import java.util.List;

/**
 * The category names in HighReturnFragment's popup grid, as HotBrandGridAdapter shows them. A tap
 * switches the fragment's pager to that category's tab and closes the popup.
 */
public class HighReturnGridAdapter extends HotBrandGridAdapter {

    public HighReturnGridAdapter(List<HighReturnGrid> list, Activity activity) {
        super(list, activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HighReturnFragment.viewPager.setCurrentItem(position);
                HighReturnFragment.popWindow.dismiss();
            }
        });
        return view;
    }
}
