/*
 * Final reset step. It receives the code and phone number from step two, asks for the new password
 * twice, and submits it. check() has to pass before commit() runs. commit() shows a dialog,
 * enqueues LoginService.findPass with the number, password and code, and dismisses the dialog on
 * every callback path. A status of 200 opens LoginActivity.
 */
package com.garnelio.cc.module.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.module.login.api.LoginService;
import com.garnelio.cc.util.net.RequestApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 忘记密码第三步：输入密码提交
 */
public class FindPasswordActivity3 extends BaseActivity {

    @BindView(R.id.editPas1)
    EditText editPas1;
    @BindView(R.id.editPas2)
    EditText editPas2;

    private String code;
    private String mobile;

    @Override
    public int getLayoutId() {
        return R.layout.activity_findpassword_3;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        // Both extras come from FindPasswordActivity2. Either can be null if this screen is opened
        // some other way.
        code=getIntent().getStringExtra("code");
        mobile=getIntent().getStringExtra("mobile");
    }


    @OnClick({R.id.lay_back,R.id.btn_next})void onClick(View view){
        switch (view.getId()){
            case R.id.lay_back:
                finish();
                break;
            case R.id.btn_next:
                if (check()){
                    commit();
                }
                break;
            default:
                break;
        }
    }

    public void commit(){
        showDialog();
        Call<CommonModel> call= RequestApi.create(LoginService.class)
                .findPass(mobile,editPas2.getText().toString().trim(),code);
        call.enqueue(new Callback<CommonModel>() {
            @Override
            public void onResponse(Call<CommonModel> call, Response<CommonModel> response) {
                disMiss();
                // Non-2xx replies are turned into an HttpException and go to the shared failure
                // toast, which dismisses the dialog again.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The login screen is started before the toast, and the toast is shown for both
                // success and rejection. This screen is not finished here.
                if (200 == response.body().getStatus()){
                    startActivity(LoginActivity.class);
                }
                showTextToast(response.body().getMsg());
            }

            @Override
            public void onFailure(Call<CommonModel> call, Throwable t) {
                disMiss();
                showTextToast(RequestApi.detailError(t));
            }
        });
    }

    /**
     * Each password field is checked for blankness first, and then the two are compared after
     * trimming. For example, "abc " and "abc" count as matching.
     */
    public boolean check(){
        if (TextUtils.isEmpty(editPas1.getText().toString().trim())){
            showTextToast("密码不能为空");
            return false;
        }else if (TextUtils.isEmpty(editPas2.getText().toString().trim())){
            showTextToast("密码不能为空");
            return false;
        }else if (!editPas1.getText().toString().trim().equals(editPas2.getText().toString().trim())){
            showTextToast("两次密码输入不一致");
            return false;
        }else {
            return true;
        }
    }
}
