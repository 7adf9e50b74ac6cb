// Stand-in for umeng's UMShareAPI: no platform app (WeChat/QQ/Weibo) is present, so sign-in answers onError unless a test handed the platform's answer.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    static final int ACTION_AUTHORIZE = 0;
    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, Map<String, String>> answers = new HashMap<>();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Test hook: the platform's app is present for the next sign-in or share on it; sign-in gets this data. */
    public static synchronized void setPlatformAnswer(SHARE_MEDIA platform, Map<String, String> data) {
        answers.put(platform, data);
    }

    static synchronized Map<String, String> takeAnswer(SHARE_MEDIA platform) {
        return answers.remove(platform);
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = takeAnswer(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    listener.onComplete(platform, ACTION_AUTHORIZE, data);
                } else {
                    listener.onError(platform, ACTION_AUTHORIZE, new Throwable(platform + " app is not installed"));
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Answers are delivered directly, so no platform activity result is waited for.
    }
}
