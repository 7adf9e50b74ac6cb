/*
 * Drives the history screen. getHistory fetches a page through MyService.getHistory and passes the
 * rows and a page count to IHistoryView.updateHistory. deleteAll calls MyService.deleteHistory
 * and, on success, tells the view to remove its items through deleteItem. Both methods need an
 * attached view, show loading before the request, hide it in onNext or onError, and register the
 * subscription with addSubscription. Non-200 replies and errors both end as a message on the view.
 */
package com.garnelio.cc.module.my.presenter;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.common.ListCommom;
import com.garnelio.cc.module.my.api.MyService;
import com.garnelio.cc.module.my.iView.IHistoryView;
import com.garnelio.cc.module.store.model.HistoryModel;
import com.garnelio.cc.util.net.RequestApi;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HistoryPresenter extends BasePresenter<IHistoryView> implements IHistoryPresenter{

    public HistoryPresenter(IHistoryView iHistoryView) {
        attachView(iHistoryView);
    }


    @Override
    public void getHistory(int page, int rows) {
        if(isViewAttached()){
            getMvpView().showLoading();
            // Callbacks land on the Android main thread because the final observeOn overrides the
            // io one before it.
            Subscription subscription = RequestApi.create(MyService.class).getHistory(page,rows)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel<ListCommom<List<HistoryModel>>>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            getMvpView().hideLoading();
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel<ListCommom<List<HistoryModel>>> listCommomCommonModel) {
                            getMvpView().hideLoading();

                            // The rows and page count are used only for status 200; for other
                            // statuses the presenter shows the server message and sends no list
                            // update.
                            if(200 == listCommomCommonModel.getStatus()){
                                // The page count is the ceiling of totalCount over a fixed 20,
                                // whatever the rows argument is: 21 items gives 1 + 1 = 2 pages,
                                // and 20 gives 1.
                                int i = listCommomCommonModel.getData().getTotalCount() % 20 == 0? listCommomCommonModel.getData().getTotalCount() / 20 : listCommomCommonModel.getData().getTotalCount() / 20 + 1;
                                getMvpView().updateHistory(listCommomCommonModel.getData().getRows(),i);
                            }
                            else{
                                getMvpView().showMessage(listCommomCommonModel.getMsg());
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }

    @Override
    public void deleteAll() {
        if(isViewAttached()){

            getMvpView().showLoading();
            // deleteHistory takes no arguments, so no entry ids go with this request.
            Subscription subscription = RequestApi.create(MyService.class).deleteHistory()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            getMvpView().hideLoading();
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel commonModel) {
                            getMvpView().hideLoading();
                            // On success the view is told to drop its items and no message is
                            // shown; only a failure shows the server's text.
                            if (200 == commonModel.getStatus()){
                                getMvpView().deleteItem();
                            }
                            else{
                                getMvpView().showMessage(commonModel.getMsg());
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }
}
