/*
 * Second registration step. It takes the phone number from step one and requires a non-blank code.
 * It then forwards the code and number to RegisterActivity3 without calling the server. The code
 * is first sent out with the register request in step three.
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

/**
 * 验证码
 */
public class RegisterActivity2 extends BaseActivity {

    @BindView(R.id.editCode)
    EditText editCode;
    private String mobile;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_2;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        // Null if the "mobile" extra is absent. It is passed on unchanged.
        mobile=getIntent().getStringExtra("mobile");
    }

    @OnClick({R.id.lay_back,R.id.btn_next})void onClick(View view){
        switch (view.getId()){
            case R.id.lay_back:
                finish();
                break;
            case R.id.btn_next:
                commit();
                break;
            default:
                break;
        }
    }

    public void commit(){
        // An empty string from checkInput means the input passed. Any other value is shown as a
        // toast and stops the navigation.
        String error=checkInput();
        if (!TextUtils.isEmpty(error)){
            showTextToast(error);
        }else {
            Intent intent=new Intent(this,RegisterActivity3.class);
            intent.putExtra("code",editCode.getText().toString().trim());
            intent.putExtra("mobile",mobile);
            startActivity(intent);
        }
    }

    /**
     * The only rule is that the trimmed code is non-blank. Its format and correctness are not
     * checked here.
     */
    public String checkInput(){
        String error="";
        if (TextUtils.isEmpty(editCode.getText().toString().trim())){
            error="验证码不能为空";
        }
        return error;
    }

}
