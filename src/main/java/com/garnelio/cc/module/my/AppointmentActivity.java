/*
 * Lists appointments page by page, with pull-to-refresh and load-more, backed by
 * AppointmentPresenter. Page 1 is requested when the presenter is created. Each reply reaches
 * updateList, which appends its rows and records the server's page count. Scrolling to the end
 * requests the next page until that count is reached. If the list is still empty after a reply,
 * the refresh layout is swapped for an empty-state view.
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
import com.garnelio.cc.module.my.adapter.AppointmentAdapter;
import com.garnelio.cc.module.my.iView.IAppointmentView;
import com.garnelio.cc.module.my.model.AppointmengModel;
import com.garnelio.cc.module.my.presenter.AppointmentPresenter;
import com.garnelio.cc.util.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AppointmentActivity extends BaseActivity implements IAppointmentView,BaseQuickAdapter.RequestLoadMoreListener{

    @BindView(R.id.recyEvaluteList)
    RecyclerView recyAppointment;
    @BindView(R.id.llNothing)
    LinearLayout llNothing;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    private int page = 1;
    private int rows = 20;
    /**
     * Page count from the latest reply. It is 0 until the first reply, so a load-more before then
     * ends paging at once.
     */
    private int maxPage;

    private AppointmentPresenter presenter;
    private AppointmentAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_appointment_list;
    }

    @Override
    public void initPresenter() {
        presenter = new AppointmentPresenter(this);
        presenter.appointment(page, rows);
    }

    @Override
    public void initView() {
        adapter = new AppointmentAdapter(new ArrayList<AppointmengModel>());
        adapter.setOnLoadMoreListener(this);
        recyAppointment.setLayoutManager(new LinearLayoutManager(this));
        recyAppointment.setAdapter(adapter);
        recyAppointment.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getDrawable(R.drawable.recycle_commodity)));

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and empties the adapter, so the returned page is
                // appended to an empty list instead of after the old rows.
                page = 1;
                presenter.appointment(page,rows);
                adapter.setNewData(new ArrayList<AppointmengModel>());
            }
        });

    }

    @OnClick({R.id.lay_back})
    void onClick(View view) {
        finish();
    }

    @Override
    public void showLoading() {
        showDialog();
    }

    @Override
    public void hideLoading() {
        disMiss();
        // Also stops the pull-to-refresh spinner, so one hide call ends either loading indicator.
        swipe.setRefreshing(false);
    }

    @Override
    public void showMessage(String msg) {
        showTextToast(msg);
    }

    @Override
    public void updateList(List<AppointmengModel> appointmentModels, int maxPage) {
        this.maxPage = maxPage;
        adapter.addData(appointmentModels);
        // A page of fewer than 5 rows ends load-more with the footer hidden (loadMoreEnd(true)).
        // For example, a 3-row reply stops further paging even when page is still below maxPage.
        if (appointmentModels.size() < 5) {
            adapter.loadMoreEnd(true);
        }
        if (adapter.getData().size() == 0) {
            swipe.setVisibility(View.GONE);
            llNothing.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Deferred onto the RecyclerView's message queue rather than run inside the adapter
        // callback. Example: with maxPage 3, requests go out for pages 2 and 3, and the next call
        // shows the end footer through loadMoreEnd(false). loadMoreComplete runs as soon as the
        // request is issued, not when the rows arrive.
        recyAppointment.post(new Runnable() {
            @Override
            public void run() {
                if (page < maxPage) {
                    page += 1;
                    presenter.appointment(page, rows);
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
