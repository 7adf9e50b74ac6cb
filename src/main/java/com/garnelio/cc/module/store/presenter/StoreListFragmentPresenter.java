/*
 * Loads one page of stores for an IStoreListFragmentView and works out how many pages the full
 * result spans. Both overloads build the same io-to-main-thread request and handle the reply the
 * same way. The second overload calls getAllStoreListWithLoc and also sends a location and a fixed
 * "desc" value. The industry id is read from the view when the request is built, and the second
 * query argument is always an empty string.
 */
package com.garnelio.cc.module.store.presenter;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.common.ListCommom;
import com.garnelio.cc.module.home.model.StoreModel;
import com.garnelio.cc.module.store.api.StoreService;
import com.garnelio.cc.module.store.iView.IStoreListFragmentView;
import com.garnelio.cc.util.net.RequestApi;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StoreListFragmentPresenter extends BasePresenter<IStoreListFragmentView> implements IStoreListFragmentPresenter {

    public StoreListFragmentPresenter(IStoreListFragmentView storeListFragmentView) {
        attachView(storeListFragmentView);
    }

    @Override
    public void getStoreList(int currentPage, final int pageSize, String areaId, String typeId, String sort, boolean flag) {
        if (isViewAttached()) {
            if (flag) {
                getMvpView().showLoading();
            }
            Subscription subscription = RequestApi.create(StoreService.class)
                    .getAllStoreList(areaId, "", currentPage, pageSize, getMvpView().getIndustryId(), typeId, sort)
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
                        public void onNext(CommonModel<ListCommom<List<StoreModel>>> listCommomCommonModel) {
                            getMvpView().hideLoading();
                            if (200 == listCommomCommonModel.getStatus()) {
                                // The page count is the ceiling of totalCount / pageSize. For 45
                                // stores at 10 per page, 45 % 10 = 5, so 45 / 10 + 1 = 5 pages; 40
                                // stores give exactly 4, and 0 gives 0. pageSize must be non-zero,
                                // or the modulo throws ArithmeticException.
                                int pages = listCommomCommonModel.getData().getTotalCount() % pageSize == 0 ? listCommomCommonModel.getData().getTotalCount() / pageSize : listCommomCommonModel.getData().getTotalCount() / pageSize + 1;
                                // The rows hold only the requested page, while pages covers the
                                // whole result.
                                getMvpView().updateStoreList(listCommomCommonModel.getData().getRows(), pages);
                            } else {
                                getMvpView().showMessage(listCommomCommonModel.getMsg());
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }

    @Override
    public void getStoreList(int currentPage, final int pageSize, String areaId, String typeId, String sort, boolean flag, String location) {
        if (isViewAttached()) {
            if (flag) {
                getMvpView().showLoading();
            }
            Subscription subscription = RequestApi.create(StoreService.class)
                    .getAllStoreListWithLoc(areaId, "", currentPage, pageSize, "desc",getMvpView().getIndustryId(), typeId, sort, location)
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
                        public void onNext(CommonModel<ListCommom<List<StoreModel>>> listCommomCommonModel) {
                            getMvpView().hideLoading();
                            if (200 == listCommomCommonModel.getStatus()) {
                                // Same ceiling division as above: 21 stores at 20 per page give 21
                                // / 20 + 1 = 2 pages.
                                int pages = listCommomCommonModel.getData().getTotalCount() % pageSize == 0 ? listCommomCommonModel.getData().getTotalCount() / pageSize : listCommomCommonModel.getData().getTotalCount() / pageSize + 1;
                                getMvpView().updateStoreList(listCommomCommonModel.getData().getRows(), pages);
                            } else {
                                getMvpView().showMessage(listCommomCommonModel.getMsg());
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }
}
