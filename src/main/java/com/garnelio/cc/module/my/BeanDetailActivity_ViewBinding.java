package com.garnelio.cc.module.my;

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

public class BeanDetailActivity_ViewBinding<T extends BeanDetailActivity> implements Unbinder{
  protected T target;

  private View view2131689636;

  @UiThread
  public BeanDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvBeanCount = Utils.findRequiredViewAsType(source, R.id.tv_bean_count, "field 'tvBeanCount'", TextView.class);
    target.recyBeanDetail = Utils.findRequiredViewAsType(source, R.id.recyBeanDetail, "field 'recyBeanDetail'", RecyclerView.class);
    target.llNothing = Utils.findRequiredViewAsType(source, R.id.llNothing, "field 'llNothing'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.lay_back, "method 'onClick'");
    view2131689636 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBeanCount = null;
    target.recyBeanDetail = null;
    target.llNothing = null;

    view2131689636.setOnClickListener(null);
    view2131689636 = null;

    this.target = null;
  }
}
