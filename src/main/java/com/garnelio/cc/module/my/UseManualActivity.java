/*
 * Shows a page in a WebView with JavaScript enabled. The URL is the host from AddressManager plus
 * a fixed relative path, and the back control only finishes the screen.
 */
package com.garnelio.cc.module.my;

import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.util.AddressManager;

public class UseManualActivity extends BaseActivity {

    @BindView(R.id.webManual)
    WebView webManual;

    @Override
    public int getLayoutId() {
        return R.layout.activity_use_manual;
    }

    @OnClick({R.id.lay_back})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                finish();
                break;
        }
    }

    @Override
    public void initView() {

        // JavaScript is enabled before loadUrl so the page's scripts can run on the first load.
        webManual.getSettings().setJavaScriptEnabled(true);
        webManual.loadUrl(AddressManager.getHost() + "p/xieyi.html");
    }

    @Override
    public void initPresenter() {

    }

}
