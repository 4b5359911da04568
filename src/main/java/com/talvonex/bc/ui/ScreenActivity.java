/*
 * Collects a keyword, a price range and a sort choice, and hands them back to the calling screen
 * as a result. Nothing is checked or converted: the fields go back as typed, possibly empty, and
 * back closes the screen without setting a result.
 */
package com.talvonex.bc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.talvonex.bc.R;
import com.talvonex.bc.dao.BaseActivity;
import com.talvonex.bc.network.MQuery;

/**
 * Filter screen for the high-rebate goods: keyword, price range and sort. "确定" returns them with
 * result code 2 as the extras keyword, low_price, high_price and sort (1 综合, 2 销量, 3 返利).
 */
public class ScreenActivity extends BaseActivity implements View.OnClickListener {
    private MQuery mq;
    private EditText keyword, low_price, high_price;
    private RadioGroup sort_group;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_screen);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("筛选");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.ok).clicked(this);
        keyword = (EditText) findViewById(R.id.keyword);
        low_price = (EditText) findViewById(R.id.low_price);
        high_price = (EditText) findViewById(R.id.high_price);
        sort_group = (RadioGroup) findViewById(R.id.sort_group);
    }

    @Override
    public void initView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ok:
                // Starts at "1" and stays there unless sort_sales or sort_fanli is checked, which
                // also covers no button being checked at all.
                String sort = "1";
                if (sort_group.getCheckedRadioButtonId() == R.id.sort_sales) {
                    sort = "2";
                } else if (sort_group.getCheckedRadioButtonId() == R.id.sort_fanli) {
                    sort = "3";
                }
                Intent intent = new Intent();
                intent.putExtra("keyword", keyword.getText().toString());
                intent.putExtra("low_price", low_price.getText().toString());
                intent.putExtra("high_price", high_price.getText().toString());
                intent.putExtra("sort", sort);
                // The caller must check for result code 2; back leaves the result unset.
                setResult(2, intent);
                finish();
                break;
        }
    }
}
