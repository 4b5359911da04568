/*
 * Shows one system message: the screen title and body come from the launching Intent's "title" and
 * "detail" extras, and the back control finishes the screen.
 */
package com.talvonex.bc.ui;

import android.os.Bundle;
import android.view.View;

import com.talvonex.bc.R;
import com.talvonex.bc.dao.BaseActivity;
import com.talvonex.bc.network.MQuery;

public class SysMsgDetailActivity extends BaseActivity {

    private MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sys_detail);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mq = new MQuery(this);
        mq.id(R.id.back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getStringExtra gives null when the caller left an extra out.
        mq.id(R.id.title).text(getIntent().getStringExtra("title"));
        mq.id(R.id.detail).text(getIntent().getStringExtra("detail"));
    }
}
