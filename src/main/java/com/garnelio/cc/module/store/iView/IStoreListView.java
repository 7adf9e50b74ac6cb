/*
 * Store list screen contract that provides a city id and is handed area groups and a list of types
 * to display.
 */
package com.garnelio.cc.module.store.iView;

import com.garnelio.cc.common.MvpView;
import com.garnelio.cc.module.home.model.TypeModel;
import com.garnelio.cc.module.store.model.AreaGroupModel;

import java.util.List;

public interface IStoreListView extends MvpView {
    String getCityId();
    void updateArea(List<AreaGroupModel> areaGroupModels);
    void updateTwoType(List<TypeModel> typeModels);
}
