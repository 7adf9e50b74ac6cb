/*
 * Loads two independent pieces of data for an ICommitView: the user's bean balance from MyService
 * and an order's payment details from StoreService. Both calls follow the same shape. Each shows
 * loading, requests on the io scheduler and delivers on the main thread. It then hides loading on
 * reply or error and branches on the reply's status code. The two requests share no state and can
 * be made in either order.
 */
package com.garnelio.cc.module.store.presenter;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.module.login.model.UserModel;
import com.garnelio.cc.module.my.api.MyService;
import com.garnelio.cc.module.store.api.StoreService;
import com.garnelio.cc.module.store.iView.ICommitView;
import com.garnelio.cc.util.QRModel.PayModel;
import com.garnelio.cc.util.net.RequestApi;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommitPresenter extends BasePresenter<ICommitView> implements ICommitPresenter {

    /**
     * Attaching here lets both methods pass their isViewAttached check.
     */
    public CommitPresenter(ICommitView iCommitView) {
        attachView(iCommitView);
    }

    /**
     * 获取个人信息
     */
    @Override
    public void getPersonalInfo() {
        if (isViewAttached()) {
            getMvpView().showLoading();
            Subscription subscription = RequestApi.create(MyService.class)
                    .getPersonInfo()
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
                            if (200 == userModelCommonModel.getStatus()) {
                                // A 200 reply with null data is dropped; the view gets neither a
                                // bean count nor a message.
                                if (userModelCommonModel.getData()!=null){
                                    getMvpView().getBeanCount(userModelCommonModel.getData().getBeans());
                                }
                            } else if (403 == userModelCommonModel.getStatus()) {
                                // On 403 the view goes to login first, then shows the server
                                // message.
                                getMvpView().toLogin();
                                getMvpView().showMessage(userModelCommonModel.getMsg());
                            } else {
                                getMvpView().showMessage(userModelCommonModel.getMsg());
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }

    @Override
    public void getOrderInfo(String orderId) {
        if (isViewAttached()) {
            getMvpView().showLoading();
            Subscription subscription = RequestApi.create(StoreService.class)
                    .getOrderInfo(orderId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel<PayModel>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            getMvpView().hideLoading();
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel<PayModel> payModelCommonModel) {
                            getMvpView().hideLoading();
                            if (200 == payModelCommonModel.getStatus()) {
                                // getData() is passed as is, so a 200 reply without data reaches
                                // the view as null.
                                getMvpView().getOrderInfo(payModelCommonModel.getData());
                            } else {
                                getMvpView().showMessage(payModelCommonModel.getMsg());
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }
}
