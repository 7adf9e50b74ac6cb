// Stand-in for AMap's location options: only needAddress changes what the stand-in client does.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public enum AMapLocationProtocol {
        HTTP
    }

    boolean needAddress;

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
        // Android's own LocationManager/Geocoder are used, so there is no AMap request protocol.
    }

    public void setLocationMode(AMapLocationMode mode) {
        // Android's LocationManager picks the provider; see AMapLocationClient.
    }

    public void setGpsFirst(boolean gpsFirst) {
    }

    public void setHttpTimeOut(long timeOut) {
    }

    public void setInterval(long interval) {
        // One fix is delivered per startLocation, as with setOnceLocation(true).
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /**
     * Ignored here; in AMap, false keeps locating at the set interval.
     */
    public void setOnceLocation(boolean onceLocation) {
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    public void setSensorEnable(boolean sensorEnable) {
    }
}
