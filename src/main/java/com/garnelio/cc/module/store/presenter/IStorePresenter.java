package com.garnelio.cc.module.store.presenter;

public interface IStorePresenter {
    void getStoreInfo();

    void addCollection();

    void deleteCollection();
}
