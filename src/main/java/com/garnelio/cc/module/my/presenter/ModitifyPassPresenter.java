/*
 * Sends an old and a new password through LoginService.moditifyPass and reports the result on the
 * attached IModitifyPassView. Loading is shown before the request and hidden in onNext or onError,
 * and the server message is shown for every reply.
 */
package com.garnelio.cc.module.my.presenter;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.module.login.api.LoginService;
import com.garnelio.cc.module.my.iView.IModitifyPassView;
import com.garnelio.cc.util.net.RequestApi;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModitifyPassPresenter extends BasePresenter<IModitifyPassView> implements IModitifyPassPresenter{

    public ModitifyPassPresenter(IModitifyPassView iModitifyPassView) {
        attachView(iModitifyPassView);
    }

    @Override
    public void moditify(String passwordOld, String passwordNew) {
        if(isViewAttached()){
            getMvpView().showLoading();
            // Both passwords go straight into the request; the presenter checks neither of them,
            // so empty or equal values reach the server unchanged.
            Subscription subscription = RequestApi.create(LoginService.class).moditifyPass(passwordOld,passwordNew)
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
                            getMvpView().showMessage(commonModel.getMsg());
                            // On status 200 the view is sent to login first and quit is called
                            // after it, so the login navigation starts before this screen ends;
                            // other statuses show only the message.
                            if (200 == commonModel.getStatus()){
                                getMvpView().toLogin();
                                getMvpView().quit();
                            }
                        }
                    });

            addSubscription(subscription);
        }
    }
}
