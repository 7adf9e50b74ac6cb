/*
 * Appointment form screen. The store id is read from the intent in initView, and the time label is
 * filled by a date picker followed by a time picker. The commit button hands off to the presenter.
 * The ISendAppoinmentView getters expose the time text, the trimmed remark and the store id, and
 * the loading, message and success callbacks reuse BaseActivity's dialog and toast. The presenter
 * is created in initPresenter, which runs after initView, and detached in onDestroy.
 */
package com.garnelio.cc.module.store;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.module.store.iView.ISendAppoinmentView;
import com.garnelio.cc.module.store.presenter.SendAppointmentPresenter;

import java.util.Calendar;
import java.util.Locale;

/**
 * Books an appointment at the store whose id comes as the string extra "storeId"; the time label
 * keeps its placeholder "请选择时间" until a date and time are picked.
 */
public class SendAppointmentActivity extends BaseActivity implements ISendAppoinmentView {
    /**
     * Bound by ButterKnife in BaseActivity.onCreate before initView runs.
     */
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.editRemark)
    EditText editRemark;
    private SendAppointmentPresenter presenter;
    /**
     * Null if the intent carries no String extra under "storeId".
     */
    private String storeId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_send_appointment;
    }

    @Override
    public void initPresenter() {
        presenter = new SendAppointmentPresenter(this);
    }

    @Override
    public void initView() {
        // getStringExtra returns null when the extra is absent or was not put as a String.
        storeId = getIntent().getStringExtra("storeId");
    }

    /**
     * One handler for three views, dispatched by view id.
     */
    @OnClick({R.id.lay_back, R.id.tvTime, R.id.btnCommit})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                finish();
                break;
            case R.id.tvTime:
                pickTime();
                break;
            case R.id.btnCommit:
                // Checking of the inputs, if any, is left to the presenter; getTime returns the
                // placeholder text when no time was picked.
                presenter.sendAppoint();
                break;
        }
    }

    /**
     * Picks a date, then a time, and shows them as "yyyy-MM-dd HH:mm".
     */
    public void pickTime() {
        // The current date and time are the initial values of both pickers.
        final Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int dayOfMonth) {
                // The time picker opens only after a date is set; cancelling either picker leaves
                // the label as it was.
                new TimePickerDialog(SendAppointmentActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // DatePicker months are zero-based, hence month + 1: month 0, day 5, 9:07
                        // gives "-01-05 09:07" after the year. The year is printed unpadded, and
                        // Locale.CHINA keeps the digits ASCII.
                        tvTime.setText(String.format(Locale.CHINA, "%d-%02d-%02d %02d:%02d", year, month + 1, dayOfMonth, hourOfDay, minute));
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public String getTime() {
        // Returns the label as it stands, which is the placeholder until a time is picked.
        return tvTime.getText().toString();
    }

    @Override
    public String getRemark() {
        // Trimmed, so a remark of only spaces comes back empty.
        return editRemark.getText().toString().trim();
    }

    @Override
    public String getStoreId() {
        return storeId;
    }

    @Override
    public void success() {
        // The toast is shown before finish closes the screen.
        showTextToast("预约成功");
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
    protected void onDestroy() {
        super.onDestroy();
        // Releases this view from the presenter once the screen is destroyed; super.onDestroy has
        // already dismissed the dialog and unbound the views.
        presenter.detachView();
    }
}
