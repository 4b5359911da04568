package com.talvonex.bc.adapter;

import android.app.Activity;

import com.talvonex.bc.enty.HotSearch;

import java.util.List;

/**
 * The Taobao tab's hot keywords, one per cell, shown as the search screen shows them. The hosting
 * fragment handles the taps.
 */
public class HotSearchAdapter extends HotGridAdapter {

    public HotSearchAdapter(List<HotSearch> list, Activity activity) {
        super(list, activity);
    }
}
