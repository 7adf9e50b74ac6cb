/*
 * Keeps the Application in static APP, passes it to two getInstance calls, and returns this for
 * chaining.
 */
package com.garnelio.cc.util;

import android.app.Application;

public class TommyUtil {

    public static Application APP;

    public TommyUtil initSystem(Application application) {
        APP = application;
        AddressManager.getInstance(APP);
        SharePreferenceUtils.getInstance(APP);
        return this;
    }
}
