/*
 * Presenter for a single store screen that adds the store to collections, removes it, and loads
 * its details, always using the store id the view reports when the call is made. Each request runs
 * on the io scheduler, delivers on the Android main thread, and hands its Subscription to the base
 * class through addSubscription. The two collection calls show no loading indicator. They switch
 * the view to checked or unchecked only on status 200; other statuses and errors only show a
 * message. getStoreInfo shows loading and hides it on both result and error. Nothing is requested
 * while no view is attached.
 */
package com.garnelio.cc.module.store.presenter;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.module.store.api.StoreService;
import com.garnelio.cc.module.store.iView.IStoreView;
import com.garnelio.cc.module.store.model.StoreDetailModel;
import com.garnelio.cc.util.net.RequestApi;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StorePresenter extends BasePresenter<IStoreView> implements IStorePresenter {

    public StorePresenter(IStoreView iStoreView) {
        attachView(iStoreView);
    }

    @Override
    public void addCollection() {
        if (isViewAttached()) {
            Subscription s = RequestApi.create(StoreService.class)
                    .addCollection(getMvpView().getStoreId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel commonModel) {
                            if (200 == commonModel.getStatus()) {
                                // The view is told to show the checked state only after the server
                                // answers 200; on any other outcome it gets just a message.
                                getMvpView().showChecked();
                            } else {
                                getMvpView().showMessage(commonModel.getMsg());
                            }
                        }
                    });
            addSubscription(s);
        }
    }

    @Override
    public void deleteCollection() {
        if (isViewAttached()) {
            Subscription  s = RequestApi.create(StoreService.class)
                    .deleteCollection(getMvpView().getStoreId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel commonModel) {
                            if (200 == commonModel.getStatus()) {
                                // This mirrors addCollection: the unchecked state is shown only on
                                // a 200 answer.
                                getMvpView().showUnChecked();
                            } else {
                                getMvpView().showMessage(commonModel.getMsg());
                            }
                        }
                    });
            addSubscription(s);
        }
    }

    @Override
    public void getStoreInfo() {
        if (isViewAttached()) {
            getMvpView().showLoading();
            // The store id is taken from the view when the request is built.
            Subscription s = RequestApi.create(StoreService.class).getStoreInfo(getMvpView().getStoreId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel<StoreDetailModel>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Here the message is shown before hideLoading, the reverse of the
                            // order in onNext; both calls run either way.
                            getMvpView().showMessage(RequestApi.detailError(e));
                            getMvpView().hideLoading();
                        }

                        @Override
                        public void onNext(CommonModel<StoreDetailModel> storeDetailModelCommonModel) {
                            getMvpView().hideLoading();
                            if (200 == storeDetailModelCommonModel.getStatus()) {
                                getMvpView().updateStore(storeDetailModelCommonModel.getData());
                            } else if (403 == storeDetailModelCommonModel.getStatus()) {
                                getMvpView().showMessage("请先登录");
                                getMvpView().toLogin();
                            } else {
                                getMvpView().showMessage(storeDetailModelCommonModel.getMsg());
                            }
                        }
                    });
            addSubscription(s);
        }
    }
}
