/*
 * Adapter whose positions 0 to n-1 show the n picked paths and whose position n is the add cell,
 * with the total capped at MAX cells. Each cell is a fixed 80dp ImageView. Photos are loaded by
 * Glide from their paths, and the add cell shows a stock plus icon. No click listeners are set
 * here, so taps are left to the caller.
 */
package com.garnelio.cc.module.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garnelio.cc.util.ConversionUtil;

import java.util.ArrayList;

/**
 * Grid of the picked local photos followed by an "add" cell (view type 1) while fewer than MAX
 * are picked. The list is the caller's own, so notifyDataSetChanged shows its changes.
 */
public class PhotoPickAdapter extends RecyclerView.Adapter<PhotoPickAdapter.PhotoViewHolder> {
    public final static int TYPE_ADD = 1;
    public final static int TYPE_PHOTO = 2;
    /**
     * Counts cells, photos plus the add cell: with 4 photos there are 5 cells, the last being add;
     * with 5 photos there are 5 photo cells and no add.
     */
    private final static int MAX = 5;

    private Context mContext;
    private ArrayList<String> photoPaths;

    public PhotoPickAdapter(Context mContext, ArrayList<String> photoPaths) {
        this.mContext = mContext;
        this.photoPaths = photoPaths;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConversionUtil.dp2px(mContext, 80)));
        if (viewType == TYPE_ADD) {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            // The icon is set once, at creation. Separate view types keep add and photo holders
            // from being recycled into each other, so this needs no rebinding.
            imageView.setImageResource(android.R.drawable.ic_menu_add);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        return new PhotoViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // The add cell needs no binding; only photo cells load an image.
        if (getItemViewType(position) == TYPE_PHOTO) {
            Glide.with(mContext).load(photoPaths.get(position)).into((ImageView) holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 2 photos give min(3, 5) = 3 cells; 6 photos give 5, so only the first five
        // paths are shown.
        return Math.min(photoPaths.size() + 1, MAX);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position equal to the list size is the add cell; when the cap hides that
        // position, every cell shown is a photo.
        return position == photoPaths.size() ? TYPE_ADD : TYPE_PHOTO;
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        PhotoViewHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
