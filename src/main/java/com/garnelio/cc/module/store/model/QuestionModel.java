package com.garnelio.cc.module.store.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One questionnaire question; localType is the view type set from questionType (1 text,
 * 2 single choice, 3 multiple choice), paramString the options separated by ";".
 */
public class QuestionModel implements MultiItemEntity {

    private int id;
    private String quesTitle;
    private String questionType;
    private String paramString;
    private int localType;

    public int getId() {
        return id;
    }

    public String getQuesTitle() {
        return quesTitle;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getParamString() {
        return paramString;
    }

    /**
     * Set this before the item reaches a multi-type adapter. Until then getItemType returns 0,
     * which is none of the types 1 to 3.
     */
    public void setLocalType(int localType) {
        this.localType = localType;
    }

    @Override
    public int getItemType() {
        return localType;
    }
}
