/*
 * Single parameterless call; MyFragmentPresenter implements it by fetching the user record.
 */
package com.garnelio.cc.module.my.presenter;

public interface IMyFragmentPresenter {
    void getPersonalInfo();
}
