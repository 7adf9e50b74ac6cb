/*
 * Account view that shows the fetched user or goes to login.
 */
package com.garnelio.cc.module.my.iView;

import com.garnelio.cc.common.MvpView;
import com.garnelio.cc.module.login.model.UserModel;

public interface IMyView extends MvpView {
    void updateUser(UserModel user);

    void toLogin();
}
