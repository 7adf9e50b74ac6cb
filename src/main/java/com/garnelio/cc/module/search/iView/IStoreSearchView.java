/*
 * Contract for a store search screen: it supplies the city id, receives store pages with a page
 * count, and receives grouped business areas.
 */
package com.garnelio.cc.module.search.iView;

import com.garnelio.cc.common.MvpView;
import com.garnelio.cc.module.home.model.StoreModel;
import com.garnelio.cc.module.store.model.AreaGroupModel;

import java.util.List;

/**
 * Desc: 店铺接口
 */
public interface IStoreSearchView extends MvpView {

    String getCityId();

    void updateStoreList(List<StoreModel> storeModels, int totalPage);

    void updateArea(List<AreaGroupModel> areaGroupModels);


}
