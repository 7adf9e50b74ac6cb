/*
 * Binds bean account entries to rows: the type label and time are shown as they are. When the op
 * type is "add", the count gets a "+" prefix in red; otherwise it gets a "-" prefix in black.
 */
package com.garnelio.cc.module.my.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnelio.cc.R;
import com.garnelio.cc.module.my.model.BeanDetailModel;

import java.util.List;

public class BeanDetailAdapter extends BaseQuickAdapter<BeanDetailModel, BaseViewHolder> {
    public BeanDetailAdapter(int layoutResId, List<BeanDetailModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BeanDetailModel beanDetailModel) {
        // "add".equals(...) does not throw on a null op type; a null goes to the minus branch.
        // Example: 5 beans with type "add" shows "+5个" in red.
        if ("add".equals(beanDetailModel.getBeanOpType())) {  //通过账户变化类型判断跟显示正负数
            baseViewHolder.setText(R.id.tvBeanTpye, beanDetailModel.getBeanOpCatString())
                    .setText(R.id.tvBeanCount, "+" + beanDetailModel.getBeans() + "个")
                    .setTextColor(R.id.tvBeanCount, 0xFFFF0000)
                    .setText(R.id.tvBeanTime, beanDetailModel.getCreateTime());
        } else {
            baseViewHolder.setText(R.id.tvBeanTpye, beanDetailModel.getBeanOpCatString())
                    .setText(R.id.tvBeanCount, "-" + beanDetailModel.getBeans() + "个")
                    .setTextColor(R.id.tvBeanCount, 0xFF000000)
                    .setText(R.id.tvBeanTime, beanDetailModel.getCreateTime());
        }
    }
}
