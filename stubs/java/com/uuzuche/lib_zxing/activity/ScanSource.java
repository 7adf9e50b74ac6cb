// Stand-in for lib_zxing's camera QR scanner: no camera here, so a scan yields the text a test or run handed over, or fails when none was.
package com.uuzuche.lib_zxing.activity;

import android.os.Handler;
import android.os.Looper;

public class ScanSource {
    private static String nextText;

    public interface Callback {
        void onScanned(String text);

        void onFailed();
    }

    /** Test hook: the next scan reads this text; used once. */
    public static synchronized void setNextText(String text) {
        nextText = text;
    }

    /** Scans once and answers on the main thread. */
    public static void scan(final Callback callback) {
        final String text;
        synchronized (ScanSource.class) {
            text = nextText;
            nextText = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (text != null) {
                    callback.onScanned(text);
                } else {
                    callback.onFailed();
                }
            }
        });
    }
}
