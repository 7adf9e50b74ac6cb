package com.garnelio.cc.module.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnelio.cc.R;

/**
 * Butter Knife binding for SearchStoreActivity. It sets the annotated view fields and sends clicks
 * on the four views to onMyClick.
 */
public class SearchStoreActivity_ViewBinding<T extends SearchStoreActivity> implements Unbinder {
  protected T target;

  /**
   * These references are kept only so unbind can remove their click listeners.
   */
  private View tvSearchView;

  private View layBackView;

  private View lay1View;

  private View lay2View;

  @UiThread
  public SearchStoreActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequired* throws if the layout lacks the id or the view has the wrong type.
    target.recyStoreSearch = Utils.findRequiredViewAsType(source, R.id.recyStoreSearch, "field 'recyStoreSearch'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tvSearch, "field 'tvSearch' and method 'onMyClick'");
    target.tvSearch = Utils.castView(view, R.id.tvSearch, "field 'tvSearch'", TextView.class);
    tvSearchView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click's frame has
    // finished, so a fast double tap calls onMyClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyClick(p0);
      }
    });
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tvArea, "field 'tvArea'", TextView.class);
    target.tvOrder = Utils.findRequiredViewAsType(source, R.id.tvOrder, "field 'tvOrder'", TextView.class);
    target.llNothing = Utils.findRequiredViewAsType(source, R.id.llNothing, "field 'llNothing'", LinearLayout.class);
    target.editSearch = Utils.findRequiredViewAsType(source, R.id.editSearch, "field 'editSearch'", EditText.class);
    target.layTop = Utils.findRequiredViewAsType(source, R.id.layTop, "field 'layTop'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.lay_back, "method 'onMyClick'");
    layBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_1, "method 'onMyClick'");
    lay1View = view;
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

    target.recyStoreSearch = null;
    target.tvSearch = null;
    target.tvArea = null;
    target.tvOrder = null;
    target.llNothing = null;
    target.editSearch = null;
    target.layTop = null;

    // Removing the listeners stops these views from holding a reference to the activity.
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    layBackView.setOnClickListener(null);
    layBackView = null;
    lay1View.setOnClickListener(null);
    lay1View = null;
    lay2View.setOnClickListener(null);
    lay2View = null;

    this.target = null;
  }
}
