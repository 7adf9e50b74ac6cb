/*
 * Lists the stores of the current city in one paged list, fetching 20 rows per page. initPresenter
 * loads page 1 right away. Each page is appended to the adapter in updateStoreList, which also
 * records the page count. onLoadMoreRequested requests the following pages until that count is
 * reached. Tapping a store opens its detail screen. A search shortcut and a camera QR scanner work
 * as in the tabbed store list.
 */
package com.garnelio.cc.module.store;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.module.activity.QRCodeParseActivity;
import com.garnelio.cc.module.home.model.StoreModel;
import com.garnelio.cc.module.search.SearchStoreActivity;
import com.garnelio.cc.module.store.adapter.StoreListAdapter;
import com.garnelio.cc.module.store.iView.IStoreListFragmentView;
import com.garnelio.cc.module.store.presenter.StoreListFragmentPresenter;
import com.garnelio.cc.util.Constant;
import com.garnelio.cc.util.DividerItemDecoration;
import com.garnelio.cc.util.QRModel.PayModel;
import com.garnelio.cc.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class StoreListAllActivity extends BaseActivity implements IStoreListFragmentView, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.recyStoreList)
    RecyclerView recyStoreList;

    @BindView(R.id.llNothing)
    LinearLayout llNothing;

    private StoreListAdapter adapter;

    /**
     * Last page requested; starts at 1 to match the first request in initPresenter.
     */
    private int page=1;
    private int rows=20;

    private StoreListFragmentPresenter presenter;


    /**
     * Page count reported with the latest data; onLoadMoreRequested stops once page reaches it.
     */
    private int maxPage;

    /**
     * Taken from the intent and handed out through getIndustryId.
     */
    private String industryId="";

    private int QRCode=1000;

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_all_list;
    }

    @Override
    public void initPresenter() {
        presenter=new StoreListFragmentPresenter(this);

        // Page 1 is requested with the current city and empty filter arguments, passing true where
        // the later load-more calls pass false.
        presenter.getStoreList(page,rows,Constant.CITYID,"","",true);

    }

    @Override
    public void initView() {

        industryId=getIntent().getStringExtra("industryId");

        recyStoreList.setLayoutManager(new LinearLayoutManager(this));

        adapter=new StoreListAdapter(R.layout.item_home_store,new ArrayList<StoreModel>());
        adapter.setOnLoadMoreListener(this);
        adapter.openLoadAnimation();

        recyStoreList.setAdapter(adapter);

        recyStoreList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,getResources().getDrawable(R.drawable.recycle_commodity)));

        recyStoreList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

                // The clicked row's StoreModel is read from the adapter, and its store id is the
                // only thing passed on.
                StoreModel storeModel=(StoreModel)baseQuickAdapter.getItem(i);

                Intent intent=new Intent(mActivity,StoreDetailActivity.class);
                intent.putExtra("storeId",storeModel.getStoreId());

                startActivity(intent);
            }
        });
    }

    @Override
    public void updateStoreList(List<StoreModel> datas, int maxPage) {

        this.maxPage=maxPage;

        // Pages are appended, never replaced, so the list grows by up to 20 rows per page.
        adapter.addData(datas);

        // The empty view shows only when the adapter holds no stores at all after an append; a
        // later non-empty page does not switch the views back.
        if (adapter.getData().size()==0){
            recyStoreList.setVisibility(View.GONE);
            llNothing.setVisibility(View.VISIBLE);
        }

    }

    @OnClick({R.id.tvToSearch,R.id.iv_zxing})
    void onClick(View view){
        switch (view.getId()){
            case R.id.tvToSearch:
                startActivity(SearchStoreActivity.class);
                break;
            case R.id.iv_zxing:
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
    public String getIndustryId() {
        return industryId;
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
        // Waits 500 ms before deciding. For example, with maxPage 3, two calls request pages 2 and
        // 3, and a third call ends loading.
        recyStoreList.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (page < maxPage) {
                    page++;
                    presenter.getStoreList(page,rows,Constant.CITYID,"","",false);

                    // Marks loading complete as soon as the request is sent, not when
                    // updateStoreList appends the rows.
                    adapter.loadMoreComplete();
                } else {
                    // With fewer than 6 stores, loadMoreEnd(true) hides the end-of-list footer;
                    // longer lists keep it visible.
                    if (adapter.getData().size()<6){
                        adapter.loadMoreEnd(true);
                    }else {
                        adapter.loadMoreEnd(false);
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==QRCode&&data!=null){
            Bundle bundle=data.getExtras();
            if (bundle!=null){
                // A result of type 1 is turned into a PayModel and opens CommitOrderActivity, the
                // same way as in StoreListActivity.
                if (bundle.getInt("result_type")==1){
                    String resultStr=bundle.getString("result_string");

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
    protected void onDestroy() {
        super.onDestroy();

        // Paired with the presenter created in initPresenter.
        presenter.detachView();
    }
}
