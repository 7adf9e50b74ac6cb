/*
 * Callbacks that HomePresenter calls on the main thread, one per response type, alongside the
 * loading and message calls it inherits from MvpView.
 */
package com.garnelio.cc.module.home.iView;

import com.garnelio.cc.common.MvpView;
import com.garnelio.cc.module.home.model.AdvertModel;
import com.garnelio.cc.module.home.model.StoreModel;
import com.garnelio.cc.module.home.model.TypeModel;

import java.util.List;

public interface IHomeView extends MvpView {
    void updateType(List<TypeModel> typeModels);
    void updateTopStore(List<StoreModel> storeModelList);
    void updateTopAdvert(List<AdvertModel> advertModelList);
    /**
     * Arguments are the version, updateLog and downloadUrl entries of the update response.
     */
    void updateApp(String version,String updateLog,String downloadUrl);
}
