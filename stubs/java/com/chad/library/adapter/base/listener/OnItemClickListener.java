// Stands in for BaseRecyclerViewAdapterHelper 2.x OnItemClickListener: row clicks of a BaseQuickAdapter reach onSimpleItemClick.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Added with RecyclerView.addOnItemTouchListener. BaseQuickAdapter makes each row clickable and hands
 * the click (a real tap or performClick) to the listeners of its RecyclerView; touches are only observed.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Never intercepts; the library's version finds taps here itself.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
