package com.garnelio.cc.module.bean;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnelio.cc.R;
import com.garnelio.cc.widget.ScrollGridView;

public class ItemBeanFragment_ViewBinding<T extends ItemBeanFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ItemBeanFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no sg_item view of that type.
    target.sg_item = Utils.findRequiredViewAsType(source, R.id.sg_item, "field 'sg_item'", ScrollGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sg_item = null;

    this.target = null;
  }
}
