/*
 * Receives one page of stores plus the total page count, and supplies the industry id sent with
 * each query.
 */
package com.garnelio.cc.module.store.iView;

import com.garnelio.cc.common.MvpView;
import com.garnelio.cc.module.home.model.StoreModel;

import java.util.List;

public interface IStoreListFragmentView extends MvpView {
    void updateStoreList(List<StoreModel> stores,int pages);

    String getIndustryId();

}
