/*
 * Formats an AMap location result as multi-line text for logging: coordinates, city and address
 * when the error code is 0, else the code and its message.
 */
package com.garnelio.cc.util;

import com.amap.api.location.AMapLocation;

/**
 * Readable text of a location result, for the log.
 */
public class LocationUtils {

    public static String getLocationStr(AMapLocation location) {
        StringBuilder sb = new StringBuilder();
        // Any nonzero code takes the failure branch, so a failed result's coordinates are never
        // printed.
        if (location.getErrorCode() == 0) {
            sb.append("定位成功\n");
            sb.append("经度: ").append(location.getLongitude()).append("\n");
            sb.append("纬度: ").append(location.getLatitude()).append("\n");
            sb.append("城市: ").append(location.getCity()).append("\n");
            sb.append("地址: ").append(location.getAddress());
        } else {
            sb.append("定位失败\n");
            sb.append("错误码: ").append(location.getErrorCode()).append("\n");
            sb.append("错误信息: ").append(location.getErrorInfo());
        }
        return sb.toString();
    }
}
