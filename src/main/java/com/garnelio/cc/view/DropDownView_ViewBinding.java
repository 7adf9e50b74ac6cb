package com.garnelio.cc.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnelio.cc.R;

public class DropDownView_ViewBinding<T extends DropDownView> implements Unbinder {
    protected T target;

    /**
     * Looks up both lists by id and assigns them into the target's fields; a missing or wrongly
     * typed view fails here.
     */
    @UiThread
    public DropDownView_ViewBinding(T target, View source) {
        this.target = target;

        target.list_1 = Utils.findRequiredViewAsType(source, R.id.list_1, "field 'list_1'", ListView.class);
        target.list_2 = Utils.findRequiredViewAsType(source, R.id.list_2, "field 'list_2'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.list_1 = null;
        target.list_2 = null;

        // Clearing target is what marks the binding as released.
        this.target = null;
    }
}
