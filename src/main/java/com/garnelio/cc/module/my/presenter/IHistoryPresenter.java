/*
 * Contract for paged history loading and clearing all history in one call.
 */
package com.garnelio.cc.module.my.presenter;

public interface IHistoryPresenter {

    void getHistory(int page, int rows);

    void deleteAll();

}
