/*
 * Binds each store to a row showing its name, its business area with an optional distance suffix,
 * its picture and its average star rating. Taps on the check view go to the adapter's child-click
 * listener.
 */
package com.garnelio.cc.module.store.adapter;

import android.widget.RatingBar;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnelio.cc.R;
import com.garnelio.cc.module.home.model.StoreModel;
import com.garnelio.cc.widget.RoundCornersImageView;

import java.util.List;

public class StoreListAdapter extends BaseQuickAdapter<StoreModel, BaseViewHolder> {
    public StoreListAdapter(int layoutResId, List<StoreModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, StoreModel storeModel) {
        String distance = "";
        if (storeModel.getDis() != null && !storeModel.getDis().isEmpty()) {
            // A distance of "0" or "0.0" is shown as more than 2 km. Any other value is shown as
            // given, so "1.5" gives " (距离我 1.5 千米)", and a null or empty distance adds no suffix
            // at all.
            if (storeModel.getDis().equals("0.0") || storeModel.getDis().equals("0")) {
                distance = " (距离我 >2 千米)";
            } else {
                distance = " (距离我 " + storeModel.getDis() + " 千米)";
            }
        }

        final RoundCornersImageView ivStore = baseViewHolder.getView(R.id.ivStore);
        baseViewHolder.setText(R.id.tvStoreName, storeModel.getStoreName())
                .setText(R.id.tvStoreArea, "[" + storeModel.getBusinessAreaName() + "]" + distance)
                .addOnClickListener(R.id.tvStoreCheck);

        RatingBar rbStoreStar = baseViewHolder.getView(R.id.rbStoreStar);
        // If the image fails to load, the niu mipmap is shown instead.
        Glide.with(mContext).load(storeModel.getImgUrl()).error(R.mipmap.niu).into(ivStore);
        rbStoreStar.setRating(storeModel.getAvgStar());
    }
}
