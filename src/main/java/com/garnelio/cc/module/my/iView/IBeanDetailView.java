/*
 * Points-record list view: takes a page of rows plus the page count, or goes to login on status
 * 403.
 */
package com.garnelio.cc.module.my.iView;

import com.garnelio.cc.common.MvpView;
import com.garnelio.cc.module.my.model.BeanDetailModel;

import java.util.List;

public interface IBeanDetailView extends MvpView {
    void updateBeanList(List<BeanDetailModel> beanList, int pageCount);

    void toLogin();
}
