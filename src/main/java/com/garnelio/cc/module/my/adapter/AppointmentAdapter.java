/*
 * Binds appointment items to item_appointment rows. The store name, remark, feedback and time are
 * set as text. The feedback line is shown only when the feedback is non-empty, and the numeric
 * state chooses the status label and its colour.
 */
package com.garnelio.cc.module.my.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnelio.cc.R;
import com.garnelio.cc.module.my.model.AppointmengModel;

import java.util.List;

public class AppointmentAdapter extends BaseQuickAdapter<AppointmengModel, BaseViewHolder> {


    public AppointmentAdapter(List<AppointmengModel> data) {
        super(R.layout.item_appointment, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AppointmengModel appointmentModel) {
        // Labels are built by string concatenation, so a null remark shows as "预约信息: null". A null
        // feedback gives "null" text too, but that line is then hidden by the check below.
        baseViewHolder.setText(R.id.StoreName, appointmentModel.getStoreName())
                .setText(R.id.tvAppoint, "预约信息: "+appointmentModel.getRemark())
                .setText(R.id.tvReason, "未通过理由: "+appointmentModel.getFeedBack())
                .setText(R.id.tvTime, appointmentModel.getAppTime());
        // Both branches set visibility because rows are recycled. Without the else branch, a line
        // shown for one item would stay visible for the next item bound to that row.
        if(!TextUtils.isEmpty(appointmentModel.getFeedBack())){
            baseViewHolder.setVisible(R.id.tvReason,true);
        }else {
            baseViewHolder.setVisible(R.id.tvReason,false);
        }
        // States 1–3 use text_black and state 4 uses opaque red. Any other state leaves tvStatus
        // with the text and colour the recycled row had before.
        switch (appointmentModel.getState()) {
            case 1:
                baseViewHolder.setText(R.id.tvStatus, "待审核");
                baseViewHolder.setTextColor(R.id.tvStatus,mContext.getResources().getColor(R.color.text_black));
                break;
            case 2:
                baseViewHolder.setText(R.id.tvStatus, "已通过");
                baseViewHolder.setTextColor(R.id.tvStatus,mContext.getResources().getColor(R.color.text_black));
                break;
            case 3:
                baseViewHolder.setText(R.id.tvStatus, "已取消");
                baseViewHolder.setTextColor(R.id.tvStatus,mContext.getResources().getColor(R.color.text_black));
                break;
            case 4:
                baseViewHolder.setText(R.id.tvStatus, "不通过");
                baseViewHolder.setTextColor(R.id.tvStatus,0xFFFF0000);
                break;
        }
    }
}
