/*
 * Loads the home screen's data and reports it to an attached IHomeView. Each public method does
 * nothing unless a view is attached. Otherwise it creates a HomeService through RequestApi, runs
 * the request on the io scheduler, delivers callbacks on the Android main thread and hands the
 * Subscription to addSubscription. A response with status 200 and non-null data goes to one view
 * update method, any other status shows the server's message, and a failure shows
 * RequestApi.detailError's text.
 */
package com.garnelio.cc.module.home.presenter;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.common.ListCommom;
import com.garnelio.cc.module.home.api.HomeService;
import com.garnelio.cc.module.home.iView.IHomeView;
import com.garnelio.cc.module.home.model.AdvertModel;
import com.garnelio.cc.module.home.model.StoreModel;
import com.garnelio.cc.module.home.model.TypeModel;
import com.garnelio.cc.util.net.RequestApi;

import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomePresenter extends BasePresenter<IHomeView>  implements IHomePresenter{
    /**
     * Attaching in the constructor means calls made right after construction already pass
     * isViewAttached.
     */
    public HomePresenter(IHomeView iHomeView){
        attachView(iHomeView);
    }

    @Override
    public void getType() {
        // Only this request shows the loading indicator, but every callback of every request hides
        // it.
        if (isViewAttached()) {
            getMvpView().showLoading();
            // The last observeOn decides where callbacks run, which is the main thread, so the
            // view can be updated directly.
            Subscription s = RequestApi.create(HomeService.class).getType()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel<ListCommom<List<TypeModel>>>>() {
                        // Nothing to do on completion; loading was already hidden in onNext or
                        // onError.
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors, including non-2xx HTTP responses, are turned into text by
                            // RequestApi.detailError.
                            getMvpView().hideLoading();
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel<ListCommom<List<TypeModel>>> listCommonModel) {
                            getMvpView().hideLoading();
                            // A 200 with null data changes nothing on the view; rows are passed on
                            // as received, so an empty list still reaches updateType.
                            if (200 == listCommonModel.getStatus()) {
                                if (listCommonModel.getData()!=null){
                                    getMvpView().updateType(listCommonModel.getData().getRows());
                                }
                            } else {
                                // For any status other than 200 the server's msg is shown as is.
                                getMvpView().showMessage(listCommonModel.getMsg());
                            }
                        }
                    });

            addSubscription(s);
        }
    }

    @Override
    public void getHomeAdvert(String cityId) {
        if (isViewAttached()){
            Subscription s = RequestApi.create(HomeService.class).getHomeAdvert(cityId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel<ListCommom<List<AdvertModel>>>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            getMvpView().hideLoading();
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel<ListCommom<List<AdvertModel>>> listCommonModel) {
                            getMvpView().hideLoading();
                            if (200 == listCommonModel.getStatus()) {
                                if (listCommonModel.getData()!=null){
                                    getMvpView().updateTopAdvert(listCommonModel.getData().getRows());
                                }
                            } else {
                                getMvpView().showMessage(listCommonModel.getMsg());
                            }
                        }
                    });

            addSubscription(s);
        }
    }

    @Override
    public void getHomeStore(String cityId) {
        if (isViewAttached()){
            Subscription s = RequestApi.create(HomeService.class).getHomeStore(cityId)
                    .subscribeOn(Schedulers.io())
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
                        public void onNext(CommonModel<ListCommom<List<StoreModel>>> listCommonModel) {
                            getMvpView().hideLoading();
                            if (200 == listCommonModel.getStatus()) {
                                if (listCommonModel.getData()!=null){
                                    getMvpView().updateTopStore(listCommonModel.getData().getRows());
                                }
                            } else {
                                getMvpView().showMessage(listCommonModel.getMsg());
                            }
                        }
                    });

            addSubscription(s);
        }
    }

    @Override
    public void updateApp() {
        if (isViewAttached()){
            Subscription s = RequestApi.create(HomeService.class).checkUpdate(1)
                    .subscribeOn(Schedulers.io())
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
                        public void onNext(CommonModel listCommonModel) {
                            getMvpView().hideLoading();
                            // A 200 with null data leaves the view untouched, so no update prompt
                            // appears.
                            if (200 == listCommonModel.getStatus()) {
                                if (listCommonModel.getData()!=null){
                                    // The data is read as a string map with keys version,
                                    // downloadUrl and updateLog; an absent key yields null for
                                    // that argument.
                                    Map<String,String> map = (Map<String, String>) listCommonModel.getData();
                                    String version = map.get("version");
                                    String downloadUrl = map.get("downloadUrl");
                                    String updateLog = map.get("updateLog");
                                    // Argument order follows IHomeView.updateApp (version,
                                    // updateLog, downloadUrl), not the order the values were read
                                    // in.
                                    getMvpView().updateApp(version,updateLog,downloadUrl);
                                }
                            } else {
                                getMvpView().showMessage(listCommonModel.getMsg());
                            }
                        }
                    });

            addSubscription(s);
        }
    }
}
