/*
 * Application subclass that sets the social sharing platform keys, keeps a static reference to
 * itself, and initialises the utilities, sharing and QR scanning libraries when the process
 * starts.
 */
package com.garnelio.cc;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.garnelio.cc.util.TommyUtil;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

public class Application extends android.app.Application {
    public static Application application;

    {
        // These run in the instance initializer, so they happen before onCreate.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }
    @Override
    public void onCreate() {
        super.onCreate();
        application=this;
        new TommyUtil().initSystem(this);
        UMShareAPI.get(this);
        ZXingLibrary.initDisplayOpinion(this);
    }

}
