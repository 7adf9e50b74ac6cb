package com.garnelio.cc.module.store.presenter;

public interface IStoreListPresenter {
    void getArea();
    void getTwoType(String parentId);
}
