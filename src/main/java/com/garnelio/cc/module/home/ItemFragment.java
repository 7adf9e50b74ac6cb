/*
 * Shows one page of up to eight industry types in a grid and broadcasts the tapped one. initView
 * reads the full TypeModel list and a page index from the fragment arguments and copies that
 * page's slice into localTypeModels. The inner ItemAdapter builds each grid cell from that slice.
 * A click reads the item back through the grid and posts it via BusProvider.
 */
package com.garnelio.cc.module.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.garnelio.cc.R;
import com.garnelio.cc.common.BaseFragment;
import com.garnelio.cc.module.home.model.TypeModel;
import com.garnelio.cc.util.BusProvider;
import com.garnelio.cc.util.ViewHolderUtil;
import com.garnelio.cc.widget.ScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class ItemFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @BindView(R.id.sg_item)
    ScrollGridView sg_item;
    /**
     * Full list from the arguments; the adapter only reads localTypeModels, this page's slice.
     */
    private List<TypeModel> typeModels;
    private List<TypeModel> localTypeModels;
    /**
     * count is the zero-based page index; min and max bound the slice as the half-open range [min,
     * max).
     */
    private int count;
    private int min = 0;
    private int max = 0;

    /**
     * Arguments start empty, so the caller must put "typeModels" and "count" into them before the
     * view is built; a missing "count" reads as 0, the first page.
     */
    public static ItemFragment getInstance() {
        Bundle args = new Bundle();
        ItemFragment fragment = new ItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_item;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView() {
        typeModels = (List<TypeModel>) getArguments().getSerializable("typeModels");
        count = getArguments().getInt("count");
        // Eight items per page: count 2 with 20 types gives min 16 and max 24, clamped to 20, so
        // items 16 to 19 are shown; a min at or past the size leaves the loop empty.
        min = count * 8;
        max = (count + 1) * 8;
        if (max > typeModels.size()) {
            max = typeModels.size();
        }
        localTypeModels = new ArrayList<>();
        for (int i = min; i < max; i++) {
            localTypeModels.add(typeModels.get(i));
        }
        sg_item.setAdapter(new ItemAdapter());
        sg_item.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TypeModel typeModel = (TypeModel) parent.getItemAtPosition(position);
        BusProvider.getInstance().post(typeModel);
    }

    class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return localTypeModels.size();
        }

        @Override
        public Object getItem(int position) {
            return localTypeModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TypeModel typeModel = localTypeModels.get(position);
            // A recycled cell is only rebound; the same mipmap shows while the image loads and if
            // it fails.
            if(convertView==null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_home, null);
            }
            ImageView ivTypeImage = ViewHolderUtil.get(convertView, R.id.ivTypeImage);
            TextView tvTypeName = ViewHolderUtil.get(convertView, R.id.tvTypeName);
            Glide.with(getActivity()).load(typeModel.getImgUrl()).placeholder(R.mipmap.meishi).error(R.mipmap.meishi).into(ivTypeImage);
            tvTypeName.setText(typeModel.getIndustryName());
            return convertView;
        }
    }
}
