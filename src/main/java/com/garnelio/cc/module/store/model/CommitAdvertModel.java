package com.garnelio.cc.module.store.model;

/**
 * One questionnaire answer; a list of these is sent as JSON in answerString.
 */
public class CommitAdvertModel {

    /**
     * These field names become the keys of each answer in answerString, so renaming them changes
     * what is sent.
     */
    private String answer;
    private int questionId;

    public CommitAdvertModel(String answer, int questionId) {
        this.answer = answer;
        this.questionId = questionId;
    }
}
