/*
 * Declares the Retrofit endpoints for sign-up, password login, three token-based logins, and
 * password recovery and change. Form-encoded POSTs send their arguments as @Field pairs, and the
 * two GETs send them as @Query parameters. Each path is relative to the base URL of the Retrofit
 * instance that builds the proxy. Methods returning Call are run by the caller, and those
 * returning Observable are subscribed with RxJava, as LoginPresenter does for login and the three
 * token logins.
 */
package com.garnelio.cc.module.login.api;

import com.garnelio.cc.common.CommonModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface LoginService {
    @FormUrlEncoded
    @POST("open/authorize/sms")
    Call<CommonModel> getCode(@Field("mobile") String phone);

    @FormUrlEncoded
    @POST("open/authorize/sign")
    Call<CommonModel> register(@Field("mobile") String phone, @Field("nickName") String name, @Field("password") String password, @Field("password2") String password2, @Field("verifyCode") String code);

    /**
     * LoginPresenter reads the keys AccessToken, isComplete and mobile from the data map of a
     * successful reply.
     */
    @FormUrlEncoded
    @POST("api/authorize")
    Observable<CommonModel<Map<String, String>>> login(@Field("account") String account, @Field("password") String password);

    @FormUrlEncoded
    @POST("open/authorize/wechat")
    Observable<CommonModel<Map<String, String>>> loginWeiXin(@Field("accessToken") String accessToken);

    @GET("open/authorize/qqlogin.action")
    Observable<CommonModel<Map<String, String>>> loginQQ(@Query("access_token") String token, @Query("openid") String openId);

    @GET("open/authorize/wblogin.action")
    Observable<CommonModel<Map<String, String>>> loginWeiBo(@Query("access_token") String token, @Query("uid") String uId);

    @FormUrlEncoded
    @POST("open/authorize/find")
    Call<CommonModel> sendPassCode(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("open/authorize/findBack")
    Call<CommonModel> findPass(@Field("mobile") String mobile, @Field("password") String password, @Field("verifyCode") String code);

    @FormUrlEncoded
    @POST("api/personal/updPsw")
    Observable<CommonModel> moditifyPass(@Field("passwordOld") String old, @Field("passwordNew") String newPass);

}
