/*
 * Lets the user rate an order, write a comment and attach photos, then passes the rating, the
 * trimmed text and the photo paths to EvalutePresenter when the send button is tapped.
 * initPresenter builds the presenter, and initView reads the OrderDetailModel from the launching
 * intent and sets up a four-column photo grid. A tap on the grid's add cell opens PhotoPicker, and
 * a tap on a photo opens PhotoPreview. Both report back through onActivityResult, which rewrites
 * selectedPhotos and refreshes the grid. getPayBillId and getStoreId expose that order's ids
 * through the view interface.
 */
package com.garnelio.cc.module.store;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RatingBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseActivity;
import com.garnelio.cc.module.my.iView.IEvaluteView;
import com.garnelio.cc.module.my.model.OrderDetailModel;
import com.garnelio.cc.module.my.presenter.EvalutePresenter;
import com.garnelio.cc.module.store.adapter.PhotoPickAdapter;
import com.garnelio.cc.module.store.clicklistener.RecyclerItemClickListener;
import com.garnelio.cc.util.RecyclerViewMargin;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

public class EvaluateActivity extends BaseActivity implements IEvaluteView {
    @BindView(R.id.rbEvalute)
    RatingBar rbEvalute;
    @BindView(R.id.editEvalute)
    MaterialEditText editEvalute;
    @BindView(R.id.recycler_view_photo_pick)
    RecyclerView recyclerView;
    /**
     * Null until initView reads the "orderDetailModel" extra; getPayBillId and getStoreId
     * dereference it, so they rely on initView having run with that extra present.
     */
    private OrderDetailModel orderDetailModel;
    
    /**
     * Used both as the grid's span count and by the margin decoration, so the two stay in step
     * when it changes.
     */
    private int numColumns = 4;//默认4列
    private PhotoPickAdapter photoAdapter;
    /**
     * One list is handed to the adapter, to both pickers and to the send call; it is changed in
     * place and never reassigned.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private EvalutePresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate;
    }

    @Override
    public void initPresenter() {
        presenter = new EvalutePresenter(this);
    }

    @OnClick({R.id.lay_back, R.id.tvSend})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                finish();
                break;
            case R.id.tvSend:
                // The rating is cut to an int before it becomes a string, so 3.5 stars is sent as
                // "3"; the comment text is trimmed and the current photo paths go along unchanged.
                presenter.evalute((int) rbEvalute.getRating() + "", editEvalute.getText().toString().trim(), selectedPhotos);
                break;
        }
    }

    @Override
    public void initView() {
        orderDetailModel = (OrderDetailModel) getIntent().getSerializableExtra("orderDetailModel");
        photoAdapter = new PhotoPickAdapter(this, selectedPhotos);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(numColumns, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new RecyclerViewMargin(16, numColumns));
        recyclerView.setAdapter(photoAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 类型1打开选图，其余预览
                if (photoAdapter.getItemViewType(position) == PhotoPickAdapter.TYPE_ADD) {
                    // The picker allows at most 5 photos, offers the camera, skips its own preview
                    // and starts with the current selection checked, so its result is a whole new
                    // selection rather than extra photos.
                    PhotoPicker.builder()
                            .setPhotoCount(5)
                            .setShowCamera(true)
                            .setPreviewEnabled(false)
                            .setSelected(selectedPhotos)
                            .start(EvaluateActivity.this);
                } else {
                    // Opens the preview at the tapped position; its result comes back under
                    // PhotoPreview.REQUEST_CODE with the same selected-photos key the picker uses.
                    PhotoPreview.builder()
                            .setPhotos(selectedPhotos)
                            .setCurrentItem(position)
                            .start(EvaluateActivity.this);
                }
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the selection untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                }
                // The result is the full new selection, not a delta, so the old list is cleared
                // first; with no data or no extra the selection ends up empty.
                selectedPhotos.clear();

                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                // Needed because the list was changed in place rather than replaced.
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public String getPayBillId() {
        // Appending "" turns the model's id into a string.
        return orderDetailModel.getPayBillId() + "";
    }

    @Override
    public String getStoreId() {
        return orderDetailModel.getStoreId() + "";
    }

    @Override
    public void toFinish() {
        finish();
    }

    @Override
    public void showLoading() {
        showDialog();
    }

    @Override
    public void hideLoading() {
        disMiss();
    }

    @Override
    public void showMessage(String msg) {
        showTextToast(msg);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter that initPresenter created.
        presenter.detachView();
    }
}
