/*
 * Builds a two-column area picker: the left list shows area groups and the right list shows the
 * sub-areas of whichever group is marked clicked. Construction inflates the layout, binds both
 * lists, marks only the first group as clicked and fills the right list from that group. Tapping a
 * group moves the click flag, swaps the right list's data and repaints row backgrounds, while
 * tapping a sub-area hands it to the listener given through setListener. A delayed task then sizes
 * the lists once layout has run.
 */
package com.garnelio.cc.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnelio.cc.R;
import com.garnelio.cc.module.store.adapter.AreaAdapter;
import com.garnelio.cc.module.store.adapter.AreaAdapter2;
import com.garnelio.cc.module.store.model.AreaChildModel;
import com.garnelio.cc.module.store.model.AreaGroupModel;
import com.garnelio.cc.util.ConversionUtil;

import java.util.List;

public class DropDownView extends LinearLayout {

    @BindView(R.id.list_1)
    ListView list_1;
    @BindView(R.id.list_2)
    ListView list_2;
    /**
     * Passed to the first list's adapter; each model's click flag records which group is currently
     * selected.
     */
    List<AreaGroupModel> groupModels;

    private AreaAdapter adapter1;
    private AreaAdapter2 adapter2;

    /**
     * Receives the sub-area tapped in the second list; while it is null, such taps are ignored.
     */
    private onAreaClickListener listener;

    public DropDownView(Context context, List<AreaGroupModel> groupModels) {
        super(context);
        this.groupModels = groupModels;
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.view_drow_down, this);
        this.setBackgroundColor(Color.parseColor("#55555555"));
        ButterKnife.bind(this);
        this.setOrientation(VERTICAL);

        // Every flag is cleared before the first group is set, so only the first group starts
        // selected whatever flags the models already carried.
        for (AreaGroupModel g : groupModels) {
            g.setClick(false);
        }
        if (groupModels != null && groupModels.size() > 0) {
            groupModels.get(0).setClick(true);
        }

        list_1.setAdapter(adapter1 = new AreaAdapter(getContext(), groupModels));
        if (groupModels != null && groupModels.size() > 0) {
            // The right list starts with the first group's sub-areas; adapter2 is then reused on
            // every group tap rather than recreated.
            list_2.setAdapter(adapter2 = new AreaAdapter2(getContext(), groupModels.get(0).getSubBusinessArea()));
        }

        list_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AreaGroupModel groupModel = (AreaGroupModel) parent.getItemAtPosition(position);
                AreaAdapter gridAdapter = (AreaAdapter) parent.getAdapter();
                // Clearing every model before setting the tapped one keeps a single group
                // selected.
                for (AreaGroupModel model : gridAdapter.getAreaModels()) {
                    model.setClick(false);
                }
                groupModel.setClick(true);
                // Updating the existing adapter keeps list_2's adapter and its click listener in
                // place.
                adapter2.update(groupModel.getSubBusinessArea());
                // Only the rows currently shown exist as children, so each of them is reset to the
                // unselected background before the tapped row gets the selected one.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    TextView tvArea = (TextView) parent.getChildAt(i).findViewById(R.id.tvArea);
                    tvArea.setBackgroundColor(Color.parseColor("#F5F4F4"));
                }
                TextView tvArea = (TextView) view.findViewById(R.id.tvArea);
                tvArea.setBackgroundColor(Color.parseColor("#FEFFFF"));

            }
        });

        list_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped sub-area is forwarded only when a listener has been set.
                AreaChildModel childModel = (AreaChildModel) parent.getItemAtPosition(position);
                if (listener != null) {
                    listener.onAreaClick(childModel);
                }
            }
        });

        // Once laid out, cap the lists at 400dp and keep the second list as tall as the first
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 100 ms delay gives list_1 time to be laid out so getHeight returns a
                // measured size.
                int height = list_1.getHeight();
                // Example: if dp2px gives 1200 for 400dp, a 1500px list_1 is cut to 1200 and
                // list_2 gets the same params; an 800px list_1 is left alone and list_2 is set to
                // 800.
                if (height > ConversionUtil.dp2px(getContext(), 400.0F)) {
                    ViewGroup.LayoutParams params2 = list_1.getLayoutParams();
                    params2.height = ConversionUtil.dp2px(getContext(), 400.0F);
                    list_1.setLayoutParams(params2);
                    // Both lists now hold the same LayoutParams object, so a later change to it
                    // affects both.
                    list_2.setLayoutParams(params2);
                } else {
                    ViewGroup.LayoutParams params2 = list_2.getLayoutParams();
                    params2.height = height;
                    list_2.setLayoutParams(params2);
                }
            }
        }, 100);
    }

    /**
     * The click handler reads the field on every tap, so a listener set after construction still
     * takes effect.
     */
    public void setListener(onAreaClickListener listener) {
        this.listener = listener;
    }

    public interface onAreaClickListener {
        void onAreaClick(AreaChildModel model);
    }
}
