/*
 * Loads one page of orders through MyService.getOrderList and gives the rows and a total page
 * count to the attached IOrderDetailView. EvaluteListPresenter and HistoryPresenter divide by a
 * fixed 20; this page count divides by the rows argument instead. A 403 status redirects to login
 * with a fixed prompt. Other non-200 statuses and errors show a message, and loading is hidden in
 * every callback that receives a reply or an error.
 */
package com.garnelio.cc.module.my.presenter;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.common.ListCommom;
import com.garnelio.cc.module.my.api.MyService;
import com.garnelio.cc.module.my.iView.IOrderDetailView;
import com.garnelio.cc.module.my.model.OrderDetailModel;
import com.garnelio.cc.util.net.RequestApi;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderDetailPresenter extends BasePresenter<IOrderDetailView> implements IOrderDetailPresenter {
    public OrderDetailPresenter(IOrderDetailView iOrderDetailView) {
        attachView(iOrderDetailView);
    }

    @Override
    public void getOrderList(int page, int rows) {
        if(isViewAttached()){
            getMvpView().showLoading();
            Subscription subscription = RequestApi.create(MyService.class).getOrderList(page,rows)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel<ListCommom<List<OrderDetailModel>>>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // In this handler the error message is shown before loading is hidden;
                            // the other handlers here hide loading first.
                            getMvpView().showMessage(RequestApi.detailError(e));
                            getMvpView().hideLoading();
                        }

                        @Override
                        public void onNext(CommonModel<ListCommom<List<OrderDetailModel>>> listCommomCommonModel) {
                            getMvpView().hideLoading();
                            if(200 == listCommomCommonModel.getStatus()){
                                // This is the ceiling of totalCount / rows, so rows must be
                                // non-zero or the division throws ArithmeticException: 23 items
                                // with rows 10 gives 2 + 1 = 3 pages, and 30 gives exactly 3.
                                int i = listCommomCommonModel.getData().getTotalCount() % rows == 0? listCommomCommonModel.getData().getTotalCount()/rows: listCommomCommonModel.getData().getTotalCount()/rows + 1;
                                getMvpView().updateOrderList(listCommomCommonModel.getData().getRows(),i);
                            }
                            else if(403 == listCommomCommonModel.getStatus()){
                                getMvpView().toLogin();
                                // On 403 a fixed prompt string is shown in place of the server's
                                // message.
                                getMvpView().showMessage("请先登录");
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
