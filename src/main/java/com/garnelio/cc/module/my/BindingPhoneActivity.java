/*
 * Collects a phone number, SMS code, birthday and sex for BindPresenter, which reads them back
 * through the IBindView getters and drives the screen through toCount, toSuccess, toPhoneSuccess
 * and the loading callbacks. The "isPhone" extra picks the mode: 0 completes a binding during
 * login, so leaving asks for confirmation and success also closes LoginActivity, while 1 changes
 * the phone, hides llPhone and simply finishes. A non-empty "phone" extra prefills the number and
 * hides the code row. The code button is throttled by a 60-second MyCount that is cancelled in
 * onDestroy.
 */
package com.garnelio.cc.module.my;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garnelio.cc.R;
import com.garnelio.cc.common.AppManager;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.module.login.LoginActivity;
import com.garnelio.cc.module.my.iView.IBindView;
import com.garnelio.cc.module.my.presenter.BindPresenter;
import com.garnelio.cc.util.SharePreferenceKey;
import com.garnelio.cc.util.SharePreferenceUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BindingPhoneActivity extends BaseActivity implements IBindView,DatePickerDialog.OnDateSetListener {
    @BindView(R.id.editPhone)
    EditText editPhone;
    @BindView(R.id.editCode)
    EditText editCode;
    @BindView(R.id.btnGetCode)
    Button btnGetCode;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvSex)
    TextView tvSex;
    @BindView(R.id.cb)
    CheckBox cb;//已阅读
    @BindView(R.id.tvText)
    TextView tvText;
    @BindView(R.id.viewLine)
    View viewLine;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.llPhone)
    LinearLayout llPhone;

    private BindPresenter presenter;
    /**
     * Read once in initView from the intent. Any value other than 0 takes the change-phone paths
     * in onClick and onBackPressed, but initView relabels the screen only for exactly 1.
     */
    private int isPhone;//是否从 修改手机号页面进入
    private String phone;
    private MyCount count;//倒计时

    @Override
    public int getLayoutId() {
        return R.layout.activity_binding_phone;
    }

    @Override
    public void initPresenter() {
        presenter=new BindPresenter(this);
    }

    @Override
    public void initView() {
        // Runs for 60000 ms with a tick every 1000 ms. It is created here but only starts when the
        // presenter calls toCount.
        count=new MyCount(60000, 1000);
        isPhone=getIntent().getIntExtra("isPhone",0);//0：正常绑定手机号；1：修改手机号
        phone=getIntent().getStringExtra("phone");
        tvText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        // With a known number there is nothing to verify, so the code button, code field and their
        // divider are hidden. The number goes into editPhone, where getPhone reads it.
        if(!TextUtils.isEmpty(phone)){
            btnGetCode.setVisibility(View.GONE);
            editCode.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            editPhone.setText(phone);
        }
        if(1==isPhone){
            llPhone.setVisibility(View.GONE);
            tvTitle.setText("修改手机");
        }
    }

    /**
     * ButterKnife only delivers clicks for the ids listed here, so an id added to the switch must
     * also be added to this list.
     */
    @OnClick({R.id.lay_back,R.id.btnGetCode,R.id.tvDate,R.id.tvSex,R.id.tvText,R.id.btn_next})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                if (isPhone == 0) {
                    back();
                } else {
                    finish();
                }
                break;
            case R.id.btnGetCode:
                presenter.getCode();
                break;
            case R.id.tvDate:
                showTime();
                break;
            case R.id.tvSex:
                showSex();
                break;
            case R.id.tvText:
                //  使用手册
                startActivity(UseManualActivity.class);
                break;
            // The checkbox must be ticked before either presenter call is made. Otherwise only a
            // toast is shown.
            case R.id.btn_next:
                if(cb.isChecked()){
                    if (isPhone == 0) {
                        presenter.toComplete();
                    } else {
                        presenter.updatePhone();
                    }
                }else{
                    showTextToast("请先阅读使用手册");
                }
                break;
            default:
        }
    }
    /**
     * Opens a date picker preset to today. Calendar's zero-based month is passed straight through
     * because DatePickerDialog uses the same range, and the chosen date comes back through
     * onDateSet.
     */
    public void showTime(){
        Calendar d = Calendar.getInstance(Locale.CHINA);
        Date myDate = new Date();
        d.setTime(myDate);
        int year=d.get(Calendar.YEAR);
        int month=d.get(Calendar.MONTH);
        int day=d.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dlg = new DatePickerDialog(this, R.style.Theme_DeviceDefault_Dialog_Alert, this, year, month, day);
        dlg.show();

    }
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Month is shifted from zero-based; month and day are padded to two digits: March 5
        // becomes "2024-03-05".
        String s=(month+1)<10?"0"+(month+1):""+(month+1);
        tvDate.setText(year+"-"+s+"-"+(dayOfMonth<10?"0"+dayOfMonth:""+dayOfMonth));
    }
    /**
     * The tapped index picks the label from items, so tvSex holds one of these two literal
     * strings, and getSex returns it.
     */
    public  void showSex(){
        final String[] items={"男","女"};
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("性别")
                .setItems(items,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvSex.setText(items[which]);
            }
        });
        builder.create().show();


    }
    /**
     * Each getter gives the presenter trimmed widget text, so surrounding spaces never reach it.
     */
    @Override
    public String getPhone() {
        return editPhone.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return editCode.getText().toString().trim();
    }

    @Override
    public String getBirthDay() {
        return tvDate.getText().toString().trim();
    }

    @Override
    public String getSex() {
        return tvSex.getText().toString().trim();
    }

    @Override
    public void toCount() {
        count.start();
    }

    @Override
    public View getView() {
        return btnGetCode;
    }

    /**
     * In the binding flow the login screen is finished too, so closing this screen does not land
     * back on it.
     */
    @Override
    public void toSuccess() {
        AppManager.getAppManager().finishActivity(LoginActivity.class);
        finish();
    }

    @Override
    public void toPhoneSuccess() {
        finish();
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
    public void onBackPressed() {
        if (isPhone == 0) {
            back();
        } else {
            finish();
        }
    }
    /**
     * Confirms leaving an unfinished login. The positive button only dismisses the dialog, while
     * "退出" closes the screen and removes the stored TOKEN preference.
     */
    public void back(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("登录尚未完成，是否继续？")
                .setPositiveButton("继续登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                SharePreferenceUtils.remove(SharePreferenceKey.TOKEN);
            }
        });
        builder.create().show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown would otherwise go on updating this screen's unbound code button.
        count.cancel();
    }

    /**
     * Drives btnGetCode from the timer. Each tick disables the button, greys it and shows the
     * whole seconds left, and onFinish restores the enabled background, the original label and
     * white text.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnGetCode.setEnabled(false);
            btnGetCode.setBackgroundResource(R.drawable.gray_drawable);
            // Integer division drops the remainder, so 45800 ms left shows "45S后重试".
            btnGetCode.setText(millisUntilFinished / 1000 + "S后重试");
            btnGetCode.setTextColor(Color.parseColor("#B6B6B6"));
        }

        @Override
        public void onFinish() {
            btnGetCode.setEnabled(true);
            btnGetCode.setBackgroundResource(R.drawable.grown_drawable);
            btnGetCode.setText("获取验证码");
            btnGetCode.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
