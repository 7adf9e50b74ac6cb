/*
 * Operations HomePresenter implements; each starts one home-screen request.
 */
package com.garnelio.cc.module.home.presenter;

public interface IHomePresenter {
    void getType();
    void getHomeStore(String cityId);
    void getHomeAdvert(String cityId);
    void updateApp();
}
