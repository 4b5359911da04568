/*
 * Fragment whose lifecycle hooks do nothing: createView returns null, so it supplies no layout,
 * and initData and initView have empty bodies.
 */
package com.talvonex.bc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvonex.bc.dao.BaseFragment;

public class TodayOneFragment extends BaseFragment{

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }


}
