/*
 * Saves profile edits for the attached IModitifyPerInfoView in two separate requests.
 * savePersonInfo reads the nickname, birth, number, sex and address from the view and sends them
 * through MyService.updateNickName. saveHeadImage uploads the file at the view's photo path
 * through MyService.uploadPhoto. Each calls toFinish on status 200 and otherwise shows the server
 * message. Errors are shown through RequestApi.detailError.
 */
package com.garnelio.cc.module.my.presenter;

import android.text.TextUtils;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.module.my.api.MyService;
import com.garnelio.cc.module.my.iView.IModitifyPerInfoView;
import com.garnelio.cc.util.net.RequestApi;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModitifyPerInfoPresenter extends BasePresenter<IModitifyPerInfoView> implements IModitifyPerInfoPresenter{

    public ModitifyPerInfoPresenter(IModitifyPerInfoView iModitifyPerInfoView) {
        attachView(iModitifyPerInfoView);
    }

    @Override
    public void savePersonInfo() {
        if(isViewAttached()){
            // Every field is read from the view when the call starts. Sex becomes "0" when getSex
            // equals "男" and "1" for any other value, and getSex must not return null because
            // equals is called on it.
            Subscription subscription = RequestApi.create(MyService.class).updateNickName(getMvpView().getNickName(),getMvpView().getBirth(),getMvpView().getNo(),getMvpView().getSex().equals("男")? "0":"1",getMvpView().getAddress())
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
                            // Success closes the screen without a message; any other status keeps
                            // the screen open and shows the server text.
                            if(200 == commonModel.getStatus()){
                                getMvpView().toFinish();
                            }
                            else{
                                getMvpView().showMessage(commonModel.getMsg());
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }

    @Override
    public void saveHeadImage() {
        if(isViewAttached()){
            // With an empty photo path no request is made, so loading is shown only with one.
            if(!TextUtils.isEmpty(getMvpView().getPhotoPath())){
            getMvpView().showLoading();
            // The file at that path is sent as one multipart part named avatar, with the file's
            // own name as the filename.
            File file = new File(getMvpView().getPhotoPath());
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);

            // Callbacks run on the Android main thread because the last observeOn is mainThread.
            Subscription subscription = RequestApi.create(MyService.class).uploadPhoto(body)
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
                            // The outcome is handled as in savePersonInfo: toFinish on 200, and
                            // the server message for any other status.
                            if(200 == commonModel.getStatus()){
                                getMvpView().toFinish();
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
}
