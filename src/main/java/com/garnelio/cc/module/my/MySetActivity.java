/*
 * Settings screen that takes a user model from the launching intent and sends each tapped row to
 * its own screen. The back control and the system back key both finish with result code 101.
 * Logout removes the stored token and then opens MainActivity with extra "toHome" set to 1.
 */
package com.garnelio.cc.module.my;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.garnelio.cc.MainActivity;
import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.module.login.model.UserModel;
import com.garnelio.cc.util.SharePreferenceKey;
import com.garnelio.cc.util.SharePreferenceUtils;

/**
 * 我的设置页
 */

public class MySetActivity extends BaseActivity {
    private UserModel userModel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_set;
    }

    @Override
    public void initView() {
        // Read once from the "userModel" extra and later passed on unchanged to the personal-info
        // screen. It is null if the launcher supplied no such extra.
        userModel = (UserModel) getIntent().getSerializableExtra("userModel");
    }

    @Override
    public void initPresenter() {

    }

    @OnClick({R.id.rl_info, R.id.rlModiPass, R.id.lay_back, R.id.rlMoPhone, R.id.rlAbout, R.id.btnQuit})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                // The result is set before finish so the caller receives 101 in onActivityResult.
                // onBackPressed sets the same code, so both exits report the same result.
                setResult(101);
                finish();
                break;
            case R.id.rl_info://修改个人信息
                Intent intent = new Intent(mActivity, ModitifyPerInfoActivity.class);
                intent.putExtra("userModel", userModel);
                startActivity(intent);
                break;
            case R.id.rlModiPass:
                startActivity(ModitifyPassActivity.class);
                break;
            case R.id.rlMoPhone://修改绑定手机号
                Intent intent2 = new Intent(this, BindingPhoneActivity.class);
                intent2.putExtra("isPhone", 1);//1是修改手机
                startActivity(intent2);
                break;
            case R.id.rlAbout://关于萌逛
                startActivity(AboutActivity.class);
                break;
            case R.id.btnQuit://退出登录
                // Logout is local: only the token entry is removed. This branch starts
                // MainActivity but does not call finish on this screen.
                SharePreferenceUtils.remove(SharePreferenceKey.TOKEN);

                Intent intent1 = new Intent(this, MainActivity.class);
                intent1.putExtra("toHome", 1);
                startActivity(intent1);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Overrides the default back handling so the back key delivers the same 101 result as the
        // back control.
        setResult(101);
        finish();
    }
}
