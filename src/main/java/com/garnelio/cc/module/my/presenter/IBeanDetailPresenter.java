/*
 * Contract for loading bean records one page at a time.
 */
package com.garnelio.cc.module.my.presenter;

public interface IBeanDetailPresenter {
    void getBeanList(int page, int rows);
}
