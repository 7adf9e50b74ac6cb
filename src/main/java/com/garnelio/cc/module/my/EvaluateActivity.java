/*
 * Shows the user's evaluations in pages of 20 from EvaluteListPresenter and appends each page
 * delivered to updateList into an EvaluteListAdapter. Pull-to-refresh goes back to page 1 and
 * clears the list. Scrolling to the end asks for the next page while page is below the maxPage
 * from the latest response. An empty result swaps the list for llNothing.
 */
package com.garnelio.cc.module.my;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.module.my.adapter.EvaluteListAdapter;
import com.garnelio.cc.module.my.iView.IEvaluteListView;
import com.garnelio.cc.module.my.model.EvaluteListModel;
import com.garnelio.cc.module.my.presenter.EvaluteListPresenter;
import com.garnelio.cc.util.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评价
 */
public class EvaluateActivity extends BaseActivity implements IEvaluteListView,BaseQuickAdapter.RequestLoadMoreListener{
    @BindView(R.id.recyEvaluteList)
    RecyclerView recyEvalute;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.llNothing)
    LinearLayout llNothing;

    private EvaluteListAdapter adapter;
    private EvaluteListPresenter presenter;

    private int page=1;
    private int rows=20;
    private int maxPage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate_list;
    }

    @Override
    public void initPresenter() {
        presenter=new EvaluteListPresenter(this);
        presenter.evalute(page,rows);
    }

    @Override
    public void initView() {
        adapter=new EvaluteListAdapter(new ArrayList<EvaluteListModel>());
        adapter.setOnLoadMoreListener(this); //加载更多
        recyEvalute.setLayoutManager(new LinearLayoutManager(this));
        recyEvalute.setAdapter(adapter);
        recyEvalute.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL, getResources().getDrawable(R.drawable.recycle_commodity)));
        // The list is emptied because updateList appends, so the fresh page 1 would otherwise
        // follow the old rows.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                presenter.evalute(page,rows);
                adapter.setNewData(new ArrayList<EvaluteListModel>());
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
    public void updateList(List<EvaluteListModel> models,int maxPage) {
        // A page of fewer than 5 items ends paging at once with the end footer hidden, even if
        // maxPage is larger. A first page of 3 rows does this.
        this.maxPage=maxPage;
        adapter.addData(models);
        if(models.size()<5){
            adapter.loadMoreEnd(true);
        }
        if(adapter.getData().size()==0){
            swipe.setVisibility(View.GONE);
            llNothing.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        recyEvalute.post(new Runnable() {
            @Override
            public void run() {
                if (page < maxPage) {
                    page++;
                    presenter.evalute(page, rows);
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(false);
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
