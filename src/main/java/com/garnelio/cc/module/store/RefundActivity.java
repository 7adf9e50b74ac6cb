/*
 * Shows the refund layout, with no presenter and no view setup.
 */
package com.garnelio.cc.module.store;

import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;

public class RefundActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_refound;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {

    }
}
