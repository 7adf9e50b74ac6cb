/*
 * Feeds phone, birthday, sex and code to BindPresenter; the visibility of getView decides whether
 * an empty code blocks submission.
 */
package com.garnelio.cc.module.my.iView;

import android.view.View;

import com.garnelio.cc.common.MvpView;

public interface IBindView extends MvpView {
    String getPhone();

    String getBirthDay();

    String getSex();

    void toSuccess();

    String getCode();

    View getView();

    void toCount();

    void toPhoneSuccess();
}
