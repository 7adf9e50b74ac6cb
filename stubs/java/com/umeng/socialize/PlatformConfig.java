// Stand-in for umeng's PlatformConfig: takes the share/sign-in platform keys the app registers; no platform SDK is present to use them.
package com.umeng.socialize;


public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
