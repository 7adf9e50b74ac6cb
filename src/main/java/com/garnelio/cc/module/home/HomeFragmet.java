/*
 * Builds the home tab: a pager of type pages, a grid of adverts, a list of new stores and a paged
 * store list, plus search, QR scanning and an update prompt. Two presenters feed it through the
 * IHomeView and IStoreListFragmentView callbacks. HomePresenter handles types, adverts, stores and
 * the app version, and StoreListFragmentPresenter handles the paged list. initPresenter creates
 * both presenters and asks for page 1, initView starts the other requests and wires the widgets,
 * and pull-to-refresh repeats the advert and store requests. While visible, the fragment is also
 * an Otto bus subscriber that turns TypeModel events into a store-list screen.
 */
package com.garnelio.cc.module.home;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.rd.PageIndicatorView;
import com.rd.animation.AnimationType;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.garnelio.cc.MainActivity;
import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseFragment;
import com.garnelio.cc.module.activity.QRCodeParseActivity;
import com.garnelio.cc.module.home.adapter.HomeAdvertAdapter;
import com.garnelio.cc.module.home.adapter.HomeStoreAdapter;
import com.garnelio.cc.module.home.iView.IHomeView;
import com.garnelio.cc.module.home.model.AdvertModel;
import com.garnelio.cc.module.home.model.StoreModel;
import com.garnelio.cc.module.home.model.TypeModel;
import com.garnelio.cc.module.home.presenter.HomePresenter;
import com.garnelio.cc.module.search.SearchStoreActivity;
import com.garnelio.cc.module.store.AdvertDetailActivity;
import com.garnelio.cc.module.store.CommitOrderActivity;
import com.garnelio.cc.module.store.StoreDetailActivity;
import com.garnelio.cc.module.store.StoreListActivity;
import com.garnelio.cc.module.store.StoreListAllActivity;
import com.garnelio.cc.module.store.adapter.StoreListAdapter;
import com.garnelio.cc.module.store.iView.IStoreListFragmentView;
import com.garnelio.cc.module.store.presenter.StoreListFragmentPresenter;
import com.garnelio.cc.util.BusProvider;
import com.garnelio.cc.util.Constant;
import com.garnelio.cc.util.DividerItemDecoration;
import com.garnelio.cc.util.QRModel.PayModel;
import com.garnelio.cc.util.SharePreferenceUtils;
import com.garnelio.cc.util.UrlUtil;
import com.garnelio.cc.view.LoadHeadView;
import com.garnelio.cc.widget.ScrollGridView;
import com.garnelio.cc.widget.ScrollListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class HomeFragmet extends BaseFragment implements AdapterView.OnItemClickListener
        , IHomeView, IStoreListFragmentView, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Request code for the QR scan activity; onActivityResult matches replies against it.
     */
    private int QRCode = 1000;
    @BindView(R.id.recyStoreList)
    RecyclerView recyStoreList;
    @BindView(R.id.scrollAdvert)
    ScrollGridView scrollGridView;
    @BindView(R.id.scroll_newStore)
    ScrollListView scroll_newStore;
    @BindView(R.id.scroll_newLike)
    ScrollListView scroll_newLike;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.pageInd)
    PageIndicatorView pageIndicatorView;
    @BindView(R.id.ll_line)
    LinearLayout ll_line;
    @BindView(R.id.scrollHome)
    ScrollView scrollHome;
    @BindView(R.id.ptrHome)
    PtrClassicFrameLayout ptrHome;
    @BindView(R.id.relAdvert)
    RelativeLayout relAdvert;

    /**
     * Set from getActivity in initView and used for layout managers and item decorations.
     */
    private Context context;

    /**
     * Type pages for the pager, rebuilt by each setItemAdapter call; ItemPagerAdapter reads this
     * field live.
     */
    private List<Fragment> fragments;
    private HomePresenter presenter;
    private StoreListFragmentPresenter storeListFragmentPresenter;


    /**
     * Always sets an empty arguments Bundle; this fragment reads no arguments of its own.
     */
    public static HomeFragmet newInstance() {

        Bundle args = new Bundle();

        HomeFragmet fragment = new HomeFragmet();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_home;
    }

    @Override
    public void initPresenter() {
        presenter = new HomePresenter(this);
        storeListFragmentPresenter = new StoreListFragmentPresenter(this);
        // Loads the first page of stores with the loading dialog on; later pages come from
        // onLoadMoreRequested with it off.
        storeListFragmentPresenter.getStoreList(page, rows, Constant.CITYID, "", "", true);
        Log.e(TAG, "initPresenter: ===storeListFragmentPresenter===");
    }

    /**
     * Paging state for the store list: page is the last page requested and rows the page size,
     * while maxPage is set from each reply.
     */
    private int page = 1;
    private int rows = 20;
    private String industryId = "";

    @Override
    protected void initView() {
        context = getActivity();
        // Registers with the bus here; onHiddenChanged and onDestroyView keep that registration in
        // step with visibility.
        BusProvider.getInstance().register(this);
        // Needs presenter to be set already, so initPresenter must have run first.
        presenter.getType();
        presenter.getHomeAdvert(Constant.CITYID);
        presenter.getHomeStore(Constant.CITYID);
        presenter.updateApp();

        recyStoreList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new StoreListAdapter(R.layout.item_home_store, new ArrayList<StoreModel>());
        adapter.setOnLoadMoreListener(this);
        adapter.openLoadAnimation();
        recyStoreList.setAdapter(adapter);
        recyStoreList.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, getResources().getDrawable(R.drawable.recycle_commodity)));
        // Opens the store detail for the tapped row, passing its store id under "storeId".
        recyStoreList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                StoreModel storeModel = (StoreModel) baseQuickAdapter.getItem(i);
                Intent intent = new Intent(mActivity, StoreDetailActivity.class);
                intent.putExtra("storeId", storeModel.getStoreId());
                startActivity(intent);
            }
        });
        setRefresh();
    }

    public void setRefresh(){
        // Only pull-down refresh is in use; onLoadMoreBegin below is empty, so the load-more check
        // starts nothing.
        ptrHome.setMode(PtrFrameLayout.Mode.REFRESH);
        // Horizontal moves are ignored so that swipes on the type pager are not read as pulls.
        ptrHome.disableWhenHorizontalMove(true);
        ptrHome.setLastUpdateTimeRelateObject(this);
        ptrHome.setHeaderView(new LoadHeadView(mActivity));
        ptrHome.setPtrHandler(new PtrDefaultHandler2() {
            // Both checks test scrollHome rather than the content view passed in, so a pull only
            // counts when that scroll view is at its top or bottom edge.
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, scrollHome, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler2.checkContentCanBePulledDown(frame, scrollHome, header);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
            }

            // Refresh repeats only the advert and store requests; types, the paged list and the
            // version check are not reloaded, and each reply ends the refresh through
            // refreshComplete.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.getHomeAdvert(Constant.CITYID);
                presenter.getHomeStore(Constant.CITYID);
            }
        });
    }



    @OnClick({R.id.tvToSearch, R.id.iv_zxing, R.id.tvAdvMore, R.id.layStoreMore})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvToSearch:
                startActivity(SearchStoreActivity.class);
                break;
            case R.id.iv_zxing:
                // Asks for the camera permission first. The scanner opens only when the permission
                // is granted, with QRCode as the request code so that the result comes back to
                // onActivityResult; a denial shows a snackbar.
                RxPermissions.getInstance(getActivity())
                        .request(Manifest.permission.CAMERA)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    Intent intent = new Intent(mActivity, QRCodeParseActivity.class);
                                    startActivityForResult(intent, QRCode);
                                } else {
                                    showSnackbar("请选择允许使用相机");
                                }
                            }
                        });
                break;
            case R.id.tvAdvMore:
                // The advert "more" link switches tabs through the static MainActivity instance
                // and does nothing when none is set.
                if (MainActivity.Instance != null) {
                    MainActivity.Instance.toBean();
                }
                break;
            case R.id.layStoreMore:
                startActivity(StoreListAllActivity.class);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies with the QRCode request code and non-null data are handled; a reply without
        // data is ignored.
        if (requestCode == QRCode && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // With result_type 1, UrlUtil parses the scanned text into a PayModel, which is
                // passed to the order screen under "payModel".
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A single listener serves the advert grid and the new-store list; the parent's id picks
        // the branch, and getItemAtPosition yields the model the adapter holds at that position.
        switch (parent.getId()) {
            case R.id.scrollAdvert:
                AdvertModel advertModel = (AdvertModel) parent.getItemAtPosition(position);
                Intent intent = new Intent(mActivity, AdvertDetailActivity.class);
                // putExtra only accepts the whole AdvertModel because it is Serializable or
                // Parcelable.
                intent.putExtra("advertModel", advertModel);
                startActivity(intent);
                break;
            case R.id.scroll_newStore:
                StoreModel storeModel = (StoreModel) parent.getItemAtPosition(position);
                Intent intent2 = new Intent(mActivity, StoreDetailActivity.class);
                intent2.putExtra("storeId", storeModel.getStoreId());
                startActivity(intent2);
                break;
            case R.id.scroll_newLike:
                break;
        }
    }

    @Subscribe
    public void typeClick(TypeModel typeModel) {
        // Handles TypeModel events posted on the Otto bus while this fragment is registered, and
        // ignores a null event. The extra key is spelled "tyoeModel" and must match what
        // StoreListActivity reads.
        if (typeModel != null) {
            Intent intent = new Intent(mActivity, StoreListActivity.class);
            intent.putExtra("tyoeModel", typeModel);
            startActivity(intent);
        }
    }

    @Override
    public void updateType(List<TypeModel> typeModels) {
        setItemAdapter(typeModels);
    }

    /**
     * Splits the type list into pages of 8, rounding up: 17 types give 2 full pages plus 1, so 3
     * ItemFragments. Each page gets the whole list and its own index under "count".
     */
    public void setItemAdapter(List<TypeModel> typeModels) {
        fragments = new ArrayList<>();
        if (typeModels != null && typeModels.size() > 0) {
            int count = typeModels.size() / 8;
            if (typeModels.size() % 8 > 0) {
                count++;
            }
            for (int i = 0; i < count; i++) {
                ItemFragment itemFragment = ItemFragment.getInstance();
                Bundle bundle = new Bundle();
                // The cast requires the list object itself to be Serializable, as an ArrayList is.
                bundle.putSerializable("typeModels", (Serializable) typeModels);
                bundle.putInt("count", i);
                itemFragment.setArguments(bundle);
                fragments.add(itemFragment);
            }
        }
        // Always resets the pager, even with zero pages, so old type pages go away. The pages are
        // this fragment's own children, as on the earn tab.
        viewPager.setAdapter(new ItemPagerAdapter(getChildFragmentManager()));
        pageIndicatorView.setViewPager(viewPager);
        pageIndicatorView.setAnimationType(AnimationType.SLIDE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e(TAG, "onPageScrollStateChanged: state=" + state);
                // While the pager is being dragged, pull-to-refresh is off so a horizontal swipe
                // is not taken as a pull; it comes back on at idle.
                if (state == ViewPager.SCROLL_STATE_DRAGGING){
                    ptrHome.setEnabled(false);
                }else if (state == ViewPager.SCROLL_STATE_SETTLING) {

                }else if (state == ViewPager.SCROLL_STATE_IDLE){
                    ptrHome.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void updateTopAdvert(List<AdvertModel> advertModels) {
        // Ends the pull-to-refresh animation; the advert and store replies each call
        // refreshComplete, so whichever arrives first ends it.
        ptrHome.refreshComplete();
        // Fewer than 4 adverts, for example 3, hides ll_line.
        if (advertModels.size() < 4) {
            ll_line.setVisibility(View.GONE);
        }
        updateHomeAdvert(advertModels);
        // An empty list hides the whole advert block; the grid has just been given an empty
        // adapter anyway.
        if (advertModels != null && advertModels.size() == 0) {
            relAdvert.setVisibility(View.GONE);
        }
    }

    public void updateHomeAdvert(List<AdvertModel> advertModels) {
        ptrHome.refreshComplete();
        // A new adapter replaces the old one on every reply, so the grid shows exactly the latest
        // list.
        scrollGridView.setAdapter(new HomeAdvertAdapter(getActivity(), advertModels));
        scrollGridView.setOnItemClickListener(this);
    }

    @Override
    public void updateTopStore(List<StoreModel> storeModels) {
        ptrHome.refreshComplete();
        // Like the advert grid, the new-store list gets a new adapter on each reply and shares
        // this fragment's onItemClick.
        scroll_newStore.setAdapter(new HomeStoreAdapter(getActivity(), storeModels));
        scroll_newStore.setOnItemClickListener(this);
    }

    /**
     * android is the server's version string, information is the dialog text and path is the
     * download URL.
     */
    @Override
    public void updateApp(String android, final String information, final String path) {
        try {
            PackageManager packageManager = mActivity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
            // Versions are compared number by number, a missing one counting as 0: "1.3.0" is newer
            // than "1.2.10". Any non-numeric part throws, which the catch below absorbs.
            String[] versionCode = packageInfo.versionName.split("\\.");
            String[] version = android.split("\\.");
            int newer = 0;
            // The loop stops at the first unequal number. With local "2.0" and server "2.0.0" it
            // runs 3 times, and the third step compares 0 with 0, so newer stays 0 and no dialog
            // shows.
            for (int i = 0; newer == 0 && i < Math.max(version.length, versionCode.length); i++) {
                newer = Integer.compare(i < version.length ? Integer.valueOf(version[i]) : 0,
                        i < versionCode.length ? Integer.valueOf(versionCode[i]) : 0);
            }
            // The server version is stored even when it is not newer, but only if both strings
            // parsed, since a parse failure jumps to the catch first.
            SharePreferenceUtils.putString("version",android);
            if (newer > 0) {
                initDialog(information, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initDialog(String information, final String installUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("新版提示");
        builder.setMessage(information);
        builder.setPositiveButton("前往下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the download path with ACTION_VIEW and leaves the choice of app to the
                // system.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(installUrl));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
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
        // Both presenters drop their view here, since the view is about to be destroyed.
        presenter.detachView();
        storeListFragmentPresenter.detachView();
        // Leaves the bus with its view, or a type tap after the app is opened again reaches this
        // detached fragment and fails.
        if (!isHidden()) {
            // When the fragment is hidden, onHiddenChanged has already unregistered it, so
            // unregistering is skipped to avoid doing it twice.
            BusProvider.getInstance().unregister(this);
        }
    }

    /**
     * Follows visibility on the bus: hiding unregisters and showing registers again, so type
     * events reach the home tab only while it is visible.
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
    public String getIndustryId() {
        return "";
    }

    /**
     * Total page count from the latest store-list reply, compared with page before more is
     * requested.
     */
    private int maxPage;
    private StoreListAdapter adapter;

    @Override
    public void updateStoreList(List<StoreModel> storeModels, int maxPage) {
        // Each reply's stores are added to those already loaded; the list is hidden when it still
        // holds no stores after a reply, for example when page 1 returns none.
        this.maxPage = maxPage;
        adapter.addData(storeModels);
        // Ends the footer loading state that the adapter's load-more began.
        adapter.loadMoreComplete();
        if (adapter.getData().size() == 0){
            recyStoreList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The 500 ms delay happens before the next page is requested; loadMoreComplete runs when
        // that page arrives.
        recyStoreList.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With maxPage 3, pages 2 and 3 are fetched on later requests, and once page is 3
                // the next request ends loading instead. Fewer than 6 loaded stores pass true to
                // loadMoreEnd, otherwise false.
                if (page < maxPage) {
                    page++;
                    storeListFragmentPresenter.getStoreList(page, rows, Constant.CITYID, "", "", false);
                } else {
                    if (adapter.getData().size() < 6) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreEnd(false);
                    }
                }
            }
        }, 500);
    }

    /**
     * Serves the type pages from the fragments field as it stands at call time, so setItemAdapter
     * must replace that field before it sets a new adapter.
     */
    class ItemPagerAdapter extends FragmentPagerAdapter {

        public ItemPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            Log.e(TAG, "getCount: fragments.size()=" + fragments.size());
            return fragments.size();
        }
    }
}
