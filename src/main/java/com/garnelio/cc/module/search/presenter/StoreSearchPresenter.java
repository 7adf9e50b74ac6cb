/*
 * Loads store search results and a city's business areas from the network and pushes them into the
 * attached view. A request starts only while a view is attached. It subscribes on an IO thread,
 * delivers on the Android main thread, and hands its subscription to the base presenter's
 * addSubscription. Both requests handle responses the same way: status 200 forwards the data, any
 * other status shows the server message, and a transport error shows RequestApi's error text. The
 * loading indicator is hidden on every outcome.
 */
package com.garnelio.cc.module.search.presenter;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.common.ListCommom;
import com.garnelio.cc.module.home.api.HomeService;
import com.garnelio.cc.module.home.model.StoreModel;
import com.garnelio.cc.module.search.iView.IStoreSearchView;
import com.garnelio.cc.module.store.api.StoreService;
import com.garnelio.cc.module.store.model.AreaGroupModel;
import com.garnelio.cc.util.net.RequestApi;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Desc: 商家搜索
 */
public class StoreSearchPresenter extends BasePresenter<IStoreSearchView> implements IStoreSearchPresenter {

    public StoreSearchPresenter(IStoreSearchView view) {
        attachView(view);
    }

    @Override
    public void getStoreList(int pageNum, int pageSize, String cityId,String searchbox, String businessSquareId,String businessType,boolean showLoading,String currentLocation) {
        if (isViewAttached()) {
            // Quiet refreshes skip showLoading, but hideLoading still runs on every outcome.
            if (showLoading) {
                getMvpView().showLoading();
            }
            // The argument after pageSize is fixed to "desc" and the next one to an empty string;
            // the other filters pass through unchanged. The last observeOn decides delivery, so
            // onNext and onError run on the main thread, where the view can be touched.
            Subscription subscription = RequestApi.create(StoreService.class)
                    .getAllStoreListWithLoc(cityId,searchbox,pageNum,pageSize,"desc","",businessSquareId,businessType,currentLocation)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel<ListCommom<List<StoreModel>>>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            getMvpView().hideLoading();
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel<ListCommom<List<StoreModel>>> response) {
                            getMvpView().hideLoading();
                            if (200 == response.getStatus()) {
                                int totalPage;
                                    // The page count is the ceiling of totalCount / 20, using a
                                    // fixed 20 rather than pageSize. For 41 rows, 41 % 20 = 1, so
                                    // 41 / 20 + 1 = 3 pages; 40 rows give exactly 2; 0 rows give
                                    // 0.
                                    totalPage = (0 == response.getData().getTotalCount() % 20) ?
                                            (response.getData().getTotalCount() / 20) : (response.getData().getTotalCount() / 20 + 1);
                                getMvpView().updateStoreList(response.getData().getRows(), totalPage);
                            } else {
                                getMvpView().showMessage(response.getMsg());
                            }
                        }
                    });
            // subscribe has already started the request; the subscription is only handed to the
            // base presenter.
            addSubscription(subscription);

        }
    }

    @Override
    public void getArea() {
        if(isViewAttached()){
            // Unlike getStoreList, this always shows the spinner, and the city comes from the view
            // rather than from a parameter.
            getMvpView().showLoading();
            Subscription subscription = RequestApi.create(HomeService.class)
                    .getArea(getMvpView().getCityId())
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
                        public void onNext(CommonModel<List<AreaGroupModel>> response) {
                            getMvpView().hideLoading();
                            if (200 == response.getStatus()) {
                                // The grouped area list goes to the view exactly as returned,
                                // without filtering.
                                getMvpView().updateArea(response.getData());
                            } else {
                                getMvpView().showMessage(response.getMsg());
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }
}
