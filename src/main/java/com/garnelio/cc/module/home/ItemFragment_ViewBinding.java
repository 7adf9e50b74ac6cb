package com.garnelio.cc.module.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnelio.cc.R;
import com.garnelio.cc.widget.ScrollGridView;

/**
 * Binds sg_item from the fragment's root view; the view must exist or construction throws.
 */
public class ItemFragment_ViewBinding<T extends ItemFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ItemFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.sg_item = Utils.findRequiredViewAsType(source, R.id.sg_item, "field 'sg_item'", ScrollGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the field drops the fragment's reference to the view after it is destroyed.
    target.sg_item = null;

    this.target = null;
  }
}
