/*
 * Binds StoreModel items to store rows showing image, name, business area with an optional
 * distance note, and average star rating. getView works out the distance text from getDis() first,
 * then fills the row's views, inflating a row only when no recycled one is given.
 */
package com.garnelio.cc.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnelio.cc.R;
import com.garnelio.cc.module.home.model.StoreModel;
import com.garnelio.cc.util.ViewHolderUtil;
import com.garnelio.cc.widget.RoundCornersImageView;

import java.util.List;

public class HomeStoreAdapter extends BaseAdapter {

    private List<StoreModel> storeModels;
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * The caller's list is kept by reference, so later changes to it are what getCount and getView
     * see.
     */
    public HomeStoreAdapter(Context context, List<StoreModel> storeModels) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.storeModels = storeModels;
    }

    @Override
    public int getCount() {
        return storeModels.size();
    }

    @Override
    public Object getItem(int position) {
        return storeModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreModel storeModel = storeModels.get(position);
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_home_store, null);
        }
        // Distance note: empty when getDis() is null or empty, a fixed "more than 2 km" note for
        // exactly "0.0" or "0", otherwise the raw value in kilometres; "1.5" shows as 1.5, and
        // "0.00" is not matched, so it shows as 0.00.
        String distance="";
        if (storeModel.getDis() == null || storeModel.getDis().isEmpty()) {
        } else if (storeModel.getDis().equals("0.0") || storeModel.getDis().equals("0")) {
            distance = " (距离我 >2 千米)";
        } else {
            distance = " (距离我 " + storeModel.getDis() + " 千米)";
        }

        RoundCornersImageView ivStore = ViewHolderUtil.get(convertView, R.id.ivStore);
        TextView tvStoreName = ViewHolderUtil.get(convertView, R.id.tvStoreName);
        TextView tvStoreArea = ViewHolderUtil.get(convertView, R.id.tvStoreArea);
        RatingBar rbStoreStar = ViewHolderUtil.get(convertView, R.id.rbStoreStar);
        Glide.with(mContext).load(storeModel.getImgUrl()).error(R.mipmap.niu).into(ivStore);
        tvStoreName.setText(storeModel.getStoreName());
        // Area name in square brackets, then the distance note, which may be empty.
        tvStoreArea.setText("[" + storeModel.getBusinessAreaName() + "]" + distance);
        rbStoreStar.setRating(storeModel.getAvgStar());
        return convertView;
    }
}
