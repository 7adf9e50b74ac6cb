package com.garnelio.cc.module.bean;

import android.os.Bundle;

import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseFragment;

/**
 * Empty type page shown in the points tab until the types arrive and ItemFragment pages replace it.
 */
public class ItemBeanFragment extends BaseFragment {

    /**
     * Returns a new fragment on every call.
     */
    public static ItemBeanFragment getInstance() {
        // The bundle is empty but set anyway, so getArguments() is never null later.
        Bundle args = new Bundle();
        ItemBeanFragment fragment = new ItemBeanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_item;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView() {

    }
}
