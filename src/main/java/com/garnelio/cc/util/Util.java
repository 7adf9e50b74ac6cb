/*
 * Reports whether a package is installed by asking PackageManager for its info; a
 * NameNotFoundException means it is not.
 */
package com.garnelio.cc.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Queries about other installed apps.
 */
public class Util {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
