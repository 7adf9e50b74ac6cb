/*
 * Declares a Retrofit paged GET for adverts filtered by city and industry; each call returns an
 * RxJava Observable that yields the wrapped page of AdvertModel rows.
 */
package com.garnelio.cc.module.bean.api;

import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.common.ListCommom;
import com.garnelio.cc.module.home.model.AdvertModel;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface BeanService {
    @GET("/open/ad/all")
    Observable<CommonModel<ListCommom<List<AdvertModel>>>> getAdvertAll(
            @Query("pageIndex") int pageIndex,
            @Query("pageSize") int pageSize,
            @Query("cityId") String cityId,
            @Query("industryId") String industryId);
}
