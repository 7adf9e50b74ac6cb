/*
 * Presenter for a store list screen that loads second-level types for an industry and the area
 * groups for the view's city, then passes the results to an IStoreListView. Each request shows
 * loading, runs on the io scheduler and delivers on the Android main thread. It hides loading on
 * either a result or an error, and hands its Subscription to the base class through
 * addSubscription. A status of 200 passes the data to the view; any other status shows the server
 * message. Neither method does anything while no view is attached.
 */
package com.garnelio.cc.module.store.presenter;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.common.ListCommom;
import com.garnelio.cc.module.home.api.HomeService;
import com.garnelio.cc.module.home.model.TypeModel;
import com.garnelio.cc.module.store.iView.IStoreListView;
import com.garnelio.cc.module.store.model.AreaGroupModel;
import com.garnelio.cc.util.net.RequestApi;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StoreListPresenter extends BasePresenter<IStoreListView> implements IStoreListPresenter {

    /**
     * Attaching the view in the constructor lets the isViewAttached guards pass right after
     * construction.
     */
    public StoreListPresenter(IStoreListView iStoreListView) {
        attachView(iStoreListView);
    }

    @Override
    public void getTwoType(String industryId) {
        if (isViewAttached()) {
            getMvpView().showLoading();
            // Of the two observeOn calls the later one decides where callbacks run, so onNext and
            // onError touch the view on the main thread.
            Subscription s = RequestApi.create(HomeService.class).getTwoType(industryId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel<ListCommom<List<TypeModel>>>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            getMvpView().hideLoading();
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel<ListCommom<List<TypeModel>>> listCommomCommonModel) {
                            getMvpView().hideLoading();
                            if (200 == listCommomCommonModel.getStatus()) {
                                // Only the rows inside the list wrapper reach the view, not the
                                // wrapper itself.
                                getMvpView().updateTwoType(listCommomCommonModel.getData().getRows());
                            } else {
                                getMvpView().showMessage(listCommomCommonModel.getMsg());
                            }
                        }
                    });
            addSubscription(s);
        }
    }

    @Override
    public void getArea() {
        if (isViewAttached()) {
            getMvpView().showLoading();
            // The city id is read from the view when the request is built, so the query uses
            // whatever city the view reports at that moment.
            Subscription s = RequestApi.create(HomeService.class).getArea(getMvpView().getCityId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel<List<AreaGroupModel>>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            getMvpView().hideLoading();
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel<List<AreaGroupModel>> listCommonModel) {
                            getMvpView().hideLoading();
                            if (200 == listCommonModel.getStatus()) {
                                // Unlike getTwoType, the data here is already the list and is
                                // passed whole.
                                getMvpView().updateArea(listCommonModel.getData());
                            } else {
                                getMvpView().showMessage(listCommonModel.getMsg());
                            }
                        }
                    });
            addSubscription(s);
        }
    }
}
