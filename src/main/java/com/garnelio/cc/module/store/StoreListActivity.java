/*
 * Shows the stores of one parent industry type as swipeable tabs, one tab per second-level type
 * plus a leading tab for the parent type itself. The parent type arrives as an intent extra in
 * initView, and initPresenter uses its id to request the second-level types. updateTwoType stores
 * them and then requests the areas, and updateArea hands both lists to setTablayout. setTablayout
 * builds one StoreListFragment per type, all sharing the same area list. The screen also opens
 * store search and a camera QR scanner, whose result can lead to the order screen.
 */
package com.garnelio.cc.module.store;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.module.activity.QRCodeParseActivity;
import com.garnelio.cc.module.home.model.TypeModel;
import com.garnelio.cc.module.search.SearchStoreActivity;
import com.garnelio.cc.module.store.iView.IStoreListView;
import com.garnelio.cc.module.store.model.AreaChildModel;
import com.garnelio.cc.module.store.model.AreaGroupModel;
import com.garnelio.cc.module.store.presenter.StoreListPresenter;
import com.garnelio.cc.util.Constant;
import com.garnelio.cc.util.QRModel.PayModel;
import com.garnelio.cc.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class StoreListActivity extends BaseActivity implements IStoreListView {
    @BindView(R.id.tabTwo)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Parent type read from the intent; setTablayout later renames it and reuses it as the first
     * tab.
     */
    private TypeModel typeModel;

    private StoreListPresenter presenter;

    /**
     * Second-level types; after setTablayout it holds the same entries, in the same order, as
     * mFragments, so it also supplies the tab titles.
     */
    private List<TypeModel> typeModels;

    private List<Fragment> mFragments = new ArrayList<>();

    /**
     * Request code for the scanner launch, matched again in onActivityResult.
     */
    private int QRCode=1000;

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_list;
    }

    @Override
    public void initPresenter() {
        presenter=new StoreListPresenter(this);

        // typeModel must already be set by initView, or this line throws a NullPointerException;
        // the numeric id is sent as a string.
        presenter.getTwoType(""+typeModel.getIndustryId());

    }

    @Override
    public void initView() {
        // The caller must put the type under exactly this key, spelling included, or typeModel
        // stays null.
        typeModel=(TypeModel)getIntent().getSerializableExtra("tyoeModel");
    }

    @OnClick({R.id.tvToSearch,R.id.iv_zxing})
    void onClick(View view){
        switch (view.getId()){
            case R.id.tvToSearch:
                startActivity(SearchStoreActivity.class);
                break;
            case R.id.iv_zxing:
                // The scanner starts only once the camera permission is granted; a refusal shows a
                // snackbar instead.
                RxPermissions.getInstance(this)
                        .request(Manifest.permission.CAMERA)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean){
                                    Intent intent = new Intent(mActivity, QRCodeParseActivity.class);
                                    startActivityForResult(intent,QRCode);
                                }else {
                                    showSnackbar("请选择允许使用相机");
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }


    @Override
    public void updateTwoType(List<TypeModel> typeModels) {

        this.typeModels=typeModels;

        // Chaining the area request here means setTablayout runs only once both the type list and
        // the area list have arrived.
        presenter.getArea();

    }

    @Override
    public void updateArea(List<AreaGroupModel> areaGroupModels) {

        // Builds an extra area group whose single child carries the same label as the group, so
        // area filters get a leading choice as well.
        AreaGroupModel areaGroupModel=new AreaGroupModel();
        areaGroupModel.setShortName("全部");


        List<AreaChildModel> children=new ArrayList<>();

        AreaChildModel childModel=new AreaChildModel();
        childModel.setAreaName("全部");

        children.add(childModel);

        areaGroupModel.setSubBusinessArea(children);

        // Inserts into the list it was given, at index 0, so this group comes first in every
        // fragment's area choices.
        areaGroupModels.add(0,areaGroupModel);

        setTablayout(typeModels,areaGroupModels);


    }

    @Override
    public String getCityId() {
        return Constant.CITYID;
    }

    public void setTablayout(List<TypeModel> items,List<AreaGroupModel> areaGroupModels) {

        // The parent type is renamed and put first, so with three second-level types the pager
        // gets four tabs: the parent type plus the three.
        typeModel.setIndustryName("全部");
        items.add(0,typeModel);

        typeModels=items;

        for (TypeModel item : items) {
            mFragments.add(StoreListFragment.getInstance(item,areaGroupModels));
        }
        viewPager.setAdapter(new StoreListPagerAdapter(getSupportFragmentManager()));
        // The limit equals the page count, so with four tabs all four fragments stay alive and
        // keep their state while swiping.
        viewPager.setOffscreenPageLimit(items.size());
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // fg is only set once a page scroll event fires; until then it stays null and
                // onKeyDown leaves back to the activity.
                fg=mFragments.get(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                // The cast holds because every entry in mFragments comes from
                // StoreListFragment.getInstance; each fragment's dismiss is called on any tab
                // change.
                for (Fragment fragment : mFragments) {
                    StoreListFragment storeListFragment=(StoreListFragment)fragment;
                    storeListFragment.dismiss();
                }

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Page last reported by onPageScrolled; onKeyDown sends back presses to it.
     */
    private Fragment fg;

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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scanner results with data go on; a cancelled scan returns no data and is ignored.
        if (requestCode==QRCode&&data!=null){
            Bundle bundle=data.getExtras();
            if (bundle!=null){
                if (bundle.getInt("result_type")==1){
                    String resultStr=bundle.getString("result_string");

                    // A result of type 1 is parsed by UrlUtil into a PayModel and passed to
                    // CommitOrderActivity under "payModel".
                    PayModel payModel= UrlUtil.getPayModel(resultStr);
                    Intent intent=new Intent(mActivity,CommitOrderActivity.class);
                    intent.putExtra("payModel",payModel);
                    startActivity(intent);

                }
                if (bundle.getInt("result_type")==2){

                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current fragment gets back first; if it reports nothing was dismissed, the
        // activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && fg instanceof StoreListFragment){
            boolean isDismiss=((StoreListFragment)fg).onKeyDown(keyCode,event);

            if (!isDismiss){
                finish();
            }
            return false;
        }
        // Other keys, and back before any page has been shown, work as usual.
        return super.onKeyDown(keyCode, event);
    }

    private class StoreListPagerAdapter extends FragmentPagerAdapter {

        public StoreListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Works only because typeModels and mFragments were filled from the same list in the
            // same order.
            return typeModels.get(position).getIndustryName();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Paired with the presenter created in initPresenter; presenter must not be null here.
        presenter.detachView();
    }
}
