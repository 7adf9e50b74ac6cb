/*
 * Callbacks a presenter uses for loading indicators and messages.
 */
package com.garnelio.cc.common;

public interface MvpView {
    void showLoading();

    void hideLoading();

    void showMessage(String msg);

}
