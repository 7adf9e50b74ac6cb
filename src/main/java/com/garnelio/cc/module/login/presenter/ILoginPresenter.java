/*
 * Login actions a view can trigger: password login and three token-based logins.
 */
package com.garnelio.cc.module.login.presenter;

public interface ILoginPresenter {
    void login();


    void loginWeiXin(String accessToken);

    void loginQQ(String token,String openId);

    void loginWeiBo(String token,String uId);
}
