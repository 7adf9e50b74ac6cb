/*
 * Shows the user's bean count, taken from the UserModel passed in the Intent under "userModel".
 * The detail link opens BeanDetailActivity. There is no presenter, so nothing is loaded from the
 * network here.
 */
package com.garnelio.cc.module.my;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.module.login.model.UserModel;

public class MyBeanActivity extends BaseActivity {
    @BindView(R.id.tvBeanCount)
    TextView tvBeanCount;
    private UserModel userModel;
    @BindView(R.id.tv_beanDetail)
    TextView tv_beanDetail;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_bean;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        userModel = (UserModel) getIntent().getSerializableExtra("userModel");
        setValue();
    }

    public void setValue() {
        if (userModel != null) {
            // Nothing is shown when no model was passed; otherwise the count is followed by a unit
            // suffix.
            tvBeanCount.setText(userModel.getBeans() + "个");
        }
    }

    @OnClick({R.id.tv_beanDetail, R.id.lay_back})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                finish();
                break;
            case R.id.tv_beanDetail:
                startActivity(BeanDetailActivity.class);
                break;
        }
    }
}
