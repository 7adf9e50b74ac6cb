/*
 * Clips everything its onDraw paints to a rounded rectangle matching the view's bounds.
 */
package com.garnelio.cc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that clips its content to rounded corners.
 */
public class RoundCornersImageView extends ImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public RoundCornersImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Six dp in pixels; at density 2 the corners are 12 px.
        radius = 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The reused path is reset first, or round rects would pile up across frames. Clipping
        // before super.onDraw is what clips the image.
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
