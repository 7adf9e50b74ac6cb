/*
 * Shows the user's bean count and a paged list of bean records from BeanDetailPresenter. The count
 * comes from a UserModel passed in the intent. Pages are requested from page 1 and appended by
 * updateBeanList, which also stores the server's page count. Load-more asks for the next page
 * after a 500 ms delay until that count is reached. If the list is still empty after a reply, it
 * is replaced by an empty-state view.
 */
package com.garnelio.cc.module.my;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.module.login.LoginActivity;
import com.garnelio.cc.module.login.model.UserModel;
import com.garnelio.cc.module.my.adapter.BeanDetailAdapter;
import com.garnelio.cc.module.my.iView.IBeanDetailView;
import com.garnelio.cc.module.my.model.BeanDetailModel;
import com.garnelio.cc.module.my.presenter.BeanDetailPresenter;
import com.garnelio.cc.util.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class BeanDetailActivity extends BaseActivity implements IBeanDetailView,BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.tv_bean_count)
    TextView tvBeanCount;
    @BindView(R.id.recyBeanDetail)
    RecyclerView recyBeanDetail;
    @BindView(R.id.llNothing)
    LinearLayout llNothing;
    private int page = 1;
    private int rows = 20;
    private BeanDetailAdapter adapter;
    /**
     * This list instance is handed to the adapter at creation; later rows arrive through
     * adapter.addData.
     */
    private List<BeanDetailModel> beanDetailModels;
    private BeanDetailPresenter presenter;
    private UserModel userModel;
    /**
     * Page count from the latest reply. It starts at 0, so a load-more before any reply ends
     * paging.
     */
    private int maxPage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bean_detail;
    }

    @Override
    public void initPresenter() {
        presenter = new BeanDetailPresenter(this);
        presenter.getBeanList(page,rows);
    }

    @OnClick({R.id.lay_back})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                finish();
            default:
                break;
        }
    }

    @Override
    public void initView() {
        // The extra is optional: without "userModel" the count keeps its layout text.
        userModel = (UserModel) getIntent().getSerializableExtra("userModel");
        if (userModel != null)
            tvBeanCount.setText("可用 " + userModel.getBeans() + " 个");
        beanDetailModels = new ArrayList<>();
        adapter = new BeanDetailAdapter(R.layout.item_bean_detail, beanDetailModels);
        adapter.openLoadAnimation();
        adapter.setOnLoadMoreListener(this);
        recyBeanDetail.setLayoutManager(new LinearLayoutManager(this));
        recyBeanDetail.setAdapter(adapter);
        recyBeanDetail.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getDrawable(R.drawable.recycle_bean_detail)));
    }

    @Override
    public void updateBeanList(List<BeanDetailModel> beanDetailModels, int maxPage) {
        this.maxPage = maxPage;
        adapter.addData(beanDetailModels);
        // Checked on the accumulated data after appending, so a later empty page does not hide
        // rows already shown.
        if(adapter.getData().size()==0){
            recyBeanDetail.setVisibility(View.GONE);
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
    }

    @Override
    public void showMessage(String msg) {
        showTextToast(msg);
    }

    @Override
    public void onLoadMoreRequested() {
        // Waits 500 ms before deciding. Example: with maxPage 2, the first call moves page from 1
        // to 2 and requests it, and the next finds page equal to maxPage and shows the end footer
        // through loadMoreEnd(false). Unlike AppointmentActivity, a short page does not end paging
        // here.
        recyBeanDetail.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (page < maxPage) {
                    page += 1;
                    presenter.getBeanList(page, rows);
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(false);
                }
            }
        }, 500L);
    }

    /**
     * Detaches the view from the presenter when the activity is destroyed, after the base class's
     * own teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
