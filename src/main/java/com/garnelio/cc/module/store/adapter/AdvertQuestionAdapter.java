/*
 * Renders a questionnaire as a list with three row layouts: a text-only question, a single-choice
 * question whose options become radio buttons, and a multiple-choice question whose options become
 * checkboxes. Each row shows the title, id and a position counter. Choice rows rebuild their
 * option views from the model's semicolon-separated option string on every bind.
 */
package com.garnelio.cc.module.store.adapter;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnelio.cc.R;
import com.garnelio.cc.module.store.model.QuestionModel;
import com.garnelio.cc.util.ConversionUtil;

import java.util.List;

public class AdvertQuestionAdapter extends BaseMultiItemQuickAdapter<QuestionModel, BaseViewHolder> {
    public AdvertQuestionAdapter(List<QuestionModel> data) {
        super(data);
        // Registers the three view types. The type each row uses comes from its QuestionModel's
        // item type, which the multi-item adapter reads, so a model must report 1, 2 or 3 to get
        // one of these layouts.
        addItemType(1, R.layout.item_advert_quest);
        addItemType(2, R.layout.item_advert_choice);
        addItemType(3, R.layout.item_advert_checkbox);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, QuestionModel questionModel) {
        switch (baseViewHolder.getItemViewType()) {
            case 1:
                // The counter shows the one-based position over the list size, so the first of
                // five rows reads 第1/5题.
                baseViewHolder.setText(R.id.tvQueTitle, questionModel.getQuesTitle())
                        .setText(R.id.tvId, questionModel.getId() + "")
                        .setText(R.id.tvCount,
                                "第" + (baseViewHolder.getAdapterPosition() + 1) + "/" + getData().size() + "题");
                break;
            case 2:
                baseViewHolder.setText(R.id.tvQueTitle, questionModel.getQuesTitle())
                        .setText(R.id.tvId, questionModel.getId() + "")
                        .setText(R.id.tvCount,
                                "第" + (baseViewHolder.getAdapterPosition() + 1) + "/" + getData().size() + "题");
                RadioGroup rg = baseViewHolder.getView(R.id.rgQuest);
                // Rows are recycled, so options left by an earlier question are cleared first;
                // without this, options would pile up across binds, and each bind produces fresh,
                // unchecked buttons.
                rg.removeAllViews();
                if (!TextUtils.isEmpty(questionModel.getParamString()) && questionModel.getParamString().length() > 0) {
                    // Options are split on semicolons, so "Yes;No;Maybe" gives three buttons.
                    // String.split drops trailing empty pieces, so "Yes;No;" gives two.
                    String[] question = questionModel.getParamString().split(";");
                    // One layout-params object, with a left margin from dp2px of 8, is shared by
                    // every option in the row.
                    RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = ConversionUtil.dp2px(mContext, 8.0F);
                    for (int i = 0; i < question.length; i++) {
                        RadioButton rb = new RadioButton(mContext);
                        rb.setPadding(0, ConversionUtil.dp2px(mContext, 10.0F), 0, ConversionUtil.dp2px(mContext, 10.0F));
                        rb.setText(question[i]);
                        rb.setLayoutParams(lp);
                        // Inside a RadioGroup only one of these buttons can be checked at a time.
                        rg.addView(rb);
                    }
                }
                break;
            case 3:
                baseViewHolder.setText(R.id.tvQueTitle, questionModel.getQuesTitle())
                        .setText(R.id.tvId, questionModel.getId() + "")
                        .setText(R.id.tvCount,
                                "第" + (baseViewHolder.getAdapterPosition() + 1) + "/" + getData().size() + "题");
                LinearLayout llCheck = baseViewHolder.getView(R.id.llCheck);
                llCheck.removeAllViews();
                if (!TextUtils.isEmpty(questionModel.getParamString()) && questionModel.getParamString().length() > 0) {
                    String[] question = questionModel.getParamString().split(";");
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = ConversionUtil.dp2px(mContext, 8.0F);
                    for (int i = 0; i < question.length; i++) {
                        CheckBox cb = new CheckBox(mContext);
                        cb.setPadding(0, ConversionUtil.dp2px(mContext, 10.0F), 0, ConversionUtil.dp2px(mContext, 10.0F));
                        cb.setText(question[i]);
                        cb.setLayoutParams(lp);
                        // A plain LinearLayout imposes no exclusivity, so any number of these
                        // checkboxes can be checked together.
                        llCheck.addView(cb);
                    }
                }
                break;
        }
    }
}
