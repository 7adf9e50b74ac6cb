package com.garnelio.cc.module.store.presenter;

public interface IStoreListFragmentPresenter {
    void getStoreList(int currentPage, int pageSize, String areaId, String typeId, String sort, boolean flag);
    void getStoreList(int currentPage, int pageSize, String areaId, String typeId, String sort, boolean flag, String location);
}
