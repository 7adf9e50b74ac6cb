/*
 * Confirms an order and lets the user offset part of its total with beans before paying. Each
 * resume asks for personal info. When the bean balance arrives, the field is filled with the whole
 * balance and the order is fetched by its payBillId. The order response refreshes the labels,
 * recalculates the amount due and attaches the field watcher. Every later edit to the bean field
 * goes through checkMoney, which clamps beans to the balance and to the rounded-up total and shows
 * total minus beans. Submitting pays with beans alone when nothing is left to pay; otherwise it
 * hands the order to PayCenterActivity.
 */
package com.garnelio.cc.module.store;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garnelio.cc.MainActivity;
import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.module.login.LoginActivity;
import com.garnelio.cc.module.store.iView.ICommitView;
import com.garnelio.cc.module.store.iView.IPayView;
import com.garnelio.cc.module.store.model.ToPayModel;
import com.garnelio.cc.module.store.presenter.CommitPresenter;
import com.garnelio.cc.module.store.presenter.PayPresenter;
import com.garnelio.cc.util.QRModel.PayModel;

import java.math.BigDecimal;

/**
 *
 * 功能:确认订单
 */
public class CommitOrderActivity extends BaseActivity implements ICommitView,IPayView{

    @BindView(R.id.tvTotalMoney)
    TextView tvTotalMoney;

    @BindView(R.id.tvPayMoney)
    TextView tvPayMoney;

    @BindView(R.id.tvPayTime)
    TextView tvPayTime;

    @BindView(R.id.tvPayName)
    TextView tvPayName;

    @BindView(R.id.tvPayAddress)
    TextView tvPayAddress;

    @BindView(R.id.editBean)
    EditText editBean;

    @BindView(R.id.tvPayBean)
    TextView tvPayBean;

    private PayModel payModel;
    /**
     * The bean balance from getBeanCount, used as the upper limit for the field.
     */
    private int beanCount;
    /**
     * Cleared while checkMoney rewrites the field, so the watcher ignores that write; it is set
     * back to true 100 ms later.
     */
    private boolean listenChanges = true;
    private CommitPresenter commitPresenter;
    private PayPresenter payPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_commit_order;
    }

    @Override
    public void initPresenter() {
        commitPresenter = new CommitPresenter(this);
        payPresenter = new PayPresenter(this);
    }

    @Override
    public void initView() {
       payModel = (PayModel) getIntent().getSerializableExtra("payModel");
    }

    @OnClick({R.id.lay_back,R.id.ivReduce,R.id.ivAdd,R.id.btn_commitOrder})
    void onClick(View view){
        switch (view.getId()){
            case R.id.lay_back:
                finish();
                break;

            case R.id.ivReduce:
                // An empty field counts as 0, and decrementing stops at 0 with a toast.
                int bean = TextUtils.isEmpty(editBean.getText().toString().trim()) ? 0 : Integer.valueOf(editBean.getText().toString().trim());
                if (bean > 0) {
                    bean-- ;
                }else {
                   showMessage("蹭豆数量不能小于0");
                }
                // Once the watcher is attached, this setText triggers checkMoney, which recomputes
                // the amount due.
                editBean.setText(""+bean);
                editBean.setSelection(editBean.getText().length()); //将光标移至文字末尾
                break;

            case R.id.ivAdd:
                bean = TextUtils.isEmpty(editBean.getText().toString().trim()) ? 0 : Integer.valueOf(editBean.getText().toString().trim());
                // Incrementing past the balance is refused: with a balance of 5, a field at 5
                // stays 5 and a toast is shown.
                if ((bean + 1) > beanCount) {
                    showMessage("您没有更多的蹭豆");
                }else {
                   bean++;
                }
                editBean.setText(""+bean);
                editBean.setSelection(editBean.getText().length()); //将光标移至文字末尾
                break;

            case R.id.btn_commitOrder:
                String mon = tvPayMoney.getText().toString().trim();
                // Drops the last character, the "元" suffix written by checkMoney, before parsing:
                // "7.5元" gives 7.5.
                double money =  Double.valueOf(mon.substring(0,mon.length() - 1));
                // An empty field is written as "0" so that the Integer parse below succeeds.
                if(TextUtils.isEmpty(editBean.getText().toString().trim())){
                    editBean.setText("0");
                    editBean.setSelection(editBean.getText().length());
                }
                payModel.setPayMoney(""+money);
                payModel.setPayBeans(Integer.valueOf(editBean.getText().toString().trim()));
                commit();
                break;
        }
    }

    public void setListener() {
        //输入框监听数量
        editBean.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {

                if (!listenChanges) {
                    return;
                }else {
                    checkMoney();
                }
            }
        });
    }

    public void commit(){
        // Zero due means beans cover the whole order, so payment goes straight to the presenter
        // with "1" as the last argument; any other amount opens the pay center with the model.
        if(0 == Double.valueOf(payModel.getPayMoney())) {
            payPresenter.getPayInfo(payModel.getTotalMoney(), payModel.getSerialNum(), payModel.getStoreName(), payModel.getPayMoney(),  "" + payModel.getPayBeans(), "1");
        }else {
            Intent intent = new Intent(this,PayCenterActivity.class);
            intent.putExtra("payModel",payModel);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume so the balance and the order stay current.
        commitPresenter.getPersonalInfo();
    }

    public void setValue(PayModel payModel) {
        if (payModel != null) {
            // Replaces the model read from the intent with the server's copy.
            this.payModel = payModel;
            tvTotalMoney.setText(payModel.getTotalMoney() + "元");
            tvPayTime.setText(payModel.getCreateTime());
            tvPayName.setText(payModel.getStoreName());
            tvPayAddress.setText(payModel.getStoreAddress());
            checkMoney();
            setListener();
        }
    }
    @Override
    public void getBeanCount(int count) {
        beanCount = count;
        // The field starts at the full balance; checkMoney later lowers it if it exceeds the
        // total.
        editBean.setText(""+count);
        editBean.setSelection(editBean.getText().length()); //将光标移至文字末尾
        tvPayBean.setText("可用"+count);
        // The order is requested only after the balance is known, so checkMoney's clamp uses the
        // real beanCount.
        commitPresenter.getOrderInfo(payModel.getPayBillId());
    }
    @Override
    public void getOrderInfo(PayModel payModel) {
        setValue(payModel);
    }


    @Override
    public void toLogin() {
        startActivity(LoginActivity.class);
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
     * 控制蹭豆数量
     */
    public void checkMoney() {
        //订单总金额
        double total = Double.valueOf(payModel.getTotalMoney());
        int bean;
        if (TextUtils.isEmpty(editBean.getText().toString().trim())) {
            bean = 0;
        } else {
            bean = Integer.valueOf(editBean.getText().toString().trim());
        }
        // With a balance of 30 and 50 typed, the field is rewritten to 30, and 30 is used below.
        if (bean > beanCount) {
            bean = beanCount;
            listenChanges = false;
            editBean.setText("" + bean);
            editBean.setSelection(editBean.getText().length()); //将光标移至文字末尾
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    listenChanges = true;
                }
            }, 100);
        }

        //计算还需支付的金额
        double end = sub(total, bean);
        // If the beans exceed the total, the amount due becomes 0 and the field shows the total
        // rounded up: a total of 12.5 with 20 beans shows "0.0元" and 13 beans.
        if (end < 0) {
            end = 0;
            listenChanges = false;
            editBean.setText("" + (int) Math.ceil(total));
            editBean.setSelection(editBean.getText().length()); //将光标移至文字末尾
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    listenChanges = true;
                }
            }, 100);

        }
        //显示所需支付金额
        tvPayMoney.setText(end + "元");
    }

    /**
     * Subtracting BigDecimals built from the decimal strings keeps results such as 12.3 minus 5 at
     * 7.3, without binary rounding noise.
     */
    public double sub(double d1, double d2) {
        BigDecimal bd1 = new BigDecimal(Double.toString(d1));
        BigDecimal bd2 = new BigDecimal(Double.toString(d2));
        return bd1.subtract(bd2).doubleValue();
    }

    @Override
    public void toAlipay(ToPayModel toPayModel) {

    }

    @Override
    public void toBean(ToPayModel toPayModel) {
        // After a bean-only payment the app returns to MainActivity with toHome set to 1.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("toHome", 1);
        startActivity(intent);

    }

    @Override
    public void toCash(ToPayModel toPayModel) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        payPresenter.detachView();
    }
}
