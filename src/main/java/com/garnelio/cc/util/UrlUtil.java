/*
 * Reads query parameters from URL strings and builds a PayModel from the payBillId parameter.
 */
package com.garnelio.cc.util;

import android.net.Uri;

import com.garnelio.cc.util.QRModel.PayModel;

public class UrlUtil {

    /**
     * 获取url中指定key的value
     * @param url 字符串
     * @param string key
     * @return value
     */
    public static String getValue(String url, String string) {
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter(string);
    }


    public static PayModel getPayModel(String url) {
        PayModel payModel = new PayModel();
        // getValue returns null when the URL has no payBillId parameter, so the model then holds
        // null.
        payModel.setPayBillId(getValue(url, "payBillId"));
        return payModel;
    }
}
