/*
 * Binds order details to rows and animates a progress bar in each row. convert picks the status
 * label, bar drawable and review-button visibility from the order. It scales the progress
 * percentage to the background view's width, then grows the bar from zero to that width over one
 * second. animateOpen and createDropAnimator do this by rewriting the bar's layout width on each
 * frame. convert also registers the evaluate, quit and up views as child click targets.
 */
package com.garnelio.cc.module.my.adapter;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnelio.cc.R;
import com.garnelio.cc.module.my.model.OrderDetailModel;

import java.util.List;

/**
 * 订单列表adapter
 */

public class OrderAdapter extends BaseQuickAdapter<OrderDetailModel, BaseViewHolder> {

    /**
     * Written on each bind and read only within the same convert call, so it holds the value for
     * the row bound most recently.
     */
    private int progressLength; //进度条宽度
    public OrderAdapter(int layoutResId, List<OrderDetailModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OrderDetailModel orderModel) {
        ImageView ivOrdPic = baseViewHolder.getView(R.id.ivOrdPic);
        // Only exactly 100 counts as finished; every other value shows the queued label.
        if (orderModel.getProgress() == 100) {
            baseViewHolder.setText(R.id.tvProcess, "已完成");
        } else {
            baseViewHolder.setText(R.id.tvProcess, "队列中");
        }
        ImageView ivOrderStatus = baseViewHolder.getView(R.id.iv_progress);

        // Any bean payment above zero selects progress_with_bean. The same test decides below
        // whether tv_pay_with_bean is visible.
        if (orderModel.getPayBeans() > 0) {
            ivOrderStatus.setBackgroundResource(R.drawable.progress_with_bean);
        } else {
            ivOrderStatus.setBackgroundResource(R.drawable.progress_green);
        }
        Glide.with(mContext).load(orderModel.getPic()).error(R.mipmap.niu).into(ivOrdPic);

        TextView tvOrderEvalute = baseViewHolder.getView(R.id.tvOrderEvalute);

        // When isEva is null or empty, visibility is left unchanged, so a recycled row keeps its
        // earlier button state.
        if (!TextUtils.isEmpty(orderModel.getIsEva())) {  // "0" 时显示评价按钮
            if ("0".equals(orderModel.getIsEva())) {
                tvOrderEvalute.setVisibility(View.VISIBLE);
            } else {
                tvOrderEvalute.setVisibility(View.GONE);
            }
        }
        // isOut chooses between the returned and about-to-return labels. Example: isOut false and
        // backBeans 30 gives "即将返还踭豆:30".
        String status = (orderModel.isOut() ? "已返还踭豆:" : "即将返还踭豆:") + orderModel.getBackBeans();
        // 进度条的实际宽度
        int length = baseViewHolder.getView(R.id.img_background).getLayoutParams().width;
        Log.e(TAG, "convert: length="+length );
        // Multiplying before dividing keeps small percentages from rounding to zero: progress 45
        // with width 600 gives 45*600/100 = 270. The width must be a fixed pixel value;
        // MATCH_PARENT (-1) or WRAP_CONTENT (-2) would give a negative length.
        progressLength = orderModel.getProgress()*length/100;
        Log.e(TAG, "convert: progressLength="+progressLength );
        // Each bind starts a new animation from zero, so a row scrolled back into view replays the
        // growth.
        animateOpen(baseViewHolder.getView(R.id.iv_progress),progressLength);
        baseViewHolder.setText(R.id.tvOrderName, orderModel.getStoreName())
                .setVisible(R.id.tv_pay_with_bean, orderModel.getPayBeans() > 0)
                .setText(R.id.tvOrderName, orderModel.getStoreName())
                .setText(R.id.tvOrderMoney, "总价:¥ " + orderModel.getTotalMoney())
                .setText(R.id.tvOrderUseBean, "抵用踭豆:" + orderModel.getPayBeans())
                .setText(R.id.tvOrderBean, status)
                .setText(R.id.tvOrderName2, orderModel.getStoreName() + "/")
                .setText(R.id.tvOrderType, orderModel.getIndustryName())
                .setText(R.id.tvOrderAddress, orderModel.getStoreAddress())
                .setText(R.id.tvOrderNo, orderModel.getPayBillCode())
                .setText(R.id.tvOrderPayTime, orderModel.getPayTime())
                .setText(R.id.tvOrderTime, orderModel.getCreateTime())
                .addOnClickListener(R.id.tvOrderEvalute)
                .addOnClickListener(R.id.tvOrderQuit)
                .addOnClickListener(R.id.iv_orderUp);
    }

    /**
     * Grows the bar to totalWidth: the animator sets the layout width.
     */
    private void animateOpen(View contentView,int totalWidth) {
        // The bar is made visible first so it can be seen while it grows.
        contentView.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(contentView, 0, totalWidth);
        // AccelerateInterpolator starts slowly and speeds up as the width nears totalWidth.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(1000).start();  // 一秒动画时间
    }

    /**
     * 创建宽度变化动画
     */
    private ValueAnimator createDropAnimator(final View view, int start, int end) {
        // ofInt yields interpolated integers from start to end. With start 0 and end 270, the
        // frames write widths rising to 270.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();  // 当前宽度
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // The width is changed on the same params object and then set back.
                // setLayoutParams requests a new layout, so each frame's width is drawn.
                layoutParams.width = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
}
