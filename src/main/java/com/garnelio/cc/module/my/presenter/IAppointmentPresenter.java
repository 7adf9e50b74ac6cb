/*
 * Contract for loading appointments one page at a time by index and size.
 */
package com.garnelio.cc.module.my.presenter;

public interface IAppointmentPresenter {
    void appointment(int pageIndex,int pageSize);
}
