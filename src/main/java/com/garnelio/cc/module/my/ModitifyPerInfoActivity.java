/*
 * Profile editing screen, filled from a UserModel passed in the launching Intent under
 * "userModel". Its getters expose the current field values for ModitifyPerInfoPresenter to read.
 * Text fields are saved through check and then presenter.savePersonInfo. A new avatar is picked
 * with PhotoPicker after a camera permission request, compressed with Luban, and sent at once
 * through presenter.saveHeadImage. The result code tells the caller how the screen ended: 101 from
 * toFinish, and 102 when leaving by the back button or the back view.
 */
package com.garnelio.cc.module.my;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.module.login.model.UserModel;
import com.garnelio.cc.module.my.iView.IModitifyPerInfoView;
import com.garnelio.cc.module.my.presenter.ModitifyPerInfoPresenter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.iwf.photopicker.PhotoPicker;

import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ModitifyPerInfoActivity
    extends BaseActivity
    implements IModitifyPerInfoView, DatePickerDialog.OnDateSetListener {
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.editNickName)
    EditText editNickName;
    @BindView(R.id.tvBirth)
    TextView tvBirth;
    @BindView(R.id.tvSex)
    TextView tvSex;
    @BindView(R.id.editNo)
    EditText editNo;
    @BindView(R.id.ivHead)
    CircleImageView ivHead;
    @BindView(R.id.editAddress)
    EditText editAddress;

    private ModitifyPerInfoPresenter presenter;
    private UserModel userModel;
    /**
     * Path of the last compressed avatar. It stays empty until a Luban compression succeeds, and
     * getPhotoPath hands it to the presenter.
     */
    private String photoPath = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_info;
    }

    @Override
    public void initPresenter() {
        presenter = new ModitifyPerInfoPresenter(this);
    }

    @Override
    public void initView() {
        // Null when the extra is missing; setValue then leaves every field as the layout defines
        // it.
        userModel = (UserModel) getIntent().getSerializableExtra("userModel");
        setValue();
    }

    /**
     * Each field is overwritten only when the model value is non-empty, so layout defaults remain
     * for missing data. The avatar falls back to R.mipmap.head when loading fails.
     */
    public void setValue() {
        if (userModel != null) {
            Glide.with(mActivity).load(userModel.getAvatar()).error(R.mipmap.head).into(ivHead);
            if (!TextUtils.isEmpty(userModel.getNickName())) {
                editNickName.setText(userModel.getNickName());
            }
            if (!TextUtils.isEmpty(userModel.getBirth())) {
                tvBirth.setText(userModel.getBirth());
            }
            if (!TextUtils.isEmpty(userModel.getSex())) {
                // A sex value of "0" shows the first of the two labels also used by showSex, and
                // any other non-empty value shows the second. getSex later returns this label
                // text, not the code.
                tvSex.setText("0".equals(userModel.getSex()) ? "男" : "女");
            }
            if (!TextUtils.isEmpty(userModel.getIdNo())) {
                editNo.setText(userModel.getIdNo());
            }
            if (!TextUtils.isEmpty(userModel.getMobile())) {
                tvPhone.setText(userModel.getMobile());
            }
            if (!TextUtils.isEmpty(userModel.getContactAddress())) {
                editAddress.setText(userModel.getContactAddress());
            }
        }
    }

    @OnClick({R.id.lay_back, R.id.rlSex, R.id.rlBirth, R.id.tvSave, R.id.rlPhoto})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                // 102 matches what onBackPressed sets, so the caller sees both ways of leaving
                // without saving the same way.
                setResult(102);
                finish();
                break;
            case R.id.tvSave:
                // Only the nickname is validated; the other fields are sent as they stand.
                if (check()) {
                    presenter.savePersonInfo();
                }
                break;
            case R.id.rlPhoto:
                // The picker starts only when the camera permission is granted, since it offers a
                // camera entry. On refusal, a snackbar asks the user to allow it.
                RxPermissions.getInstance(mActivity).request(android.Manifest.permission.CAMERA)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                PhotoPicker.builder()
                                    .setPhotoCount(1)
                                    .setShowCamera(true)
                                    .setPreviewEnabled(false)
                                    .start(mActivity, PhotoPicker.REQUEST_CODE);
                            } else {
                                showSnackbar("请选择允许使用相机");
                            }
                        }
                    });
                break;
            case R.id.rlSex:
                showSex();
                break;
            case R.id.rlBirth:
                showTime();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK picker result carrying data is handled. The picker was limited to one photo,
        // so only the first path is used, and an empty list does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            if (photos.size() > 0) {
                setPhoto(new File(photos.get(0)));
            }
        }
    }

    /**
     * Opens the date picker on today's date; the chosen value arrives in onDateSet, which writes
     * it to tvBirth.
     */
    public void showTime() {
        final Calendar c = Calendar.getInstance(Locale.CHINA);
        Date myDate = new Date();
        c.setTime(myDate);
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog
            = new DatePickerDialog(this, R.style.Theme_DeviceDefault_Dialog_Alert, this, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Writes the chosen label straight into tvSex; nothing is sent until the user saves.
     */
    public void showSex() {
        final String[] items = new String[] {"男", "女"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("性别")
            .setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    tvSex.setText(items[which]);
                }
            });
        builder.create().show();
    }

    public boolean check() {
        if (TextUtils.isEmpty(editNickName.getText().toString().trim())) {
            showMessage("昵称不能为空");
            return false;
        }
        return true;
    }

    /**
     * Only onSuccess acts on the result: it shows the compressed file, records its path and asks
     * the presenter to upload it. A failed compression leaves the shown avatar and photoPath
     * unchanged.
     */
    public void setPhoto(File path) {
        Luban.get(mActivity).load(path)
            .putGear(Luban.THIRD_GEAR)
            .setCompressListener(new OnCompressListener() {

                @Override
                public void onStart() {
                    // TODO 压缩开始前调用，可以在方法内启动 loading UI
                }

                @Override
                public void onSuccess(File file) {
                    Glide.with(mActivity).load(file).into(ivHead);
                    photoPath = file.getPath();
                    // photoPath is set before saveHeadImage, so a presenter reading getPhotoPath
                    // gets the new file.
                    presenter.saveHeadImage();
                }

                @Override
                public void onError(Throwable e) {
                    // TODO 当压缩过程出现问题时调用
                }
            }).launch();
    }

    @Override
    public String getNickName() {
        return editNickName.getText().toString().trim();
    }

    @Override
    public String getNo() {
        return editNo.getText().toString().trim();
    }

    @Override
    public String getSex() {
        return tvSex.getText().toString().trim();
    }

    @Override
    public String getBirth() {
        return tvBirth.getText().toString().trim();
    }

    @Override
    public String getPhotoPath() {
        return photoPath;
    }

    @Override
    public String getPhone() {
        return tvPhone.getText().toString().trim();
    }

    @Override
    public String getAddress() {
        return editAddress.getText().toString().trim();
    }

    /**
     * MyFragment answers request 102 with result 101 by checking login again, which reloads the
     * profile.
     */
    @Override
    public void toFinish() {
        setResult(101);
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

    /**
     * Replaces the default back handling so that result 102 is set before finishing, as the back
     * view does.
     */
    @Override
    public void onBackPressed() {
        setResult(102);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * month is zero-based, so 1 is added before padding to two digits; the day is padded too, so 5
     * March 2020 shows as "2020-03-05".
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        String m;
        if (month + 1 < 10) {
            m = "0" + (month + 1);
        } else {
            m = (month + 1) + "";
        }
        tvBirth.setText(year + "-" + m + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth));
    }
}
