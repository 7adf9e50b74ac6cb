/*
 * Callbacks AdvertPresenter drives: advert details, read state, and a redirect to login.
 */
package com.garnelio.cc.module.store.iView;

import com.garnelio.cc.common.MvpView;
import com.garnelio.cc.module.store.model.AdvertDetailModel;

public interface IAdvertView extends MvpView {
    void updateAdvert(AdvertDetailModel advert);
    void isRead(boolean flag);
    void toLogin();
}
