package com.garnelio.cc.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.uuzuche.lib_zxing.activity.ScanSource;

/**
 * 功能:扫描二维码
 * Started for a result; the data extras carry "result_type" (1 scanned, 2 failed) and
 * "result_string" (the scanned text, "" on failure). Leaving with back returns no data.
 */
public class QRCodeParseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScanSource.scan(new ScanSource.Callback() {
            @Override
            public void onScanned(String text) {
                finishWith(1, text);
            }

            @Override
            public void onFailed() {
                // An empty string rather than null, so result_string is never null.
                finishWith(2, "");
            }
        });
    }

    /**
     * Both outcomes return RESULT_OK; callers tell success from failure by result_type, not by the
     * result code.
     */
    private void finishWith(int type, String text) {
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", type);
        bundle.putString("result_string", text);
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
