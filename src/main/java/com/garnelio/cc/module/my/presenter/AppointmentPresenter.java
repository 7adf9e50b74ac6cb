/*
 * Loads one page of the user's appointment records and hands it to the attached view. appointment
 * shows loading, calls MyService.getAppointmentByUser on an io thread and handles the result on
 * the Android main thread. Loading is hidden on both success and error. The subscription is passed
 * to addSubscription.
 */
package com.garnelio.cc.module.my.presenter;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.common.ListCommom;
import com.garnelio.cc.module.my.api.MyService;
import com.garnelio.cc.module.my.iView.IAppointmentView;
import com.garnelio.cc.module.my.model.AppointmengModel;
import com.garnelio.cc.util.net.RequestApi;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppointmentPresenter extends BasePresenter<IAppointmentView> implements IAppointmentPresenter{

    public AppointmentPresenter(IAppointmentView view) {
        attachView(view);
    }
    /**
     * 获取预约记录
     */
    @Override
    public void appointment(int pageIndex, final int pageSize) {
        // Nothing is requested, and no loading is shown, while no view is attached.
        if (isViewAttached()){
            getMvpView().showLoading();
            // The later observeOn overrides the earlier one, so every Observer callback runs on
            // the main thread, where touching the view is allowed.
            Subscription subscribe = RequestApi.create(MyService.class).getAppointmentByUser(pageIndex, pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel<ListCommom<List<AppointmengModel>>>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            getMvpView().hideLoading();
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel<ListCommom<List<AppointmengModel>>> listCommomCommonModel) {
                            getMvpView().hideLoading();
                            // Only status 200 updates the list; any other status shows the server
                            // message and leaves the list unchanged.
                            if (200 == listCommomCommonModel.getStatus()){
                                // The page count uses a fixed page size of 20 and ignores the
                                // pageSize argument. For example, 45 records give 45/20 + 1 = 3
                                // pages, 40 give exactly 2, and 0 give 0.
                                int i =  (listCommomCommonModel.getData().getTotalCount() % 20 == 0 )?  listCommomCommonModel.getData().getTotalCount()/20 :
                                       listCommomCommonModel.getData().getTotalCount()/20 + 1 ;
                                getMvpView().updateList(listCommomCommonModel.getData().getRows(), i);
                            }else {
                                getMvpView().showMessage(listCommomCommonModel.getMsg());
                            }
                        }
                    });
            addSubscription(subscribe);
        }
    }
}
