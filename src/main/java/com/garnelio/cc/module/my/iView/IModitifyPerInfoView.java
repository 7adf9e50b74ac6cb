/*
 * Profile edit view exposing the edited fields, photo path and phone, plus a finish callback.
 */
package com.garnelio.cc.module.my.iView;

import com.garnelio.cc.common.MvpView;

public interface IModitifyPerInfoView extends MvpView {
    String getNickName();

    String getBirth();

    String getNo();

    String getSex();

    String getAddress();

    void toFinish();

    String getPhotoPath();

    String getPhone();
}
