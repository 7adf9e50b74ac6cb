/*
 * Password change view with callbacks to go to login or to quit.
 */
package com.garnelio.cc.module.my.iView;

import com.garnelio.cc.common.MvpView;

public interface IModitifyPassView extends MvpView {
    void toLogin();

    void quit();
}
