/*
 * Binds a list of AdvertModel items to advert rows for a list widget. Each row gets its image
 * through Glide, the store name, the title, and the bean value followed by a fixed label.
 */
package com.garnelio.cc.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnelio.cc.R;
import com.garnelio.cc.module.home.model.AdvertModel;
import com.garnelio.cc.util.ViewHolderUtil;
import com.garnelio.cc.widget.RoundCornersImageView;

import java.util.List;

public class HomeAdvertAdapter extends BaseAdapter {

    private List<AdvertModel> advertModels;
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show once the adapter is
     * told its data changed.
     */
    public HomeAdvertAdapter(Context context, List<AdvertModel> advertModels) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.advertModels = advertModels;
    }

    @Override
    public int getCount() {
        return advertModels.size();
    }

    @Override
    public Object getItem(int position) {
        return advertModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdvertModel advertModel = advertModels.get(position);
        // Only a missing row is inflated, without a parent; a recycled row has every field rebound
        // below.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.view_guanggao, null);
        }
        RoundCornersImageView ivAdvert = ViewHolderUtil.get(convertView, R.id.ivAdvert);
        TextView tvAdvertName = ViewHolderUtil.get(convertView, R.id.tvAdvertName);
        TextView tvAdvertTitle = ViewHolderUtil.get(convertView, R.id.tvAdvertTitle);
        TextView tvAdvertBean = ViewHolderUtil.get(convertView, R.id.tvAdvertBean);
        // A failed load shows the niu mipmap.
        Glide.with(mContext).load(advertModel.getImgUrl()).error(R.mipmap.niu).into(ivAdvert);
        tvAdvertName.setText(advertModel.getStoreName());
        tvAdvertTitle.setText(advertModel.getAdvertisementTitle());
        // The bean value is followed by a space and a fixed two-character label.
        tvAdvertBean.setText(advertModel.getBean() + " \u8e6d\u8c46");
        return convertView;
    }
}
