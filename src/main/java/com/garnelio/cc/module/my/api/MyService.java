/*
 * Declares the Retrofit endpoints behind the personal-account screens: profile info and edits,
 * avatar upload, mobile binding and SMS codes, point and order records, scan history, collections,
 * reviews, feedback and appointments. Each method returns an RxJava 1 Observable of CommonModel,
 * so callers subscribe and then read a status and a message from that envelope. Paged lists wrap
 * their rows in ListCommom and take pageIndex and pageSize form fields. The presenters shown build
 * a proxy with RequestApi.create(MyService.class) and choose their own schedulers. Form methods
 * send url-encoded fields, while the avatar and picture-review calls send multipart bodies.
 */
package com.garnelio.cc.module.my.api;

import com.garnelio.cc.common.CommonModel;
import com.garnelio.cc.common.ListCommom;
import com.garnelio.cc.module.login.model.UserModel;
import com.garnelio.cc.module.my.model.AppointmengModel;
import com.garnelio.cc.module.my.model.BeanDetailModel;
import com.garnelio.cc.module.my.model.CollectionModel;
import com.garnelio.cc.module.my.model.EvaluteListModel;
import com.garnelio.cc.module.my.model.OrderDetailModel;
import com.garnelio.cc.module.store.model.HistoryModel;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

/**
 * Paths without a leading slash resolve against the base URL of the Retrofit instance that builds
 * this proxy. evalute and evaluateWithPics both post to open/store/eva; the multipart variant
 * carries its text fields in the PartMap and its images as a list of parts. getCollections binds
 * its first argument, named type, to pageIndex. getHistory and getAppointmentByUser bind page and
 * rows to pageIndex and pageSize. deleteHistory sends no body or parameters. updateNickName sends
 * all five profile fields, not only the nickname.
 */
public interface MyService {
    /**
     * 我的个人信息
     */
    @GET("api/personal/info")
    Observable<CommonModel<UserModel>> getPersonInfo();

    /**
     * 订单流水
     */
    @FormUrlEncoded
    @POST("api/personal/pb")
    Observable<CommonModel<ListCommom<List<OrderDetailModel>>>> getOrderList(@Field("pageIndex") int pageIndex, @Field("pageSize")int pageSize);

    /**
     * 上传头像
     */
    @Multipart
    @POST("api/personal/updUserImg")
    Observable<CommonModel> uploadPhoto(@Part MultipartBody.Part photo);

    /**
     * 修改用户信息
     */
    @FormUrlEncoded
    @POST("api/personal/updUser")
    Observable<CommonModel> updateNickName(@Field("nickName") String nickName, @Field("birth") String birth,@Field("idNo") String idNo
            ,@Field("sex") String sex,@Field("contactAddress") String contactAddress);

    /**
     * 修改手机号
     */
    @FormUrlEncoded
    @POST("api/personal/updMobile")
    Observable<CommonModel> updMobile(@Field("mobile") String mobile, @Field("verifyCode")String verifyCode);

    /**
     * 完成绑定
     */
    @FormUrlEncoded
    @POST("api/authorize/fill")
    Observable<CommonModel> completeInfo(@Field("mobile") String mobile, @Field("birth") String birth, @Field("sex") String sex, @Field("verifyCode") String verifyCode);

    /**
     * 获取短信验证码
     */
    @FormUrlEncoded
    @POST("api/authorize/bindSend")
    Observable<CommonModel> getCode(@Field("mobile") String mobile);

    /**
     * 获取会员积分流水
     */
    @FormUrlEncoded
    @POST("api/personal/beanOp")
    Observable<CommonModel<ListCommom<List<BeanDetailModel>>>> getBeanList(@Field("pageIndex") int pageIndex, @Field("pageSize")int pageSize);

    /**
     * 获取历史记录列表
     */
    @FormUrlEncoded
    @POST("api/scan/all")
    Observable<CommonModel<ListCommom<List<HistoryModel>>>> getHistory(@Field("pageIndex") int page, @Field("pageSize") int rows);

    /**
     * 删除历史记录
     */
    @POST("api/scan/del")
    Observable<CommonModel> deleteHistory();

    /**
     * 查看评价列表
     */
    @FormUrlEncoded
    @POST("open/store/getEvaByUser.action")
    Observable<CommonModel<ListCommom<List<EvaluteListModel>>>> getEvaByUser(@Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize);

    /**
     * 评价
     */
    @FormUrlEncoded
    @POST("open/store/eva")
    Observable<CommonModel> evalute(@Field("avgStar") String avgStar, @Field("content") String content, @Field("payBillId") String payBillId, @Field("storeId")String storeId);

    /**
     * 评价
     */
    @Multipart
    @POST("open/store/eva")
    Observable<CommonModel> evaluateWithPics(@PartMap Map<String,RequestBody> map, @Part List<MultipartBody.Part> list);

    /**
     * 获取收藏列表
     */
    @FormUrlEncoded
    @POST("api/collect/all")
    Observable<CommonModel<ListCommom<List<CollectionModel>>>> getCollections(@Field("pageIndex") int type, @Field("pageSize") int pageSize);

    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("api/personal/addFeedback.do")
    Observable<CommonModel> addFeedback(@Field("content") String content);

    /**
     * 获取预约记录
     */
    @FormUrlEncoded
    @POST("open/store/getAppointmentByUser.action")
    Observable<CommonModel<ListCommom<List<AppointmengModel>>>> getAppointmentByUser(@Field("pageIndex")int page,@Field("pageSize") int rows);
}
