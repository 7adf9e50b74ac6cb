/*
 * Runs each login request against LoginService and turns the reply into stored session values and
 * a view transition. Each entry point checks that a view is attached, shows loading, subscribes on
 * an IO thread and delivers results on the Android main thread, then registers the subscription
 * with addSubscription. On status 200 the AccessToken is saved in shared preferences. The view
 * then goes to toComplete with the mobile number when isComplete is "1", and is closed otherwise.
 * Password login first validates input through checkInput, and on success also stores the account
 * name and removes any saved password.
 */
package com.garnelio.cc.module.login.presenter;

import android.text.TextUtils;

import com.garnelio.cc.common.BasePresenter;
import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.module.login.api.LoginService;
import com.garnelio.cc.module.login.iView.ILoginView;
import com.garnelio.cc.util.SharePreferenceKey;
import com.garnelio.cc.util.SharePreferenceUtils;
import com.garnelio.cc.util.net.RequestApi;

import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter<ILoginView> implements ILoginPresenter {

    /**
     * The view is attached at construction, so callers need no separate attach step before calling
     * a login method.
     */
    public LoginPresenter(ILoginView mvpView) {
        attachView(mvpView);
    }

    @Override
    public void login() {

        // The && short-circuits, so checkInput, which reads from the view, only runs once a view
        // is attached. Invalid input returns with no request and no loading indicator.
        if (isViewAttached() && checkInput()) {
            getMvpView().showLoading();
            // The user name and password are read from the view at call time; the presenter keeps
            // no copy of them.
            Subscription subscription = RequestApi.create(LoginService.class)
                    .login(getMvpView().getUserName(), getMvpView().getPassWord())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonModel<Map<String, String>>>() {
                        // onNext already hides loading, so completion needs no work.
                        @Override
                        public void onCompleted() {

                        }

                        // Any transport or parsing failure hides loading and shows the text
                        // RequestApi.detailError builds from the throwable; nothing is stored.
                        @Override
                        public void onError(Throwable e) {
                            getMvpView().hideLoading();
                            getMvpView().showMessage(RequestApi.detailError(e));
                        }

                        @Override
                        public void onNext(CommonModel<Map<String, String>> mapCommonModel) {
                            getMvpView().hideLoading();
                            // Only status 200 counts as success. Any other status still reaches
                            // the server message below, with nothing stored and no navigation.
                            if (200 == mapCommonModel.getStatus()) {
                                Map<String, String> map = mapCommonModel.getData();
                                String token = map.get("AccessToken");
                                String isComplete = map.get("isComplete");
                                String phone = map.get("mobile");

                                // These writes happen before toComplete or close, so the token and
                                // account are stored when the view moves on. The account comes
                                // from the view, not from the reply.
                                SharePreferenceUtils.putString(SharePreferenceKey.TOKEN, token);
                                SharePreferenceUtils.putString(SharePreferenceKey.ACCOUNT, getMvpView().getUserName());
                                // A previously saved password is cleared after a successful
                                // password login; the token logins below leave it alone.
                                SharePreferenceUtils.remove(SharePreferenceKey.PASSWORD);
                                // Only the exact string "1" routes to toComplete with the returned
                                // mobile. Any other value, including a missing key (which yields
                                // null), closes the view.
                                if ("1".equals(isComplete)) {
                                    getMvpView().toComplete(phone);
                                } else {
                                    getMvpView().close();
                                }
                            }
                            // Runs for every reply, successful or not, so the server's msg is
                            // shown even after the view was closed or sent on.
                            getMvpView().showMessage(mapCommonModel.getMsg());
                        }
                    });
            // Each call registers a new subscription, so two quick taps send two requests.
            addSubscription(subscription);
        }
    }

    /**
     * Same flow as login but without input checks; the token goes out as the accessToken form
     * field.
     */
    @Override
    public void loginWeiXin(String token) {
        if (isViewAttached()) {
            getMvpView().showLoading();
            Subscription subscription = RequestApi.create(LoginService.class)
                    .loginWeiXin(token)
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
                                Map<String, String> map = mapCommonModel.getData();
                                String token = map.get("AccessToken");
                                String isComplete = map.get("isComplete");
                                String phone = map.get("mobile");
                                // Only the token is stored here; unlike password login, the
                                // account and any saved password are left unchanged.
                                SharePreferenceUtils.putString(SharePreferenceKey.TOKEN, token);
                                if ("1".equals(isComplete)) {
                                    getMvpView().toComplete(phone);
                                } else {
                                    getMvpView().close();
                                }
                            }
                            getMvpView().showMessage(mapCommonModel.getMsg());
                        }
                    });
            addSubscription(subscription);
        }
    }

    /**
     * Same flow as loginWeiXin, but the token and openId are sent as the GET query parameters
     * access_token and openid.
     */
    @Override
    public void loginQQ(String token, String openId) {
        if (isViewAttached()) {
            getMvpView().showLoading();
            Subscription subscription = RequestApi.create(LoginService.class)
                    .loginQQ(token, openId)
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
                                Map<String, String> map = mapCommonModel.getData();
                                String token = map.get("AccessToken");
                                String isComplete = map.get("isComplete");
                                String phone = map.get("mobile");
                                SharePreferenceUtils.putString(SharePreferenceKey.TOKEN, token);
                                if ("1".equals(isComplete)) {
                                    getMvpView().toComplete(phone);
                                } else {
                                    getMvpView().close();
                                }
                            }
                            getMvpView().showMessage(mapCommonModel.getMsg());
                        }
                    });
            addSubscription(subscription);
        }
    }

    /**
     * Same flow as loginQQ, with the user id sent as the uid query parameter.
     */
    @Override
    public void loginWeiBo(String token, String uId) {
        if (isViewAttached()) {
            getMvpView().showLoading();
            Subscription subscription = RequestApi.create(LoginService.class)
                    .loginWeiBo(token, uId)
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
                                Map<String, String> map = mapCommonModel.getData();
                                String token = map.get("AccessToken");
                                String isComplete = map.get("isComplete");
                                String phone = map.get("mobile");
                                SharePreferenceUtils.putString(SharePreferenceKey.TOKEN, token);
                                if ("1".equals(isComplete)) {
                                    getMvpView().toComplete(phone);
                                } else {
                                    getMvpView().close();
                                }
                            }
                            getMvpView().showMessage(mapCommonModel.getMsg());
                        }
                    });
            addSubscription(subscription);
        }
    }

    /**
     * Returns false and shows one prompt when a field is empty. The user name is checked first, so
     * with both fields empty only the user-name prompt appears. TextUtils.isEmpty treats null and
     * "" alike.
     */
    public boolean checkInput() {
        boolean flag = true;
        String name = getMvpView().getUserName();
        String password = getMvpView().getPassWord();

        if (TextUtils.isEmpty(name)) {
            getMvpView().showMessage("请输入用户名");
            flag = false;
        } else if (TextUtils.isEmpty(password)) {
            getMvpView().showMessage("请输入密码");
            flag = false;
        }

        return flag;
    }
}
