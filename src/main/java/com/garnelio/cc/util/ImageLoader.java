package com.garnelio.cc.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garnelio.cc.R;

/**
 * 功能描述：图片加载处理
 */

public class ImageLoader {

    /**
     * Scheme prefix used to build a Uri to a packaged resource.
     */
    public static final String ANDROID_RESOURCE = "android.resource://";

    /**
     * The placeholder and the error image share the same value.
     */
    public static final int IMAGE_ERROR = R.mipmap.niu;
    public static final int IMAGE_LOADING = R.mipmap.niu;

    /**
     * description：得到本地资源的uri
     *
     * @param mContext 上下文
     * @param resourceId 本地资源的ID
     * @return
     */
    public static Uri resourceIdToUri(Context mContext,int resourceId) {
        return Uri.parse(ANDROID_RESOURCE + mContext.getPackageName() + "/" + resourceId);
    }

    /**
     * 加载图片，url
     *
     * @param mContext 上下文
     * @param url 网络图片地址
     * @param imageView imageView
     */
    public static void displayByUrl(Context mContext, String url, ImageView imageView) {
        // Each loader sets the same placeholder, error image and cross-fade, so the three stay in
        // step.
        Glide.with(mContext)
                .load(url)
                .placeholder(IMAGE_LOADING)
                .error(IMAGE_ERROR)
                .crossFade()
                .into(imageView);
    }

    /**
     * 加载图片，R
     * 
     * @param mContext 上下文
     * @param resId 本地资源id
     * @param imageView imageView
     */
    public static void displayByRes(Context mContext, int resId, ImageView imageView) {
        Glide.with(mContext)
                .load(resourceIdToUri(mContext, resId))
                .placeholder(IMAGE_LOADING)
                .error(IMAGE_ERROR)
                .crossFade()
                .into(imageView);
    }


    /**
     * 加载图片，local
     *
     * @param mContext 上下文
     * @param path 本地图片地址
     * @param imageView imageView
     */
    public static void displayByLocal(Context mContext, String path, ImageView imageView) {
        Glide.with(mContext)
                .load("file://" + path)
                .placeholder(IMAGE_LOADING)
                .error(IMAGE_ERROR)
                .crossFade()
                .into(imageView);
    }
}
