/*
 * Checks an appointment form held by an ISendAppoinmentView and, once it passes, sends the store
 * id, time and remark through StoreService.addAppointment. The checks run in order, so only the
 * first failing one shows a message, and nothing is sent until both pass. No loading indicator is
 * shown before the request.
 */
package com.garnelio.cc.module.store.presenter;

import android.text.TextUtils;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.module.store.api.StoreService;
import com.garnelio.cc.module.store.iView.ISendAppoinmentView;
import com.garnelio.cc.util.net.RequestApi;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SendAppointmentPresenter extends BasePresenter<ISendAppoinmentView> implements ISendAoopintmentPresenter {

    public SendAppointmentPresenter(ISendAppoinmentView view) {
        attachView(view);
    }

    @Override
    public void sendAppoint() {
        if (isViewAttached()) {
            // A time still equal to the prompt text "请选择时间" counts as not chosen; that same text
            // is shown as the message.
            if ("请选择时间".equals(getMvpView().getTime())) {
                getMvpView().showMessage("请选择时间");
            } else if (TextUtils.isEmpty(getMvpView().getRemark())) {
                getMvpView().showMessage("请输入预约信息");
            } else {
                // The view getters are read again here, so the request carries the values present
                // at send time.
                Subscription subscription = RequestApi.create(StoreService.class)
                        .addAppointment(getMvpView().getStoreId(), getMvpView().getTime(), getMvpView().getRemark())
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
                                // On 200 the view's success callback runs; any other status shows
                                // the server message.
                                if (200 == commonModel.getStatus()) {
                                    getMvpView().success();
                                } else {
                                    getMvpView().showMessage(commonModel.getMsg());
                                }
                            }
                        })
                ;
                addSubscription(subscription);
            }
        }
    }
}
