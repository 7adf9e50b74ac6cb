/*
 * Screen for changing the signed-in user's password. It validates three text fields locally and
 * then hands the old and new password to ModitifyPassPresenter. The presenter reports back through
 * the IModitifyPassView callbacks, such as toLogin and quit. The presenter is created in
 * initPresenter and detached in onDestroy. Loading, messages and navigation go through the
 * BaseActivity helpers showDialog, disMiss, showTextToast and startActivity.
 */
package com.garnelio.cc.module.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.module.login.LoginActivity;
import com.garnelio.cc.module.my.iView.IModitifyPassView;
import com.garnelio.cc.module.my.presenter.ModitifyPassPresenter;
import com.garnelio.cc.util.SharePreferenceKey;
import com.garnelio.cc.util.SharePreferenceUtils;

public class ModitifyPassActivity
    extends BaseActivity
    implements IModitifyPassView {
    @BindView(R.id.editOldPass)
    EditText editOldPass;
    @BindView(R.id.editPass1)
    EditText editPass1;
    @BindView(R.id.editPass2)
    EditText editPass2;
    private ModitifyPassPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_moditify_password;
    }

    @Override
    public void initPresenter() {
        presenter = new ModitifyPassPresenter(this);
    }

    @Override
    public void initView() {

    }

    /**
     * Back just finishes the screen. Next runs checkInput first and calls the presenter only when
     * it returns an empty string. Otherwise the error text is shown as a toast and nothing is
     * sent.
     */
    @OnClick({R.id.lay_back, R.id.btn_next})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                finish();
                break;
            case R.id.btn_next:
                String err = checkInput();
                if (!TextUtils.isEmpty(err)) {
                    showMessage(err);
                    return;
                }
                // checkInput has made sure both new-password entries match, so editPass2 is sent.
                presenter.moditify(editOldPass.getText().toString().trim(), editPass2.getText().toString().trim());
                break;
        }
    }

    /**
     * Opens the login screen without finishing this one; removing the token is a separate step in
     * quit.
     */
    @Override
    public void toLogin() {
        startActivity(LoginActivity.class);
    }

    /**
     * Removing the stored token is what makes the app treat the user as logged out
     * afterwards.
     */
    @Override
    public void quit() {
        SharePreferenceUtils.remove(SharePreferenceKey.TOKEN);
    }

    @Override
    public void showLoading() {
        showDialog();
    }

    @Override
    public void hideLoading() {
        disMiss();
    }

    @Override
    public void showMessage(String msg) {
        showTextToast(msg);
    }

    /**
     * Returns the first error found, or "" when all three fields are non-empty after trimming and the
     * two new entries match; the caller treats "" as valid.
     */
    public String checkInput() {
        String err = "";
        // The checks run in order: old password, first new entry, second new entry, then equality.
        // Only the first failing rule is reported. Equality compares trimmed text, so leading or
        // trailing spaces never cause a mismatch.
        if (TextUtils.isEmpty(editOldPass.getText().toString().trim())) {
            err = "旧密码不能为空";
        } else if (TextUtils.isEmpty(editPass1.getText().toString().trim())) {
            err = "旧密码不能为空";
        } else if (TextUtils.isEmpty(editPass2.getText().toString().trim())) {
            err = "旧密码不能为空";
        } else if (!editPass1.getText().toString().trim().equals(editPass2.getText().toString().trim())) {
            err = "两次密码输入不一致";
        }
        return err;
    }

    /**
     * Pairs with initPresenter: the presenter created there is detached here when the screen is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
