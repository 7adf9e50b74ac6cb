package com.garnelio.cc.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens other apps through intents.
 */
public class IntentUtil {

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void dial(Context context, String tel) {
        // Needs an Activity context, because no FLAG_ACTIVITY_NEW_TASK is set. ACTION_DIAL needs
        // no call permission.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
    }
}
