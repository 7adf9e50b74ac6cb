/*
 * Presenter contract: attach a view to drive, later detach it.
 */
package com.garnelio.cc.common;

public interface Presenter<V extends MvpView> {
    void attachView(V mvpView);
    void detachView();
}
