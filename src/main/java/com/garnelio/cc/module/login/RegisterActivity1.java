/*
 * First registration step. It checks the entered phone number locally, then asks the server to
 * send a registration code to it. checkMobile() returns an error message, and an empty string
 * means the number is valid. commit() shows the error or enqueues LoginService.getCode behind a
 * loading dialog. A status of 200 opens RegisterActivity2 with the trimmed number in "mobile". Any
 * other status shows the server's message, so on success no toast appears.
 */
package com.garnelio.cc.module.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.module.login.api.LoginService;
import com.garnelio.cc.util.MatcherUtil;
import com.garnelio.cc.util.net.RequestApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 发送验证码到手机
 */
public class RegisterActivity1 extends BaseActivity {

    @BindView(R.id.editPhone)
    EditText editPhone;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_1;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {

    }


    @OnClick({R.id.lay_back,R.id.btn_next})void onClick(View view){
        switch (view.getId()){
            case R.id.lay_back:
                finish();
                break;
            case R.id.btn_next:
                // Validation happens inside commit(), not in the click handler, so every press
                // runs the whole check again.
                commit();
                break;
            default:
                break;
        }
    }

    //提交
    public void commit(){
        String error=checkMobile();
        // TextUtils.isEmpty treats the empty string returned for valid input as no error.
        if (!TextUtils.isEmpty(error)){
            showTextToast(error);
        }else {
            showDialog();
            Call<CommonModel> call= RequestApi.create(LoginService.class)
                    .getCode(editPhone.getText().toString().trim());
            call.enqueue(new Callback<CommonModel>() {
                @Override
                public void onResponse(Call<CommonModel> call, Response<CommonModel> response) {
                    disMiss();
                    // Non-2xx replies are turned into an HttpException and go to the shared
                    // failure toast. The dialog is dismissed again there.
                    if (!response.isSuccessful()) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (200 ==response.body().getStatus()){
                        Intent intent=new Intent(RegisterActivity1.this,RegisterActivity2.class);
                        // The number is read again from the field at response time rather than
                        // captured when the request was sent.
                        intent.putExtra("mobile",editPhone.getText().toString().trim());
                        startActivity(intent);
                    }else {
                        showTextToast(response.body().getMsg());
                    }
                }

                @Override
                public void onFailure(Call<CommonModel> call, Throwable t) {
                    disMiss();
                    showTextToast(RequestApi.detailError(t));
                }
            });
        }
    }

    //验证手机号码
    public String checkMobile(){
        // Stays empty unless a check fails. A blank field is reported before the format check, so
        // MatcherUtil.isMobile only sees non-blank input.
        String error="";
        if (TextUtils.isEmpty(editPhone.getText().toString().trim())){
            error="手机号码不能为空";
        }else if (!MatcherUtil.isMobile(editPhone.getText().toString().trim())){
            error="请输入正确的手机号码";
        }
        return error;
    }
}
