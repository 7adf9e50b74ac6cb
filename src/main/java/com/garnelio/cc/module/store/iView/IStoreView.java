/*
 * Store detail contract: supplies the store id, receives store details, switches between checked
 * and unchecked states, or redirects to login.
 */
package com.garnelio.cc.module.store.iView;

import com.garnelio.cc.common.MvpView;
import com.garnelio.cc.module.store.model.StoreDetailModel;

public interface IStoreView extends MvpView {
    void updateStore(StoreDetailModel storeDetailModel);

    String getStoreId();

    void showChecked();

    void showUnChecked();

    void toLogin();
}
