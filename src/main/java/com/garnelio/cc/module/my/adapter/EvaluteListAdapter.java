/*
 * Binds the user's evaluations to item_evalute rows. It shows the store name, the content with its
 * prefix, the time, and the star value on a RatingBar, and puts a photo adapter over the item's
 * images on the photo grid.
 */
package com.garnelio.cc.module.my.adapter;

import android.widget.RatingBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnelio.cc.R;
import com.garnelio.cc.module.my.model.EvaluteListModel;

import java.util.List;

public class EvaluteListAdapter extends BaseQuickAdapter<EvaluteListModel, BaseViewHolder> {

    public EvaluteListAdapter(List<EvaluteListModel> data) {
        super(R.layout.item_evalute, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, EvaluteListModel evaluteListModel) {
        baseViewHolder.setText(R.id.StoreName, evaluteListModel.getStoreName())
                .setText(R.id.tvEvalute, "评价: "+evaluteListModel.getEvaluateContent())
                .setText(R.id.tvTime, evaluteListModel.getCreateTime());
        RatingBar ratingBar = baseViewHolder.getView(R.id.rbEvaluteStar);
        ratingBar.setRating(evaluteListModel.getEvaluateStar());
        // A new EvaluatePhotoAdapter is built on each bind, using the row view's context. A
        // recycled row therefore gets the current item's images, not the previous item's.
        baseViewHolder.setAdapter(R.id.grid_view_photo,new EvaluatePhotoAdapter(baseViewHolder.getConvertView().getContext(),evaluteListModel.getEvaluateImages()));
    }
}
