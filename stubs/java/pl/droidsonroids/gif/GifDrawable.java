// Stands in for android-gif-drawable's GifDrawable (the served one needs an Android-only native library): a pure-Java animated GIF drawable decoded with Glide's GifDecoder.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable implements Runnable {

    private final GifDecoder mDecoder;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int mDuration;
    private Bitmap mFrame;
    /** Frame on screen, when it went on screen (while running) and how long it had been shown (while stopped). */
    private int mIndex;
    private long mFrameStart;
    private long mShownFor;
    /** 0 plays forever. */
    private int mLoopCount;
    private int mLoopsDone;
    private boolean mRunning;
    private boolean mFinished;

    public GifDrawable(Resources res, int id) throws IOException {
        mDecoder = new GifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }
        });
        InputStream stream = res.openRawResource(id);
        try {
            if (mDecoder.read(stream, 0) != GifDecoder.STATUS_OK || mDecoder.getFrameCount() == 0) {
                throw new IOException("Not a readable GIF: resource " + id);
            }
        } finally {
            stream.close();
        }
        int duration = 0;
        for (int i = 0; i < mDecoder.getFrameCount(); i++) {
            duration += mDecoder.getDelay(i);
        }
        mDuration = duration;
        mDecoder.advance();
        mFrame = mDecoder.getNextFrame();
    }

    /** Sum of all frame delays, in ms. */
    public int getDuration() {
        return mDuration;
    }

    /** Ms played in the current loop. */
    public int getCurrentPosition() {
        int position = 0;
        for (int i = 0; i < mIndex; i++) {
            position += mDecoder.getDelay(i);
        }
        long shown = mRunning ? SystemClock.uptimeMillis() - mFrameStart : mShownFor;
        return position + (int) Math.min(shown, mDecoder.getDelay(mIndex));
    }

    /** Number of loops to play before stopping on the last frame; 0 plays forever. */
    public void setLoopCount(int loopCount) {
        // No range check here, while the library throws IllegalArgumentException outside 0 to
        // 65535.
        mLoopCount = loopCount;
    }

    /** Plays while visible (the hosting view shows or hides it). */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (visible && !mRunning && !mFinished) {
            mRunning = true;
            mFrameStart = SystemClock.uptimeMillis() - mShownFor;
            scheduleSelf(this, mFrameStart + mDecoder.getDelay(mIndex));
        } else if (!visible && mRunning) {
            mRunning = false;
            mShownFor = Math.min(SystemClock.uptimeMillis() - mFrameStart, mDecoder.getDelay(mIndex));
            unscheduleSelf(this);
        }
        return changed;
    }

    /** Shows the next frame when the current one's delay is over. */
    @Override
    public void run() {
        int next = (mIndex + 1) % mDecoder.getFrameCount();
        if (next == 0 && mLoopCount != 0 && ++mLoopsDone >= mLoopCount) {
            mRunning = false;
            mFinished = true;
            mShownFor = mDecoder.getDelay(mIndex);
            return;
        }
        mFrameStart += mDecoder.getDelay(mIndex);
        mDecoder.advance();
        mFrame = mDecoder.getNextFrame();
        mIndex = next;
        invalidateSelf();
        scheduleSelf(this, mFrameStart + mDecoder.getDelay(mIndex));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(mFrame, null, getBounds(), mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mDecoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mDecoder.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
