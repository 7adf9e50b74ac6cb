/*
 * Retrofit declarations for the home screen's requests; each returns an RxJava Observable of a
 * CommonModel wrapper that HomePresenter subscribes to.
 */
package com.garnelio.cc.module.home.api;

import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.common.ListCommom;
import com.garnelio.cc.module.home.model.AdvertModel;
import com.garnelio.cc.module.home.model.StoreModel;
import com.garnelio.cc.module.home.model.TypeModel;
import com.garnelio.cc.module.store.model.AreaGroupModel;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface HomeService {
    /**
     * 获取行业分类数据
     */
    @GET("open/system/industry/main")
    Observable<CommonModel<ListCommom<List<TypeModel>>>> getType();

    /**
     * cityId travels as a form field here, but in the query string for adverts and areas.
     */
    @FormUrlEncoded
    @POST("/open/store/top")
    Observable<CommonModel<ListCommom<List<StoreModel>>>> getHomeStore(@Field("cityId") String cityID);

    /**
     * A leading slash makes Retrofit resolve from the host root, not under the base URL's path.
     */
    @GET("/open/ad/top")
    Observable<CommonModel<ListCommom<List<AdvertModel>>>> getHomeAdvert(@Query("cityId") String cityId);

    /**
     * 获取二级分类数据
     */
    @GET("open/system/industry/sub")
    Observable<CommonModel<ListCommom<List<TypeModel>>>> getTwoType(@Query("industryId") String industryId);


    @GET("open/system/business/all")
    Observable<CommonModel<List<AreaGroupModel>>> getArea(@Query("cityId") String cityId);

    /**
     * Raw CommonModel: its data has no declared type, and HomePresenter casts it to a string map.
     */
    @FormUrlEncoded
    @POST("open/app/update")
    Observable<CommonModel> checkUpdate(@Field("osType") int osType);
}
