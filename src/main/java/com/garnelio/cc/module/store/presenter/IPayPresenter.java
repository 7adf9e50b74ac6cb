package com.garnelio.cc.module.store.presenter;

public interface IPayPresenter {
    void getPayInfo(String storeId, String orderBillId, String storeName, String money, String price, String payType);
}
