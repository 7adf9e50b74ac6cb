package com.garnelio.cc.module.store.presenter;

public interface ICommitPresenter {
    void getPersonalInfo();

    void getOrderInfo(String orderId);
}
