/*
 * Sends free-text feedback through MyService.addFeedback without a presenter. commit checks the
 * trimmed text, shows the loading dialog, runs the request on an IO thread and handles the answer
 * on the main thread. Status 200 closes the screen, any other status shows the returned message,
 * and a failure goes to RequestApi.detailError.
 */
package com.garnelio.cc.module.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.module.my.api.MyService;
import com.garnelio.cc.util.net.RequestApi;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 帮助与反馈
 */
public class HelpActivity extends BaseActivity {
    @BindView(R.id.editComment)
    EditText editComment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {

    }
    @OnClick({R.id.lay_back,R.id.btnCommit})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                //返回
                finish();
                break;
            case R.id.btnCommit:
                //提交
                commit();
                break;
            default:
        }
    }

    public void commit(){
        // Text made only of whitespace counts as empty, so nothing is sent.
        if(TextUtils.isEmpty(editComment.getText().toString().trim())){
            showTextToast("请输入内容");
        }else{
            showDialog();
            MyService service= RequestApi.create(MyService.class);
            service.addFeedback(editComment.getText().toString().trim())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Both onError and onNext dismiss the dialog shown before the request, so
                        // it closes on either outcome. onCompleted does nothing.
                        @Override
                        public void onError(Throwable e) {
                            disMiss();
                            RequestApi.detailError(e);
                        }

                        @Override
                        public void onNext(CommonModel commonModel) {
                            disMiss();
                            if(200==commonModel.getStatus()){
                                finish();
                            }else{
                                showTextToast(commonModel.getMsg());
                            }
                        }
                    });

        }
    }
}
