/*
 * Submits an evaluation made of a star value and text, tied to the payBillId and storeId that the
 * attached IEvaluteView supplies. One overload sends plain fields through MyService.evalute. The
 * other builds text parts plus one file part per picture path and sends them through
 * evaluateWithPics. Both show loading first and hide it in onNext or onError. Both show the server
 * message for any reply, and both call toFinish only on status 200; nothing happens unless a view
 * is attached.
 */
package com.garnelio.cc.module.my.presenter;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.module.my.api.MyService;
import com.garnelio.cc.module.my.iView.IEvaluteView;
import com.garnelio.cc.util.net.RequestApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EvalutePresenter extends BasePresenter<IEvaluteView> implements IEvalutePresenter{

    public EvalutePresenter(IEvaluteView iEvaluteView) {
        attachView(iEvaluteView);
    }

    @Override
    public void evalute(String avgStar, String content) {
        if(isViewAttached()){
            getMvpView().showLoading();
            // payBillId and storeId are read from the view when the call starts, not passed in, so
            // the view must have them ready before evalute runs.
            Subscription subscription = RequestApi.create(MyService.class).evalute(avgStar,content,getMvpView().getPayBillId(),getMvpView().getStoreId())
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
                            // The message is shown on success and on failure alike; status 200
                            // also closes the screen through toFinish.
                            getMvpView().showMessage(commonModel.getMsg());
                            if(200 == commonModel.getStatus()){
                                getMvpView().toFinish();
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }

    @Override
    public void evalute(String avgStar, String content, List<String> picPaths) {
        if(isViewAttached()){
            getMvpView().showLoading();

            // Each text field becomes its own text/plain body keyed by field name, carrying the
            // same four values the text-only overload passes as plain arguments.
            Map<String,RequestBody> params = new HashMap<>();
            params.put("avgStar",convertToRequestBody(avgStar));
            params.put("content",convertToRequestBody(content));
            params.put("payBillId",convertToRequestBody(getMvpView().getPayBillId()));
            params.put("storeId",convertToRequestBody(getMvpView().getStoreId()));
            List<MultipartBody.Part> parts = new ArrayList<>();
            // picPaths must be non-null for this loop; an empty list adds no file parts and leaves
            // only the four text parts in the request.
            for (String picPath : picPaths) {
                File file = new File(picPath);
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // Every picture uses the same form field name avatar and keeps its file's own
                // name, so three paths give three avatar parts.
                MultipartBody.Part body = MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);
                parts.add(body);
            }

            Subscription subscription = RequestApi.create(MyService.class).evaluateWithPics(params,parts)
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
                            getMvpView().showMessage(commonModel.getMsg());
                            if(200 == commonModel.getStatus()){
                                getMvpView().toFinish();
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }

    /**
     * Wraps a string as a text/plain body for the multipart field map.
     */
    private RequestBody convertToRequestBody(String param){
        return RequestBody.create(MediaType.parse("text/plain"), param);
    }
}
