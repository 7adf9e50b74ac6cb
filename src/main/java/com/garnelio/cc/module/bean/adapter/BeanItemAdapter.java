/*
 * Binds a list of AdvertModel entries to rows of an AdapterView, each row showing the advert's
 * image, title, industry and two counters. The constructor keeps the given list by reference, so
 * addData and clearData change the caller's list too, and row positions map straight onto its
 * indexes.
 */
package com.garnelio.cc.module.bean.adapter;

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

public class BeanItemAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<AdvertModel> advertModels;

    /**
     * Keeps the given list itself, not a copy, so the list must support addAll and clear.
     */
    public BeanItemAdapter(Context context, List<AdvertModel> advertModels) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.advertModels = advertModels;
    }

    /**
     * Appends the new page after the rows already shown and redraws, so rows already on screen
     * keep their positions.
     */
    public void addData(List<AdvertModel> advertModels) {
        this.advertModels.addAll(advertModels);
        notifyDataSetChanged();
    }

    public void clearData() {
        this.advertModels.clear();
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
        // Ids are positions, so an item's id changes whenever items before it are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdvertModel advertModel = advertModels.get(position);
        // Inflates only when no recycled row is offered; a recycled row already has this layout,
        // so its child views are looked up again and overwritten.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_bean, null);
        }
        RoundCornersImageView ivBeanPic = ViewHolderUtil.get(convertView, R.id.ivBeanPic);
        TextView tvBeanName = ViewHolderUtil.get(convertView, R.id.tvBeanName);
        TextView tvIndusName = ViewHolderUtil.get(convertView, R.id.tvIndusName);
        TextView tvBeanCount = ViewHolderUtil.get(convertView, R.id.tvBeanCount);
        TextView tvViewCount = ViewHolderUtil.get(convertView, R.id.tvViewCount);
        // If the image URL fails to load, Glide shows the bundled mipmap drawable instead.
        Glide.with(mContext).load(advertModel.getImgUrl()).error(R.mipmap.niu).into(ivBeanPic);
        tvBeanName.setText(advertModel.getAdvertisementTitle());
        tvIndusName.setText("[" + advertModel.getIndustryName() + "]");
        tvBeanCount.setText(advertModel.getBean() + "蹭豆");
        tvViewCount.setText("浏览量" + advertModel.getReadCount());
        return convertView;
    }
}
