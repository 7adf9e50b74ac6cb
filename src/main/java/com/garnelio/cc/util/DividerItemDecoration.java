package com.garnelio.cc.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The support library divider, drawing the given drawable between rows.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        super(context, orientation);
        // This replaces the theme's list divider that the super constructor loaded.
        setDrawable(divider);
    }
}
