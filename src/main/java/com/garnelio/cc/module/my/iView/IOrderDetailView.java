/*
 * Order record list view: shows a page of rows with the page count, or goes to login.
 */
package com.garnelio.cc.module.my.iView;

import com.garnelio.cc.common.MvpView;
import com.garnelio.cc.module.my.model.OrderDetailModel;

import java.util.List;

public interface IOrderDetailView extends MvpView {
    void updateOrderList(List<OrderDetailModel> detailModels, int pageCount);

    void toLogin();
}
