/*
 * Fetches adverts and types for an IBeanView and pushes the results back into it. Each request
 * runs only while a view is attached, goes out on the io scheduler and reports on the Android main
 * thread. Its Subscription is handed to addSubscription from the base presenter. Both handlers
 * hide loading first, then either deliver data on status 200 or show the server's message or the
 * error text.
 */
package com.garnelio.cc.module.bean.presenter;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.common.ListCommom;
import com.garnelio.cc.module.bean.api.BeanService;
import com.garnelio.cc.module.bean.iView.IBeanView;
import com.garnelio.cc.module.home.api.HomeService;
import com.garnelio.cc.module.home.model.AdvertModel;
import com.garnelio.cc.module.home.model.TypeModel;
import com.garnelio.cc.util.net.RequestApi;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BeanPresenter extends BasePresenter<IBeanView> implements IBeanPresenter {
    /**
     * Attaches the view at construction, so isViewAttached holds from the start until the view is
     * detached.
     */
    public BeanPresenter(IBeanView iBeanView) {
        attachView(iBeanView);
    }

    /**
     * isShow controls only the loading dialog, and hideLoading is still called on every reply or
     * error. rows is both the page size sent and the divisor for the page count, so it must not be
     * zero.
     */
    @Override
    public void getAdvertList(int page, int rows, String cityId, String industryId, boolean isShow) {
        if (isViewAttached()) {
            if (isShow)
                getMvpView().showLoading();
            // The last observeOn wins, so every Observer callback below runs on the main thread
            // and may touch views.
            Subscription s = RequestApi.create(BeanService.class)
                    .getAdvertAll(page, rows,cityId,industryId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel<ListCommom<List<AdvertModel>>>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request makes no updateAdvert call, so the view keeps its
                            // current list.
                            getMvpView().hideLoading();
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel<ListCommom<List<AdvertModel>>> listCommomCommonModel) {
                            getMvpView().hideLoading();
                            if (200 == listCommomCommonModel.getStatus()) {
                                // Page count rounds up with the rows argument as page size: with
                                // 20 rows, 45 items gives 3, 40 gives 2, 0 gives 0.
                                int i = (listCommomCommonModel.getData().getTotalCount() % rows == 0) ? (listCommomCommonModel.getData().getTotalCount() / rows) : ((listCommomCommonModel.getData().getTotalCount() / rows) + 1);
                                getMvpView().updateAdvert(listCommomCommonModel.getData().getRows(), i);
                            } else {
                                // Any status other than 200 shows the server's msg text and leaves
                                // the view's data as it was.
                                getMvpView().showMessage(listCommomCommonModel.getMsg());
                            }

                        }
                    });
            addSubscription(s);
        }
    }

    @Override
    public void getType() {
        if (isViewAttached()) {
            // Unlike getAdvertList, this always shows the loading dialog.
            getMvpView().showLoading();
            Subscription s = RequestApi.create(HomeService.class)
                    .getType()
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
                        public void onNext(CommonModel<ListCommom<List<TypeModel>>> listCommonModel) {
                            getMvpView().hideLoading();
                            if (200 == listCommonModel.getStatus()) {
                                // With status 200 but no data, nothing is updated; loading has
                                // already been hidden.
                                if (listCommonModel.getData() != null)
                                    getMvpView().updateType(listCommonModel.getData().getRows());
                            } else {
                                getMvpView().showMessage(listCommonModel.getMsg());
                            }

                        }
                    });
            addSubscription(s);
        }
    }
}
