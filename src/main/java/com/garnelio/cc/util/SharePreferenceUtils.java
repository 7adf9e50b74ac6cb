/*
 * Wraps the private preferences file "cc" behind static methods. getInstance must run first,
 * because the static methods dereference the instance it stores. Each call to getInstance replaces
 * that instance.
 */
package com.garnelio.cc.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's one preferences file; a missing key reads as "".
 */
public class SharePreferenceUtils {
    private static SharePreferenceUtils instance;
    private final SharedPreferences preferences;

    private SharePreferenceUtils(Application application) {
        preferences = application.getSharedPreferences("cc", Context.MODE_PRIVATE);
    }

    public static SharePreferenceUtils getInstance(Application application) {
        instance = new SharePreferenceUtils(application);
        return instance;
    }

    public static String getString(String key) {
        return instance.preferences.getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply makes the value visible to getString at once and writes the file in the
        // background. A null value acts as a removal.
        instance.preferences.edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        instance.preferences.edit().remove(key).apply();
    }
}
