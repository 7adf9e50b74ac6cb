/*
 * Keeps one process-wide list of live activities: BaseActivity adds each one in onCreate and
 * removes it in onDestroy, and finishActivity closes every open instance of a given class.
 */
package com.garnelio.cc.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities so one screen can close another by its class.
 */
public class AppManager {
    /**
     * Built eagerly at class load and returned by getAppManager, so every caller shares this one
     * list.
     */
    private static final AppManager appManager = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        return appManager;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishActivity(Class<?> cls) {
        // Loops over a copy, so changes to the list made while finishing do not disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            // The classes must be equal, so subclasses of cls are left open; if two instances of
            // cls are open, both are finished.
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }
}
