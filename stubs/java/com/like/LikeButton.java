// Stands in for LikeButton: a heart that a tap toggles between liked (red) and not liked (grey), telling its OnLikeListener.
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A heart path is drawn in red when liked and grey when not, and a tap toggles it. There is none
 * of the library's burst animation, and its XML icon attributes are ignored.
 */
public class LikeButton extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mHeart = new Path();
    private boolean mLiked;
    private OnLikeListener mListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        mListener = listener;
    }

    /** Changes the state without telling the listener. */
    public void setLiked(Boolean liked) {
        mLiked = liked;
        invalidate();
    }

    @Override
    public boolean performClick() {
        mLiked = !mLiked;
        invalidate();
        if (mListener != null) {
            if (mLiked) {
                mListener.liked(this);
            } else {
                mListener.unLiked(this);
            }
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - s) / 2;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - s) / 2;
        mHeart.reset();
        mHeart.moveTo(x + s / 2, y + s * 0.9f);
        mHeart.cubicTo(x - s * 0.1f, y + s * 0.45f, x + s * 0.15f, y - s * 0.05f, x + s / 2, y + s * 0.25f);
        mHeart.cubicTo(x + s * 0.85f, y - s * 0.05f, x + s * 1.1f, y + s * 0.45f, x + s / 2, y + s * 0.9f);
        mHeart.close();
        mPaint.setColor(mLiked ? 0xFFE53935 : 0xFFBDBDBD);
        canvas.drawPath(mHeart, mPaint);
    }
}
