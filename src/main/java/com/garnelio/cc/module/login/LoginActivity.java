/*
 * Login screen acting as the ILoginView for LoginPresenter. The presenter reads credentials
 * through getUserName and getPassWord and reports back through showLoading, hideLoading,
 * showMessage, close and toComplete. WeChat, QQ and Sina sign-in start an OAuth flow with
 * UMShareAPI. umAuthListener receives the result and passes the access token, plus uid or openid,
 * to the matching presenter method. onActivityResult must forward to UMShareAPI, or the OAuth
 * result is never delivered to the listener.
 */
package com.garnelio.cc.module.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.garnelio.cc.MainActivity;
import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.module.login.iView.ILoginView;
import com.garnelio.cc.module.login.presenter.LoginPresenter;
import com.garnelio.cc.module.my.BindingPhoneActivity;
import com.garnelio.cc.util.SharePreferenceKey;
import com.garnelio.cc.util.SharePreferenceUtils;

import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements ILoginView{

    @BindView(R.id.editName)
    EditText editName;
    @BindView(R.id.editPassWord)
    EditText editPassWord;
    @BindView(R.id.layOther)
    LinearLayout layOther;
    @BindView(R.id.tvOther)
    TextView tvOther;


    /**
     * Created in initPresenter and detached in onDestroy. It holds this activity as its view.
     */
    private LoginPresenter loginPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initPresenter() {
        loginPresenter=new LoginPresenter(this);
    }

    @Override
    public void initView() {
        // Pre-fills both fields from values kept in shared preferences, so a stored account and
        // password appear without typing.
        editName.setText(SharePreferenceUtils.getString(SharePreferenceKey.ACCOUNT));
        editPassWord.setText(SharePreferenceUtils.getString(SharePreferenceKey.PASSWORD));
    }

    @OnClick({R.id.iv_back,R.id.tv_register,R.id.ivClear,R.id.btnLogin,R.id.tv_problem
            ,R.id.layQQ,R.id.layWeixin,R.id.laySina,R.id.tvOther})void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                // The back icon does not finish this screen. It starts MainActivity with toHome
                // set to 1, the same path the hardware back key takes in onKeyDown.
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtra("toHome", 1);
                LoginActivity.this.startActivity(intent);
                break;
            case R.id.tv_register:
                startActivity(RegisterActivity1.class);
                break;
            case R.id.ivClear:
                // Clears only the password field. The account name is kept.
                editPassWord.setText("");
                break;
            case R.id.btnLogin:
                // Validation and the network call live in the presenter, which pulls the field
                // values through getUserName and getPassWord.
                loginPresenter.login();
                break;
            case R.id.tv_problem://忘记密码
                startActivity(FindPasswordActivity1.class);
                break;
            case R.id.layQQ://QQ登录
                loginQQ();
                break;
            case R.id.layWeixin://微信登录
                loginWeixin();
                break;
            case R.id.laySina://新浪登录
                loginSina();
                break;
            default:
                break;
        }
    }

    //微信登录
    public void loginWeixin(){
        // All three platform logins share umAuthListener, which tells them apart by the
        // SHARE_MEDIA value it receives.
        UMShareAPI.get(mActivity).doOauthVerify(mActivity, SHARE_MEDIA.WEIXIN, umAuthListener);
    }
    //QQ登录
    public void loginQQ(){
        UMShareAPI.get(mActivity).doOauthVerify(mActivity, SHARE_MEDIA.QQ, umAuthListener);
    }
    //新浪登录
    public void loginSina(){
        UMShareAPI.get(mActivity).doOauthVerify(mActivity, SHARE_MEDIA.SINA, umAuthListener);
    }

    @Override
    public String getUserName() {
        return editName.getText().toString().trim();
    }

    @Override
    public String getPassWord() {
        return editPassWord.getText().toString().trim();
    }

    @Override
    public void close() {
        // Sets result code 101 for whichever activity started this one for a result, then closes
        // the screen.
        setResult(101);
        finish();
    }

    @Override
    public void toComplete(String phone) {
        Intent intent=new Intent(this,BindingPhoneActivity.class);
        intent.putExtra("phone",phone);
        startActivity(intent);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here keeps the presenter from calling back into a destroyed view when a
        // request finishes later.
        loginPresenter.detachView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to UMShareAPI, which completes the OAuth flow and then calls
        // umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Each platform returns its token under "access_token". Only that token is checked for
            // emptiness. Sina's uid and QQ's openid are passed on even if they are null.
            switch (platform){
                case WEIXIN:
                    String access_token = data.get("access_token");
                    if (!TextUtils.isEmpty(access_token)){
                        loginPresenter.loginWeiXin(access_token);
                    }
                    break;
                case SINA: //新浪微博
                    String token = data.get("access_token");
                    String uid = data.get("uid");
                    if (!TextUtils.isEmpty(token)){
                        loginPresenter.loginWeiBo(token,uid);
                    }
                    break;
                case QQ: //QQ
                    String token1 = data.get("access_token");
                    String openId = data.get("openid");
                    if (!TextUtils.isEmpty(token1)){
                        loginPresenter.loginQQ(token1,openId);
                    }
                    break;
                default:
                    break;
            }

        }

        // OAuth errors and cancellations do nothing, so the user sees no message when a
        // third-party sign-in fails or is cancelled.
        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event, where the repeat count is 0, redirects to MainActivity
        // and is consumed by returning true. Repeats from a held key, and every other key, go to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() ==0) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.putExtra("toHome", 1);
            LoginActivity.this.startActivity(intent);

        }else{
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
