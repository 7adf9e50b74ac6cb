/*
 * Fetches the current user's record through MyService.getPersonInfo and hands it to the attached
 * IMyView. Loading is shown first and hidden in onNext or onError, and the subscription is
 * registered with addSubscription. Replies split three ways by status: 200 updates the view, 403
 * sends the user to login, and anything else shows the server message.
 */
package com.garnelio.cc.module.my.presenter;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.module.login.model.UserModel;
import com.garnelio.cc.module.my.api.MyService;
import com.garnelio.cc.module.my.iView.IMyView;
import com.garnelio.cc.util.net.RequestApi;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyFragmentPresenter extends BasePresenter<IMyView> implements IMyFragmentPresenter{

    public MyFragmentPresenter(IMyView iMyView) {
        attachView(iMyView);
    }

    @Override
    public void getPersonalInfo() {
        if(isViewAttached()){
            getMvpView().showLoading();
            Subscription subscription = RequestApi.create(MyService.class).getPersonInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel<UserModel>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            getMvpView().hideLoading();
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel<UserModel> userModelCommonModel) {
                            getMvpView().hideLoading();
                            if(200 == userModelCommonModel.getStatus()){
                                // A 200 reply with no data is dropped without notice: loading is
                                // hidden, but updateUser is not called.
                                if(null != userModelCommonModel.getData()) {
                                    getMvpView().updateUser(userModelCommonModel.getData());
                                }
                            }
                            else if(403 == userModelCommonModel.getStatus()){
                                getMvpView().toLogin();
                                getMvpView().showMessage(userModelCommonModel.getMsg());
                            }
                            else{
                                getMvpView().showMessage(userModelCommonModel.getMsg());
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }


}
