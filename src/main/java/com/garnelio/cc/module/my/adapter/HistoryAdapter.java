/*
 * Binds browsing-history stores to rows with name, address and an image loaded by Glide. It
 * registers the check view as a child click target, so taps go to the item-child click listener
 * the owner sets on this adapter.
 */
package com.garnelio.cc.module.my.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnelio.cc.R;
import com.garnelio.cc.module.store.model.HistoryModel;
import com.garnelio.cc.widget.RoundCornersImageView;

import java.util.List;

public class HistoryAdapter extends BaseQuickAdapter<HistoryModel, BaseViewHolder> {

    private onSwipeDeleteListener onSwipeDeleteListener;

    public HistoryAdapter(int layoutResId, List<HistoryModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final HistoryModel historyModel) {
        // addOnClickListener wires tvCollectionCheck into the library's child-click dispatch; the
        // handler belongs to the owner of this adapter.
        baseViewHolder.setText(R.id.tvCollectionName, historyModel.getStoreName())
                .setText(R.id.tvColectionAddress, historyModel.getStoreAddress())
                .addOnClickListener(R.id.tvCollectionCheck);
        RoundCornersImageView ivColl = baseViewHolder.getView(R.id.ivCollection);
        // Shows the niu mipmap when the image fails to load.
        Glide.with(mContext).load(historyModel.getImgUrl()).error(R.mipmap.niu).into(ivColl);
    }

    /**
     * Callback shape taking a history item and its position; setListener stores the
     * implementation.
     */
    public interface onSwipeDeleteListener {
        void onSwipeDeleteListener(HistoryModel model, int position);
    }

    public void setListener(onSwipeDeleteListener listener) {
        onSwipeDeleteListener = listener;
    }
}
