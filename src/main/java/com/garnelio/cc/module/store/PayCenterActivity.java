/*
 * Shows the amount to pay for a PayModel taken from the intent and starts payment through
 * PayPresenter, using the method chosen in a radio group. While rbZfb is selected the pay button
 * sends pay type "0" at once. After rbCash, a dialog first asks for cash or POS and sends "4" or
 * "5". Of the IPayView callbacks, toAlipay runs the SDK's PayTask on a worker thread and posts the
 * result map to mHandler, which shows a toast with the outcome and on success returns to
 * MainActivity with "toHome" set to 1. toBean and toCash go back to MainActivity directly.
 */
package com.garnelio.cc.module.store;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.garnelio.cc.MainActivity;
import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.module.alipay.PayResult;
import com.garnelio.cc.module.store.iView.IPayView;
import com.garnelio.cc.module.store.model.ToPayModel;
import com.garnelio.cc.module.store.presenter.PayPresenter;
import com.garnelio.cc.util.QRModel.PayModel;

import java.util.Map;

public class PayCenterActivity extends BaseActivity implements IPayView {

    @BindView(R.id.tvPayStoreName)
    TextView tvPayStoreName;
    @BindView(R.id.tvPayMoney)
    TextView tvPayMoney;
    @BindView(R.id.btnPay)
    Button btnPay;
    @BindView(R.id.rg)
    RadioGroup rg;
    private PayModel payModel;
    private PayPresenter payPresenter;
    /**
     * 0 by default and while rbZfb is selected, 1 after rbCash; a value of 1 makes the pay button
     * open the cash/POS dialog instead of sending it.
     */
    private int payType = 0;


    /**
     * Tag that pairs the message posted from payV2's worker thread with the branch in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map that payV2 got from PayTask, hence the unchecked cast.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showMessage("支付成功");
                        // A successful payment sends the user back to MainActivity with the same
                        // "toHome" extra of 1 that toBean and toCash use.
                        Intent i = new Intent(mActivity, MainActivity.class);
                        i.putExtra("toHome",1);
                        startActivity(i);
                    } else {
                        showMessage("支付失败");
                    }
                    break;
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_center;
    }

    @Override
    public void initPresenter() {
        payPresenter = new PayPresenter(this);
    }

    @Override
    public void initView() {
        payModel = (PayModel) getIntent().getSerializableExtra("payModel");
        setValue();
        setListener();
    }

    public void setValue() {
        if (payModel != null) {
            tvPayMoney.setText("¥" + payModel.getTotalMoney());
            btnPay.setText("确认支付 ¥" + payModel.getPayMoney());
        }

    }

    @OnClick({R.id.lay_back, R.id.btnPay})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                finish();
                break;
            case R.id.btnPay:
                // Any payType other than 1 goes to the presenter directly; 1 needs the cash-or-POS
                // choice first.
                if (payType != 1) {
                    // Money, serial number, store name and pay amount come from payModel as they
                    // are; the beans and the pay type are turned into strings.
                    payPresenter.getPayInfo(payModel.getTotalMoney(), payModel.getSerialNum(), payModel.getStoreName(), payModel.getPayMoney(), payModel.getPayBeans() + "", payType + "");
                } else {
                    show();
                }
                break;
        }
    }

    public void show() {
        // Item order matters, because the chosen index becomes the pay type.
        final String[] items = {"现金支付", "POS支付"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("付款方式").setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index is offset by 4 before the string conversion, since evaluation runs
                // left to right: the first item (which 0) sends "4" and the second (which 1) sends
                // "5".
                payPresenter.getPayInfo(payModel.getTotalMoney(), payModel.getSerialNum(), payModel.getStoreName(), payModel.getPayMoney(), payModel.getPayBeans() + "", which + 4 + "");
            }
        });
        builder.create().show();


    }

    public void setListener() {
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Only these two radio ids change payType; any other id leaves the last value in
                // place.
                switch (id) {
                    case R.id.rbZfb:
                        payType = 0;
                        break;
                    case R.id.rbCash:
                        payType = 1;
                        break;
                }
            }
        });
    }

    @Override
    public void toAlipay(ToPayModel toPayModel) {
        payV2(toPayModel);
    }

    @Override
    public void toBean(ToPayModel toPayModel) {
        // Same return to MainActivity as a successful payment through the SDK, without calling the
        // SDK.
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("toHome",1);
        startActivity(i);
    }

    @Override
    public void toCash(ToPayModel toPayModel) {
        Intent i = new Intent(mActivity, MainActivity.class);
        i.putExtra("toHome",1);
        startActivity(i);
    }
    /**
     * PayTask runs on a new thread, and its result reaches the UI only through mHandler, which
     * handles it on the main thread.
     */
    public void payV2(final ToPayModel toPayModel) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayCenterActivity.this);
                Map<String, String> result = alipay.payV2(toPayModel.getOrderInfo(), true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        new Thread(payRunnable).start();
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
        payPresenter.detachView();
    }
}
