/*
 * Declares the store module's HTTP endpoints as a Retrofit interface. Each method maps to one
 * request and returns an RxJava Observable that performs the request when subscribed, with the
 * body typed as a CommonModel wrapper. It covers paged store listing, store and ad details,
 * pay-bill info and payment, favourites, ad reading and questionnaire answers, and appointments.
 */
package com.garnelio.cc.module.store.api;

import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.common.ListCommom;
import com.garnelio.cc.module.home.model.StoreModel;
import com.garnelio.cc.module.store.model.AdvertDetailModel;
import com.garnelio.cc.module.store.model.StoreDetailModel;
import com.garnelio.cc.module.store.model.ToPayModel;
import com.garnelio.cc.util.QRModel.PayModel;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Form-encoded POST methods send each annotated parameter as a form field under the annotation's
 * name, which may differ from the Java name: getPayInfo sends payBillCode as out_trade_no, needPay
 * as payMoney and beansPay as payBeans. The two store-list methods hit the same path, and the
 * located variant adds the orderSort and curLocation fields.
 */
public interface StoreService {

    // 全部门店
    @FormUrlEncoded
    @POST("/open/store/all")
    Observable<CommonModel<ListCommom<List<StoreModel>>>> getAllStoreListWithLoc(@Field("cityId") String cityId,
                                                                                 @Field("queryString") String queryString,
                                                                                 @Field("pageIndex") int pageIndex,
                                                                                 @Field("pageSize") int pageSize,
                                                                                 @Field("orderSort") String orderSort,
                                                                                 @Field("industry") String industry,
                                                                                 @Field("businessAreaId") String businessAreaId,
                                                                                 @Field("orderString") String orderString,
                                                                                 @Field("curLocation") String location);

    // 全部门店
    @FormUrlEncoded
    @POST("/open/store/all")
    Observable<CommonModel<ListCommom<List<StoreModel>>>> getAllStoreList(@Field("cityId") String cityId,
                                                                          @Field("queryString") String queryString,
                                                                          @Field("pageIndex") int pageIndex,
                                                                          @Field("pageSize") int pageSize,
                                                                          @Field("industry") String industry,
                                                                          @Field("businessAreaId") String businessAreaId,
                                                                          @Field("orderString") String orderString);

    // 商家
    @GET("/open/store/detail")
    Observable<CommonModel<StoreDetailModel>> getStoreInfo(@Query("storeId") String storeId);


    // 广告
    @GET("/open/ad/detail")
    Observable<CommonModel<AdvertDetailModel>> getAdvert(@Query("adId") String adId);


    // 优惠买单
    @FormUrlEncoded
    @POST("/api/paybill/payService")
    Observable<CommonModel<ToPayModel>> getPayInfo(@Field("totalAmount") String totalAmount,
                                                   @Field("out_trade_no") String payBillCode,
                                                   @Field("storeName") String storeName,
                                                   @Field("payMoney") String needPay,
                                                   @Field("payBeans") String beansPay,
                                                   @Field("payType") String payType);


    /**
     * Retrofit resolves paths without a leading slash, like this one, relative to the base URL's
     * path, whereas slash-prefixed paths start at the host root. The two forms name the same
     * endpoint only when the base URL has no path.
     */
    @GET("api/paybill/info")
    Observable<CommonModel<PayModel>> getOrderInfo(@Query("payBillId") String payBillId);

    /**
     * Posts a single storeId field; the result is a raw CommonModel with no payload type
     * parameter.
     */
    @FormUrlEncoded
    @POST("/api/collect/add")
    Observable<CommonModel> addCollection(@Field("storeId") String storeId);


    /**
     * Deletion posts a single collectIdString field, not the storeId that addCollection takes.
     */
    @FormUrlEncoded
    @POST("/api/collect/del")
    Observable<CommonModel> deleteCollection(@Field("collectIdString") String collectIdString);

    //广告阅读
    @FormUrlEncoded
    @POST("api/ad/read")
    Observable<CommonModel> readAdvert(@Field("adId") String adId);

    //广告阅读查询
    @FormUrlEncoded
    @POST("api/ad/alreadyRead")
    Observable<CommonModel<Map<String, String>>> advertIsRead(@Field("adId") String adId);

    //广告问卷
    @FormUrlEncoded
    @POST("api/ad/ques")
    Observable<CommonModel> quest(@Field("adId") String adId, @Field("answerString") String answerString);

    //预约
    @FormUrlEncoded
    @POST("cc/open/store/addAppointment.action")
    Observable<CommonModel> addAppointment(@Field("storeId") String storeId, @Field("appTime") String appTime, @Field("remark") String remark);

}
