/*
 * Fetches an advert, claims its read reward, submits question answers and checks read state for an
 * IAdvertView, each through one StoreService request. Every public method does nothing unless a
 * view is attached. Each request is subscribed on the io scheduler, and its results are delivered
 * on the Android main thread, because the last observeOn decides where the observer runs. A 200
 * reply goes to the view's success callback. From the read and answer calls, a 403 reply sends the
 * user to login; other statuses show the server message. Each subscription is handed to
 * addSubscription.
 */
package com.garnelio.cc.module.store.presenter;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.module.store.api.StoreService;
import com.garnelio.cc.module.store.iView.IAdvertView;
import com.garnelio.cc.module.store.model.AdvertDetailModel;
import com.garnelio.cc.module.store.model.QuestionModel;
import com.garnelio.cc.util.net.RequestApi;

import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AdvertPresenter extends BasePresenter<IAdvertView> implements IAdvertPresenter {

    /**
     * The view is attached at construction; every method below checks isViewAttached before
     * showing anything or sending a request.
     */
    public AdvertPresenter(IAdvertView view) {
        attachView(view);
    }

    @Override
    public void getAdvertDetail(String id) {
        if (isViewAttached()) {
            getMvpView().showLoading();
            Subscription subscription = RequestApi.create(StoreService.class)
                    .getAdvert(id)
                    .map(new Func1<CommonModel<AdvertDetailModel>, CommonModel<AdvertDetailModel>>() {
                        @Override
                        public CommonModel<AdvertDetailModel> call(CommonModel<AdvertDetailModel> advertDetailModelCommonModel) {
                            // This runs on the io thread before the status is checked, so a reply
                            // may come without data.
                            AdvertDetailModel model = advertDetailModelCommonModel.getData();
                            // Questions are tagged only when data exists and the list is
                            // non-empty; otherwise the reply passes through unchanged.
                            if (model != null && model.getQuestions()!=null&&model.getQuestions().size()>0){
                                List<QuestionModel>questionModels=model.getQuestions();
                                for(QuestionModel questionModel:questionModels){
                                    // Mapping: "text" gives 1, "singlechoice" gives 2,
                                    // "multiplechoice" gives 3. Any other type, or a null one,
                                    // keeps its existing localType. Calling equals on the literal
                                    // means a null questionType never throws.
                                    if ("singlechoice".equals(questionModel.getQuestionType())){
                                        questionModel.setLocalType(2);
                                    }else if ("multiplechoice".equals(questionModel.getQuestionType())){
                                        questionModel.setLocalType(3);
                                    }else if ("text".equals(questionModel.getQuestionType())){
                                        questionModel.setLocalType(1);
                                    }
                                }
                            }
                            // The same reply object is returned, so the localType changes reach
                            // onNext with it.
                            return advertDetailModelCommonModel;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel<AdvertDetailModel>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            getMvpView().hideLoading();
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel<AdvertDetailModel> advertDetailModelCommonModel) {
                            getMvpView().hideLoading();
                            // Non-200 replies, including 403, only show the message here; this
                            // call has no login redirect.
                            if (200 == advertDetailModelCommonModel.getStatus()) {
                                getMvpView().updateAdvert(advertDetailModelCommonModel.getData());
                            } else {
                                getMvpView().showMessage(advertDetailModelCommonModel.getMsg());
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }

    @Override
    public void getAdvertBean(String id) {
        if (isViewAttached()) {
            getMvpView().showLoading();
            Subscription subscription = RequestApi.create(StoreService.class)
                    .readAdvert(id)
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
                            if (200 == commonModel.getStatus()) {
                                getMvpView().isRead(true);
                            } else if (403 == commonModel.getStatus()) {
                                getMvpView().toLogin();
                                getMvpView().showMessage(commonModel.getMsg());
                            } else {
                                getMvpView().showMessage(commonModel.getMsg());
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }

    @Override
    public void commitQuestion(String answer, String questionAnswerId) {
        if (isViewAttached()) {
            getMvpView().showLoading();
            Subscription subscription = RequestApi.create(StoreService.class)
                    .quest(questionAnswerId, answer)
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
                            if (200 == commonModel.getStatus()) {
                                getMvpView().isRead(true);
                            } else if (403 == commonModel.getStatus()) {
                                getMvpView().toLogin();
                                getMvpView().showMessage(commonModel.getMsg());
                            } else {
                                getMvpView().showMessage(commonModel.getMsg());
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }

    @Override
    public void isRead(String id) {
        if (isViewAttached()) {
            Subscription subscription = RequestApi.create(StoreService.class)
                    .advertIsRead(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel<Map<String, String>>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            getMvpView().hideLoading();
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel<Map<String, String>> mapCommonModel) {
                            getMvpView().hideLoading();
                            if (200 == mapCommonModel.getStatus()) {
                                if ("0".equals(mapCommonModel.getData().get("isAlreadyRead"))) {
                                    getMvpView().isRead(true);
                                } else {
                                    getMvpView().isRead(false);
                                }
                            } else if (403 != mapCommonModel.getStatus()) {
                                getMvpView().showMessage(mapCommonModel.getMsg());
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }
}
