/*
 * Loads one page of the user's evaluations through MyService.getEvaByUser and hands the rows and a
 * total page count to the attached IEvaluteListView. The view is attached in the constructor, and
 * evalute does nothing when isViewAttached is false. Each call shows loading first, and onNext or
 * onError hides it again. The subscription is passed to addSubscription.
 */
package com.garnelio.cc.module.my.presenter;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.common.ListCommom;
import com.garnelio.cc.module.my.api.MyService;
import com.garnelio.cc.module.my.iView.IEvaluteListView;
import com.garnelio.cc.module.my.model.EvaluteListModel;
import com.garnelio.cc.util.net.RequestApi;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EvaluteListPresenter extends BasePresenter<IEvaluteListView> implements IEvaluteListPresenter{

    public EvaluteListPresenter(IEvaluteListView iEvaluteListView) {
        attachView(iEvaluteListView);
    }

    @Override
    public void evalute(int pageIndex, int pageSize) {
        if(isViewAttached()) {
            getMvpView().showLoading();
            // The last observeOn sets the callback thread, so view methods run on the Android main
            // thread while the request itself runs on io.
            Subscription subscription = RequestApi.create(MyService.class).getEvaByUser(pageIndex,pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel<ListCommom<List<EvaluteListModel>>>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            getMvpView().hideLoading();
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel<ListCommom<List<EvaluteListModel>>> listCommomCommonModel) {
                            getMvpView().hideLoading();
                            // Only status 200 updates the list; any other status shows the
                            // server's message instead.
                            if(200 == listCommomCommonModel.getStatus()){
                                // This is the ceiling of totalCount / 20, with 20 fixed whatever
                                // pageSize is: 45 gives 2 + 1 = 3 pages, 40 gives exactly 2, and 0
                                // gives 0.
                                int i = listCommomCommonModel.getData().getTotalCount() % 20 == 0?listCommomCommonModel.getData().getTotalCount() / 20:listCommomCommonModel.getData().getTotalCount() / 20 + 1;
                                getMvpView().updateList(listCommomCommonModel.getData().getRows(),i);
                            }
                            else{
                                getMvpView().showMessage(listCommomCommonModel.getMsg());
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }
}
