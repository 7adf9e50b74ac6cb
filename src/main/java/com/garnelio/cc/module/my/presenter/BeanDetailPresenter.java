/*
 * Loads one page of the member points record and routes the outcome to IBeanDetailView.
 * getBeanList shows loading, calls MyService.getBeanList on an io thread and handles the response
 * on the main thread. The subscription goes to addSubscription. A 200 response fills the list, a
 * 403 sends the user to login, and any other status shows the server message.
 */
package com.garnelio.cc.module.my.presenter;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.common.ListCommom;
import com.garnelio.cc.module.my.api.MyService;
import com.garnelio.cc.module.my.iView.IBeanDetailView;
import com.garnelio.cc.module.my.model.BeanDetailModel;
import com.garnelio.cc.util.net.RequestApi;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BeanDetailPresenter extends BasePresenter<IBeanDetailView> implements IBeanDetailPresenter{

    public BeanDetailPresenter(IBeanDetailView view) {
        attachView(view);
    }

    /**
     * 获取会员积分记录
     */
    @Override
    public void getBeanList(int page, final int rows) {
        // The request starts only while a view is attached.
        if (isViewAttached()){
            getMvpView().showLoading();
            Subscription subscribe = RequestApi.create(MyService.class).getBeanList(page, rows)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel<ListCommom<List<BeanDetailModel>>>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the message is shown before loading is hidden; the response
                            // handler does the reverse, hiding loading first.
                            getMvpView().showMessage(RequestApi.detailError(e));
                            getMvpView().hideLoading();
                        }

                        @Override
                        public void onNext(CommonModel<ListCommom<List<BeanDetailModel>>> listCommomCommonModel) {
                            getMvpView().hideLoading();
                            if (200 == listCommomCommonModel.getStatus()){
                                // The page count uses the rows argument as the page size, so rows
                                // must be positive because it is the divisor. For example,
                                // totalCount 45 with rows 20 gives 45/20 + 1 = 3 pages, and 40
                                // gives exactly 2.
                                int i =  (listCommomCommonModel.getData().getTotalCount() % rows == 0 )?  listCommomCommonModel.getData().getTotalCount()/rows :
                                        listCommomCommonModel.getData().getTotalCount()/rows + 1 ;
                                getMvpView().updateBeanList(listCommomCommonModel.getData().getRows(),i);
                            } else if (403 == listCommomCommonModel.getStatus()){
                                getMvpView().toLogin();
                                getMvpView().showMessage("请先登录");
                            } else {
                                getMvpView().showMessage(listCommomCommonModel.getMsg());
                            }
                        }
                    });
            addSubscription(subscribe);
        }
    }
}
