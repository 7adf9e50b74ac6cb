/*
 * Drives the mobile binding and phone change screens: it validates input read from IBindView,
 * sends a request through MyService and reports back through the view's callbacks. toComplete
 * submits phone, birthday, sex and code, getCode asks for an SMS code, and updatePhone changes the
 * mobile number. Each first runs its own check method, which shows the first failing prompt and
 * returns false, so no loading or request starts. Responses arrive on the main thread and hide
 * loading, and only status 200 triggers the success callback.
 */
package com.garnelio.cc.module.my.presenter;

import android.text.TextUtils;
import android.view.View;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.module.my.api.MyService;
import com.garnelio.cc.module.my.iView.IBindView;
import com.garnelio.cc.util.MatcherUtil;
import com.garnelio.cc.util.net.RequestApi;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindPresenter extends BasePresenter<IBindView> implements IBindPresenter{

    public BindPresenter(IBindView view) {
        attachView(view);
    }

    /**
     * 完成绑定
     */
    @Override
    public void toComplete() {
        // && short-circuits, so checkInput, which reads the view, runs only when a view is
        // attached.
        if (isViewAttached() && checkInput()){
            getMvpView().showLoading();
            // Sex is sent as "0" when the view's text is 男 and as "1" for anything else.
            // checkInput has already rejected the 性别 placeholder before this point.
            Subscription subscribe = RequestApi.create(MyService.class).completeInfo(getMvpView().getPhone(), getMvpView().getBirthDay(),
                    getMvpView().getSex().equals("男")?"0":"1", getMvpView().getCode())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            getMvpView().hideLoading();
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel commonModel) {
                            getMvpView().hideLoading();
                            if (200 == commonModel.getStatus()){
                                getMvpView().toSuccess();
                            }else {
                                getMvpView().showMessage(commonModel.getMsg());
                            }
                        }
                    });
            addSubscription(subscribe);
        }
    }

    /**
     * 获取验证码
     */
    @Override
    public void getCode() {
        // Only the phone format is validated before a code is requested.
        if (isViewAttached() && checkCode()){
            getMvpView().showLoading();
            Subscription subscribe = RequestApi.create(MyService.class).getCode(getMvpView().getPhone())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            getMvpView().hideLoading();
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel commonModel) {
                            getMvpView().hideLoading();
                            if (200 == commonModel.getStatus() ){
                                // On 200 the view's toCount callback runs; other statuses show the
                                // server message.
                                getMvpView().toCount();
                            } else {
                                getMvpView().showMessage(commonModel.getMsg());
                            }
                        }
                    });
            addSubscription(subscribe);
        }
    }

    /**
     * 更新手机号
     */
    @Override
    public void updatePhone() {
        // checkPhone validates the phone, and the code only while the code view is visible;
        // birthday and sex are not checked here.
        if (isViewAttached() && checkPhone()){
            getMvpView( ).showLoading();
            Subscription subscribe = RequestApi.create(MyService.class).updMobile(getMvpView().getPhone(), getMvpView().getCode())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            getMvpView().hideLoading();
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel commonModel) {
                            getMvpView().hideLoading();
                            if (200 == commonModel.getStatus()){
                                getMvpView().toPhoneSuccess();
                            }else {
                                getMvpView().showMessage(commonModel.getMsg());
                            }
                        }
                    });
            addSubscription(subscribe);
        }
    }

    /**
     * 判断是否合法手机号
     */
    private boolean checkCode(){
        boolean result = true;
        // Only the phone format is checked, through MatcherUtil.isMobile, and a prompt is shown on
        // failure.
        if (!MatcherUtil.isMobile(getMvpView().getPhone())){
            getMvpView().showMessage("请输入正确的手机号");
            result = false;
        }
        return result;
    }

    /**
     * 判断手机号和验证码
     */
    private boolean checkPhone(){
        boolean result = true;
        if (!MatcherUtil.isMobile(getMvpView().getPhone())){
            getMvpView().showMessage("请输入正确的手机号");
            result = false;
        }else if (TextUtils.isEmpty(getMvpView().getCode()) && (getMvpView().getView().getVisibility() == View.VISIBLE)){
            getMvpView().showMessage("请输入验证码");
            result = false;
        }
        return result;
    }
    /**
     * 输入判断
     */
    private boolean checkInput() {
        // The checks run in the order phone, code, birthday, sex, and only the first failure is
        // shown.
        boolean result = true;
        if (!MatcherUtil.isMobile(getMvpView().getPhone())){
            getMvpView().showMessage("请输入正确的手机号");
            result = false;
        }else if (TextUtils.isEmpty(getMvpView().getCode()) && getMvpView().getView().getVisibility() == View.VISIBLE){
            getMvpView().showMessage("请输入验证码");
            result = false;
        }else if ("出生年月".equals(getMvpView().getBirthDay())){
            getMvpView().showMessage("请选择出生年月");
            result = false;
        }else if ("性别".equals(getMvpView().getSex())){
            getMvpView().showMessage("请选择性别");
            result = false;
        }
        return result;
    }
}
