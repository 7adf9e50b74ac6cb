/*
 * Makes back a two-step exit: the first press stores its time and shows a toast, and a second
 * press within the interval finishes the activity.
 */
package com.garnelio.cc.util;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * Back must be pressed twice within two seconds to close the activity; other keys are not
 * handled.
 */
public class DoubleClickExitHelper {
    private static final long EXIT_INTERVAL = 2000;
    private final Activity activity;
    private long lastBackTime;

    public DoubleClickExitHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        // A lastBackTime of 0 marks no earlier press. Presses at 5000 and 6500 ms are 1500 apart,
        // so the activity finishes. At 5000 and 7100, the second press counts as a new first
        // press.
        if (lastBackTime != 0 && now - lastBackTime < EXIT_INTERVAL) {
            activity.finish();
        } else {
            lastBackTime = now;
            Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
