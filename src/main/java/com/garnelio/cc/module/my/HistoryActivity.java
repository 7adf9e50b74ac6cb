/*
 * Lists recently viewed stores in pages of 20 from HistoryPresenter and reuses the collection
 * screen's layout. Pages arrive through updateHistory and are appended. Pull-to-refresh goes back
 * to page 1, and load-more advances while page is below maxPage. The clear button asks the
 * presenter to delete all entries, and deleteItem empties the adapter when it is called. Tapping a
 * row opens StoreDetailActivity for its store.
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
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.module.my.adapter.HistoryAdapter;
import com.garnelio.cc.module.my.iView.IHistoryView;
import com.garnelio.cc.module.my.presenter.HistoryPresenter;
import com.garnelio.cc.module.store.StoreDetailActivity;
import com.garnelio.cc.module.store.model.HistoryModel;
import com.garnelio.cc.util.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览记录
 */
public class HistoryActivity extends BaseActivity implements IHistoryView,BaseQuickAdapter.RequestLoadMoreListener{
    @BindView(R.id.recy_collection)
    RecyclerView recy_collection;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.tvCollectionCount)
    TextView tvCollectionCount;
    @BindView(R.id.llNothing)
    LinearLayout llNothing;

    private HistoryPresenter presenter;
    private HistoryAdapter adapter;

    private int page=1;
    private int rows=20;
    private int maxPage;
    @Override
    public int getLayoutId() {
        // This layout is shared with CollectionActivity, which is why the recy_collection and
        // tvCollectionCount ids are bound here.
        return R.layout.activity_collection;
    }

    @Override
    public void initPresenter() {
        presenter=new HistoryPresenter(this);
        presenter.getHistory(page,rows);
    }

    @Override
    public void initView() {
        // The view that shows a count on the collection screen becomes a fixed title here and is
        // never updated.
        tvCollectionCount.setText("最近浏览");
        initData();
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter is cleared because updateHistory appends, so page 1 would otherwise
                // be added after the old rows.
                page=1;
                presenter.getHistory(page,rows);
                adapter.setNewData(new ArrayList<HistoryModel>());
            }
        });
    }

    @OnClick({R.id.lay_back,R.id.tvClear})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                //返回
                finish();
                break;
            case R.id.tvClear:
                presenter.deleteAll();
                break;
            default:
        }
    }

    public void initData(){
        List<HistoryModel> historyModels=new ArrayList<>();
        //设置管理器
        recy_collection.setLayoutManager(new LinearLayoutManager(this));
        recy_collection.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL, getResources().getDrawable(R.drawable.recycle_commodity)));
        //加载适配器
        adapter=new HistoryAdapter(R.layout.item_history,historyModels);
        adapter.openLoadAnimation(); //默认为渐显效果
        adapter.setOnLoadMoreListener(this); //加载更多
        adapter.setAutoLoadMoreSize(1); //滑到倒数第一项时触发加载更多
        recy_collection.setAdapter(adapter);
        recy_collection.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's store id is passed as the "storeId" extra.
                HistoryModel historyModel=(HistoryModel) adapter.getItem(position);
                Intent intent=new Intent(mActivity,StoreDetailActivity.class);
                intent.putExtra("storeId",historyModel.getStoreId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void showLoading() {
        showDialog();
    }

    @Override
    public void hideLoading() {
        disMiss();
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
                // Same last-page rule as the collection list: fewer than 10 loaded rows hide the
                // end footer, while 25 rows on the final page call loadMoreEnd(false).
                if (page < maxPage) {
                    page++;
                    presenter.getHistory(page, rows);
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
    public void updateHistory(List<HistoryModel> models,int maxPage) {
        // maxPage is overwritten by each response. An empty list after appending swaps the list
        // for llNothing.
        this.maxPage=maxPage;
        adapter.addData(models);
        if(adapter.getData().size()==0){
            swipe.setVisibility(View.GONE);
            llNothing.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void deleteItem() {
        adapter.setNewData(new ArrayList<HistoryModel>());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
