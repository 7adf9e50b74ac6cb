/*
 * Adapter for a grid of remote images, one per list entry. Each cell is an ImageView of fixed 70dp
 * height spanning its column, cropped to fill, and loaded by Glide with a fallback drawable if the
 * load fails. The list is kept by reference, so after the caller changes it, it must call
 * notifyDataSetChanged.
 */
package com.garnelio.cc.module.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garnelio.cc.R;
import com.garnelio.cc.util.ConversionUtil;

import java.util.List;

/**
 * Thumbnails of one evaluation's image URLs, for the photo grid of a row.
 */
public class EvaluatePhotoAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> images;

    public EvaluatePhotoAdapter(Context mContext, List<String> images) {
        this.mContext = mContext;
        this.images = images;
    }

    @Override
    public int getCount() {
        // An empty list gives no cells.
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids do not stay with an image when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every cell is an ImageView made below, so the recycled view can be cast directly.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            // Uses AbsListView.LayoutParams because the parent is an AbsListView such as a
            // GridView; dp2px turns 70dp into pixels for the screen's density.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConversionUtil.dp2px(mContext, 70)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Glide clears any earlier request on a reused view before starting this one, so a
        // recycled cell does not show a stale image.
        Glide.with(mContext).load(images.get(position)).error(R.mipmap.niu).into(imageView);
        return imageView;
    }
}
