package com.garnelio.cc.util;

import android.app.Application;

import com.garnelio.cc.R;

/**
 * Server root URL (ends in "/"): the system property cc.host when set, else R.string.host.
 */
public class AddressManager {
    private static AddressManager instance;
    private final Application application;

    private AddressManager(Application application) {
        this.application = application;
    }

    public static AddressManager getInstance(Application application) {
        instance = new AddressManager(application);
        return instance;
    }

    public static String getHost() {
        // getInstance must have run first, or instance is null here. The property is read on every
        // call, so setting cc.host later takes effect.
        return System.getProperty("cc.host", instance.application.getString(R.string.host));
    }
}
