/*
 * Requests the bean presenter takes: a page of adverts, and the type list.
 */
package com.garnelio.cc.module.bean.presenter;

public interface IBeanPresenter {
    void getAdvertList(int page, int rows, String cityId, String industryId,boolean isShow);

    void getType();
}
