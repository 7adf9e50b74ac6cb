/*
 * Lists the user's favourite stores in pages of 20 from CollectionPresenter and appends each page
 * delivered to refreshCollection into a CollectionAdapter. Pull-to-refresh goes back to page 1 and
 * empties the list, and load-more asks for the next page while page is below the maxPage from the
 * latest response. A swipe-delete in the adapter reaches the presenter with the store id and row
 * position, and deleteCollection removes the row and updates the count header. Tapping a row opens
 * StoreDetailActivity for that store.
 */
package com.garnelio.cc.module.my;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.module.my.adapter.CollectionAdapter;
import com.garnelio.cc.module.my.iView.ICollectionView;
import com.garnelio.cc.module.my.model.CollectionModel;
import com.garnelio.cc.module.my.presenter.CollectionPresenter;
import com.garnelio.cc.module.store.StoreDetailActivity;
import com.garnelio.cc.util.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class CollectionActivity extends BaseActivity implements ICollectionView,BaseQuickAdapter.RequestLoadMoreListener,CollectionAdapter.onSwipeDeleteListener {
    @BindView(R.id.recy_collection)
    RecyclerView recy_collection;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.tvCollectionCount)
    TextView tvCollectionCount;
    @BindView(R.id.llNothing)
    LinearLayout llNothing;

    private CollectionPresenter presenter;
    private CollectionAdapter adapter;

    /**
     * page is the last 1-based page requested and rows is the page size. maxPage comes from the
     * latest response and is 0 until the first one arrives, so a load-more before then ends
     * paging.
     */
    private int page=1;
    private int rows=20;
    private int maxPage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    public void initPresenter() {
        presenter=new CollectionPresenter(this);
        presenter.getCollection(page,rows);
    }

    @Override
    public void initView() {
        initData();
        recy_collection.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        // Refresh restarts at page 1 and empties the adapter. refreshCollection appends with
        // addData, so without the reset page 1 would be added after the old rows.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                presenter.getCollection(page,rows);
                adapter.setNewData(new ArrayList<CollectionModel>());
            }
        });
    }
    @OnClick({R.id.lay_back})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                //返回
                finish();
                break;
            default:
        }
    }

    public void initData(){
        //初始化收藏列表
        List<CollectionModel> collectionModels=new ArrayList<>();

        //设置管理器
        recy_collection.setLayoutManager(new LinearLayoutManager(this));
        recy_collection.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL, getResources().getDrawable(R.drawable.recycle_commodity)));
        //加载适配器
        adapter=new CollectionAdapter(R.layout.item_collection,collectionModels);
        adapter.openLoadAnimation(); //默认为渐显效果
        adapter.setOnLoadMoreListener(this); //加载更多
        adapter.setAutoLoadMoreSize(1); //滑到倒数第一项时触发加载更多
        // Swipe-delete events from the adapter arrive at onSwipeDeleteListener.
        adapter.setListener(this);
        recy_collection.setAdapter(adapter);

        recy_collection.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's store id is passed as the "storeId" extra.
                CollectionModel collectionModel=(CollectionModel) adapter.getItem(position);
                Intent intent=new Intent(mActivity, StoreDetailActivity.class);
                intent.putExtra("storeId",collectionModel.getStoreId());
                startActivity(intent);
            }

        });
    }

    @Override
    public void refreshCollection(List<CollectionModel> models,int maxPage) {
        this.maxPage=maxPage;
        adapter.addData(models);
        tvCollectionCount.setText("我的收藏（"+adapter.getData().size()+"）");
        if(adapter.getData().size()==0){
            swipe.setVisibility(View.GONE);
            llNothing.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void deleteCollection(int adapterPosition) {
        if(adapter.getData().size()==1){
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }else{
            adapter.remove(adapterPosition);
        }
        tvCollectionCount.setText("我的收藏（"+adapter.getData().size()+"）");
    }

    @Override
    public void onSwipeDeleteListener(CollectionModel model, int position) {
        presenter.deleteCollection(model.getStoreId()+"",position);
    }

    @Override
    public void showLoading() {
        showDialog();
    }

    @Override
    public void hideLoading() {
        disMiss();
        // Also stops the pull-to-refresh spinner whenever the presenter ends loading.
        swipe.setRefreshing(false);
    }

    @Override
    public void showMessage(String msg) {
        showTextToast(msg);
    }

    @Override
    public void onLoadMoreRequested() {
        recy_collection.post(new Runnable() {
            @Override
            public void run() {
                if (page < maxPage) {
                    page++;
                    presenter.getCollection(page, rows);
                    adapter.loadMoreComplete();
                } else {
                    if(adapter.getData().size()<10){
                        adapter.loadMoreEnd(true);
                    }else{
                        adapter.loadMoreEnd(false);
                    }
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
