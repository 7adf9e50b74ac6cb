/*
 * Declares three parameterless operations, so implementations must get their inputs elsewhere.
 */
package com.garnelio.cc.module.my.presenter;

public interface IBindPresenter {
    void getCode();
    void updatePhone();
    void toComplete();
}
