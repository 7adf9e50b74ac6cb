package com.garnelio.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView placed inside the advert detail scroll layout.
 */
public class ScrollWebView extends WebView {

    public ScrollWebView(Context context, AttributeSet attrs) {
        // Only the inflation constructor exists, so this view comes from layouts.
        super(context, attrs);
    }
}
