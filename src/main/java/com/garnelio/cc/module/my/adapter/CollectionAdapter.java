/*
 * Binds collected stores to rows with name, address and an image loaded by Glide. A tap on a row's
 * delete view is passed to the listener registered through setListener, along with the item and
 * its current adapter position.
 */
package com.garnelio.cc.module.my.adapter;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnelio.cc.R;
import com.garnelio.cc.module.my.model.CollectionModel;
import com.garnelio.cc.widget.RoundCornersImageView;

import java.util.List;

public class CollectionAdapter extends BaseQuickAdapter<CollectionModel, BaseViewHolder> {

    /**
     * Null until setListener is called; the null check in the click handler ignores taps made
     * before then.
     */
    private onSwipeDeleteListener onSwipeDeleteListener;

    public CollectionAdapter(int layoutResId, List<CollectionModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final CollectionModel collectionModel) {
        baseViewHolder.setText(R.id.tvCollectionName, collectionModel.getStoreName())
                      .setText(R.id.tvColectionAddress, collectionModel.getStoreAddress());
        TextView tvDelete = baseViewHolder.getView(R.id.tvCollectionDelete);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSwipeDeleteListener != null) {
                    // The position is read at click time, not captured at bind time, so it
                    // reflects items inserted or removed since binding. RecyclerView returns -1
                    // when the row is being removed.
                    onSwipeDeleteListener.onSwipeDeleteListener(collectionModel, baseViewHolder.getAdapterPosition());
                }
            }
        });

        RoundCornersImageView ivColl = baseViewHolder.getView(R.id.ivCollection);
        // Shows the niu mipmap when the image fails to load.
        Glide.with(mContext).load(collectionModel.getImgUrl()).error(R.mipmap.niu).into(ivColl);
    }

    public interface onSwipeDeleteListener {
        void onSwipeDeleteListener(CollectionModel model, int position);
    }

    public void setListener(onSwipeDeleteListener listener) {
        onSwipeDeleteListener = listener;
    }
}
