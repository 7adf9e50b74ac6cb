/*
 * Shows a tab with an image banner, a pager of category pages and a paged advert list, plus a
 * location line and a QR scan entry. BeanPresenter loads categories and adverts and answers
 * through updateType and updateAdvert. The fields page, maxPage and industryId hold the current
 * advert query, which is shared by the first load, pull-to-refresh, load-more and category events
 * from the event bus. A one-shot location client is built in initPresenter, started half a second
 * later or when the location icon is tapped, and released in onDestroy. Bus registration follows
 * view creation, the tab's hidden state and view destruction.
 */
package com.garnelio.cc.module.bean;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.rd.PageIndicatorView;
import com.rd.animation.AnimationType;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseFragment;
import com.garnelio.cc.module.activity.QRCodeParseActivity;
import com.garnelio.cc.module.bean.adapter.BeanItemAdapter;
import com.garnelio.cc.module.bean.iView.IBeanView;
import com.garnelio.cc.module.bean.presenter.BeanPresenter;
import com.garnelio.cc.module.home.ItemFragment;
import com.garnelio.cc.module.home.model.AdvertModel;
import com.garnelio.cc.module.home.model.TypeModel;
import com.garnelio.cc.module.search.SearchStoreActivity;
import com.garnelio.cc.module.store.AdvertDetailActivity;
import com.garnelio.cc.module.store.CommitOrderActivity;
import com.garnelio.cc.util.BusProvider;
import com.garnelio.cc.util.Constant;
import com.garnelio.cc.util.LocationUtils;
import com.garnelio.cc.util.QRModel.PayModel;
import com.garnelio.cc.util.UrlUtil;
import com.garnelio.cc.widget.ScrollListView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class BeanFragment extends BaseFragment implements IBeanView, AdapterView.OnItemClickListener {
    @BindView(R.id.tvLocation)
    TextView tvLocation;
    @BindView(R.id.ivLocation)
    ImageView ivLocation;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.pageInd)
    PageIndicatorView pageIndicatorView;
    @BindView(R.id.list_bean)
    ScrollListView list_bean;
    @BindView(R.id.ptrBean)
    PtrClassicFrameLayout ptrBean;
    @BindView(R.id.layAddress)
    LinearLayout layAddress;
    @BindView(R.id.scrollBean)
    ScrollView scrollBean;
    /**
     * Pages for viewPager. ItemPagerAdapter reads this field on every call, so a new list is built
     * before each new adapter is set.
     */
    private List<Fragment> fragments;
    private BeanItemAdapter adapter;
    private BeanPresenter presenter;
    /**
     * Raw list of drawable resource ids that the banner hands to GlideImageLoader.
     */
    private List images;
    /**
     * Rotation shown on ivLocation while a location request is pending; locationListener clears it
     * on any result.
     */
    private Animation operatingAnim;
    /**
     * Null until initLocation runs and null again after destroyLocation; the delayed start and the
     * permission callback check it before use.
     */
    private AMapLocationClient locationClient = null;
    /**
     * page is the 1-based page of the advert query; maxPage is replaced by each updateAdvert and
     * bounds load-more.
     */
    private int page = 1, maxPage;
    /**
     * pageSize is sent with every advert request; QRCode is the request code that onActivityResult
     * matches for the scanner.
     */
    private int pageSize = 10, QRCode = 1000;
    /**
     * Category filter sent with every advert request; typeClick sets it from the chosen category.
     */
    private String industryId = "";
    /**
     * Cleared by the first updateAdvert, so only the first batch scrolls the page back to the top.
     */
    private boolean isFirst = true;

    /**
     * Creates the fragment with an empty argument bundle; MainActivity keeps the instance it gets
     * here.
     */
    public static BeanFragment newInstance() {
        Bundle args = new Bundle();
        BeanFragment fragment = new BeanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_bean;
    }

    @Override
    public void initPresenter() {
        // The animation is loaded before the icon starts it below and before startLocation reuses
        // it.
        operatingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.rotate);
        // The client is built right away, so it already exists when the delayed start checks for
        // it.
        initLocation();
        ivLocation.startAnimation(operatingAnim);
        // Location starts 500 ms after setup rather than in the same pass.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped once the fragment is destroyed, which releases the client.
                if (null != locationClient) {
                    startLocation();
                }
            }
        },500);

        // The presenter is bound to this view here and detached in onDestroyView.
        presenter = new BeanPresenter(this);
        presenter.getType();
        // First advert request: page 1 before any category is chosen, with the last argument true
        // as typeClick also passes; the pull gestures pass false.
        presenter.getAdvertList(page, pageSize, Constant.CITYID, industryId, true);

    }

    @Override
    protected void initView() {
        // Registered along with the view so typeClick receives TypeModel events; unregistration
        // happens in onHiddenChanged or onDestroyView.
        BusProvider.getInstance().register(this);
        setBanner();
        setItemAdapter();
        setBeanAdapter();
        setRefresh();
        // The address row starts hidden, and nothing in this class shows it again.
        layAddress.setVisibility(View.GONE);
    }

    /**
     * Pull checks look at scrollBean instead of the given content view, so refresh starts only
     * when scrollBean is at its top and load-more only when it is at its bottom.
     */
    public void setRefresh() {
        // Horizontal drags, such as banner or pager swipes, do not start a pull.
        ptrBean.disableWhenHorizontalMove(true);
        ptrBean.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, scrollBean, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler2.checkContentCanBePulledDown(frame, scrollBean, header);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Past the last page there is nothing to ask for.
                if (page >= maxPage) {
                    // Ends the pull at once, since no request is sent that would later reach
                    // hideLoading.
                    ptrBean.refreshComplete();
                    return;
                }
                // With maxPage 3, page 2 becomes 3 and is requested; the next pull sees 3 >= 3 and
                // stops.
                page++;
                presenter.getAdvertList(page, pageSize, Constant.CITYID, industryId, false);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh starts over at page 1 with an emptied adapter, because updateAdvert
                // appends rather than replaces.
                page = 1;
                adapter.clearData();
                presenter.getAdvertList(page, pageSize, Constant.CITYID, industryId, false);
            }
        });
    }

    //Banner
    public void setBanner() {
        banner.setIndicatorGravity(6);
        // Banner images are loaded through GlideImageLoader below.
        banner.setImageLoader(new GlideImageLoader());
        images = new ArrayList();
        images.add(R.mipmap.banner1);
        images.add(R.mipmap.banner2);
        images.add(R.mipmap.banner3);
        banner.setImages(images);
        banner.start();
    }

    /**
     * Initial pager content of two ItemBeanFragment pages, replaced when updateType delivers the
     * categories.
     */
    public void setItemAdapter() {
        fragments = new ArrayList<Fragment>();
        fragments.add(ItemBeanFragment.getInstance());
        fragments.add(ItemBeanFragment.getInstance());
        // The indicator is bound after the adapter is set, so it counts these pages.
        viewPager.setAdapter(new ItemPagerAdapter(getChildFragmentManager()));
        pageIndicatorView.setViewPager(viewPager);
        pageIndicatorView.setAnimationType(AnimationType.SLIDE);
    }

    /**
     * Handles search, QR scan and location taps by view id.
     */
    @OnClick({R.id.tvSearch, R.id.iv_qrcode, R.id.ivLocation})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSearch:
                startActivity(SearchStoreActivity.class);
                break;
            case R.id.iv_qrcode:
                // The scanner opens only once camera permission is granted, and it is started for
                // a result under the QRCode request code.
                RxPermissions.getInstance(getActivity())
                        .request(Manifest.permission.CAMERA)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    Intent intent = new Intent(mActivity, QRCodeParseActivity.class);
                                    startActivityForResult(intent, QRCode);
                                } else {
                                    showSnackbar("\u8bf7\u9009\u62e9\u5141\u8bb8\u4f7f\u7528\u76f8\u673a");
                                }
                            }
                        });
                break;
            case R.id.ivLocation:
                startLocation();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's items are AdvertModel objects from BeanItemAdapter, and the tapped one is
        // passed whole to the detail screen.
        AdvertModel advertModel = (AdvertModel) parent.getItemAtPosition(position);
        Intent intent = new Intent(mActivity, AdvertDetailActivity.class);
        intent.putExtra("advertModel", advertModel);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the QRCode request are handled, and only when data and its extras are
        // present.
        if (requestCode == QRCode) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // For result_type 1 the scanned text is turned into a PayModel by UrlUtil and
                    // passed to the order screen; other types open nothing.
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        PayModel payModel = UrlUtil.getPayModel(result);
                        Intent intent = new Intent(mActivity, CommitOrderActivity.class);
                        intent.putExtra("payModel", payModel);
                        startActivity(intent);
                    } else if (bundle.getInt("result_type") == 2) {
                    }
                }
            }
        }
    }

    /**
     * Receives a category chosen elsewhere through the bus. This happens only while registered,
     * that is while the view exists and the tab is shown; a null event is ignored.
     */
    @Subscribe
    public void typeClick(TypeModel typeModel) {
        if(typeModel!=null){
            page=1;
            // Restarts at page 1 with an emptied list, so the filtered results do not follow the
            // old ones.
            adapter.clearData();
            // Concatenation turns the numeric id into the filter string; for example 12 becomes
            // "12".
            industryId=""+typeModel.getIndustryId();
            presenter.getAdvertList(page,pageSize,Constant.CITYID,industryId,true);
        }
    }

    private void initLocation(){
        // Built on the application context, so the client does not hold on to the activity.
        locationClient = new AMapLocationClient(mActivity.getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        // locationListener is a field initializer, so it is already set when this runs.
        locationClient.setLocationListener(locationListener);
    }

    /**
     * Options for a single high-accuracy fix with a resolved address.
     */
    private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        // Network requests time out after 30000 ms, that is 30 s.
        mOption.setHttpTimeOut(30000);
        mOption.setInterval(2000);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(true);
        mOption.setOnceLocationLatest(false);
        // Static setter, so the protocol applies to every location client in the process, not just
        // these options.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);
        return mOption;
    }

    /**
     * Called by the delayed task and by tapping ivLocation; restarting the spin shows progress
     * until locationListener clears it.
     */
    private void startLocation(){
        ivLocation.startAnimation(operatingAnim);
        // Storage permissions are requested together with location.
        RxPermissions.getInstance(getActivity())
                .request(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if(aBoolean){
                            // Location only starts when every requested permission is granted,
                            // and while the client is not yet released.
                            if(null != locationClient){
                                locationClient.startLocation();
                            }
                        }else{
                            showTextToast("\u8bf7\u5141\u8bb8\u4f7f\u7528GPS\u529f\u80fd");
                        }
                    }
                });

    }

    /**
     * Called from onDestroy before destroyLocation releases the client.
     */
    private void stopLocation(){
        locationClient.stopLocation();
    }

    private void destroyLocation(){
        if(null != locationClient){
            locationClient.onDestroy();
            // Nulling the field makes a second call do nothing.
            locationClient = null;
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Stopped before the client is released by destroyLocation.
        stopLocation();
        destroyLocation();
    }

    /**
     * Runs for every result, success or failure, and always stops the icon's rotation first.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            ivLocation.clearAnimation();
            // Only a non-null result with error code 0 updates tvLocation; anything else shows a
            // failure toast.
            if (loc != null && loc.getErrorCode() == 0) {
                // The formatted location string is only logged; the label shows the address.
                String result = LocationUtils.getLocationStr(loc);
                Log.e("location", result);
                tvLocation.setText("\u5f53\u524d\uff1a"+loc.getAddress());
            } else {
                showTextToast("\u5b9a\u4f4d\u5931\u8d25");
            }
        }
    };

    /**
     * The adapter starts empty and is kept in the field so refresh and typeClick can clear it;
     * taps go to onItemClick.
     */
    public void setBeanAdapter(){
        list_bean.setOnItemClickListener(this);
        list_bean.setAdapter(adapter=new BeanItemAdapter(getActivity(), new ArrayList<AdvertModel>()));
    }

    /**
     * Called by the presenter with a batch of adverts and the total page count.
     */
    @Override
    public void updateAdvert(List<AdvertModel> advertModels, int maxPage) {
        if(isFirst){
            isFirst=false;
            scrollBean.smoothScrollTo(0,0);
        }
        // maxPage is replaced on every batch, so load-more follows the latest count.
        this.maxPage=maxPage;
        // Appends, so callers that want a fresh list clear the adapter first.
        adapter.addData(advertModels);
    }

    @Override
    public void updateType(List<TypeModel> typeModels) {
        // Category pages replace the two initial pages.
        setItemAdapter(typeModels);
    }

    /**
     * Builds one ItemFragment per 8 categories and installs them in viewPager; a null or empty
     * list leaves the pager with no pages.
     */
    public  void setItemAdapter(List<TypeModel> typeModels){
        fragments = new ArrayList<Fragment>();
        if(typeModels!=null&&typeModels.size()>0){
            // one page per 8 types
            int count=typeModels.size()/8;
            // A remainder adds a partial page: 19 types give 19/8 = 2 full pages plus 1, so count
            // is 3, while 16 types give exactly 2.
            if(typeModels.size()%8>0){
                count+=1;
            }
            Log.e(TAG, "setItemAdapter: count="+count );
            for (int i=0;i<count;i++){
                ItemFragment itemFragment = ItemFragment.getInstance();
                Bundle bundle=new Bundle();
                // Each page gets the whole list plus its own index i; the cast needs the list's
                // runtime class to be Serializable.
                bundle.putSerializable("typeModels", (Serializable) typeModels);
                bundle.putInt("count",i);
                itemFragment.setArguments(bundle);
                fragments.add(itemFragment);
            }
        }
        // A fresh adapter is set over the new list, and the indicator is rebound to it.
        viewPager.setAdapter(new ItemPagerAdapter(getChildFragmentManager() ));
        pageIndicatorView.setViewPager(viewPager);
        pageIndicatorView.setAnimationType(AnimationType.SLIDE);
    }

    @Override
    public void showLoading() {
        showDialog();
    }

    /**
     * Also ends any pull-to-refresh or load-more, so each finished request closes the pull state.
     */
    @Override
    public void hideLoading() {
        disMiss();
        ptrBean.refreshComplete();
    }

    @Override
    public void showMessage(String msg) {
        showTextToast(msg);
    }

    /**
     * A hidden tab stops receiving category events and a shown one receives them again, pairing
     * with the register call in initView.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            BusProvider.getInstance().unregister(this);
        } else {
            BusProvider.getInstance().register(this);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached as the view goes away.
        presenter.detachView();
        // Leaves the bus with its view; a hidden tab has left it already.
        if (!isHidden()) {
            BusProvider.getInstance().unregister(this);
        }
    }

    /**
     * Serves pages straight from the outer fragments field, so its count follows whichever list is
     * current.
     */
    class ItemPagerAdapter extends FragmentStatePagerAdapter {

        public ItemPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            Log.e(TAG, "getCount: fragments.size()="+fragments.size() );
            return fragments.size();
        }
    }

    /**
     * Loads each banner entry with Glide; here the entries are drawable resource ids from
     * setBanner.
     */
    class GlideImageLoader implements ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);

        }
    }

}
