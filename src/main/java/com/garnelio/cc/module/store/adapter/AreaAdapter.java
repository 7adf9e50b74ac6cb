/*
 * Backs a plain list of area groups, with one row per group showing its short name. The row
 * background depends on the group's click flag, so a clicked group stands out from the rest. The
 * list passed in is held by reference and exposed through a getter.
 */
package com.garnelio.cc.module.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnelio.cc.R;
import com.garnelio.cc.module.store.model.AreaGroupModel;
import com.garnelio.cc.util.ViewHolderUtil;

import java.util.List;

public class AreaAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<AreaGroupModel> areaModels;

    public AreaAdapter(Context mContext, List<AreaGroupModel> areaModels) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.areaModels = areaModels;
    }

    /**
     * Returns the held list itself. Changing a group's click flag through it shows only after the
     * adapter is told the data changed.
     */
    public List<AreaGroupModel> getAreaModels() {
        return areaModels;
    }

    @Override
    public int getCount() {
        return areaModels.size();
    }

    @Override
    public Object getItem(int position) {
        return areaModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        AreaGroupModel groupModel = areaModels.get(position);
        if (view == null) {
            // A new row is inflated only when no recycled view is offered; otherwise the old view
            // is rebound with this position's group.
            view = inflater.inflate(R.layout.item_default_drop_down, null);
        }
        TextView tvArea = (TextView) ViewHolderUtil.get(view, R.id.tvArea);
        // Clicked groups get the #FEFFFF background and all others get #F5F4F4; both branches set
        // a colour, so a recycled row never keeps the previous group's shading.
        if (groupModel.isClick()) {
            tvArea.setBackgroundColor(Color.parseColor("#FEFFFF"));
        } else {
            tvArea.setBackgroundColor(Color.parseColor("#F5F4F4"));
        }
        tvArea.setText(groupModel.getShortName());
        return view;
    }
}
