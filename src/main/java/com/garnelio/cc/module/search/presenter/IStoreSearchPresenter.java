/*
 * Contract for loading a paged, filtered store list and the current city's business areas grouped
 * by city.
 */
package com.garnelio.cc.module.search.presenter;

/**
 * Desc: 商家搜索接口
 */
public interface IStoreSearchPresenter {

    void getStoreList(int pageNum,int pageSize,String cityId,String searchbox,String businessSquareId, String businessType,boolean showLoading,String currentLocation);

    /**
     * 获取城市商圈（按城市分组）
     */
    void getArea();

}
