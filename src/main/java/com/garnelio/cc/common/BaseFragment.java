/*
 * Base of the app's fragments. Its UI helpers cast the host activity to BaseActivity, so a host of
 * any other type makes them throw ClassCastException. initPresenter runs before initView here, the
 * reverse of BaseActivity's order. onDestroyView releases the binding because the fragment object
 * can outlive its view.
 */
package com.garnelio.cc.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Inflates the layout and binds views, then calls initPresenter and initView in that order; the
 * dialog, toast, snackbar and login helpers go to the hosting BaseActivity.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    /**
     * The simple class name, for use as a log tag.
     */
    protected String TAG = getClass().getSimpleName();
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutResource(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // mActivity is set only here, so helpers called before onCreateView find it null.
        mActivity = getActivity();
        initPresenter();
        initView();
        return view;
    }

    protected abstract int getLayoutResource();

    public abstract void initPresenter();

    protected abstract void initView();

    public void showDialog() {
        ((BaseActivity) mActivity).showDialog();
    }

    public void disMiss() {
        ((BaseActivity) mActivity).disMiss();
    }

    public void showTextToast(String msg) {
        ((BaseActivity) mActivity).showTextToast(msg);
    }

    public void showSnackbar(String msg) {
        ((BaseActivity) mActivity).showSnackbar(msg);
    }

    public boolean isLogin() {
        // Delegates to the host, so the token check is the same as in BaseActivity.isLogin.
        return ((BaseActivity) mActivity).isLogin();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(mActivity, cls));
    }

    /**
     * Goes through Fragment.startActivityForResult so the result comes back to this fragment.
     */
    public void startActivityForResult(Class<?> cls, int requestCode) {
        // Builds the intent from mActivity, so this needs onCreateView to have run first.
        startActivityForResult(new Intent(mActivity, cls), requestCode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is gone but the fragment may live on; a later onCreateView binds again to the
        // new view.
        unbinder.unbind();
    }
}
