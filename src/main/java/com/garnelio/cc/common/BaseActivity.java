/*
 * Base of the app's screens. It owns the shared screen plumbing: one lazily made progress dialog,
 * the fragment currently shown through changeFragment, and the AppManager registration. onDestroy
 * undoes onCreate: it dismisses the dialog, releases the ButterKnife binding and unregisters the
 * activity. Because initView runs before initPresenter, a subclass's initView must not use its
 * presenter.
 */
package com.garnelio.cc.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.garnelio.cc.util.SharePreferenceKey;
import com.garnelio.cc.util.SharePreferenceUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Sets the layout, binds views and registers with AppManager, then calls initView and
 * initPresenter in that order; also offers the loading dialog, toast and fragment switching.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate, for subclasses that need an Activity reference inside listeners and
     * callbacks.
     */
    protected Activity mActivity;
    private Unbinder unbinder;
    /**
     * Stays null until the first showDialog and is reused after that.
     */
    private ProgressDialog dialog;
    /**
     * The fragment last passed to changeFragment; the next call hides it.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding happens before initView so that @BindView fields are already set when subclasses
        // read them there.
        unbinder = ButterKnife.bind(this);
        mActivity = this;
        AppManager.getAppManager().addActivity(this);
        initView();
        initPresenter();
    }

    public abstract int getLayoutId();

    public abstract void initPresenter();

    public abstract void initView();

    public void showDialog() {
        // Creates the dialog on first use only; later calls reuse it with the same message.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage("加载中...");
        }
        // Skips show when the dialog is already visible, so overlapping loading calls still show
        // only one dialog.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void disMiss() {
        // Null-checked, so calling disMiss before any showDialog, as onDestroy may, does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showTextToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showSnackbar(String msg) {
        // android.R.id.content is the screen's content root, so the snackbar is anchored to the
        // whole screen.
        Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public boolean isLogin() {
        // Logged in means the stored token is non-empty; TextUtils.isEmpty treats both null and a
        // zero-length string as logged out.
        return !TextUtils.isEmpty(SharePreferenceUtils.getString(SharePreferenceKey.TOKEN));
    }

    /**
     * Adds the fragment the first time and afterwards only hides the current one and shows it,
     * so fragments keep their views and get onHiddenChanged.
     */
    public void changeFragment(int containerId, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // On the first call nothing is shown yet, so there is nothing to hide.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // A fragment already added is only shown again, so containerId matters only on its first
        // add.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment);
        }
        // commit runs later on the main thread and must not be called after the activity has saved
        // its state. currentFragment is updated at once, so the next call hides the right fragment
        // even before this commit runs.
        transaction.commit();
        currentFragment = fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still on screen, so it does not outlive the activity's window.
        disMiss();
        // Releases the view binding made in onCreate.
        unbinder.unbind();
        AppManager.getAppManager().removeActivity(this);
    }
}
