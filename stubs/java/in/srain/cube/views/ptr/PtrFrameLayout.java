// Stands in for the load-more fork of ultra-ptr's PtrFrameLayout: a header above and a footer below one content view, pulled by touch to refresh or load more.
package in.srain.cube.views.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The content is the first child that is neither the header nor the footer. Pulling the content down past
 * the header's height and letting go starts a refresh; pulling it up past the footer's height starts a
 * load-more (PtrHandler2 only). The header/footer stay shown until refreshComplete().
 */
public class PtrFrameLayout extends FrameLayout {

    public enum Mode { NONE, REFRESH, LOAD_MORE, BOTH }

    static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private static final float RESISTANCE = 1.7f;

    View mHeaderView;
    View mFooterView;
    int mStatus = IDLE;
    /** How far the content is moved: above 0 shows the header, below 0 the footer. */
    int mOffset;

    private PtrHandler mPtrHandler;
    private Mode mMode = Mode.BOTH;
    private boolean mDisableWhenHorizontalMove;
    private final int mTouchSlop;
    private float mDownX, mDownY, mDragStartY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mDragDirection;
    private boolean mHorizontalMoved;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /** When set, a gesture that moves sideways first never starts a pull. */
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void setFooterView(View footer) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooterView = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Ends a refresh or a load-more and moves the content back. */
    public void refreshComplete() {
        mStatus = IDLE;
        onPtrChange();
        if (mDragDirection == 0) {
            animateTo(0);
        }
    }

    /** Called when the offset or status changes. */
    void onPtrChange() {
    }

    private View getContentView() {
        // Here the header and footer are added in code and the content is looked up among the
        // children, whereas ultra-ptr's PtrFrameLayout throws when it holds more than two
        // children.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = getContentView();
        if (content != null) {
            content.offsetTopAndBottom(mOffset);
        }
        int x = getPaddingLeft();
        if (mHeaderView != null) {
            int y = getPaddingTop() + mOffset - mHeaderView.getMeasuredHeight();
            mHeaderView.layout(x, y, x + mHeaderView.getMeasuredWidth(), y + mHeaderView.getMeasuredHeight());
        }
        if (mFooterView != null) {
            int y = bottom - top - getPaddingBottom() + mOffset;
            mFooterView.layout(x, y, x + mFooterView.getMeasuredWidth(), y + mFooterView.getMeasuredHeight());
        }
    }

    private boolean canPull() {
        return isEnabled() && mPtrHandler != null && mStatus == IDLE && mOffset == 0 && getContentView() != null;
    }

    /** Follows a gesture until it becomes a pull; returns true once it is one. */
    private boolean startDragIfPulled(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mHorizontalMoved = false;
                mDragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection != 0) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mDisableWhenHorizontalMove && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mHorizontalMoved = true;
                }
                if (mHorizontalMoved || Math.abs(dy) <= mTouchSlop || !canPull()) {
                    return false;
                }
                View content = getContentView();
                if (dy > 0 && (mMode == Mode.REFRESH || mMode == Mode.BOTH) && mHeaderView != null
                        && mPtrHandler.checkCanDoRefresh(this, content, mHeaderView)) {
                    mDragDirection = 1;
                } else if (dy < 0 && (mMode == Mode.LOAD_MORE || mMode == Mode.BOTH) && mFooterView != null
                        && mPtrHandler instanceof PtrHandler2
                        && ((PtrHandler2) mPtrHandler).checkCanDoLoadMore(this, content, mFooterView)) {
                    mDragDirection = -1;
                }
                mDragStartY = ev.getY();
                return mDragDirection != 0;
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return startDragIfPulled(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mDragDirection == 0 && !startDragIfPulled(ev)) {
            return action != MotionEvent.ACTION_DOWN || canPull();
        }
        if (action == MotionEvent.ACTION_MOVE) {
            int offset = (int) ((ev.getY() - mDragStartY) / RESISTANCE);
            moveTo(mDragDirection > 0 ? Math.max(offset, 0) : Math.min(offset, 0));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            release();
        }
        return true;
    }

    private void release() {
        int direction = mDragDirection;
        mDragDirection = 0;
        // A refresh starts once the content is pulled one header height, whereas ultra-ptr's
        // default needs 1.2 times the header height.
        if (direction > 0 && mOffset > 0 && mOffset >= mHeaderView.getHeight()) {
            mStatus = REFRESHING;
            animateTo(mHeaderView.getHeight());
            onPtrChange();
            mPtrHandler.onRefreshBegin(this);
        } else if (direction < 0 && mOffset < 0 && -mOffset >= mFooterView.getHeight()) {
            mStatus = LOADING;
            animateTo(-mFooterView.getHeight());
            onPtrChange();
            ((PtrHandler2) mPtrHandler).onLoadMoreBegin(this);
        } else {
            animateTo(0);
        }
    }

    private void animateTo(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mOffset == target) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void moveTo(int offset) {
        int delta = offset - mOffset;
        if (delta == 0) {
            return;
        }
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(delta);
        }
        invalidate();
        onPtrChange();
    }
}
