/*
 * Second reset step. It takes the phone number handed over by step one and requires the user to
 * enter a non-blank code. It then forwards both values to FindPasswordActivity3 without contacting
 * the server. The code is first sent out by step three's findPass request.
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
 * 忘记密码第二步：输入验证码
 */
public class FindPasswordActivity2 extends BaseActivity {

    @BindView(R.id.editCode)
    EditText editCode;
    private String mobile;

    @Override
    public int getLayoutId() {
        return R.layout.activity_findpassword_2;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        // Read once when the view is set up. If the extra is missing this is null, and it is
        // forwarded as is.
        mobile=getIntent().getStringExtra("mobile");
    }

    @OnClick({R.id.lay_back,R.id.btn_next})void onClick(View view){
        switch (view.getId()){
            case R.id.lay_back:
                finish();
                break;
            case R.id.btn_next:
                // The code is only checked for emptiness here. Whether it is correct is decided by
                // the server in step three.
                if (check()){
                    Intent intent=new Intent(mActivity,FindPasswordActivity3.class);
                    intent.putExtra("code",editCode.getText().toString().trim());
                    intent.putExtra("mobile",mobile);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Trimming means a code made only of spaces is rejected as empty.
     */
    public boolean check(){
        if (TextUtils.isEmpty(editCode.getText().toString().trim())){
            showTextToast("验证码不能为空");
            return false;
        }else {
            return  true;
        }
    }

}
