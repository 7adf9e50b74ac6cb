/*
 * Two parameterless saves; ModitifyPerInfoPresenter reads their inputs from its view.
 */
package com.garnelio.cc.module.my.presenter;

public interface IModitifyPerInfoPresenter {
    void savePersonInfo();
    void saveHeadImage();
}
