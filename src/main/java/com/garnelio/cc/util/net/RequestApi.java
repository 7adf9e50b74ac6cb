/*
 * Builds Retrofit services that share one OkHttp client, with RxJava call adapters and Gson
 * converters, and maps request failures to short user messages. The client adds the saved token to
 * each request as it is sent, not when the service is built.
 */
package com.garnelio.cc.util.net;

import android.text.TextUtils;

import com.garnelio.cc.util.AddressManager;
import com.garnelio.cc.util.SharePreferenceKey;
import com.garnelio.cc.util.SharePreferenceUtils;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services for the server at AddressManager.getHost(); every request carries
 * the saved token in the header AccessToken.
 */
public class RequestApi {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Read per request, since login and logout change it at runtime.
                    String token = SharePreferenceUtils.getString(SharePreferenceKey.TOKEN);
                    // With no saved token, the request goes out without the header, as before
                    // login.
                    if (!TextUtils.isEmpty(token)) {
                        // header replaces any AccessToken value the request already has rather
                        // than adding a second one.
                        request = request.newBuilder().header("AccessToken", token).build();
                    }
                    return chain.proceed(request);
                }
            })
            .build();

    /**
     * A new Retrofit is built per call and reads the host at that moment, so a cc.host change
     * affects only services created afterwards.
     */
    public static <T> T create(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(AddressManager.getHost())
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }

    /**
     * A short message for the user describing why a request failed.
     */
    public static String detailError(Throwable e) {
        // Checks run from specific to general: SocketTimeoutException is an IOException, so it
        // must come before the IOException branch. A 500 response yields the server message with
        // (500) in it.
        if (e instanceof HttpException) {
            return "服务器异常(" + ((HttpException) e).code() + ")，请稍后重试";
        } else if (e instanceof JsonParseException) {
            return "数据解析错误";
        } else if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        } else if (e instanceof IOException) {
            return "网络连接失败，请检查网络";
        } else {
            return "请求失败";
        }
    }
}
