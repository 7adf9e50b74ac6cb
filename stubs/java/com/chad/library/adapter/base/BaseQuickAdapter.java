// Stands in for BaseRecyclerViewAdapterHelper 2.x BaseQuickAdapter: one row layout over a data list, a load-more footer, row/child click dispatch.
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter that binds each data item with convert and can add a load-more footer row
 * after the data. That footer is a plain TextView with fixed text, where the library lets a
 * replaceable load-more view be set. Row taps come from a click listener on each itemView and go
 * to the RecyclerView's item touch listeners, read by reflection; the library's listeners detect
 * taps with a gesture detector of their own.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();

    private static final int LOAD_MORE_VIEW = 0x00000222;
    private static final int IDLE = 0, LOADING = 1, END = 2;

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;

    private RecyclerView mRecyclerView;
    private RequestLoadMoreListener mLoadMoreListener;
    private int mLoadState = IDLE;
    private boolean mEndGone;
    private int mAutoLoadMoreSize = 1;
    private boolean mOpenAnimation;
    private int mLastAnimatedPosition = -1;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    /** The live list: changes made to it show after a notify call. */
    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Replaces the list and starts load-more afresh. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoadState = IDLE;
        mEndGone = false;
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(List<T> newData) {
        int oldSize = mData.size();
        int oldFooter = getLoadMoreViewCount();
        mData.addAll(newData);
        notifyItemRangeInserted(oldSize, newData.size() + getLoadMoreViewCount() - oldFooter);
    }

    public void remove(int position) {
        int oldFooter = getLoadMoreViewCount();
        mData.remove(position);
        notifyItemRangeRemoved(position, 1 + oldFooter - getLoadMoreViewCount());
    }

    /** Rows fade in the first time they appear. */
    public void openLoadAnimation() {
        mOpenAnimation = true;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /** Load-more is asked for when one of the last {@code size} rows (footer included) is bound. */
    public void setAutoLoadMoreSize(int size) {
        mAutoLoadMoreSize = size;
    }

    /** The page was handled: the footer is bound again, which may ask again. */
    public void loadMoreComplete() {
        setLoadState(IDLE, false);
    }

    /** No more pages: the footer goes away if {@code gone}, else it says so. */
    public void loadMoreEnd(boolean gone) {
        setLoadState(END, gone);
    }

    private void setLoadState(int state, boolean endGone) {
        int before = getLoadMoreViewCount();
        mLoadState = state;
        mEndGone = endGone;
        int after = getLoadMoreViewCount();
        if (before > after) {
            notifyItemRemoved(mData.size());
        } else if (after > before) {
            notifyItemInserted(mData.size());
        } else if (after == 1) {
            notifyItemChanged(mData.size());
        }
    }

    private int getLoadMoreViewCount() {
        if (mLoadMoreListener == null || mData.isEmpty() || (mLoadState == END && mEndGone)) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position == mData.size() ? LOAD_MORE_VIEW : getDefItemViewType(position);
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == LOAD_MORE_VIEW) {
            TextView footer = new TextView(mContext);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            footer.setGravity(Gravity.CENTER);
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return createHolder(footer);
        }
        final K holder = onCreateDefViewHolder(parent, viewType);
        holder.adapter = this;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(holder, v, false);
            }
        });
        return holder;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    private K createHolder(View view) {
        // This always builds a plain BaseViewHolder and casts it to K, whereas the library builds
        // an instance of the adapter's own K subclass by reflection.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        autoLoadMore(position);
        if (holder.getItemViewType() == LOAD_MORE_VIEW) {
            ((TextView) holder.itemView).setText(mLoadState == END ? "没有更多数据了" : "正在加载...");
            return;
        }
        convert(holder, mData.get(position));
    }

    private void autoLoadMore(int position) {
        // Loading starts only from IDLE. Example: with 10 items, a footer and a size of 1, the
        // item count is 11, so only binding position 10 (the footer) triggers it.
        if (getLoadMoreViewCount() == 0 || mLoadState != IDLE || position < getItemCount() - mAutoLoadMoreSize) {
            return;
        }
        mLoadState = LOADING;
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mLoadMoreListener.onLoadMoreRequested();
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (mOpenAnimation && holder.getItemViewType() != LOAD_MORE_VIEW && position > mLastAnimatedPosition) {
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(300).start();
            mLastAnimatedPosition = position;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    /** Hands a row click ({@code child} false) or a registered child click to the RecyclerView's item touch listeners. */
    void dispatchClick(BaseViewHolder holder, View view, boolean child) {
        int position = holder.getLayoutPosition();
        if (mRecyclerView == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        for (RecyclerView.OnItemTouchListener listener : itemTouchListeners(mRecyclerView)) {
            if (!child && listener instanceof OnItemClickListener) {
                ((OnItemClickListener) listener).onSimpleItemClick(this, view, position);
            } else if (child && listener instanceof OnItemChildClickListener) {
                ((OnItemChildClickListener) listener).onSimpleItemChildClick(this, view, position);
            }
        }
    }

    /** RecyclerView keeps its item touch listeners private and has no getter, so they are read by reflection. */
    @SuppressWarnings("unchecked")
    private static List<RecyclerView.OnItemTouchListener> itemTouchListeners(RecyclerView recyclerView) {
        try {
            Field field = RecyclerView.class.getDeclaredField("mOnItemTouchListeners");
            field.setAccessible(true);
            return new ArrayList<RecyclerView.OnItemTouchListener>(
                    (List<RecyclerView.OnItemTouchListener>) field.get(recyclerView));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
