/*
 * Shows two child pages under a two-button tab bar and switches between them on click. initView
 * resolves the pages, reusing any the child manager restored. It adds them once and shows page 0.
 * onClick then shows the chosen page, hides the other and sets both radio buttons by hand. Clicks
 * do nothing until initView has finished.
 */
package com.talvonex.bc.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.talvonex.bc.R;
import com.talvonex.bc.dao.BaseFragment;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.utils.ClickLimit;
import com.talvonex.bc.utils.ScreenUtil;

/**
 * Hosts TaobaoReturnFragment (index 0) and MallReturnFragment (index 1) in R.id.frag_shop_return.
 * Both are added once (a recreate keeps the restored ones) and tabs only show or hide them, so
 * each keeps its own state.
 */
public class ShoppingReturnFragment extends BaseFragment implements View.OnClickListener {
    private FragmentManager fmanger;
    private RadioButton[] radioBtns;
    private int[] tabIds = new int[] {
            R.id.taobao_return,
            R.id.mall_return
    };
    /**
     * Static, so every instance shares one array; initView replaces it with this instance's pages
     * each time it runs.
     */
    private static Fragment [] fragments;
    private View view;
    private MQuery mq;
    /**
     * Guards onClick: until initView sets it, fmanger, fragments and radioBtns are still null.
     */
    private boolean initdone;
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shopping_return, container, false);
        return view;
    }

    @Override
    public void initData() {
        mq = new MQuery(view);
        mq.id(R.id.taobao_return).clicked(this);
        mq.id(R.id.mall_return).clicked(this);
    }

    @Override
    public void initView() {
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
            LinearLayout llStatusBar = (LinearLayout) view.findViewById(R.id.ll_status_bar);
            llStatusBar.setPadding(0,ScreenUtil.getStateHeight(getActivity()),0,0);
        }

        fmanger = getChildFragmentManager();
        fragments = new Fragment[2];
        // After a recreate the child manager has brought back both tagged pages; those are kept.
        fragments[0] = fmanger.findFragmentByTag("0") != null ? fmanger.findFragmentByTag("0") : new TaobaoReturnFragment();
        fragments[1] = fmanger.findFragmentByTag("1") != null ? fmanger.findFragmentByTag("1") : new MallReturnFragment();
        radioBtns = new RadioButton[tabIds.length];
        radioBtns[0] = (RadioButton) view.findViewById(tabIds[0]);
        radioBtns[1] = (RadioButton) view.findViewById(tabIds[1]);

        // Both pages are added in one transaction and restored together, so checking page 0 alone
        // tells whether page 1 is in the manager too.
        if (!fragments[0].isAdded()) {
            FragmentTransaction ft = fmanger.beginTransaction();
            ft.add(R.id.frag_shop_return, fragments[0], "0");
            ft.add(R.id.frag_shop_return, fragments[1], "1");
            // Page 0 starts visible and page 1 hidden, matching the tab shown first.
            ft.show(fragments[0]).hide(fragments[1]).commit();
        }

        initdone  = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.taobao_return:
                if(initdone) {
                    // ClickLimit.canClick(200) gates repeated taps; a tap it rejects changes
                    // neither the page nor the buttons.
                    if(ClickLimit.canClick(200)) {
                        FragmentTransaction ft = fmanger.beginTransaction();
                        ft.show(fragments[0]).hide(fragments[1]).commit();
                        radioBtns[0].setChecked(true);
                        radioBtns[1].setChecked(false);
                    }
                }
                break;
            case R.id.mall_return:
                if(initdone) {
                    if(ClickLimit.canClick(200)) {
                        FragmentTransaction ft = fmanger.beginTransaction();
                        ft.show(fragments[1]).hide(fragments[0]).commit();
                        radioBtns[1].setChecked(true);
                        radioBtns[0].setChecked(false);
                    }
                }
                break;
        }
    }
}
