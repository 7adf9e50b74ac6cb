/*
 * Runs a store search screen: the user types a keyword, can narrow it by business area and sort
 * order, and pages through results that StoreSearchPresenter loads into a StoreListAdapter. Every
 * new query (search, area pick, order pick) clears the list, resets page to 1 and requests page
 * one with the current keyword, businessAreaId, orderString and curLocation. onLoadMoreRequested
 * then asks for later pages until maxPage. The presenter answers through the IStoreSearchView
 * methods: updateArea supplies the area drop-down data and updateStoreList appends a page. Two
 * PopupWindows under the top bar hold the area list and the order choices. A single AMap location
 * fix, started after a short delay once permissions are granted, fills curLocation.
 */
package com.garnelio.cc.module.search;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.module.home.model.StoreModel;
import com.garnelio.cc.module.search.iView.IStoreSearchView;
import com.garnelio.cc.module.search.presenter.StoreSearchPresenter;
import com.garnelio.cc.module.store.StoreDetailActivity;
import com.garnelio.cc.module.store.adapter.StoreListAdapter;
import com.garnelio.cc.module.store.model.AreaChildModel;
import com.garnelio.cc.module.store.model.AreaGroupModel;
import com.garnelio.cc.util.Constant;
import com.garnelio.cc.util.DividerItemDecoration;
import com.garnelio.cc.util.LocationUtils;
import com.garnelio.cc.view.DropDownView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class SearchStoreActivity extends BaseActivity implements IStoreSearchView,
        BaseQuickAdapter.RequestLoadMoreListener, View.OnKeyListener, DropDownView.onAreaClickListener, View
                .OnClickListener {
    private static final String TAG = SearchStoreActivity.class.getSimpleName();
    @BindView(R.id.recyStoreSearch)
    RecyclerView recyStoreSearch;
    @BindView(R.id.tvSearch)
    TextView tvSearch;
    @BindView(R.id.tvArea)
    TextView tvArea;
    @BindView(R.id.tvOrder)
    TextView tvOrder;
    @BindView(R.id.llNothing)
    LinearLayout llNothing;
    @BindView(R.id.editSearch)
    EditText editSearch;
    @BindView(R.id.layTop)
    LinearLayout layTop;
    private StoreSearchPresenter presenter;
    /**
     * One-based number of the last page requested; reset to 1 by every new query and advanced only
     * in onLoadMoreRequested.
     */
    private int page = 1;
    /**
     * Page size sent with every request.
     */
    private int rows = 20;
    /**
     * Total page count reported by the latest updateStoreList; it stays 0 until the first result
     * arrives.
     */
    private int maxPage;
    private StoreListAdapter adapter;
    private PopupWindow popWnd, popWnd1;
    /**
     * Gate for onKey: false for one second after a handled key event, so key events in that window
     * are dropped.
     */
    private boolean isClick = true;
    /**
     * Stays null until updateArea runs; showPop1 hands whatever is here to a new DropDownView.
     */
    private List<AreaGroupModel> groupModels;
    private DropDownView dropDownView;
    /**
     * An empty string means no area filter; onAreaClick sets it from the chosen area's id.
     */
    private String businessAreaId = "";
    /**
     * Holds one of "createTime", "avgStar" or "location", as set by onClick; the default matches
     * the first order choice.
     */
    private String orderString = "createTime";
    private AMapLocationClient locationClient = null;
    /**
     * Stays empty until a successful fix, then holds "latitude,longitude"; it is sent with every
     * list request, even when empty.
     */
    private String curLocation = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_store;
    }

    @Override
    public void initPresenter() {
        presenter = new StoreSearchPresenter(this);
        // Area data comes back later through updateArea; the client must exist before the delayed
        // start below checks it.
        presenter.getArea();
        initLocation();
        // After 500 ms the permission request and the fix start; by then onDestroy may already
        // have cleared the client.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped once the screen is destroyed, which releases the client.
                if (null != locationClient) {
                    startLocation();
                }
            }
        }, 500);
    }

    @Override
    public void initView() {
        recyStoreSearch.setLayoutManager(new LinearLayoutManager(this));
        editSearch.setOnKeyListener(this);
        // Starts empty; pages are appended by updateStoreList.
        adapter = new StoreListAdapter(R.layout.item_home_store, new ArrayList<StoreModel>());
        adapter.setOnLoadMoreListener(this);
        adapter.openLoadAnimation();
        recyStoreSearch.setAdapter(adapter);
        recyStoreSearch.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager
                .VERTICAL, getResources().getDrawable(R.drawable.recycle_commodity)));
        recyStoreSearch.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The clicked row's model comes from the adapter at that position, and its storeId
                // is what the detail screen receives.
                StoreModel storeModel = (StoreModel) baseQuickAdapter.getItem(position);
                //门店详情
                Intent intent = new Intent(mActivity, StoreDetailActivity.class);
                intent.putExtra("storeId", storeModel.getStoreId());
                startActivity(intent);
            }
        });
    }

    @OnClick({R.id.tvSearch, R.id.lay_back, R.id.lay_1, R.id.lay_2})
    void onMyClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                finish();
                break;
            case R.id.lay_1:
                showPop1(layTop);
                break;
            case R.id.lay_2:
                showPop2(layTop);
                break;
            case R.id.tvSearch:
                search();
                break;
        }
    }

    /**
     * Builds a new DropDownView on every call, so area data that arrives after the first open is
     * picked up. A second tap on the same tab dismisses the popup.
     */
    public void showPop1(View view) {
        if (popWnd == null) {
            popWnd = new PopupWindow(mActivity);
        }
        popWnd.setContentView(dropDownView = new DropDownView(mActivity, groupModels));
        dropDownView.setListener(this);
        popWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWnd.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popWnd.setBackgroundDrawable(null);
        popWnd.setOutsideTouchable(false);
        // Closes the order popup first so only one drop-down covers the list.
        if (popWnd1 != null && popWnd1.isShowing()) {
            popWnd1.dismiss();
        }
        if (popWnd.isShowing()) {
            popWnd.dismiss();
        } else {
            popWnd.showAsDropDown(view);
        }
        // llDismiss goes to onClick, which dismisses both popups; no case there matches its id, so
        // nothing reloads.
        LinearLayout ll = (LinearLayout) dropDownView.findViewById(R.id.llDismiss);
        ll.setOnClickListener(this);
    }

    /**
     * Inflates new pop_order content on each call and sends all four of its clickable views to
     * onClick, where the order choice is applied.
     */
    public void showPop2(View view) {
        if (popWnd1 == null) {
            popWnd1 = new PopupWindow(mActivity);
        }
        View content = LayoutInflater.from(mActivity).inflate(R.layout.pop_order, null);
        popWnd1.setContentView(content);
        popWnd1.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWnd1.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popWnd1.setBackgroundDrawable(null);
        popWnd1.setOutsideTouchable(false);
        if (popWnd1.isShowing()) {
            popWnd1.dismiss();
        } else {
            popWnd1.showAsDropDown(view);
        }
        // Closing the area popup after the toggle leaves at most the order popup showing.
        if (popWnd != null && popWnd.isShowing()) {
            popWnd.dismiss();
        }
        TextView tvTime = (TextView) content.findViewById(R.id.tvTime);
        TextView tvAvg = (TextView) content.findViewById(R.id.tvAvg);
        TextView tvClosest = (TextView) content.findViewById(R.id.tv_closest);
        LinearLayout llDismiss = (LinearLayout) content.findViewById(R.id.llDismiss);
        tvTime.setOnClickListener(this);
        tvAvg.setOnClickListener(this);
        tvClosest.setOnClickListener(this);
        llDismiss.setOnClickListener(this);
    }

    @Override
    public void updateStoreList(List<StoreModel> storeModels, int maxPage) {
        this.maxPage = maxPage;
        adapter.addData(storeModels);
        // Load-more is marked complete only once its page has arrived, so no page is asked twice.
        adapter.loadMoreComplete();
        if (adapter.getData().size() == 0) {
            recyStoreSearch.setVisibility(View.GONE);
            llNothing.setVisibility(View.VISIBLE);
        } else {
            recyStoreSearch.setVisibility(View.VISIBLE);
            llNothing.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateArea(List<AreaGroupModel> groupModels) {
        // 在列表最前面加入 "全部" 选项
        AreaGroupModel areaGroup = new AreaGroupModel();
        areaGroup.setShortName("全部");
        List<AreaChildModel> childModels = new ArrayList<AreaChildModel>();
        AreaChildModel areaChild = new AreaChildModel();
        areaChild.setAreaName("全部");
        childModels.add(areaChild);
        areaGroup.setSubBusinessArea(childModels);
        groupModels.add(0, areaGroup);
        this.groupModels = groupModels;
    }

    @Override
    public String getCityId() {
        // Callers here pass Constant.CITYID straight to the presenter, so this is the same city
        // used in every request.
        return Constant.CITYID;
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
    public void onLoadMoreRequested() {
        // Defers the check to a Runnable on the RecyclerView's queue. The page number rises before
        // the request: with maxPage 3, two requests ask for pages 2 and 3, and a third call
        // reaches loadMoreEnd.
        recyStoreSearch.post(new Runnable() {
            @Override
            public void run() {
                if (page < maxPage) {
                    page++;
                    // Reuses the current keyword, area and order so later pages match the first
                    // one; unlike search, it passes false as the seventh argument.
                    presenter.getStoreList(page, rows, Constant.CITYID, editSearch.getText().toString().trim(),
                            businessAreaId, orderString, false, curLocation);
                } else {
                    adapter.loadMoreEnd(false);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any key event, not only Enter, closes the gate for a second. Returning false lets the
     * EditText still handle the key as usual.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 1 秒内只处理一次按键
        if (isClick) {
            isClick = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard from the focused view's window before running the query.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager
                        .HIDE_NOT_ALWAYS);
                search();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClick = true;
                }
            }, 1000);
        }

        return false;
    }

    /**
     * A blank keyword only shows a toast and leaves the list and page untouched.
     */
    private void search() {
        if (TextUtils.isEmpty(editSearch.getText().toString().trim())) {
            showTextToast("请输入内容");
            return;
        }
        // Clearing before the request gives updateStoreList an empty list to append page one to.
        adapter.setNewData(new ArrayList<StoreModel>());
        page = 1;
        presenter.getStoreList(page, rows, Constant.CITYID, editSearch.getText().toString().trim(),
                businessAreaId, orderString, true, curLocation);
        // Logs every query parameter at error level.
        Log.e(TAG, "search: editSearch=" + editSearch.getText().toString().trim());
        Log.e(TAG, "search: businessAreaId=" + businessAreaId);
        Log.e(TAG, "search: orderString=" + orderString);
        Log.e(TAG, "search: curLocation=" + curLocation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching keeps the presenter from calling back into this finished screen. The client is
        // stopped and then destroyed, which nulls it, so the delayed start and the permission
        // callback both skip it.
        presenter.detachView();
        stopLocation();
        destroyLocation();
    }

    @Override
    public void onAreaClick(AreaChildModel childModel) {
        tvArea.setText(childModel.getAreaName());
        adapter.setNewData(new ArrayList<StoreModel>());
        page = 1;
        // An id of 12 gives "12"; an id of 0 gives "", which drops the area filter.
        businessAreaId = childModel.getId() == 0 ? "" : childModel.getId() + "";
        if (childModel != null) {
            presenter.getStoreList(page, rows, Constant.CITYID, editSearch.getText().toString().trim(),
                    businessAreaId, orderString, false, curLocation);
        }
        if (popWnd != null && popWnd.isShowing()) {
            popWnd.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (popWnd != null && popWnd.isShowing()) {
            popWnd.dismiss();
        }
        if (popWnd1 != null && popWnd1.isShowing()) {
            popWnd1.dismiss();
        }
        // Each order case sets the label and orderString, clears the list and requests page one
        // with the current keyword and area.
        switch (v.getId()) {
            case R.id.tvTime:
                tvOrder.setText("发布时间");
                orderString = "createTime";
                adapter.setNewData(new ArrayList<StoreModel>());
                page = 1;
                presenter.getStoreList(page, rows, Constant.CITYID, editSearch.getText().toString().trim(),
                        businessAreaId, orderString, false, curLocation);
                break;
            case R.id.tvAvg:
                tvOrder.setText("评价最好");
                orderString = "avgStar";
                adapter.setNewData(new ArrayList<StoreModel>());
                page = 1;
                presenter.getStoreList(page, rows, Constant.CITYID, editSearch.getText().toString().trim(),
                        businessAreaId, orderString, false, curLocation);
                break;
            case R.id.tv_closest:
                tvOrder.setText("离我最近");
                // Distance order uses curLocation, which is still empty if no fix has come in.
                orderString = "location";
                adapter.setNewData(new ArrayList<StoreModel>());
                page = 1;
                presenter.getStoreList(page, rows, Constant.CITYID, editSearch.getText().toString().trim(),
                        businessAreaId, orderString, false, curLocation);
                break;
        }
    }

    /*------- GPS 定位 ------*/

    // 初始化定位
    private void initLocation() {
        // Uses the application context, so the client does not hold a reference to this screen.
        locationClient = new AMapLocationClient(mActivity.getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位模式：高精度
        mOption.setGpsFirst(false);//设置是否gps优先，只在高精度模式下有效
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        // setLocationProtocol is a static call, so it sets the protocol for every client, not only
        // this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        return mOption;
    }

    // 开始定位
    private void startLocation() {
        // RxPermissions emits one Boolean for the whole request, true only when all four
        // permissions are granted; on false no fix is started and curLocation stays empty.
        RxPermissions.getInstance(getApplicationContext()).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest
                .permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                .WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    // The screen may have been left while the prompt was open.
                    if (null != locationClient) {
                        locationClient.startLocation();
                    }
                } else {
                    showTextToast("请允许使用GPS功能");
                }
            }
        });
    }

    // 停止定位
    private void stopLocation() {
        locationClient.stopLocation();
    }

    // 销毁定位
    private void destroyLocation() {
        // The null check makes this harmless to call twice, and nulling the field is what the
        // delayed start and the permission callback test for.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // Each successful result replaces curLocation. A failed or null one keeps the previous value.
            if (null != loc && loc.getErrorCode() == 0) {
                //解析定位结果
                String result = LocationUtils.getLocationStr(loc);
                Log.e("location", result);
                // Latitude comes first: a fix at 30.5, 114.3 gives "30.5,114.3". The LocationUtils
                // string above is only logged.
                curLocation = loc.getLatitude() + "," + loc.getLongitude();
                Log.e("curLocation", curLocation);
            } else {
                showTextToast("定位失败");
            }
        }
    };
}
