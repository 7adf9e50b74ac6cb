/*
 * Callbacks a bean screen implements to receive a page of adverts with the total page count, and
 * the type list.
 */
package com.garnelio.cc.module.bean.iView;

import com.garnelio.cc.common.MvpView;
import com.garnelio.cc.module.home.model.AdvertModel;
import com.garnelio.cc.module.home.model.TypeModel;

import java.util.List;

public interface IBeanView extends MvpView {
    void updateAdvert(List<AdvertModel> advertModels, int maxPage);

    void updateType(List<TypeModel> typeModels);
}
