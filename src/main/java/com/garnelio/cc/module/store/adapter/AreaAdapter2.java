/*
 * Backs a list of child areas, with one row per entry showing its area name. Unlike the group list
 * it has no selection styling, and its contents are replaced wholesale through update.
 */
package com.garnelio.cc.module.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnelio.cc.R;
import com.garnelio.cc.module.store.model.AreaChildModel;
import com.garnelio.cc.util.ViewHolderUtil;

import java.util.List;

public class AreaAdapter2 extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<AreaChildModel> areaModels;

    public AreaAdapter2(Context mContext, List<AreaChildModel> areaModels) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.areaModels = areaModels;
    }

    /**
     * Swaps in the new list by reference and asks the attached list view to redraw, so getCount
     * and getView read the new entries from then on. A null list would fail on the next getCount.
     */
    public void update(List<AreaChildModel> areaModels){
        this.areaModels = areaModels;
        this.notifyDataSetChanged();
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
        AreaChildModel childModel = areaModels.get(position);
        if (view == null) {
            // Inflated only when no recycled row is offered; otherwise the recycled row just gets
            // the new area name.
            view = inflater.inflate(R.layout.item_default_drop_down_2, null);
        }
        TextView tvArea = (TextView) ViewHolderUtil.get(view, R.id.tvArea);
        tvArea.setText(childModel.getAreaName());
        return view;
    }
}
