/*
 * Paged order list. It asks OrderDetailPresenter for pages of 20 orders and appends each page to
 * an OrderAdapter through updateOrderList. It fetches the next page when the adapter asks for
 * more, until maxPage is reached. The list is rebuilt from page 1 on every onResume and on
 * pull-to-refresh. Item buttons open the evaluate screen with the order, open the refund screen,
 * or expand and collapse the order's detail section with a height animation.
 */
package com.garnelio.cc.module.my;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.module.login.LoginActivity;
import com.garnelio.cc.module.my.adapter.OrderAdapter;
import com.garnelio.cc.module.my.iView.IOrderDetailView;
import com.garnelio.cc.module.my.model.OrderDetailModel;
import com.garnelio.cc.module.my.presenter.OrderDetailPresenter;
import com.garnelio.cc.module.store.RefundActivity;
import com.garnelio.cc.util.ConversionUtil;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity
    extends BaseActivity
    implements IOrderDetailView, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.recyOrder)
    RecyclerView recyOrder;
    @BindView(R.id.llNothing)
    LinearLayout llNothing;
    /**
     * Expanded height of an order's detail section in pixels. It is 110dp converted in initView,
     * and serves as the open target and the close start of the animations.
     */
    private int height;
    /**
     * Page count last reported by the presenter; onLoadMoreRequested stops asking once page
     * reaches it.
     */
    private int maxPage;
    /**
     * Page most recently requested, starting at 1; it is reset to 1 on resume and on refresh.
     */
    private int page = 1;
    private int rows = 20;
    private OrderDetailPresenter presenter;
    private OrderAdapter adapter;
    private List<OrderDetailModel> orderModels;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    public void initPresenter() {
        presenter = new OrderDetailPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Empties the list because updateOrderList appends, so returning to this screen does not
        // duplicate rows.
        if (adapter != null) {
            adapter.setNewData(new ArrayList<>());
        }
        // the list is cleared, so reload from the first page
        page = 1;
        presenter.getOrderList(page, rows);
    }

    @Override
    public void initView() {
        height = ConversionUtil.dp2px(this, 110);
        orderModels = new ArrayList<>();
        adapter = new OrderAdapter(R.layout.item_order, orderModels);
        adapter.setOnLoadMoreListener(this);
        recyOrder.setLayoutManager(new LinearLayoutManager(this));
        recyOrder.setAdapter(adapter);
        recyOrder.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                switch (view.getId()) {
                    case R.id.tvOrderEvalute:
                        OrderDetailModel orderDetailModel = (OrderDetailModel) baseQuickAdapter.getItem(i);
                        // The fully qualified name selects the store package's EvaluateActivity,
                        // not the same-named class in this package that MyFragment opens.
                        Intent intent = new Intent(mActivity, com.garnelio.cc.module.store.EvaluateActivity.class);
                        intent.putExtra("orderDetailModel", orderDetailModel);
                        startActivity(intent);
                        break;
                    case R.id.tvOrderQuit:
                        startActivity(RefundActivity.class);
                        break;
                    case R.id.iv_orderUp:
                        // Relies on the arrow sitting two levels below the item's root
                        // LinearLayout; the detail section is then looked up inside that item.
                        LinearLayout lay = (LinearLayout) view.getParent().getParent();
                        final LinearLayout layOrderDetail = (LinearLayout) lay.findViewById(R.id.lay_orderDetail);
                        // GONE marks a collapsed section; any other visibility is treated as open.
                        if (layOrderDetail.getVisibility() == View.GONE) {
                            animateOpen(layOrderDetail);
                        } else {
                            animateClose(layOrderDetail);
                        }
                        break;

                }
            }
        });
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and replaces the adapter data with an empty list, since
                // updateOrderList only appends.
                page = 1;
                presenter.getOrderList(page, rows);
                adapter.setNewData(new ArrayList<>());
            }
        });
    }

    @OnClick({R.id.lay_back})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                finish();
                break;
        }
    }

    private void animateOpen(View view) {
        // The view is made visible first so that its height can be seen growing from 0 to height
        // over 500 ms.
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(view, 0, height);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(500).start();
    }

    private void animateClose(final View view) {
        ValueAnimator animator = createDropAnimator(view, height, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding the view only after its height has reached 0 is what lets the click
                // handler see it as collapsed on the next tap.
                view.setVisibility(View.GONE);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(500).start();
    }

    /**
     * Builds an int animator that writes each frame's value into the view's layout height. The
     * caller adds the interpolator, the duration and any end action.
     */
    private ValueAnimator createDropAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.setLayoutParams(params);
            }
        });
        return animator;
    }

    @Override
    public void updateOrderList(List<OrderDetailModel> orderList, int maxPage) {
        // maxPage is refreshed with every page, so load-more always compares against the latest
        // count.
        this.maxPage = maxPage;
        adapter.addData(orderList);
        // The empty view is shown only when no rows exist after appending, for example when page 1
        // returns an empty list.
        if (adapter.getData().size() == 0) {
            swipe.setVisibility(View.GONE);
            llNothing.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void toLogin() {
        startActivity(LoginActivity.class);
    }

    @Override
    public void showLoading() {
        showDialog();
    }

    @Override
    public void hideLoading() {
        disMiss();
        // Also stops the pull-to-refresh spinner, so a refresh ends when the presenter hides
        // loading.
        swipe.setRefreshing(false);
    }

    @Override
    public void showMessage(String msg) {
        showTextToast(msg);
    }

    @Override
    public void onLoadMoreRequested() {
        // After a 500 ms delay, it requests the next page while page is below maxPage, and
        // otherwise tells the adapter there is no more. With maxPage 3, the first two calls load
        // pages 2 and 3, and the third ends loading.
        recyOrder.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (page < maxPage) {
                    page = page + 1;
                    presenter.getOrderList(page, rows);
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(false);
                }
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
