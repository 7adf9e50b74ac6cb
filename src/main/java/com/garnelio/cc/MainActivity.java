/*
 * Hosts three tabs in a bottom navigation bar and swaps the matching fragment into main_frame when
 * a tab is selected. Each tab's fragment is created on first use and reused afterwards. A public
 * static Instance points at the live activity from initView until onDestroy, and toHome and toBean
 * switch tabs on it; an intent carrying toHome equal to 1 does the same when the activity is
 * reused. Startup asks for location, storage and camera permissions, and every key press is handed
 * to DoubleClickExitHelper.
 */
package com.garnelio.cc;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;

import butterknife.BindView;

import com.dorbedor.bottomnavigationviewlibrary.BottomNavigationItem;
import com.dorbedor.bottomnavigationviewlibrary.BottomNavigationView;
import com.dorbedor.bottomnavigationviewlibrary.OnBottomNavigationItemClickListener;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.module.bean.BeanFragment;
import com.garnelio.cc.module.home.HomeFragmet;
import com.garnelio.cc.module.my.MyFragment;
import com.garnelio.cc.util.DoubleClickExitHelper;

import rx.functions.Action1;

public class MainActivity extends BaseActivity implements OnBottomNavigationItemClickListener {
    /**
     * Set in initView; onDestroy clears it only while it still points at this activity, so a newer
     * instance keeps its reference.
     */
    public static MainActivity Instance;
    @BindView(R.id.bottomNavigation)
    BottomNavigationView bottomNavigationView;
    /**
     * These stay null until their tab is first selected, and the instance is then kept, so
     * revisiting a tab reuses the same fragment.
     */
    private HomeFragmet homeFragmet;
    private BeanFragment beanFragment;
    private MyFragment myFragment;
    private DoubleClickExitHelper helper;

    /**
     * Only an int extra toHome equal to 1 switches to the first tab; a missing extra defaults to 0
     * and changes nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && 1 == intent.getIntExtra("toHome", 0)) {
            toHome();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initPresenter() {
        getPermission();
    }

    @Override
    public void initView() {
        Instance = this;
        // The add order gives these tabs indexes 0, 1 and 2, which are the cases handled in
        // onNavigationItemClick and used by toHome and toBean.
        BottomNavigationItem item_main = new BottomNavigationItem("首页", getResources().getColor(R.color.yellow), R.mipmap.home_home_2, R.mipmap.home_home_1);
        BottomNavigationItem item_bean = new BottomNavigationItem("赚豆", getResources().getColor(R.color.yellow), R.mipmap.home_wallet_2, R.mipmap.home_wallet_1);
        BottomNavigationItem item_my = new BottomNavigationItem("我的", getResources().getColor(R.color.yellow), R.mipmap.home_my_2, R.mipmap.home_my_1);
        bottomNavigationView.addTab(item_main);
        bottomNavigationView.addTab(item_bean);
        bottomNavigationView.addTab(item_my);
        bottomNavigationView.setItemActiveColorWithoutColoredBackground(getResources().getColor(R.color.home_selected));
        bottomNavigationView.isColoredBackground(false);
        // The listener is attached before selectTab(0), so the initial selection can reach
        // onNavigationItemClick.
        bottomNavigationView.setOnBottomNavigationItemClickListener(this);

        bottomNavigationView.selectTab(0);

        // Created last in setup; onKeyDown depends on it.
        helper = new DoubleClickExitHelper(this);
    }

    @Override
    public void onNavigationItemClick(int index) {
        // Indexes outside 0 to 2 match no case and change nothing.
        switch (index) {
            case 0:
                if (homeFragmet == null) {
                    homeFragmet = HomeFragmet.newInstance();
                }
                changeFragment(R.id.main_frame, homeFragmet);
                break;
            case 1:
                if (beanFragment == null) {
                    beanFragment = BeanFragment.newInstance();
                }
                changeFragment(R.id.main_frame, beanFragment);
                break;
            case 2:
                if (myFragment == null) {
                    myFragment = MyFragment.newInstance();
                }
                changeFragment(R.id.main_frame, myFragment);
                break;

        }
    }
    public void toHome(){
        bottomNavigationView.selectTab(0);
    }
    public void toBean(){
        bottomNavigationView.selectTab(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void getPermission() {
        // Asks for all five permissions at startup and does nothing with the result; BeanFragment
        // requests camera and location again before it uses them.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroyed activity is no longer handed to other screens.
        if (Instance == this) {
            Instance = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key event goes to the helper, and the helper's answer is returned as whether the
        // event was consumed.
        return helper.onKeyDown(keyCode, event);
    }
}
