/*
 * Shows a paged list of stores for one industry, which can be filtered by business area and sorted
 * by time, rating or distance. The fragment starts a single location fix, and the result of that
 * fix triggers the first page request to the presenter. The presenter answers through
 * updateStoreList, which appends each page to the adapter. Scrolling asks for further pages until
 * maxPage is reached. The two top tabs open mutually exclusive popups, and a choice in either one
 * clears the list, resets page to 1 and requests again with the shared area, order and location
 * state.
 */
package com.garnelio.cc.module.store;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garnelio.cc.common.BaseFragment;
import com.garnelio.cc.module.home.model.StoreModel;
import com.garnelio.cc.module.home.model.TypeModel;
import com.garnelio.cc.module.store.adapter.StoreListAdapter;
import com.garnelio.cc.module.store.iView.IStoreListFragmentView;
import com.garnelio.cc.module.store.model.AreaChildModel;
import com.garnelio.cc.module.store.model.AreaGroupModel;
import com.garnelio.cc.module.store.presenter.StoreListFragmentPresenter;
import com.garnelio.cc.util.Constant;
import com.garnelio.cc.util.DividerItemDecoration;
import com.garnelio.cc.util.LocationUtils;
import com.garnelio.cc.view.DropDownView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Built through getInstance, which sets typeModel and groupModels on an instance made with the
 * no-argument constructor. It serves as the presenter's view, the adapter's load-more listener,
 * the DropDownView area listener and the click handler for rows in both popups.
 */
@SuppressLint("ValidFragment")
public class StoreListFragment extends BaseFragment
        implements IStoreListFragmentView, BaseQuickAdapter.RequestLoadMoreListener, DropDownView.onAreaClickListener, View.OnClickListener {

    @BindView(R.id.recyStoreList)
    RecyclerView recyStoreList;
    @BindView(R.id.llNothing)
    View llNothing;
    @BindView(R.id.layTop)
    LinearLayout layTop;
    @BindView(R.id.tvArea)
    TextView tvArea;
    @BindView(R.id.tvOrder)
    TextView tvOrder;


    /**
     * May be null; getIndustryId then returns an empty string.
     */
    private TypeModel typeModel;
    /**
     * Passed to every new DropDownView built in showPop1.
     */
    private List<AreaGroupModel> groupModels;

    private StoreListFragmentPresenter presenter;
    private StoreListAdapter adapter;
    /**
     * Area popup. It is created on first use and then reused, with new content set on each show.
     */
    private PopupWindow popWnd;
    private DropDownView dropDownView;
    /**
     * Ordering popup. It is reused the same way, and opening either popup dismisses the other.
     */
    private PopupWindow popWnd1;

    /**
     * Starts at 1 and is reset to 1 on every area or order change; only onLoadMoreRequested
     * advances it.
     */
    private int page = 1;
    private int rows = 20;
    /**
     * Stays 0 until the first updateStoreList call, so a load-more request before then goes
     * straight to loadMoreEnd.
     */
    private int maxPage;
    /**
     * Empty string means no area filter.
     */
    private String businessAreaId = "";
    /**
     * Set to createTime, avgStar or location by onClick and sent with every request.
     */
    private String orderString = "createTime";

    private AMapLocationClient locationClient = null;
    /**
     * Holds "latitude,longitude" after a successful fix, for example "31.2,121.5"; it stays empty
     * if the fix fails or permission is refused.
     */
    private String curLocation = "";

    public static StoreListFragment getInstance(TypeModel typeModel, List<AreaGroupModel> groupModels) {
        StoreListFragment sf = new StoreListFragment();
        sf.typeModel = typeModel;
        sf.groupModels = groupModels;
        return sf;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_store_list;
    }

    @Override
    public void initPresenter() {
        // The presenter must exist before location starts, because both the location callback and
        // the permission callback call it.
        presenter = new StoreListFragmentPresenter(this);

        initLocation();

        // The first list request is made once location succeeds, fails or is refused. Location
        // starts 500 ms later, after the permission prompt.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped once the view is destroyed, which releases the client.
                if (null != locationClient) {
                    startLocation();
                }
            }
        },500);
    }

    @Override
    protected void initView() {

        recyStoreList.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter starts with an empty list, and every page is appended to it.
        adapter = new StoreListAdapter(R.layout.item_home_store, new ArrayList<StoreModel>());
        adapter.setOnLoadMoreListener(this);
        adapter.openLoadAnimation();
        recyStoreList.setAdapter(adapter);

        recyStoreList.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL,
                getResources().getDrawable(R.drawable.recycle_commodity)));

        recyStoreList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The position is the adapter position of the tapped row; the store's id goes to
                // the detail screen under the key "storeId".
                StoreModel storeModel = (StoreModel) baseQuickAdapter.getItem(position);

                Intent intent = new Intent(mActivity, StoreDetailActivity.class);
                intent.putExtra("storeId", storeModel.getStoreId());
                startActivity(intent);
            }
        });

    }

    @Override
    public String getIndustryId() {
        // For example, industry id 7 becomes "7".
        return typeModel != null ? (typeModel.getIndustryId() + "") : "";
    }

    @Override
    public void updateStoreList(List<StoreModel> storeModels, int maxPage) {
        // Pages are appended, not replaced, so filter changes must clear the adapter with
        // setNewData before requesting page 1.
        this.maxPage = maxPage;
        adapter.addData(storeModels);
        adapter.loadMoreComplete();
        // The empty view appears only when the whole list, not just this page, is empty; a filter
        // that finds stores again brings the list back.
        if (adapter.getData().size() == 0) {
            recyStoreList.setVisibility(View.GONE);
            llNothing.setVisibility(View.VISIBLE);
        } else {
            recyStoreList.setVisibility(View.VISIBLE);
            llNothing.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.lay_1, R.id.lay_2})
    void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.lay_1:
                showPop1(layTop);
                break;
            case R.id.lay_2:
                showPop2(layTop);
                break;
            default:
                break;
        }
    }


    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showMessage(String msg) {
        showTextToast(msg);
    }

    @Override
    public void onLoadMoreRequested() {
        // Runs 500 ms after the adapter asks for more.
        recyStoreList.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With maxPage 3, pages 2 and 3 are requested, then the next request ends loading.
                // loadMoreComplete runs when the page's data arrives.
                if (page < maxPage) {
                    page++;
                    presenter.getStoreList(page, rows, Constant.CITYID, businessAreaId, orderString, false,curLocation);
                } else {
                    // The loadMoreEnd argument is true when fewer than six items are loaded and
                    // false otherwise.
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
     * 展示下拉View
     */
    public void showPop1(View view) {
        if (popWnd == null) {
            popWnd = new PopupWindow(mActivity);
        }
        // A new DropDownView is built on every call, so its listener and the dismiss row below are
        // bound again each time.
        dropDownView = new DropDownView(mActivity, groupModels);
        popWnd.setContentView(dropDownView);

        dropDownView.setListener(this);

        popWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWnd.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // With no background and outside touches off, the popup is closed only by its dismiss row,
        // a selection, the back key or the other tab.
        popWnd.setBackgroundDrawable(null);
        popWnd.setOutsideTouchable(false);

        if (popWnd1 != null && popWnd1.isShowing()) {
            //关闭pop2
            popWnd1.dismiss();
        }

        // Tapping the same tab twice toggles the popup.
        if (popWnd.isShowing()) {
            popWnd.dismiss();
        } else {
            popWnd.showAsDropDown(view);
        }

        LinearLayout ll = (LinearLayout) dropDownView.findViewById(R.id.llDismiss);
        // The dismiss row goes to onClick, which closes both popups and matches no case in the
        // switch.
        ll.setOnClickListener(this);
    }

    public void showPop2(View view) {
        if (popWnd1 == null) {
            popWnd1 = new PopupWindow(mActivity);
        }

        // The ordering layout is inflated again on each call, so all four click listeners are set
        // again below.
        View content = LayoutInflater.from(mActivity).inflate(R.layout.pop_order, null);
        popWnd1.setContentView(content);

        popWnd1.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWnd1.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        popWnd1.setBackgroundDrawable(null);
        popWnd1.setOutsideTouchable(false);

        if (popWnd1.isShowing()) {
            //关闭pop2
            popWnd1.dismiss();
        } else {
            popWnd1.showAsDropDown(view);
        }

        // The ordering popup is toggled first, then the area popup is closed if it is open.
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
    public void onClick(View v) {

        // Every click on a row in either popup closes both popups before its choice is handled.
        if (popWnd != null && popWnd.isShowing()) {
            popWnd.dismiss();
        }

        if (popWnd1 != null && popWnd1.isShowing()) {
            popWnd1.dismiss();
        }

        // Each ordering choice updates the tab label, clears the list and asks for page 1, keeping
        // the current area and location.
        switch (v.getId()) {
            case R.id.tvTime://创建时间排序
                tvOrder.setText("发布时间");
                orderString = "createTime";
                adapter.setNewData(new ArrayList<StoreModel>());
                page = 1;
                presenter.getStoreList(page, rows, Constant.CITYID, businessAreaId, orderString, false,curLocation);
                break;
            case R.id.tvAvg://评价最好
                tvOrder.setText("评价最好");
                orderString = "avgStar";
                adapter.setNewData(new ArrayList<StoreModel>());
                page = 1;
                presenter.getStoreList(page, rows, Constant.CITYID, businessAreaId, orderString, false,curLocation);
                break;
            case R.id.tv_closest:
                //离我最近
                tvOrder.setText("离我最近");
                orderString = "location";
                adapter.setNewData(new ArrayList<StoreModel>());
                page = 1;
                presenter.getStoreList(page, rows, Constant.CITYID, businessAreaId, orderString, false,curLocation);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the presenter, then stops and releases the location client. Because
        // destroyLocation nulls the field, a pending delayed start or permission result skips the
        // client.
        presenter.detachView();

        stopLocation();
        destroyLocation();
    }

    @Override
    public void onAreaClick(AreaChildModel childModel) {
        // The tab label, the list, page and businessAreaId are reset here before the request goes
        // out.
        tvArea.setText(childModel.getAreaName());
        adapter.setNewData(new ArrayList<StoreModel>());
        page = 1;

        // Id 0 clears the filter; id 12 becomes "12".
        businessAreaId = childModel.getId() == 0 ? "" : (childModel.getId() + "");

        if (childModel != null) {
            presenter.getStoreList(page, rows, Constant.CITYID, businessAreaId, orderString, false,curLocation);
        }

        if (popWnd != null && popWnd.isShowing()) {
            popWnd.dismiss();
        }
    }

    /**
     * Closes whichever popup is open, for callers outside this fragment.
     */
    public void dismiss() {
        if (popWnd != null && popWnd.isShowing()) {
            popWnd.dismiss();
        }
        if (popWnd1 != null && popWnd1.isShowing()) {
            popWnd1.dismiss();
        }
    }

    /**
     * Fragment has no key callback of its own, so this runs only when the host passes key events
     * to it. It returns true only when a back press closed a popup, checking the area popup first;
     * otherwise false leaves the key to the host.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()
                == KeyEvent.ACTION_DOWN) {

            if (popWnd != null && popWnd.isShowing()) {
                popWnd.dismiss();
                return true;
            }

            if (popWnd1 != null && popWnd1.isShowing()) {
                popWnd1.dismiss();
                return true;
            }
        }
        return false;
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // Error code 0 marks a successful fix; any other result, or a null one, keeps
            // curLocation as it was.
            if (null != loc && loc.getErrorCode() == 0) {
                String result = LocationUtils.getLocationStr(loc);
                Log.e(TAG, "location=" + result);
                curLocation = loc.getLatitude() + "," +loc.getLongitude();
                Log.e(TAG,"curLocation="+curLocation);
            } else {
                showTextToast("定位失败");
            }
            // Single-shot mode normally gives one callback. That callback loads the current page
            // with true as the sixth argument, and with the location attached when there is one.
            presenter.getStoreList(page, rows, Constant.CITYID, businessAreaId, orderString, true, curLocation);
        }
    };

    private void initLocation() {
        // Uses the application context, so the client does not hold on to the activity.
        locationClient = new AMapLocationClient(mActivity.getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        locationClient.setLocationListener(locationListener);
    }

    /**
     * Asks for one high-accuracy fix with a 30 second network timeout and address lookup.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);//可选，设置是否gps优先
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
        mOption.setInterval(2000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        // setLocationProtocol is static, so it applies to every client, not only this option
        // object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        return mOption;
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // RxPermissions emits true only if all four permissions are granted, so refusing any one
        // of them takes the no-location branch.
        RxPermissions.getInstance(getActivity()).request(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    // The view may have been destroyed while the prompt was open.
                    if (null != locationClient) {
                        locationClient.startLocation();
                    }
                } else {
                    showTextToast("请允许使用GPS功能");
                    // Without location the list is still loaded, with no distance.
                    presenter.getStoreList(page, rows, Constant.CITYID, businessAreaId, orderString, true, curLocation);
                }
            }
        });
    }

    private void stopLocation() {
        // Called from onDestroyView before destroyLocation, while the client field is still set.
        locationClient.stopLocation();
    }

    private void destroyLocation() {
        if (null != locationClient) {
            // Releases the client; nulling the field marks it as gone for the null checks in the
            // delayed start and the permission callback.
            locationClient.onDestroy();
            locationClient = null;
        }

    }
}
