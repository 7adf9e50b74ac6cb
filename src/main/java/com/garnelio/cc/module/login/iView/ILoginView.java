/*
 * View contract that the login presenter reads credentials from and routes to after login.
 */
package com.garnelio.cc.module.login.iView;

import com.garnelio.cc.common.MvpView;

public interface ILoginView extends MvpView {
    String getUserName();

    String getPassWord();

    void toComplete(String phone);

    void close();
}
