/*
 * Final registration step. It takes the code and phone number from step two and collects a
 * nickname and the password twice. It submits them with LoginService.register. The manual checkbox
 * must be ticked before commit() runs, and checkInput must then return an empty string. On status
 * 200 LoginActivity is opened. The server message is shown on every parsed reply, and the dialog
 * is dismissed on every callback path.
 */
package com.garnelio.cc.module.login;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.module.login.api.LoginService;
import com.garnelio.cc.module.my.UseManualActivity;
import com.garnelio.cc.util.net.RequestApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 提交数据
 */
public class RegisterActivity3 extends BaseActivity {

    @BindView(R.id.editNickName)
    EditText editNickName;
    @BindView(R.id.editPass1)
    EditText editPass1;
    @BindView(R.id.editPass2)
    EditText editPass2;
    @BindView(R.id.cb)
    CheckBox cb;
    @BindView(R.id.tvText)
    TextView tvText;

    private String code;
    private String mobile;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_3;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        // Both extras come from RegisterActivity2. Either can be null if the screen is started
        // some other way.
        code=getIntent().getStringExtra("code");
        mobile=getIntent().getStringExtra("mobile");
        // Underlines the manual link text so it reads as tappable. Tapping it opens
        // UseManualActivity.
        tvText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
    }


    @OnClick({R.id.lay_back,R.id.tvText,R.id.btn_next})void onClick(View view){
        switch (view.getId()){
            case R.id.lay_back:
                finish();
                break;
            case R.id.tvText:
                startActivity(UseManualActivity.class);
                break;
            case R.id.btn_next:
                // The checkbox is tested before any field validation, so with it unticked the user
                // sees only the manual prompt, even if the fields are also invalid.
                if (cb.isChecked()){
                    commit();
                }else {
                    showTextToast("请先阅读使用手册");
                }
                break;
            default:
                break;
        }
    }

    //注册
    public void commit(){
        String error=checkInput();
        if (!TextUtils.isEmpty(error)){
            showTextToast(error);
        }else {
            showDialog();
            // Both password fields are sent. checkInput has already required them to be equal
            // after trimming.
            Call<CommonModel> call= RequestApi.create(LoginService.class)
                    .register(mobile,
                            editNickName.getText().toString().trim(),
                            editPass1.getText().toString().trim(),
                            editPass2.getText().toString().trim()
                            ,code);
            call.enqueue(new Callback<CommonModel>() {
                @Override
                public void onResponse(Call<CommonModel> call, Response<CommonModel> response) {
                    disMiss();
                    // Non-2xx replies are turned into an HttpException and go to the shared
                    // failure toast, which dismisses the dialog again.
                    if (!response.isSuccessful()) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    showTextToast(response.body().getMsg());
                    // This screen is not finished when login is opened, so going back from login
                    // can return here.
                    if (200 ==response.body().getStatus()){
                        startActivity(LoginActivity.class);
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


    /**
     * The checks run in order: nickname, first password, second password, then equality. Only the
     * first failure is returned. For example, a blank nickname with mismatched passwords reports
     * just the nickname.
     */
    public String checkInput(){
        String error="";
        if (TextUtils.isEmpty(editNickName.getText().toString().trim())){
            error="昵称不能为空";
        }else if (TextUtils.isEmpty(editPass1.getText().toString().trim())){
            error="密码不能为空";
        }else if (TextUtils.isEmpty(editPass2.getText().toString().trim())){
            error="密码不能为空";
        }else if (!editPass2.getText().toString().trim().equals(editPass1.getText().toString().trim())){
            error="两次输入的密码不一致";
        }
        return error;
    }
}
