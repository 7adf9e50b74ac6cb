/*
 * Asks the server to prepare a payment for an order and hands the reply to the IPayView route that
 * matches the reply's payType. The request runs on the io scheduler and is handled on the main
 * thread. Loading is shown from the call until a reply or error arrives.
 */
package com.garnelio.cc.module.store.presenter;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.module.store.api.StoreService;
import com.garnelio.cc.module.store.iView.IPayView;
import com.garnelio.cc.module.store.model.ToPayModel;
import com.garnelio.cc.util.net.RequestApi;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayPresenter extends BasePresenter<IPayView> implements IPayPresenter {

    public PayPresenter(IPayView iPayView) {
        attachView(iPayView);
    }

    @Override
    public void getPayInfo(String storeId, String orderBillId, String storeName, String money, String price, String payType) {
        if (isViewAttached()) {
            getMvpView().showLoading();
            Subscription subscription = RequestApi.create(StoreService.class)
                    .getPayInfo(storeId, orderBillId, storeName, money, price, payType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel<ToPayModel>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            getMvpView().hideLoading();
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel<ToPayModel> toPayModelCommonModel) {
                            getMvpView().hideLoading();
                            if (200 == toPayModelCommonModel.getStatus()) {
                                // Routing by the reply's payType: "0" calls toAlipay with no
                                // message; "1" calls toBean and "2" calls toCash, each followed by
                                // the server message. Any other value, or null, leaves the view
                                // with loading hidden and nothing else shown.
                                if ("0".equals(toPayModelCommonModel.getData().getPayType())) {
                                    getMvpView().toAlipay(toPayModelCommonModel.getData());
                                } else if ("1".equals(toPayModelCommonModel.getData().getPayType())) {
                                    getMvpView().toBean(toPayModelCommonModel.getData());
                                    getMvpView().showMessage(toPayModelCommonModel.getMsg());
                                } else if ("2".equals(toPayModelCommonModel.getData().getPayType())) {
                                    getMvpView().toCash(toPayModelCommonModel.getData());
                                    getMvpView().showMessage(toPayModelCommonModel.getMsg());
                                }
                            } else {
                                // Non-200 replies show only the server message, and no route is
                                // called.
                                getMvpView().showMessage(toPayModelCommonModel.getMsg());
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }
}
