package com.garnelio.cc.module.store;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnelio.cc.R;

/**
 * Binds the fragment's annotated views and click methods. unbind must run once before the views
 * are released.
 */
public class StoreListFragment_ViewBinding<T extends StoreListFragment> implements Unbinder {
  protected T target;

  private View lay1View;

  private View lay2View;

  @UiThread
  public StoreListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // The findRequired lookups throw if the id is missing or has the wrong type, naming the field
    // in the message.
    target.recySotreList = Utils.findRequiredViewAsType(source, R.id.recyStoreList, "field 'recySotreList'", RecyclerView.class);
    target.llNothing = Utils.findRequiredView(source, R.id.llNothing, "field 'llNothing'");
    target.layTop = Utils.findRequiredViewAsType(source, R.id.layTop, "field 'layTop'", LinearLayout.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tvArea, "field 'tvArea'", TextView.class);
    target.tvOrder = Utils.findRequiredViewAsType(source, R.id.tvOrder, "field 'tvOrder'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.lay_1, "method 'onMyClick'");
    lay1View = view;
    // The debouncing listener drops repeated clicks that arrive before the previous one has
    // finished.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_2, "method 'onMyClick'");
    lay2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recySotreList = null;
    target.llNothing = null;
    target.layTop = null;
    target.tvArea = null;
    target.tvOrder = null;

    // Removes the click listeners so the views no longer refer to the fragment through them.
    lay1View.setOnClickListener(null);
    lay1View = null;
    lay2View.setOnClickListener(null);
    lay2View = null;

    this.target = null;
  }
}
