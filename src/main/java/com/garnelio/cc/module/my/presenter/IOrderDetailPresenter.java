/*
 * Paged order loading; OrderDetailPresenter also uses rows to count pages.
 */
package com.garnelio.cc.module.my.presenter;

public interface IOrderDetailPresenter {
    void getOrderList(int page, int rows);
}
