// Stands in for PageIndicatorView: one dot per ViewPager page, the current one highlighted (sliding along with the pager for SLIDE).
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.rd.animation.AnimationType;

/**
 * Draws one grey dot per pager page and a darker dot for the current page. The radius, spacing and
 * colours are fixed, and the library's XML attributes are ignored.
 */
public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;
    private ViewPager mViewPager;
    private AnimationType mAnimationType;
    private int mCount;
    private int mSelection;
    private float mOffset;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = 6 * density;
    }

    /** Binds to the pager's current adapter; called again whenever the pager gets a new adapter. */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        mCount = viewPager.getAdapter().getCount();
        mSelection = viewPager.getCurrentItem();
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setAnimationType(AnimationType type) {
        mAnimationType = type;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mCount * 2 * mRadius + Math.max(mCount - 1, 0) * mSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = 2 * mRadius + mSpacing;
        float contentWidth = mCount * step - mSpacing;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mPaint.setColor(0xFFCCCCCC);
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(left + mRadius + i * step, cy, mRadius, mPaint);
        }
        if (mCount > 0) {
            // Only SLIDE follows the scroll offset, and every other type just jumps on page
            // select, whereas the library animates each of its many types in its own way.
            float position = mAnimationType == AnimationType.SLIDE ? mSelection + mOffset : mSelection;
            mPaint.setColor(0xFF666666);
            canvas.drawCircle(left + mRadius + position * step, cy, mRadius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAnimationType == AnimationType.SLIDE) {
            mSelection = position;
            mOffset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        mSelection = position;
        mOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
