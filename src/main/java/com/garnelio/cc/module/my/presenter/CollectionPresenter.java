/*
 * Loads the user's collections page by page and deletes single entries, reporting to
 * ICollectionView. getCollection uses MyService and hides loading on every outcome.
 * deleteCollection calls StoreService.deleteCollection without a loading indicator and, on status
 * 200, tells the view to remove the row at the given position. Both subscribe on an io thread,
 * deliver on the main thread and pass their subscription to addSubscription.
 */
package com.garnelio.cc.module.my.presenter;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.common.ListCommom;
import com.garnelio.cc.module.my.api.MyService;
import com.garnelio.cc.module.my.iView.ICollectionView;
import com.garnelio.cc.module.my.model.CollectionModel;
import com.garnelio.cc.module.store.api.StoreService;
import com.garnelio.cc.util.net.RequestApi;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CollectionPresenter extends BasePresenter<ICollectionView> implements ICollectionPresenter{

    public CollectionPresenter(ICollectionView view) {
        attachView(view);
    }
    /**
     * 获取收藏列表
     */
    @Override
    public void getCollection(int page, final int collectionPage) {
        // Requests are made only while a view is attached.
        if (isViewAttached()){
            getMvpView().showLoading();
            Subscription subscribe = RequestApi.create(MyService.class).getCollections(page, collectionPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel<ListCommom<List<CollectionModel>>> >() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            getMvpView().hideLoading();
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel<ListCommom<List<CollectionModel>>> listCommomCommonModel) {
                            getMvpView().hideLoading();
                            // Any status other than 200 shows the server message and leaves the
                            // current list as it is.
                            if (200 == listCommomCommonModel.getStatus()){
                                // The page count uses a fixed 20, so collectionPage affects only
                                // the request size. For example, 41 items give 41/20 + 1 = 3
                                // pages, and 40 give 2.
                                int i =  (listCommomCommonModel.getData().getTotalCount() % 20 == 0 )?  listCommomCommonModel.getData().getTotalCount()/20 :
                                        listCommomCommonModel.getData().getTotalCount()/20 + 1 ;
                                getMvpView().refreshCollection(listCommomCommonModel.getData().getRows(), i);
                            }else {
                                getMvpView().showMessage(listCommomCommonModel.getMsg());
                            }
                        }
                    });
            addSubscription(subscribe);
        }
    }
    /**
     * 删除收藏
     */
    @Override
    public void deleteCollection(String id, final int position) {
        // No loading is shown for a delete, so neither callback calls hideLoading.
        if (isViewAttached()){
            // Deletion goes through StoreService rather than MyService and sends only the
            // collection id.
            Subscription subscribe = RequestApi.create(StoreService.class).deleteCollection(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error only a message is shown and the row stays in the list.
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel commonModel) {
                            if (200 == commonModel.getStatus()){
                                // position is the value captured when the delete started, passed
                                // back unchanged so the view removes that row.
                                getMvpView().deleteCollection(position);
                            }else {
                                getMvpView().showMessage(commonModel.getMsg());
                            }
                        }
                    });
            addSubscription(subscribe);
        }
    }

}
