/*
 * Contract taking old and new password for a single change request.
 */
package com.garnelio.cc.module.my.presenter;

public interface IModitifyPassPresenter {
    void moditify(String passwordOld,String passwordNew);
}
