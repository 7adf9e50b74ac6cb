/*
 * Contract for one page by index and size; implemented by EvaluteListPresenter.
 */
package com.garnelio.cc.module.my.presenter;

public interface IEvaluteListPresenter {
    void evalute(int pageIndex,int pageSize);
}
