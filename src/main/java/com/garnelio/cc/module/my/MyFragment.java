/*
 * Profile tab showing the user's name, avatar and bean count. It loads them through
 * MyFragmentPresenter when the user is logged in and sends the user to LoginActivity otherwise.
 * Login is started with request code 100, and the profile and settings screens with 102.
 * onActivityResult combines that request code with the result code to decide whether to reload,
 * stay, or switch MainActivity back to home. The latest UserModel from updateUser is cached and
 * passed on to the screens that take it.
 */
package com.garnelio.cc.module.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garnelio.cc.MainActivity;
import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseFragment;
import com.garnelio.cc.module.login.LoginActivity;
import com.garnelio.cc.module.login.model.UserModel;
import com.garnelio.cc.module.my.iView.IMyView;
import com.garnelio.cc.module.my.presenter.MyFragmentPresenter;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyFragment
    extends BaseFragment
    implements IMyView {
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.ivHead)
    CircleImageView ivHead;
    @BindView(R.id.tvBean)
    TextView tvBean;
    private MyFragmentPresenter presenter;
    private UserModel userModel;

    public static MyFragment newInstance() {
        Bundle args = new Bundle();
        MyFragment fragment = new MyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_my;
    }

    @Override
    public void initPresenter() {
        presenter = new MyFragmentPresenter(this);
    }

    /**
     * Checks login when the view is first set up; onHiddenChanged repeats the check each time the
     * tab becomes visible again.
     */
    @Override
    protected void initView() {
        checkIslogin();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.lay_head, R.id.rl_order, R.id.ll_bean, R.id.rl_collection,
        R.id.rl_evalute, R.id.rl_appointment,R.id.rlSuffer,R.id.rlHelp,R.id.rlMySet})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_head:
                // Logged-in users get the profile editor with the cached model. Others are sent to
                // login with request code 100, whose result is handled in onActivityResult.
                if (isLogin()) {
                    Intent intent = new Intent(mActivity, ModitifyPerInfoActivity.class);
                    intent.putExtra("userModel", userModel);
                    startActivityForResult(intent, 102);
                } else {
                    startActivityForResult(LoginActivity.class, 100);
                }
                break;
            case R.id.rl_order:
                startActivity(MyOrderActivity.class);
                break;
            case R.id.ll_bean:
                // userModel is still null here if no profile has been loaded yet; it is passed as
                // it is.
                Intent intent = new Intent(mActivity, BeanDetailActivity.class);
                intent.putExtra("userModel", userModel);
                startActivity(intent);
                break;
            case R.id.rl_collection:
                startActivity(CollectionActivity.class);
                break;
            case R.id.rl_evalute:
                startActivity(EvaluateActivity.class);
                break;
            case R.id.rl_appointment:
                startActivity(AppointmentActivity.class);
                break;
            case R.id.rlSuffer:
                startActivity(HistoryActivity.class);
                break;
            case R.id.rlHelp:
                startActivity(HelpActivity.class);
                break;
            case R.id.rlMySet:
                Intent intent1 = new Intent(mActivity, MySetActivity.class);
                intent1.putExtra("userModel", userModel);
                startActivityForResult(intent1, 102);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            checkIslogin();
        }
    }

    @Override
    public void updateUser(UserModel userModel) {
        // The model is stored before display, so later clicks pass the newest copy to other
        // screens.
        this.userModel = userModel;
        setUser(userModel);
    }

    @Override
    public void toLogin() {
        startActivityForResult(LoginActivity.class, 100);
    }

    public void setUser(UserModel user) {
        if (user != null) {
            tvName.setText(user.getNickName());
            // A custom target sets the drawable on ivHead when it is ready, with R.mipmap.head
            // shown as the placeholder meanwhile.
            Glide.with(mActivity).load(user.getAvatar())
                .placeholder(R.mipmap.head)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable>
                        glideAnimation) {
                        ivHead.setImageDrawable(resource);
                    }
                });
            tvBean.setText(user.getBeans() + "");
        }
    }

    @Override
    public void showLoading() {
        showDialog();
    }

    @Override
    public void hideLoading() {
        disMiss();
    }

    @Override
    public void showMessage(String msg) {
        showTextToast(msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    /**
     * Loads the profile when logged in, otherwise opens login with request code 100. It runs on
     * first setup, whenever the tab is shown, and after the profile or settings screen returns
     * 101.
     */
    public void checkIslogin() {
        if (isLogin()) {
            presenter.getPersonalInfo();
        } else {
            startActivityForResult(LoginActivity.class, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login returning 101 reloads the profile. Profile or settings returning 101 re-runs
        // checkIslogin, which reloads or opens login again. Any other pair, for example login
        // closed without 101, makes MainActivity switch to home if its Instance is set.
        if (requestCode == 100 && resultCode == 101) {
            presenter.getPersonalInfo();
        } else if (requestCode == 102 && resultCode == 101) {
            checkIslogin();
        } else if (requestCode == 102 && resultCode == 102) {//修改信息返回还是停留在當前頁面
        }else {
            if (MainActivity.Instance != null) {
                MainActivity.Instance.toHome();
            }
        }
    }
}
