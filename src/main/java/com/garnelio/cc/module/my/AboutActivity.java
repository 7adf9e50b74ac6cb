/*
 * Shows the installed version name beside the latest version string saved in shared preferences,
 * with a back button that finishes the screen.
 */
package com.garnelio.cc.module.my;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.util.SharePreferenceUtils;

public class AboutActivity extends BaseActivity{


    @BindView(R.id.tvLocalVersion)
    TextView tvLocalVersion;
    @BindView(R.id.tvNewVersion)
    TextView tvNewVersion;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setVersion();
    }

    @OnClick({R.id.lay_back})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                finish();
            default:
                break;
        }
    }

    /**
     * Reads versionName from the PackageManager for this package. Both texts are set only after
     * that lookup succeeds, so a NameNotFoundException leaves both at their layout defaults. The
     * latest-version text is whatever is stored under the "version" key.
     */
    public void setVersion() {
        try {
            PackageManager pm = mActivity.getPackageManager();
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            tvLocalVersion.setText("当前版本: " + info.versionName);
            tvNewVersion.setText("最新版本: " + SharePreferenceUtils.getString("version"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
}
