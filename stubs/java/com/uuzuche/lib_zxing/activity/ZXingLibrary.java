// Stand-in for lib_zxing's ZXingLibrary: it only sized the camera capture view, which ScanSource replaces, so there is nothing to set up.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
    }
}
