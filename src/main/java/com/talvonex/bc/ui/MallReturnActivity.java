/*
 * Shows a screen with a title and a back button that hosts a single MallReturnFragment in
 * R.id.layout_fragm. The fragment is added under tag "0" only on first creation, so a recreated
 * activity keeps the one the fragment manager restores.
 */
package com.talvonex.bc.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.talvonex.bc.R;
import com.talvonex.bc.dao.BaseFramActivity;
import com.talvonex.bc.fragment.MallReturnFragment;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.utils.StatusBarUtil;

public class MallReturnActivity extends BaseFramActivity implements View.OnClickListener {
	private MQuery mq;
	private FragmentManager fmanger;
	private Fragment[] fragments;
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mall_return);
		StatusBarUtil.setWhiteStatusBar(MallReturnActivity.this);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
		mq.id(R.id.title).text("商城返利");
		mq.id(R.id.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		fmanger = getSupportFragmentManager();
		// A recreated screen gets its fragment back from the saved state.
		if (fmanger.findFragmentByTag("0") != null) {
			return;
		}
		// The array is filled only on first creation and stays null after recreation.
		fragments = new Fragment[1];
		fragments[0] = new MallReturnFragment();
		FragmentTransaction ft = fmanger.beginTransaction();
		ft.add(R.id.layout_fragm, fragments[0], "0");
		ft.show(fragments[0]);
		// commitAllowingStateLoss does not throw if state was already saved, but the add can then
		// be lost.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {

	}
}
